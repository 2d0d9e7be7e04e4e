/*
 * Request and response shapes for a group's detail page. Request sends group_id to detail_info.
 * Response holds a Detail with the group's profile, members, captain, tags, counts and join state,
 * plus a list of TopTrend entries with topic id, title and detail URL. Tag is the only nested type
 * that implements Parcelable, so it alone can travel in a Bundle or Intent; the rest are plain
 * Gson holders.
 */
package com.melmerio.assessment.business.module.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.service.http.annotation.HttpRequest;
import com.google.gson.annotations.Expose;

import java.util.List;

public interface GroupDetailModel {

    //小组信息
    @HttpRequest(path = "fxx/forum/group/detail_info")
    class Request {
        public String group_id;
    }

    @HttpResponseParser(parser = ApiGsonParser.class)
    class Response {
        public static class Detail {
            /**
             * Parcel order is id then name on both the write and read sides; changing one side
             * without the other would misread every tag.
             */
            public static class Tag implements Parcelable {
                @Expose
                public int id;
                @Expose
                public String name;

                /**
                 * Lets code build a Tag directly, without Gson or a Parcel.
                 */
                public Tag(int id, String name) {
                    this.id = id;
                    this.name = name;
                }

                /**
                 * Rebuilds tags through the protected Parcel constructor; newArray only allocates
                 * an array of the requested size with null slots.
                 */
                public static final Creator<Tag> CREATOR = new Creator<Tag>() {
                    @Override
                    public Tag createFromParcel(Parcel in) {
                        return new Tag(in);
                    }

                    @Override
                    public Tag[] newArray(int size) {
                        return new Tag[size];
                    }
                };

                protected Tag(Parcel in) {
                    id = in.readInt();
                    name = in.readString();
                }

                @Override
                public int describeContents() {
                    // No special parcel contents such as file descriptors, hence 0.
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(id);
                    dest.writeString(name);
                }
            }

            public static class Member {
                @Expose
                public String user_id;
                @Expose
                public String member_id;
                @Expose
                public String nick_name;
                @Expose
                public String image_url;
            }

            @Expose
            public String id;
            @Expose
            public String default_name;
            @Expose
            public String name;
            @Expose
            public String image_url;
            @Expose
            public String desc;
            @Expose
            public List<Member> first_members;
            @Expose
            public Member captain;
            @Expose
            public List<Tag> tags;
            @Expose
            public int member_num;
            @Expose
            public int topic_num;
            /**
             * These three join fields match CheckJoinGroupModel.Response by name and type, so the
             * join state also arrives with the detail call.
             */
            @Expose
            public boolean joined_status;
            @Expose
            public boolean join_audit_status;
            @Expose
            public int review_status;
        }

        public static class TopTrend {
            @Expose
            public String topic_id;
            @Expose
            public String title;
            @Expose
            public String detail_url;
        }

        @Expose
        public Detail detail;
        @Expose
        public List<TopTrend> top_trends;
    }
}
