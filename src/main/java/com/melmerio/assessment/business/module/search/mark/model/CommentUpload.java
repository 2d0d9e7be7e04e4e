/*
 * Holds the same three fields that FXMarkActivity sends as request parameters when creating a
 * comment.
 */
package com.melmerio.assessment.business.module.search.mark.model;

import com.melmerio.assessment.base.model.IProguardModel;

public class CommentUpload implements IProguardModel {
    /**
     * 评论内容
     */
    public String content;
    /**
     * 心数
     */
    public int hearts_num;
    /**
     * 产品id
     */
    public String stu_id;
}
