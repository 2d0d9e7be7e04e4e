/*
 * Parses the whole body as a JSONObject. The API parsers above call this before reading fields.
 */
package com.melmerio.assessment.base.network.parser;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * json obj解析
 */
public class JsonObjectParser implements IResponseParser {

    @Override
    public Object parse(Type type,String json) throws Throwable {
        return new JSONObject(json);
    }
}
