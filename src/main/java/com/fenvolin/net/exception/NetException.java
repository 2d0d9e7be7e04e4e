/*
 * Checked base exception for network failures, built with no details, from a cause, or from a
 * message.
 */
package com.fenvolin.net.exception;

/**
 * 所有与网络交互的异常的基类
 *
 */
public class NetException extends Exception {

    private static final long serialVersionUID = 1L;


	public NetException(){
	}
	
    public NetException(Throwable t) {
        super(t);
    }

    public NetException(String msg) {
        super(msg);
    }

}
