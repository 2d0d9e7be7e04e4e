/*
 * Ignores the requested type and parses the whole response text as a JSONArray; malformed text
 * throws JSONException.
 */
package com.melmerio.assessment.network.parser;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArrayParser implements IResponseParser {
    public Object parse(Type resultType, String responseContent)
        throws JSONException {
        return new JSONArray(responseContent);
    }
}
