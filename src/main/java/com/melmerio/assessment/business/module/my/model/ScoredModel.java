/*
 * One entry of ScoredListModel; MyScoredItemView shows its name, content, image_url and hearts,
 * the last as the rating.
 */
package com.melmerio.assessment.business.module.my.model;

import com.google.gson.annotations.Expose;

/**
 * 功能描述：评论
 */

public class ScoredModel {

    @Expose
    public String name;
    @Expose
    public String item_id;
    @Expose
    public String detail_info_url;
    @Expose
    public String content;
    @Expose
    public int hearts;
    @Expose
    public String image_url;
}
