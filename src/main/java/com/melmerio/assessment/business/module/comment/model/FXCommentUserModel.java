/*
 * Response model for one page of a user's comments, parsed by ApiGsonParser through the class
 * annotation. Each ItemBean holds one comment and may hold an ArticleBean for the article it was
 * made on.
 */
package com.melmerio.assessment.business.module.comment.model;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.google.gson.annotations.Expose;

import java.util.List;

@HttpResponseParser(parser = ApiGsonParser.class)
public class FXCommentUserModel implements IProguardModel {
    @Expose
    public List<ItemBean> comment_list;
    @Expose
    public long time;

    public static class ItemBean {
        @Expose
        public String content;
        @Expose
        public String comment_time;
        @Expose
        public long create_time;
        /**
         * May be null; fillData then leaves the image, link, title and hint of the row null.
         */
        @Expose
        public ArticleBean article;
    }

    public static class ArticleBean {
        @Expose
        public String img_url;
        @Expose
        public String link_url;
        @Expose
        public String title;
        @Expose
        public int status;
        @Expose
        public String hint;
    }
}
