/*
 * Reads typed values from a JSONObject without throwing. Each getter returns the value when the
 * key is present. Otherwise it returns a default ("", false, 0 or an empty JSONArray) when the
 * object is null, the key is absent, or the read fails.
 */
package com.fenvolin.lib.analysis.util;

import com.fenvolin.lib.analysis.log.Logger2;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {
    private static final Logger2 logger = CommonUtil.getDefaultLogger();

    public static String getString(JSONObject json, String key) {
        try {
            // An explicit JSON null is rejected before getString runs, so it also yields "".
            if (json != null && json.has(key)
                    && !json.isNull(key)) {
                return json.getString(key);
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static boolean getBoolean(JSONObject json, String key) {
        try {
            if (json != null && json.has(key)) {
                return json.getBoolean(key);
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static int getInt(JSONObject json, String key) {
        try {
            if (json != null && json.has(key)) {
                return json.getInt(key);
            }
        } catch (Exception e) {
        }
        return 0;
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {

        try {
            if (json != null && json.has(key)) {
                return json.getJSONArray(key);
            }
        } catch (Exception e) {
        }
        // Returns a fresh empty array rather than null, so callers can iterate the result without
        // a check.
        return new JSONArray();
    }


}
