/*
 * Reports one page visit described by a mutable SessionInfo, rendered as a page-type JSON object
 * and identified by its page id.
 */
package com.fenvolin.lib.analysis.event;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One page visit of a session.
 */
public class SessionEventData implements ReportData {

    /**
     * Plain holder filled by the caller; the fields are read only when toJsonObject runs, so later
     * changes still appear.
     */
    public static class SessionInfo {
        public String activity;
        public String sessionId;
        public String pageId;
        public long startMillis;
        public long endMillis;
        /**
         * Duration is written as stored and is never derived here from startMillis and endMillis.
         */
        public long duration;
        public Map<String, String> params;
    }

    private final SessionInfo info;

    public SessionEventData(SessionInfo info) {
        this.info = info;
    }

    @Override
    public JSONObject toJsonObject() {
        try {
            return new JSONObject().put("type", "page").put("activity", info.activity).put("sessionId", info.sessionId)
                    .put("pageId", info.pageId).put("startMillis", info.startMillis).put("endMillis", info.endMillis)
                    .put("duration", info.duration)
                    .put("params", new JSONObject(info.params == null ? new HashMap<String, String>() : info.params));
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String getEventId() {
        return info.pageId;
    }
}
