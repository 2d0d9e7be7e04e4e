/*
 * Parses the response as a JSON object and wraps its "result" string in a ResultValue; getString
 * throws JSONException when that member is missing.
 */
package com.melmerio.assessment.network.parser;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiStringResultParser extends JsonObjectParser {
    public Object parse(Type resultType, String jsonString) throws JSONException {
        JSONObject jsonObject = (JSONObject) super.parse(resultType, jsonString);
        return new ResultValue(jsonObject.getString("result"));
    }
}
