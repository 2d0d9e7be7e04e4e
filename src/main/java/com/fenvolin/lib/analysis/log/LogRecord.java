/*
 * One log entry built by Logger2.createRecord; output reads only its level, tag and message.
 */
package com.fenvolin.lib.analysis.log;

import java.io.Serializable;

public class LogRecord implements Serializable {
    private static final long serialVersionUID = 1L;
	public LogLevel level;
	public String message;
	public String threadName;
	/**
	 * 日志记录时间
	 */
	public long timeStamp;
	/**
	 * 日志固定标签
	 */
	public String tag;
	/**
	 * 调用日志的类
	 */
	public String className;
	/**
	 * Set for every record, even when there is no throwable.
	 */
	public CallerInfo throwableInfo;

}
