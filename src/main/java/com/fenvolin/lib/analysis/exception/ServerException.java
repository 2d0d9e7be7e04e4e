/*
 * AnalysisException subtype that can only be created around a causing Throwable.
 */
package com.fenvolin.lib.analysis.exception;

public class ServerException extends AnalysisException {
	
	public ServerException(Throwable t) {
		super(t);
	}
}
