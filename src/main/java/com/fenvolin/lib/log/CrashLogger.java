/*
 * A Logger2 that LoggerFactory returns for the name "crashlog", writing through a FileAppender
 * instead of the registry's appenders.
 */
package com.fenvolin.lib.log;

import com.fenvolin.log.appender.FileAppender;
import com.fenvolin.log.appender.LogAppender;

import java.util.ArrayList;
import java.util.List;

class CrashLogger extends Logger2 {
	
	public CrashLogger(String tag) {
		super(tag);
	}
	
	// crash日志记录器只使用FileAppender
	@Override
	protected List<LogAppender> getAppenders() {
		List<LogAppender> appenders = new ArrayList<LogAppender>();
		// A new FileAppender is built on every call, so each dispatch and flush gets its own
		// instance.
		appenders.add(new FileAppender("crashlog"));
		return appenders;
	}

}
