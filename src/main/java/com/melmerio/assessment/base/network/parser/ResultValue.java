/*
 * Holds the string "result" field of an API response. Its annotation makes ResponseParserFactory
 * pick ApiStringResultParser for callbacks typed with ResultValue.
 */
package com.melmerio.assessment.base.network.parser;

import com.melmerio.assessment.base.network.contract.HttpResponseParser;

@HttpResponseParser(parser = ApiStringResultParser.class)
public class ResultValue {
    private String value;

    public ResultValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
    
}
