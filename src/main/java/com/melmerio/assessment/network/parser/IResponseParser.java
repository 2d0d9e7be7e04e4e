/*
 * Contract for turning raw response text into an object of the requested result type.
 */
package com.melmerio.assessment.network.parser;

import java.lang.reflect.Type;

import org.json.JSONException;

public interface IResponseParser {
    Object parse(Type resultType, String responseContent) throws JSONException;
}
