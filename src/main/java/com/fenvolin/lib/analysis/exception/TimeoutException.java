/*
 * AnalysisException that wraps a cause; it is distinct from java.util.concurrent.TimeoutException,
 * so check imports.
 */
package com.fenvolin.lib.analysis.exception;

public class TimeoutException extends AnalysisException{

	public TimeoutException(Throwable t) {
		super(t);
	}

}
