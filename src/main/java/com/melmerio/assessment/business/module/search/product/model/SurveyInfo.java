/*
 * Holds survey details parsed from JSON. SurveyInfoFooterView joins test_agency_list into one
 * line, formats finish_time with the yyyy.MM.dd pattern and opens detail_url when tapped.
 */
package com.melmerio.assessment.business.module.search.product.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SurveyInfo {
    @Expose
    public List<String> test_agency_list;

    @Expose
    public long finish_time;

    @Expose
    public String detail_url;

    @Expose
    public String summary_diagnose;

    @Expose
    public String survey_url;

    @Expose
    public String subject_desc;

    @Expose
    public List<DiagnoseInfo> diagnose_infos;

    @Expose
    public int survey_id;

    public static class DiagnoseInfo {
        @Expose
        public String name;

        @Expose
        public String discription;
    }
}
