/*
 * One analytics log entry. Built from a ReportData, it records the event's JSON through
 * CommonUtil.hideInfo, the event id as tag, the creation time and a report policy. The no-argument
 * constructor is for rows that UserLogManager rebuilds from its table. UserLogManager switches
 * content between its hidden and revealed forms around sending and storing.
 */
package com.fenvolin.lib.analysis;

import android.text.TextUtils;

import com.fenvolin.lib.analysis.event.ReportData;
import com.fenvolin.lib.analysis.log.Logger2;
import com.fenvolin.lib.analysis.util.CommonUtil;

import org.json.JSONObject;

public class UserLog extends AnalysisLog {
    private static final Logger2 logger = CommonUtil.getDefaultLogger();
    public String content;
    public int reportPolicy = POLICY_BATCH;// 默认批量上传
    public long date;
    public String tag;
    public int type;

    public UserLog() {

    }

    /**
     * @param data
     * @param reportPolicy 0 实时上报，1 批量上报
     */
    public UserLog(ReportData data, int reportPolicy, int type) {

        JSONObject jsonObject = data.toJsonObject();
        if (jsonObject != null) {
            // When toJsonObject returns null, content stays null.
            this.content = CommonUtil.hideInfo(jsonObject.toString());
        }
        this.reportPolicy = reportPolicy;
        this.date = System.currentTimeMillis();
        this.tag = data.getEventId();
        this.type = type;
    }

    public UserLog(ReportData data, int reportPolicy) {

        this(data, reportPolicy, 0);
    }

    /**
     * Re-parses content and re-serializes it. Content that is null, empty or not valid JSON yields
     * "".
     */
    public String getContentJson() {
        try {
            JSONObject jsonObject;
            if (!TextUtils.isEmpty(content)) {
                jsonObject = new JSONObject(content);
                return jsonObject.toString();
            }
        } catch (Exception e) {
            logger.debug("append date params error:" + e);
        }
        return "";
    }

    @Override
    public String toString() {
        // Reveals content before printing, so the log shows the readable form.
        return "reportPolicy:" + reportPolicy + ", content:" + CommonUtil.revealInfo(content);
    }
}
