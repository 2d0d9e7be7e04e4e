/*
 * Writes errors straight to the Android Log, ignoring LogConfig's switch. Logger2 uses it when its
 * own output fails.
 */
package com.fenvolin.lib.analysis.log;

import android.util.Log;

public class InternalLog {
	private static final String TAG = LogConfig.defaultTag();
	
	public static void error(String msg) {
		Log.e(TAG, msg); 
	}
	
	public static void error(String msg, Throwable t) {
		Log.e(TAG, msg, t);
	}
}
