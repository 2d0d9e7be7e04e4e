package com.fenvolin.lib.analysis.codec;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Map;

class MapJsonConverter {

    /**
     * A key repeated in an IdentityHashMap becomes an array of its values; values holding a JSON
     * object or array are put as JSON. A null map gives an empty object.
     */
    static JSONObject toJson(Map<String, String> map) throws JSONException {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                Object value = entry.getValue() == null ? "" : entry.getValue();
                String trimmed = ((String) value).trim();
                if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
                    try {
                        value = new JSONTokener(trimmed).nextValue();
                    } catch (JSONException e) {
                    }
                }
                json.accumulate(entry.getKey(), value);
            }
        }
        return json;
    }
}
