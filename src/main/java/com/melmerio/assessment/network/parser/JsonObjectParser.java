/*
 * Ignores the requested type and parses the whole response text as a JSONObject, which subclasses
 * then read fields from.
 */
package com.melmerio.assessment.network.parser;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectParser implements IResponseParser {
    public Object parse(Type resultType, String responseContent) throws JSONException {
        return new JSONObject(responseContent);
    }
}
