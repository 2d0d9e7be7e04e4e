/*
 * AnalysisException subtype that can only be built by wrapping a causing Throwable.
 */
package com.fenvolin.lib.analysis.exception;

public class ClientException extends AnalysisException {

	public ClientException(Throwable t) {
		super(t);
	}
}
