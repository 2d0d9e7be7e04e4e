/*
 * Wraps a cause as a failure while parsing or processing a response.
 */
package com.fenvolin.net.exception;

/**
 * 解析处理错误
 *
 */
public class ParseException2 extends NetException {

	public ParseException2(Throwable t) {
        super(t);
    }
}
