/*
 * Groups the data shapes for the user's own feedback list. A Request carries the paging offset and
 * a fixed page size to the path in its annotation, and ApiGsonParser reads the reply into a
 * Response whose Item entries hold images and replies. Two list-row models report view types 1 and
 * 2, so a multi-type list can show a user's entry and an official reply differently.
 */
package com.melmerio.assessment.business.module.suggestion.mine.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.service.http.annotation.HttpRequest;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 我的反馈 model
 *
 */
public interface FXMyFeedbackModel extends IProguardModel {


    @HttpResponseParser(parser = ApiGsonParser.class)
    class Response{
        @Expose
        public List<Item> list;
    }

    class Item{
        @Expose
        public String id;
        @Expose
        public String content;
        @Expose
        public long create_time;
        @Expose
        public String create_time_str;
        @Expose
        public List<String> img_list;
        @Expose
        public int image_num;
        @Expose
        public String user_nickname;
        @Expose
        public List<Reply>reply_list;
    }

    class Reply {
        @Expose
        public String id;
        @Expose
        public String content;
        @Expose
        public long create_time;
        @Expose
        public String create_time_str;
        @Expose
        public String user_nickname;
    }

    @HttpRequest(path = "fxx/suggest_feedback/my_list")
    class Request{
        /**
         * Only offset comes from the caller; page_size is always set to 10 here.
         */
        public Request(int offset){
            this.offset = offset;
            page_size = 10;
        }
        public int offset;
        public int page_size;
    }

    /**
     * 我的反馈
     */
    class MineModel implements MultiItemEntity{
        public String id;
        public String name;
        public String content;
        public String date;
        public List<String> imgs;

        @Override
        public int getItemType() {
            // Type 1 marks the user's own feedback row and must differ from OfficialModel's 2 for
            // the two row kinds to be told apart.
            return 1;
        }
    }

    /**
     * 官方回复
     */
    class OfficialModel implements MultiItemEntity{
        public String id;
        public String name;
        public String date;
        public String content;

        @Override
        public int getItemType() {
            return 2;
        }
    }

}
