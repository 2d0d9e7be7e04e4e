/*
 * AnalysisException that carries only a message; JsonResponseHandler2.onFailure reports it as
 * error code 30.
 */
package com.fenvolin.lib.analysis.exception;

/**
 * 
 * 作为解析Josn数据时抛出的异常
 *
 */
public class JsonParseException extends AnalysisException{

	public JsonParseException(String errMsg) {
		super(errMsg);
	}

}
