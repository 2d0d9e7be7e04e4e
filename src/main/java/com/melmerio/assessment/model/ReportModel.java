/*
 * Holds one report summary; ReportItemView shows its image, title, abstract, agency and
 * category_name, and opens detail_url when the row is tapped.
 */
package com.melmerio.assessment.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ReportModel implements Serializable {

    @Expose
    public int id;
    @Expose
    public String title;
    @Expose
    public String agency;
    @Expose
    public String article_abstract;
    @Expose
    public String image_url;
    @Expose
    public String detail_url;
    @Expose
    public int category_id;
    @Expose
    public String category_name;
}
