/*
 * Describes a failed request in one of two forms: a proxy error, built from a code and message
 * with HTTP status 200, or an exception with the HTTP status seen. getErrorCode and
 * getErrorMessage choose between them: proxy errors report their own code, non-200 statuses map
 * the exception through toErrorInfo to fixed codes from 10 to 19, and status 200 with an exception
 * gives 21 for JSON errors and 40 otherwise. toString and getSummary build log text from the same
 * fields.
 */
package com.fenvolin.lib.analysis.response;

import com.fenvolin.lib.analysis.codec.Request2;
import com.fenvolin.lib.analysis.exception.AnalysisException;
import com.fenvolin.lib.analysis.exception.ServerException;
import com.fenvolin.lib.analysis.exception.TimeoutException;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONException;

public class ResponseError2 {
	/**
	 * MAX_VALUE means no proxy code was given, which isProxyError relies on.
	 */
	private int proxyErrorCode = Integer.MAX_VALUE;
	private String proxyErrorMessage;
	private int httpStatusCode;
	private Request2 request;
	private Throwable exception;
	
	private static final class ErrorInfo {
		public ErrorInfo(int code, String message) {
			this.code = code;
			this.message = message;
		}

		public int code;
		public String message;
	}

	public ResponseError2(Request2 request, int proxyErrorCode,String errorMessage) {
		this.request = request;
		this.proxyErrorCode = proxyErrorCode;
		this.proxyErrorMessage=errorMessage;
		// Fixing 200 here makes isProxyError true unless the code passed is MAX_VALUE.
		this.httpStatusCode = 200;
	}

	public ResponseError2(Request2 request, int httpStatusCode,Throwable exception) {
		this.request = request;
		this.httpStatusCode = httpStatusCode;
		this.exception = exception;
	}
	
	/**
	 * Get the error code
	 */
	public int getErrorCode(){
		if(this.isProxyError()){//normal communication with the server in the proxy generates an error
			return this.proxyErrorCode;
		}else{
			if(this.httpStatusCode!=200){//Exception thrown before the connection receives a HTTP response code
				// For example, any non-200 status with a SocketTimeoutException reports 13.
				return toErrorInfo(this.exception).code;
			}else if(this.exception==null){
				return 20;//unknown error
			}else if(exception instanceof JSONException){
				return 21;// JSON data format error
			}else{
				// JsonParsingHandler builds its errors with status 200, so a NullPointerException
				// thrown while parsing there reports 40.
				return 40;//the client application code exception
			}
		}
	}
	
	/**
	 * Whether agent server error（agent server exchange between normal communication generates errors）
	 */
	public boolean isProxyError(){
		return httpStatusCode==200 && proxyErrorCode!=Integer.MAX_VALUE;
	}

	/**
	 * Get the error message
	 */
	public String getErrorMessage(){
		String errorMessage = "";
		if(this.isProxyError()){
			errorMessage = this.proxyErrorMessage;
		}else{
			if(this.httpStatusCode!=200){//Non targeted server HTTP status code error is thrown
				errorMessage = toErrorInfo(this.exception).message;
			}else{
				// Gives the message and stack trace, or an empty string when there is no
				// exception.
				errorMessage = stackTraceOf(this.exception);
			}
		}
		return errorMessage;
	}

	/**
	 * Network error information
	 */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		// The request must be non-null, since its address heads the text.
		buf.append("request[").append(this.request.buildUrl()).append("] error，");
		if (this.httpStatusCode != 200) {
			buf.append("HttpStatusCode[").append(this.httpStatusCode).append(
					"]-");
		} else {
			buf.append("ProxyErrorCode[").append(this.proxyErrorCode).append(
					"]-").append("ProxyErrorMessage[").append(
					this.proxyErrorMessage).append("]-");
		}
		buf.append("\r\n").append(stackTraceOf(this.exception));
		return buf.toString();
	}

	private String stackTraceOf(Throwable exception){
		String nextException="";
		if(exception==null){
			return nextException;
		}
		StringBuffer buf = new StringBuffer();
		buf.append("message:").append(exception.getMessage());
		StringWriter exp = null;
		PrintWriter pw = null;
		try {
			exp = new StringWriter();
			pw = new PrintWriter(exp);
			exception.printStackTrace(pw);
			pw.flush();
			nextException = exp.toString();
		} finally {
			pw.close();
		}
		buf.append("\r\n").append("exception:").append(nextException);
		return buf.toString();
	}

	/**
	 * One-line form without stack traces, visible only within the package.
	 */
	String getSummary() {
		StringBuffer buf = new StringBuffer();

		if (httpStatusCode != 200) {
			buf.append("HttpStatusCode[").append(httpStatusCode).append(
					"]-Exception[").append(
							(exception == null ? "" : exception.getMessage())).append(
									"]");
		} else {
			buf.append("ProxyErrorCode[").append(proxyErrorCode).append(
					"]-ProxyErrorMessage[").append(proxyErrorMessage).append(
							"]-Exception[").append(
									(exception == null ? "" : exception.getMessage()))
									.append("]");
		}
		return buf.toString();
	}

	private ErrorInfo toErrorInfo(Throwable ex) {
		Throwable throwable = ex;

		if (throwable == null) {
			return new ErrorInfo(10, "unknown http exception");
		} else if (throwable instanceof ServerException) {
			return new ErrorInfo(11, "Return 500 status code,internal server error");
		} else if (throwable instanceof TimeoutException) {
			return new ErrorInfo(12, "Unable to establish a network connection");
		} else {
			if(throwable instanceof AnalysisException){
				// An AnalysisException is judged by its cause; a null cause falls to the final
				// branch with code 10 and an empty trace.
				throwable=ex.getCause();
			}
			if(throwable instanceof HttpResponseException){
				// The reason uses the outer exception's message even when the status code comes
				// from the unwrapped cause.
				return new ErrorInfo(19, "statusCode:"+((HttpResponseException)throwable).getStatusCode()+",reason:"+ex.getMessage());
			}else if (throwable instanceof UnknownHostException) {
				return new ErrorInfo(18, "unknown host exception");
			} else if (throwable instanceof HttpHostConnectException) {
				return new ErrorInfo(17, "http host connection exception");
			} else if (throwable instanceof MalformedURLException) {
				return new ErrorInfo(15, "bad url");
			} else if (throwable instanceof SocketTimeoutException) {
				return new ErrorInfo(13, "socket timeout exception");
			} else if (throwable instanceof ConnectTimeoutException) {
				return new ErrorInfo(14, "connection timeout exception");
			} else if (throwable instanceof IOException) {
				// Every type matched above is itself an IOException subclass, so this generic
				// branch has to come after them.
				return new ErrorInfo(16, "IO exception when http request，\r\n" + stackTraceOf(throwable));
			} else {
				return new ErrorInfo(10, "unknown http exception，\r\n" + stackTraceOf(throwable));
			}
		}
	}
}
