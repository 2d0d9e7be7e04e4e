/*
 * Static helpers for the monitor package: a network check, a two-line stack trace summary, a
 * process-name lookup and the app version name. Most of them fall back to a default value instead
 * of throwing.
 */
package com.fenvolin.lib.monitor;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 *	工具类
 */
class MonitorUtils {

    public static Logger2 getMonitorLogger() {
        return LoggerFactory.getLoggerForName("monitor");
    }

	/**
	 * 检测网络是否可用
	 */
	public static boolean  isNetworkAvailable(Context context) {
		// A null context or any exception counts as online. Only a missing active network, or one
		// that is neither available nor connected, yields false.
		if (null == context) {
			return true;
		}
		try {
			NetworkInfo activeNetworkInfo = ((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (null == activeNetworkInfo) {
				return false;
			}
			return activeNetworkInfo.isAvailable() || activeNetworkInfo.isConnected();
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * 获取堆栈摘要
	 */
	public static String getStackTraceSummary(Throwable ex) {
		if (ex == null) {
			return "unknown";
		}
		final StringWriter writer = new StringWriter();
		// The cause is summarised when present; otherwise the throwable itself is used.
		Throwable t = (ex.getCause() != null)?ex.getCause():ex;
		PrintWriter printWriter = null;
		try {
			printWriter = new PrintWriter(writer);
			t.printStackTrace(printWriter);
			printWriter.flush();
		} finally {
			printWriter.close();
		}
		
		//只获取2行摘要
		StringBuffer summary = new StringBuffer();
		String stackTrace = writer.toString();
		String[] segments = stackTrace.split("\n");
		if(segments == null){
			return t.getMessage();
		}else{
			// At most the first two lines are kept, each followed by a space. For example, a
			// header and top frame become "java.lang.IllegalStateException: boom \tat
			// a.B.c(B.java:10) ".
			int max = Math.min(2, segments.length);
			for (int i = 0;i < max;i ++) {
				summary.append(segments[i] + " ");
			}
			return summary.toString();
		}
	}

	public static boolean isMainProcess(Context context) {
		try {
			// A null process name makes equals throw, and that, like any other exception, counts
			// as the main process.
			return getCurrentProcessName(context).equals(context.getPackageName());
		} catch (Exception e) {
			return true;
		}
	}
	public static String getCurrentProcessName(Context context) {
		int pid = android.os.Process.myPid();
		String processName = null;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Returns "" if a null entry comes before the matching pid, and null when no entry
		// matches.
		for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			if (info == null) return "";
			if (info.pid == pid) {
				processName = info.processName;
				break;
			}
		}
		return processName;
	}

	public static final String getAppVersionName(Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		// Stays "unknown" when the package lookup fails.
		String verName = "unknown";
		try {
			verName = pm.getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verName;
	}
}
