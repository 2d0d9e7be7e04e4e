/*
 * Describes a page of a group's mixed feed. FeedRequest turns an int offset into the string
 * parameters that trends_feed takes and fixes the page size. Each FeedResponse is one entry
 * holding a Topic or a Trends payload, told apart by its type field. itemType is a separate value
 * that the adapter reads through MultiItemEntity and that callers set with setItemType.
 */
package com.melmerio.assessment.business.module.group.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.business.base.model.Comment;
import com.melmerio.assessment.business.base.model.User;
import com.melmerio.assessment.service.http.annotation.HttpRequest;

import java.util.List;

public interface FeedModel {
    @HttpRequest(path = "fxx/forum/trends_feed")
    class FeedRequest {
        public String group_id;
        public String off_set;
        public String page_size;

        /**
         * An offset of 40 is sent as "40"; page_size is fixed at "20", so each call asks for up to
         * twenty entries.
         */
        public FeedRequest(String group_id, int off_set) {
            this.group_id = group_id;
            this.off_set = Integer.toString(off_set);
            this.page_size = Integer.toString(20);
        }
    }

    class FeedResponse implements MultiItemEntity {
        public static class Trends {
            public int comment_num;
            public int like_num;
            public String content;
            public String trends_id;
            public String create_time;
            public List<String> img_urls;
            public boolean like_status;
            public boolean publish_url_status;
        }

        public static class Topic {
            public String image_url;
            public int comment_num;
            public int like_num;
            public String create_time;
            public String title;
            public String topic_id;
            public String detail_url;
            public boolean like_status;
        }

        /**
         * Codes compared by isTopicType and isTrendType; any other type value makes both checks
         * return false.
         */
        private static int TYPE_TOPIC = 1;
        private static int TYPE_TRENDS = 3;

        public int type;
        public User create_user;
        public Topic topic;
        public Trends trend;
        public List<Comment> comments;
        public int can_delete;

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        /**
         * Independent of type: it stays 0 until setItemType is called, and getItemType hands it to
         * the adapter unchanged.
         */
        private int itemType;

        @Override
        public int getItemType() {
            return itemType;
        }

        public boolean isTopicType() {
            return type == TYPE_TOPIC;
        }

        public boolean isTrendType() {
            return type == TYPE_TRENDS;
        }
    }
}
