/*
 * A custom event of an id and string params, rendered with its construction time as JSON and
 * identified by that id.
 */
package com.fenvolin.lib.analysis.event;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class CustomEventData implements ReportData {
    private final String eventId;
    private final Map<String, String> params;
    private final long time = System.currentTimeMillis();

    public CustomEventData(String eventId, Map<String, String> params) {
        this.eventId = eventId;
        // Null params become empty so params always renders as an object.
        this.params = params == null ? new HashMap<String, String>() : params;
    }

    @Override
    public JSONObject toJsonObject() {
        try {
            return new JSONObject().put("eventId", eventId).put("time", time).put("params", new JSONObject(params));
        } catch (JSONException e) {
            // A JSONException yields null instead of throwing.
            return null;
        }
    }

    @Override
    public String getEventId() {
        return eventId;
    }
}
