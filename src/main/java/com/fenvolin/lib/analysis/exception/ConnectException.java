/*
 * AnalysisException subtype whose only constructor wraps a causing Throwable.
 */
package com.fenvolin.lib.analysis.exception;

public class ConnectException extends AnalysisException {

	public ConnectException(Throwable t) {
		super(t);
	}

}
