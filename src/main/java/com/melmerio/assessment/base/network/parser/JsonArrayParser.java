/*
 * Parses the whole body as a JSONArray. The type argument is ignored, and malformed JSON throws.
 */
package com.melmerio.assessment.base.network.parser;

import java.lang.reflect.Type;

import org.json.JSONArray;

/**
 *json array解析
 */
public class JsonArrayParser implements IResponseParser {

    @Override
    public Object parse(Type type,String json) throws Throwable {
        return new JSONArray(json);
    }
}
