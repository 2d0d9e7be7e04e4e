/*
 * Records one launch as a JSON object of a fixed type and the time the object was built.
 */
package com.fenvolin.lib.analysis.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start of the app in this process.
 */
public class LaunchEventData implements ReportData {
    private final long time = System.currentTimeMillis();

    @Override
    public JSONObject toJsonObject() {
        try {
            return new JSONObject().put("type", "launch").put("time", time);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String getEventId() {
        // Every launch shares this id.
        return "launch";
    }
}
