/*
 * Maps one deep report from JSON through Gson's @Expose fields: identity, tag, title, counts,
 * publish time, abstract, image and detail links, agency, share data and a view type.
 */
package com.melmerio.assessment.business.module.cover.model;

import com.melmerio.assessment.lib.share.ShareInfo;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Java serialization of this object also writes Tag and ShareInfo, so it fails with
 * NotSerializableException unless ShareInfo is Serializable too.
 */
public class DeepReportModel implements Serializable {

    public static class Tag implements Serializable {
        @Expose
        public int id;

        @Expose
        public String name;
    }

    @Expose
    public int id;

    @Expose
    public Tag tag;

    @Expose
    public String title;

    @Expose
    public int property_num;

    @Expose
    public int category_id;

    @Expose
    public int item_num;

    @Expose
    public String publish_time;

    @Expose
    public String article_abstract;

    @Expose
    public String image_url;

    @Expose
    public String detail_url;

    @Expose
    public String agency;

    @Expose
    public ShareInfo share_info;

    @Expose
    public int view_type;
}
