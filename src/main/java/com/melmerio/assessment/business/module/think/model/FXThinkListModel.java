/*
 * Wire types for the comment list call. Request carries the user id, the time cursor and a fixed
 * page size. Response returns a page of Think records plus the cursor for the next page. Each
 * Think may carry an Item whose status decides how its row looks and what a tap does.
 */
package com.melmerio.assessment.business.module.think.model;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.service.http.annotation.HttpRequest;
import com.google.gson.annotations.Expose;

import java.util.List;

public interface FXThinkListModel extends IProguardModel{


    @HttpRequest(path = "fxx/user_udc_comment/list")
    class Request {


        public String uid;

        /**
         * 0 asks for the first page; later requests send the time returned by the previous
         * response.
         */
        public long time;

        public int page_size;


        public Request(String uid, long time) {
            this.uid = uid;
            this.time = time;
            // Every request asks for 20 comments, because the constructor offers no way to change
            // the size.
            page_size = 20;
        }
    }

    @HttpResponseParser(parser = ApiGsonParser.class)
    class Response {

        /**
         * When this list is null or empty, the presenter stops before storing the time below, so
         * the cursor stays where it was.
         */
        @Expose
        public List<Think> comment_list;

        /**
         * 分页请求使用的时间
         */
        @Expose
        public long time;

    }

    /**
     * stu_bean may be null, and the adapter then clears the row.
     */
    class Think {
        /**
         * 精选ID
         */
        @Expose
        public String stu_id;

        /**
         * 精选信息
         */
        @Expose
        public Item stu_bean;

        /**
         * 红心数
         */
        @Expose
        public float hearts;

        /**
         * 见解
         */
        @Expose
        public String content;

        /**
         * 评论时间
         */
        @Expose
        public String comment_time;

        /**
         * 创建时间
         */
        @Expose
        public long create_time;


        public static class Item {


            /**
             * Only 0 and 1 are named. Any other status counts as neither deleted nor normal, which
             * shows the error banner and ignores taps.
             */
            public static final int DELETE = 0;
            public static final int NORMAL = 1;
            /**
             * 标题
             */
            @Expose
            public String title;

            /**
             * 图片
             */
            @Expose
            public String img_url;

            /**
             * 跳转链接
             */
            @Expose
            public String link_url;

            /**
             * 状态 0-删除 1-正常
             */
            @Expose
            public int status;

            /**
             * 帮助文案
             */
            @Expose
            public String hint;


            /**
             * Both checks are false for an unnamed status, so !isNormal() does not mean the item
             * is deleted.
             */
            public boolean isDelete() {
                return status == DELETE;
            }

            public boolean isNormal() {
                return status == NORMAL;
            }
        }

    }

}
