/*
 * Converts a flat string parameter map into a JSON object. groupByKey collects the values for each
 * key into lists, buildJsonObject writes a single value as a scalar and several values as an
 * array, and parseValue turns values that look like JSON text into real JSON objects or arrays.
 */
package com.fenvolin.net.request;

import android.text.TextUtils;

import com.fenvolin.lib.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

class ParamJsonUtil {

    private static final Logger2 logger = NetworkUtil.getLogger();

    /**
     * Null or empty input gives an empty object, because groupByKey returns null and
     * buildJsonObject treats null as empty.
     */
    public static JSONObject toJson(Map<String, String> paramsMap) {
        return buildJsonObject(groupByKey(paramsMap));
    }

    private static JSONObject buildJsonObject(Map<String, ArrayList<String>> map) {
        JSONObject result = new JSONObject();
        if (map == null || map.size() == 0) {
            return result;
        }

        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            List<String> value = map.get(key);
            // A failure on one key is logged and that key is left out; the remaining keys are
            // still written.
            try {
                if (value.size() == 1) {
                    result.put(key, parseValue(value.get(0)));
                } else {
                    result.put(key, toJsonArray(value));
                }
            } catch (Exception e) {
                logger.error("error occouing when calling parseMap2Json，key：[" + key + "] value：[" + value.toString() + "]");
            }
        }

        return result;
    }

    private static JSONArray toJsonArray(List<String> values) {
        JSONArray jsonArray = new JSONArray();
        if (values == null || values.size() == 0) {
            return jsonArray;
        }

        for (int i = 0; i < values.size(); i++) {
            String value = values.get(i);
            // Empty entries are dropped from arrays, while a single empty value still becomes "".
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            jsonArray.put(parseValue(value));
        }

        return jsonArray;
    }

    private static Map<String, ArrayList<String>> groupByKey(Map<String, String> map) {
        if (map == null || map.size() == 0) {
            return null;
        }

        Map<String, ArrayList<String>> result = new HashMap<String, ArrayList<String>>();
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = map.get(key);
            // Null values become "", so later steps never see null.
            if (TextUtils.isEmpty(value)) {
                value = "";
            }

            if (result.keySet().contains(key)) {
                result.get(key).add(value);
            } else {
                ArrayList<String> list = new ArrayList<String>();
                list.add(value);
                result.put(key, list);
            }
        }

        return result;
    }

    public static Object parseValue(String value) {
        Object result = value;
        if (TextUtils.isEmpty(value)) {
            result = "";
        } else {
            // only values that may hold JSON are parsed
            if(value.indexOf("\"") >= 0 || value.length() == 2){
                // Reached only for values that contain a double quote or are exactly two
                // characters long, such as "[]" or "{}"; a value like "{a}" has neither and stays
                // a string.
                String trimmed = value.trim();
                Object parsed = value;
                try {
                    // Only text that starts with { or [ after trimming is parsed, so {"a":1}
                    // becomes a JSONObject with a=1 while "ab" stays a string. Malformed JSON
                    // falls back to the untrimmed original.
                    if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
                        JSONTokener jsonTokener = new JSONTokener(trimmed);
                        parsed = jsonTokener.nextValue();
                    }
                } catch (Exception e) {
                    parsed = value;
                }

                result = parsed != null ? parsed : trimmed;
            }
        }
        return result;
    }

}
