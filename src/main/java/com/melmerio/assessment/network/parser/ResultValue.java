/*
 * Holds one string taken from a response's "result" member; its annotation makes the factory parse
 * it with ApiStringResultParser.
 */
package com.melmerio.assessment.network.parser;

import com.melmerio.assessment.network.base.ApiParserBinding;

@ApiParserBinding(parser = ApiStringResultParser.class)
public class ResultValue {
    private String value;

    public ResultValue(String value) {
        this.value = value;
    }
}
