/*
 * A page event carrying its id, session id, app key and params, rendered with type event and its
 * construction time as one JSON object.
 */
package com.fenvolin.lib.analysis.event;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PageEventData implements ReportData {
    private final String eventId;
    private final String sessionId;
    private final String appKey;
    private final Map<String, String> params;
    private final long time = System.currentTimeMillis();

    public PageEventData(String eventId, String sessionId, String appKey, Map<String, String> params) {
        this.eventId = eventId;
        this.sessionId = sessionId;
        this.appKey = appKey;
        // Null params become empty so params renders as an object.
        this.params = params == null ? new HashMap<String, String>() : params;
    }

    @Override
    public JSONObject toJsonObject() {
        try {
            // A null session id or app key leaves that key out, since org.json's put removes null
            // values.
            return new JSONObject().put("type", "event").put("eventId", eventId).put("sessionId", sessionId)
                    .put("appKey", appKey).put("time", time).put("params", new JSONObject(params));
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String getEventId() {
        return eventId;
    }
}
