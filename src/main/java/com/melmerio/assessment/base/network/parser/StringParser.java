/*
 * Returns the response body unchanged, for callbacks whose result type is String.
 */
package com.melmerio.assessment.base.network.parser;

import java.lang.reflect.Type;

/**
 * String 解析
 */
public class StringParser implements IResponseParser {

    @Override
    public Object parse(Type type, String response) throws Throwable {
        return response;
    }

}
