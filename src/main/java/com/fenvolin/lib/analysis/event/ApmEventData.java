/*
 * Wraps one APM record, a path and its string params, as a JSON object stamped with its
 * construction time; the path doubles as the event id.
 */
package com.fenvolin.lib.analysis.event;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One APM record; the path is its kind, e.g. "4107" for frame rates.
 */
public class ApmEventData implements ReportData {
    private final String path;
    private final Map<String, String> params;
    private final long time = System.currentTimeMillis();

    public ApmEventData(String path, Map<String, String> params) {
        this.path = path;
        // A null map becomes empty so params always renders as an object.
        this.params = params == null ? new HashMap<String, String>() : params;
    }

    @Override
    public JSONObject toJsonObject() {
        try {
            return new JSONObject().put("path", path).put("time", time).put("params", new JSONObject(params));
        } catch (JSONException e) {
            // A JSONException yields null rather than throwing.
            return null;
        }
    }

    @Override
    public String getEventId() {
        return path;
    }
}
