/*
 * Converts a flat string map into a JSONObject for the request envelope. toJson first wraps each
 * value in a one-element list. buildJson then writes one-element lists as single values and longer
 * lists as arrays, while parseValue turns strings holding a JSON object or array into nested JSON
 * and leaves other strings as text. Because the input is a Map with unique keys, every list built
 * here holds one value.
 */
package com.fenvolin.android.network.kdnetadapter.monitor;

import android.text.TextUtils;

import com.fenvolin.android.network.log.LogHelper;
import com.fenvolin.lib.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonUtil {

    private static final Logger2 logger = LogHelper.getDefaultLogger();

    public static JSONObject toJson(Map<String, String> params) {

        // A null or empty map gives null here, and buildJson turns that into an empty object.
        Map<String, ArrayList<String>> requestParams = toMultiValueMap(params);

        return buildJson(requestParams);
    }


    private static JSONObject buildJson(Map<String, ArrayList<String>> paramsMap) {
        JSONObject object = new JSONObject();
        if (null != paramsMap && paramsMap.size() != 0) {
            for (String key : paramsMap.keySet()) {
                List<String> values = paramsMap.get(key);

                // A key whose write fails is logged and left out; the remaining keys are still
                // written.
                try {
                    if (values.size() == 1) {
                        object.put(key, parseValue(values.get(0)));
                    } else {
                        object.put(key, toJsonArray(values));
                    }
                } catch (Exception e) {
                    logger.error("error occouing when calling parseMap2Json，key：[" + key + "]"
                            + " value：[" + values.toString() + "]");
                }
            }
        }
        return object;
    }

    private static JSONArray toJsonArray(List<String> list) {
        JSONArray array = new JSONArray();
        if (null != list && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                String value = list.get(i);
                // Empty strings are dropped, so the array can be shorter than the list.
                if (!TextUtils.isEmpty(value)) {
                    array.put(parseValue(value));
                }
            }
        }
        return array;
    }

    private static Map<String, ArrayList<String>> toMultiValueMap(Map<String,
            String> map) {

        Map<String, ArrayList<String>> resultMap = null;

        if (null != map && map.size() != 0) {

            resultMap = new HashMap<>();

            for (String key : map.keySet()) {
                String value = map.get(key);

                // Null values become "" so the JSON holds an empty string rather than no value.
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                if (resultMap.keySet().contains(key)) {
                    ArrayList<String> list = resultMap.get(key);
                    list.add(value);
                } else {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(value);
                    resultMap.put(key, list);
                }
            }
        }

        return resultMap;
    }

    /**
     * Only strings that contain a double quote or are exactly two characters long are trimmed and
     * checked for a leading { or [. For example, "{}" becomes an empty JSONObject and "{\"a\":1}"
     * becomes an object with a=1, while "[1,2]" has no quote and length 5 and stays a string. A
     * parse failure is logged and the original string is returned.
     */
    public static Object parseValue(String value) {
        Object processedValue = value;

        // The single-pass loop lets each early case break straight to the return.
        do {
            if (TextUtils.isEmpty(value)) {
                value = "";
                processedValue = value;
                break;
            }

            try {

                //去除value可能的空格
                String v;
                if (value.contains("\"") || value.length() == 2){
                    v = value.trim();
                }else {
                    processedValue = value;
                    break;
                }
                // 仅对 { 或 [ 开头的内容解析 json，其余保持原值
                if (v.startsWith("{") || v.startsWith("[")) {
                    processedValue = (new JSONTokener(v)).nextValue();
                }

            } catch (Exception e) {
                logger.errorWithThrowable("字符串转换 json 失败", e);
            }


            if (processedValue == null) {
                processedValue = value;
            }

        } while (false);

        return processedValue;
    }
}
