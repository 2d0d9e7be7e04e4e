/*
 * Holds the class, method, source line and file of one stack frame, together with an optional
 * throwable; Logger2 builds one for every event.
 */
package com.fenvolin.lib.log;

import java.io.Serializable;

/**
 * 异常调用者信息
 */
public class CallerInfo implements Serializable{
    /**
     * 唯一ID
     */
    private static final long serialVersionUID = 1L;
    /**
     * 产生异常的调用者
     */
    public String callerClass;
    /**
     * 产生异常的函数
     */
    public String callerMethod;
    /**
     * 异常在源码中的行号
     */
    public int sourceLine;
    /**
     * 产生异常的源码文件
     */
    public String sourceFile;
    /**
     * 异常描述对象
     */
    public Throwable throwable;

    /**
     * 异常调用者信息
     */
    public CallerInfo() {

    }

    /**
     * 异常调用者信息
     */
    public CallerInfo(StackTraceElement element, Throwable throwable) {
        // element must be non-null. As StackTraceElement defines, the file may be null and the
        // line negative when unknown.
        this.callerClass = element.getClassName();
        this.callerMethod = element.getMethodName();
        this.sourceLine = element.getLineNumber();
        this.sourceFile = element.getFileName();
        this.throwable = throwable;
    }

}
