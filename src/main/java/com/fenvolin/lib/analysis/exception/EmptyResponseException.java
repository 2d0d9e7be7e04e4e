/*
 * AnalysisException that carries only a message; JsonResponseHandler2.onFailure reports it as
 * error code 31.
 */
package com.fenvolin.lib.analysis.exception;

/**
 * 
 * 作为服务器返回数据为空的异常
 *
 */
public class EmptyResponseException extends AnalysisException{

	public EmptyResponseException(String errMsg) {
		super(errMsg);
	}

}
