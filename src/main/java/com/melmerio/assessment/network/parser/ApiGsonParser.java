/*
 * Parses the response as a JSON object, takes its "result" member as a string, and maps that
 * string with Gson onto the requested type, reading only fields marked with @Expose.
 */
package com.melmerio.assessment.network.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiGsonParser
    extends JsonObjectParser {
    public Object parse(Type resultType, String jsonString)
        throws JSONException {
        Object obj = null;
        String result = getResultJson((JSONObject)super.parse(resultType, jsonString));

        // optString yields an empty string for a missing member, so an absent or empty "result"
        // returns null without calling Gson.
        if (TextUtils.isEmpty(result)) {
            return obj;
        }
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.excludeFieldsWithoutExposeAnnotation();
        Gson gson = gsonb.create();
        obj = gson.fromJson(result, resultType);
        return obj;
    }

    protected String getResultJson(JSONObject jsonObject) {
        return jsonObject.optString("result");
    }
}
