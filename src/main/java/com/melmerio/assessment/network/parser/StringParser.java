/*
 * Returns the response text unchanged, for callers that ask for a String result.
 */
package com.melmerio.assessment.network.parser;

import java.lang.reflect.Type;

public class StringParser implements IResponseParser {
    public Object parse(Type resultType, String responseContent) {
        return responseContent;
    }
}
