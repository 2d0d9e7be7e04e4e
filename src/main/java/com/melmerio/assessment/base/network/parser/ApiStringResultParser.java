/*
 * Reads the "result" field of a JSON object response as a string and wraps it in ResultValue,
 * ignoring the requested type.
 */
package com.melmerio.assessment.base.network.parser;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class ApiStringResultParser extends JsonObjectParser {
    @Override
    public Object parse(Type type, String json) throws Throwable {
        JSONObject object = (JSONObject) super.parse(type, json);
        // getString throws JSONException when "result" is missing, and the sender reports that as
        // a failure.
        String result = object.getString("result");
        return new ResultValue(result);
    }

}
