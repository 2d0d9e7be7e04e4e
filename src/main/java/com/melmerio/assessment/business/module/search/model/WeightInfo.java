/*
 * Weight list for a project with a description. Every weight field, including weight itself, is a
 * String.
 */
package com.melmerio.assessment.business.module.search.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class WeightInfo{
    @Expose
    public String desc;
    @Expose
    public String project_id;
    @Expose
    public List<Weight> weight_list;

    public static class Weight {
        @Expose
        public String color;
        @Expose
        public String desc;
        @Expose
        public String name;
        @Expose
        public String weight;
        @Expose
        public String subject_id;
    }
}
