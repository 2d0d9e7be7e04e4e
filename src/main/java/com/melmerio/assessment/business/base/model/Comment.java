/*
 * Holds one comment as Gson maps it. Its user field embeds a User, and parent_comment nests
 * another Comment, so one record can carry a chain of them.
 */
package com.melmerio.assessment.business.base.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 评论实体类
 */

public class Comment implements Serializable {

    /** 默认类型 */
    public static final int LOCAL_TYPE_DEFAULT = 0;

    public static final int LOCAL_TYPE_OTHER = 1;

    private static final long serialVersionUID = -3532412264327325592L;
    @Expose
    public String id;
    @Expose
    public String create_time;
    @Expose
    public long create_time_ms;
    @Expose
    public int liked_num;
    @Expose
    public int comment_num;
    @Expose
    public boolean liked_status;
    @Expose
    public User user;
    @Expose
    public boolean auth_staus;
    @Expose
    public String content;
    @Expose
    public Comment parent_comment;
    @Expose
    public boolean publish_url_status;
    @Expose
    public boolean deleted;

    /** 本地自定义评论类型 */
    public int local_type = LOCAL_TYPE_DEFAULT;
}
