/*
 * Models the unread-badge call and its reply. Request carries no fields and is annotated with the
 * badge path. Response holds one badge_num object with three counters. Badge implements Parcelable
 * so the counts can pass through an Android Parcel, written and read as three ints in one fixed
 * order.
 */
package com.melmerio.assessment.business.module.message.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.service.http.annotation.HttpRequest;
import com.google.gson.annotations.Expose;

public interface BadgeModel {

    @HttpRequest(path = "fxx/forum/msg/badge_num")
    class Request {

    }

    @HttpResponseParser(parser = ApiGsonParser.class)
    class Response {

        @Expose
        public Badge badge_num;

        public static class Badge implements Parcelable {
            @Expose
            public int like_num;
            @Expose
            public int comment_num;
            @Expose
            public int system_num;

            /**
             * Reads the ints in the same order writeToParcel writes them (like, comment, system).
             * Reordering either side without the other would swap the counts.
             */
            protected Badge(Parcel in) {
                like_num = in.readInt();
                comment_num = in.readInt();
                system_num = in.readInt();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(like_num);
                dest.writeInt(comment_num);
                dest.writeInt(system_num);
            }

            /**
             * Android looks up this public static CREATOR to rebuild Badge objects from a Parcel;
             * it delegates to the Parcel constructor.
             */
            public static final Creator<Badge> CREATOR = new Creator<Badge>() {
                @Override
                public Badge createFromParcel(Parcel in) {
                    return new Badge(in);
                }

                @Override
                public Badge[] newArray(int size) {
                    return new Badge[size];
                }
            };
        }
    }

}
