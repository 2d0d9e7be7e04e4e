/*
 * Holds a project's question list parsed from JSON: the project id, a question count and Question
 * entries with text, counters, timestamps, images and the creating user.
 */
package com.melmerio.assessment.business.module.search.product.model;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.business.base.model.User;
import com.google.gson.annotations.Expose;

import java.util.List;

public class QuestionInfo implements IProguardModel {

    @Expose
    public String project_id;

    @Expose
    public int question_num;

    @Expose
    public List<Question> question_list;

    public static class Question {

        @Expose
        public String question_id;

        @Expose
        public String title;

        /**
         * Typed as Object, so Gson fills it with whatever shape the JSON holds: a map for an
         * object, a list for an array, a Double for a number.
         */
        @Expose
        public Object answer;

        @Expose
        public int followed_num;

        @Expose
        public int answer_num;

        @Expose
        public String create_time;

        @Expose
        public String create_time_str;

        @Expose
        public String content;

        @Expose
        public String stu_id;

        @Expose
        public List<String> image_urls;

        @Expose
        public User create_user;
    }
}
