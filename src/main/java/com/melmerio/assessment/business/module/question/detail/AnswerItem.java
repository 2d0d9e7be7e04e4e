/*
 * Answer row data for the question detail list: the constructor stores the author, content, time
 * and ids as final fields and builds likeInfo from likeNum and the status holder's icon and
 * status.
 */
package com.melmerio.assessment.business.module.question.detail;

public class AnswerItem extends DetailItem {

    public final String avatarUrl;
    public final String userName;
    public final String content;
    public final String time;
    public final int answerId;
    public final String userId;
    public final StatusHolder statusHolder;
    /**
     * Null without a statusHolder; the row then shows 0 likes.
     */
    public final LikeInfo likeInfo;

    /**
     * likeNum is kept only inside likeInfo, so it is dropped when statusHolder is null.
     */
    public AnswerItem(int index, String avatarUrl, String userName, String content, int likeNum, String time,
                      int answerId, String userId, StatusHolder statusHolder) {
        // Type code 6, bound by VHSixth.
        super(6, index);
        this.avatarUrl = avatarUrl;
        this.userName = userName;
        this.content = content;
        this.time = time;
        this.answerId = answerId;
        this.userId = userId;
        this.statusHolder = statusHolder;
        // The holder's likeIconRes carries the like icon.
        this.likeInfo = statusHolder == null ? null : new LikeInfo(likeNum, statusHolder.likeIconRes, statusHolder.status);
    }

    /**
     * Fields are not final, so the count, icon and status can change after the row is built.
     */
    public static class LikeInfo {
        public int count;
        public int iconRes;
        public int status;

        LikeInfo(int count, int iconRes, int status) {
            this.count = count;
            this.iconRes = iconRes;
            this.status = status;
        }

        /**
         * Any status other than STATUS_ACTIVE reads as not liked.
         */
        public boolean isLiked() {
            return status == StatusHolder.STATUS_ACTIVE;
        }
    }
}
