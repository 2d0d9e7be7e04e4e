/*
 * Holds a custom content event and renders its fields, params and construction time as one JSON
 * object; the event id is its id.
 */
package com.fenvolin.lib.analysis.event;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A custom content event: id, description and result, with its params, operation and scenario.
 */
public class ContentEventData implements ReportData {
    private final String eventId;
    private final String description;
    private final String result;
    private final Map<String, String> params;
    private final String operation;
    private final String scenario;
    private final long time = System.currentTimeMillis();

    public ContentEventData(String eventId, String description, String result, Map<String, String> params,
                            String operation, String scenario) {
        this.eventId = eventId;
        this.description = description;
        this.result = result;
        // Null params become an empty map; the given map itself is kept, so its later changes
        // appear in the JSON.
        this.params = params == null ? new HashMap<String, String>() : params;
        this.operation = operation;
        this.scenario = scenario;
    }

    @Override
    public JSONObject toJsonObject() {
        try {
            // The description goes under desc; org.json's put drops the key when the value is
            // null, so a null result or scenario is simply absent.
            return new JSONObject().put("eventId", eventId).put("desc", description).put("result", result)
                    .put("operation", operation).put("scenario", scenario).put("time", time)
                    .put("params", new JSONObject(params));
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String getEventId() {
        return eventId;
    }
}
