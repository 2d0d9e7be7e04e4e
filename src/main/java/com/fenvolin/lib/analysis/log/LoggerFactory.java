/*
 * Caches one Logger2 per name in a concurrent map, so repeated lookups return the same instance.
 * The no-argument form uses LogConfig's default tag, read on each call.
 */
package com.fenvolin.lib.analysis.log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoggerFactory {

	private static Map<String, Logger2> loggers = null;
	
	static {
		loggers = new ConcurrentHashMap<String, Logger2>();
	}
	
	public static Logger2 getLogger(String name) {
		if(loggers.containsKey(name)) {
			return loggers.get(name);
		} else {
			Logger2 tmp = new Logger2(name);
			loggers.put(name, tmp);
			return tmp;
		}
	}
	
	public static Logger2 getLogger() {
		return getLogger(LogConfig.defaultTag());
	}
}
