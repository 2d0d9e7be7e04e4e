/*
 * Bundles several param maps recorded under one APM path into a single JSON object, with one
 * timestamp for the group taken when it is built.
 */
package com.fenvolin.lib.analysis.event;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * Several APM records of one path sent as one.
 */
public class GroupEventData implements ReportData {
    private final String path;
    private final ArrayList<Map<String, String>> list;
    private final long time = System.currentTimeMillis();

    public GroupEventData(String path, ArrayList<Map<String, String>> list) {
        this.path = path;
        this.list = list == null ? new ArrayList<Map<String, String>>() : list;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONArray array = new JSONArray();
        // Each map becomes one object of the list array in list order; a null or empty list gives
        // an empty array.
        for (Map<String, String> params : list) {
            array.put(new JSONObject(params));
        }
        try {
            return new JSONObject().put("path", path).put("time", time).put("list", array);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String getEventId() {
        return path;
    }
}
