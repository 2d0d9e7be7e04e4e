/*
 * Turns a raw response body into the object handed to a callback.
 */
package com.melmerio.assessment.base.network.parser;

import java.lang.reflect.Type;

/**
 * 解析http body
 */
public interface IResponseParser {
    Object parse(Type type, String response) throws Throwable;
}
