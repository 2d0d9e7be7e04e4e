/*
 * Root checked exception; every other exception type shown extends it, so one catch clause covers
 * them all.
 */
package com.fenvolin.lib.analysis.exception;

public class AnalysisException extends Exception{

	private static final long serialVersionUID = 1L;
	
	public AnalysisException(){
		super();
	}
	
	public AnalysisException(Throwable t){
		super(t);
	}
	
	public AnalysisException(String errMsg){
		super(errMsg);
	}

}
