/*
 * Wraps a Comment for a multi-type list, where itemType decides whether the row is a comment or a
 * status row. The status field, normal by default, tracks loading or failure, and the is… helpers
 * compare these ints against the constants.
 */
package com.melmerio.assessment.business.base.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 增加状态的评论实体类
 */

public class StatusableComment implements MultiItemEntity {

    /** 状态的item */
    public static final int TYPE_STATUS = 2;
    /** 评论item */
    public static final int TYPE_COMMENT = 1;

    public static final int STATUS_NORMAL = 1; // 正常
    public static final int STATUS_LOADING = 2; // 重新加载中
    public static final int STATUS_FAILED = 3; // 加载失败

    /** item的类型 2--评论状态view 1--评论 */
    public int itemType;

    /** 评论 */
    public Comment comment;

    /** 评论的状态 */
    public int status = STATUS_NORMAL;

    public boolean isFocusItem; //主评论条目是否被关注的条目。

    /**
     * Returns itemType exactly as the caller set it, so a new instance reports 0, which matches
     * neither TYPE_COMMENT nor TYPE_STATUS until it is assigned.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public boolean isStatusType() {
        return itemType == TYPE_STATUS;
    }

    public boolean isCommentType() {
        return itemType == TYPE_COMMENT;
    }

    public boolean isStatusNormal() {
        return status == STATUS_NORMAL;
    }

    public boolean isStatusLoading() {
        return status == STATUS_LOADING;
    }

    public boolean isStatusFailed() {
        return status == STATUS_FAILED;
    }
}
