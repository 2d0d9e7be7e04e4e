/*
 * Holds the current user's comment state for an item: content, hearts, status, update time and a
 * tag list whose entries track their own selection.
 */
package com.melmerio.assessment.business.module.search.mark.model;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.view.flowtag.CheckableItem;
import com.google.gson.annotations.Expose;

import java.util.List;

@HttpResponseParser(parser = ApiGsonParser.class)
public class CommentModel implements IProguardModel {

    /**
     * 评论id
     */
    @Expose
    public String comment_id;
    /**
     * 评论内容
     */
    @Expose
    public String content;
    /**
     * 是否有评论
     */
    @Expose
    public boolean is_had;
    /**
     * 心数
     */
    @Expose
    public int hearts_num;
    /**
     * 评论标签
     */
    @Expose
    public List<Tag> tags;
    /**
     * 评论状态
     */
    @Expose
    public int type;
    /**
     * 评论更新时间
     */
    @Expose
    public String update_time;

    /**
     * Lets a tag serve as a CheckableItem by mapping the checked state onto the integer is_choice
     * field.
     */
    public static class Tag implements CheckableItem{
        /**
         * 标签id
         */
        @Expose
        public int tag_id;
        /**
         * 标签名
         */
        @Expose
        public String tag_name;
        /**
         * 标签类型
         */
        @Expose
        public int tag_type;
        /**
         * 是否选择, 1:选择 0:未选择
         */
        @Expose
        public int is_choice;

        /**
         * Only a value of exactly 1 counts as checked; any other value, such as 2, reads as
         * unchecked.
         */
        @Override
        public boolean isChecked() {
            return is_choice == 1;
        }

        /**
         * Always writes 1 or 0, so after any toggle is_choice holds one of the two documented
         * values.
         */
        @Override
        public void setChecked(boolean isChecked) {
            is_choice = isChecked ? 1 : 0;
        }
    }
}
