/*
 * Checked exception for a request judged invalid, carrying only a message.
 */
package com.fenvolin.net.exception;

/**
 * 请求无效
 *
 */
public class InvalidRequestException extends NetException {

	public InvalidRequestException(String msg) {
		super(msg);
	}
}
