/*
 * Records where a log call came from, taken from one stack frame, plus the throwable if there is
 * one. Logger2 builds one per message and stores it on the LogRecord.
 */
package com.fenvolin.lib.analysis.log;

import java.io.Serializable;

/**
 * 日志调用者信息,提供调用者的类,方法,行号,文件,异常等信息.
 */
public class CallerInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String callerClass;
    public String callerMethod;
    public int sourceLine;
    public String sourceFile;
    public Throwable throwable;

    public CallerInfo() {
    }

    public CallerInfo(final StackTraceElement s, final Throwable t) {
        this.callerClass = (s.getClassName());
        this.callerMethod = (s.getMethodName());
        this.sourceLine = (s.getLineNumber());
        this.sourceFile = (s.getFileName());
        this.throwable = (t);
    }

}
