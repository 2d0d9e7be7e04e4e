/*
 * Holds one in-depth report read from JSON: title, agency, publish time, links, abstract, a
 * view_type value and counts of properties and items.
 */
package com.melmerio.assessment.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class DeepReportModel implements Serializable {

    @Expose
    public int id;
    @Expose
    public String title;
    @Expose
    public int category_id;
    @Expose
    public String agency;
    @Expose
    public String publish_time;
    @Expose
    public String detail_url;
    @Expose
    public String image_url;
    @Expose
    public String article_abstract;
    @Expose
    public int view_type;

    @Expose
    public Tag tag;

    @Expose
    public int property_num;
    @Expose
    public int item_num;

    /**
     * A nested name and id pair; it is Serializable so that a DeepReportModel can be serialized
     * together with it.
     */
    public static class Tag implements Serializable {

        @Expose
        public String name;
        @Expose
        public int id;
    }
}
