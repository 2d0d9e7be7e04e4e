/*
 * Describes a failed request as a numeric code and a message. The proxy constructor fixes HTTP
 * status 200 and stores a server code; the throwable constructor stores an HTTP status and a
 * cause. isProxyError picks the mode. Without a proxy code, toErrorInfo maps the throwable to
 * codes 10–19 when the status is not 200, and status 200 gives 20, 21 or 40. toString adds the
 * stack trace of any exception.
 */
package com.fenvolin.net.handler;

import com.fenvolin.net.exception.NetException;
import com.fenvolin.net.exception.ServerException;
import com.fenvolin.net.exception.TimeoutException;
import com.fenvolin.net.request.IRequest;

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

/**
 * Describes a failed request in one of two modes. A proxy error has HTTP 200 and a proxy code.
 * Otherwise the failure is carried as a Throwable with the HTTP status code.
 */
public class ResponseError {
	/**
	 * Integer.MAX_VALUE marks "no proxy code".
	 */
	private int proxyErrorCode = Integer.MAX_VALUE;
	private String proxyErrorMessage;
	private int httpStatusCode;
	private IRequest request;
	private Throwable exception;

	private static final class ErrorInfo {
		public ErrorInfo(int code, String message) {
			this.code = code;
			this.message = message;
		}

		public int code;
		public String message;
	}

	/**
	 * Status 200 is fixed here, so this error counts as a proxy error unless Integer.MAX_VALUE is
	 * passed as the code.
	 */
	public ResponseError(IRequest request, int proxyErrorCode, String errorMessage) {
		this.request = request;
		this.proxyErrorCode = proxyErrorCode;
		this.proxyErrorMessage = errorMessage;
		this.httpStatusCode = 200;
	}

	/**
	 * proxyErrorCode keeps its Integer.MAX_VALUE default, so with status 200 (for example a parse
	 * failure) the codes come from the 20/21/40 branch.
	 */
	public ResponseError(IRequest request, int httpStatusCode, Throwable exception) {
		this.request = request;
		this.httpStatusCode = httpStatusCode;
		this.exception = exception;
	}

	/**
	 * Get the error code
	 */
	public int getErrorCode() {
		if (this.isProxyError()) {
			return this.proxyErrorCode;
		} else {
			// For example a ServerException with status 404 gives 11, and a NetworkException
			// wrapping UnknownHostException gives 18.
			if (this.httpStatusCode != 200) {
				return toErrorInfo(this.exception).code;
			} else if (this.exception == null) {
				return 20;//unknown error
			} else if (exception instanceof JSONException) {
				return 21;// JSON data format error
			} else {
				return 40;//the client application code exception
			}
		}
	}

	private boolean isProxyError() {
		return httpStatusCode == 200 && proxyErrorCode != Integer.MAX_VALUE;
	}

	/**
	 * Get the error message
	 */
	public String getErrorMessage() {
		String errorMessage = "";
		if (this.isProxyError()) {
			errorMessage = this.proxyErrorMessage;
		} else {
			if (this.httpStatusCode != 200) {
				errorMessage = toErrorInfo(this.exception).message;
			} else {
				// With status 200 and no proxy code, the message is the exception's stack trace
				// text, or "" when there is no exception.
				errorMessage = stackTraceOf(this.exception);
			}
		}
		return errorMessage;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("request[").append(this.request.getUrl()).append("] error，");
		if (this.httpStatusCode != 200) {
			buf.append("HttpStatusCode[").append(this.httpStatusCode).append("]-");
		} else {
			// A throwable-form error with status 200 also lands here, printing Integer.MAX_VALUE
			// as the code and null as the message.
			buf.append("ProxyErrorCode[").append(this.proxyErrorCode).append("]-")
					.append("ProxyErrorMessage[").append(this.proxyErrorMessage).append("]-");
		}
		buf.append("\r\n").append(stackTraceOf(this.exception));
		return buf.toString();
	}

	private String stackTraceOf(Throwable exception) {
		if (exception == null) {
			return "";
		}
		StringWriter writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		exception.printStackTrace(pw);
		pw.close();
		// The message comes first, then the full printed trace, with lines separated by \r\n.
		return "message:" + exception.getMessage() + "\r\nexception:" + writer.toString();
	}

	private ErrorInfo toErrorInfo(Throwable ex) {
		Throwable td = ex;
		if (td == null) {
			return new ErrorInfo(10, "unknown http exception");
		} else if (td instanceof ServerException) {
			return new ErrorInfo(11, "Return 500 status code,internal server error");
		} else if (td instanceof TimeoutException) {
			return new ErrorInfo(12, "Unable to establish a network connection");
		} else {
			// NetException is unwrapped to its cause before matching.
			if (td instanceof NetException) {
				td = ex.getCause();
			}
			if (td instanceof HttpResponseException) {
				// The reason text uses the outer exception's message, not the unwrapped
				// HttpResponseException's.
				return new ErrorInfo(19, "statusCode:" + ((HttpResponseException) td).getStatusCode() + ",reason:" + ex.getMessage());
			} else if (td instanceof UnknownHostException) {
				return new ErrorInfo(18, "unknown host exception");
			} else if (td instanceof HttpHostConnectException) {
				return new ErrorInfo(17, "http host connection exception");
			} else if (td instanceof MalformedURLException) {
				return new ErrorInfo(15, "bad url");
			} else if (td instanceof SocketTimeoutException) {
				return new ErrorInfo(13, "socket timeout exception");
			} else if (td instanceof ConnectTimeoutException) {
				return new ErrorInfo(14, "connection timeout exception");
			} else if (td instanceof IOException) {
				// Checked after the specific IOException subclasses above so that they keep their
				// own codes.
				return new ErrorInfo(16, "IO exception when http request，\r\n" + stackTraceOf(td));
			} else {
				return new ErrorInfo(10, "unknown http exception，\r\n" + stackTraceOf(td));
			}
		}
	}
}
