/*
 * Holds one knowledge article, filled by Gson from the entries of
 * FXCoverKnowledgeResponse.home_knowledge_list; it carries text, image links, author data, three
 * time strings and counters.
 */
package com.melmerio.assessment.business.module.cover.model;

import com.melmerio.assessment.base.model.IProguardModel;
import com.google.gson.annotations.Expose;

public class FXCoverKnowledgeModel implements IProguardModel {
    @Expose
    public String title;

    @Expose
    public String article_abstract;

    @Expose
    public String image_url;

    @Expose
    public String detail_url;

    @Expose
    public String head_img;

    @Expose
    public String home_img_url;

    @Expose
    public String author;

    @Expose
    public String create_time_show;

    @Expose
    public String update_time_show;

    @Expose
    public String publish_time_show;

    /**
     * Numeric fields absent from the JSON stay 0 and absent strings stay null, so callers cannot
     * tell a missing count from zero.
     */
    @Expose
    public int comment_num;

    @Expose
    public String user_id;

    @Expose
    public String project_name;

    @Expose
    public int like_num;

    @Expose
    public int id;

    @Expose
    public int type;
}
