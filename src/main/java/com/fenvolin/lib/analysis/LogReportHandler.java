/*
 * Collects app log lines into rotating local files while a remote "open" command is in force, and
 * uploads then deletes those files on an "upload" command. Commands arrive as JSON through a local
 * broadcast, or are replayed from shared preferences when the single instance is built.
 * handleCommand turns them into the log switch, an open file and scheduled tasks. addLogEvent
 * hands lines to a background executor, and appendLog writes them under the instance lock,
 * rotating the file near 4194304 characters and flushing every 8192. A two-thread scheduler runs a
 * periodic idle flush and a stop-time check, which calls stop once the command's expiry passes.
 */
package com.fenvolin.lib.analysis;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenvolin.lib.analysis.codec.Request2;
import com.fenvolin.lib.analysis.log.LogConfig;
import com.fenvolin.lib.analysis.response.JsonpResponseHandler;
import com.fenvolin.lib.analysis.response.ResponseError2;
import com.fenvolin.lib.analysis.upload.FileUploader;
import com.fenvolin.lib.analysis.util.CommonUtil;
import com.fenvolin.lib.analysis.util.JsonUtil;
import com.fenvolin.lib.statistics.PrefsUtils;
import com.fenvolin.lib.statistics.StatisticsUtils;
import com.fenvolin.lib.statistics.TaskExecutor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LogReportHandler {

	/**
	 * volatile so that the double-checked creation in getInstance publishes a fully built object
	 * to other threads.
	 */
	private static volatile LogReportHandler instance = null;
	private String logFilePath;
	private BufferedWriter writer;
	/**
	 * Characters written since the last flush. appendLog compares it with 8192, and flushWriter
	 * and resetState set it back to 0.
	 */
	private int unflushedBytes;
	/**
	 * Running size estimate for the active file. Once it reaches 4194304, appendLog reads the real
	 * length before deciding to rotate. Only resetState zeroes it.
	 */
	private long fileLength;
	/**
	 * Time of the last write, read by isFlushDue. It starts at 0, so the first idle check counts
	 * as due.
	 */
	private long lastWriteTime;
	/**
	 * Created in handleCommand on "open" and shut down and dropped by stop, so tasks exist only
	 * between those two calls.
	 */
	private ScheduledExecutorService executor;
	private ScheduledFuture timeCheckFuture;
	private ScheduledFuture flushCheckFuture;

	/**
	 * The flag matters only on the call that creates the instance. Later calls return the existing
	 * object whatever they pass.
	 */
	public static LogReportHandler getInstance(boolean isCreatedByBuilder) {
		if (instance == null) {
			synchronized (LogReportHandler.class) {
				if (instance == null) {
					CommonUtil.getDefaultLogger().debug("new LogReportHandler");
					instance = new LogReportHandler(isCreatedByBuilder);
				}
			}
		}
		return instance;
	}
	
	/**
	 * Old files are pruned first. With the flag set, the last stored command is replayed. A stored
	 * "open" whose invalidAfter is still ahead resumes logging after a restart, while an expired
	 * one only turns the switch off.
	 */
	private LogReportHandler(boolean isCreatedByBuilder) {
		CommonUtil.getDefaultLogger().debug("logFile logging:create LogReportHandler" + " readStoreCommand=" + isCreatedByBuilder);
		deleteOverdueFiles();
		if (isCreatedByBuilder) {
			//读取sharePreferce 中保存的上次服务端命令
			String cmdParamsOfSp = PrefsUtils.getString(StatisticsUtils.appContext, "key_logCollect_config");
			if (!TextUtils.isEmpty(cmdParamsOfSp)) {
				CommonUtil.getDefaultLogger().debug("logFile logging:cmdParams(sharePreference) " + cmdParamsOfSp);
				try {
					JSONObject cmdObj = new JSONObject(cmdParamsOfSp);
					handleCommand(cmdObj);
				} catch (JSONException e) {
					CommonUtil.getDefaultLogger().debug("logFile logging:LogReportHandler_LogReportHandler() error" + e.getMessage());
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Unknown actions are ignored. A repeated "open" reuses the live executor, the existing file
	 * and the flush task, and replaces the stop check with one for the new time. An invalidAfter
	 * that is already past or unparsable gives 0, which only turns the switch off and leaves any
	 * open file and tasks in place. "close" also clears the stored command so the constructor will
	 * not replay it.
	 */
	@SuppressWarnings("deprecation")
	public synchronized void handleCommand(JSONObject cmdObj){
		String act = JsonUtil.getString(cmdObj, "action");
		CommonUtil.getDefaultLogger().debug("logFile logging: action "+ act);
		long remaingTime;
		if (act.equals("open")) {
			String stopTime = JsonUtil.getString(cmdObj, "invalidAfter");
			remaingTime = getRemainingTime(stopTime);
			if (remaingTime > 0) {
				if (executor == null || executor.isShutdown()) {
					executor = Executors.newScheduledThreadPool(2);
				}
				if (TextUtils.isEmpty(logFilePath)) {
					createLogFile();
				}
				// The switch goes on only after the file exists, so queued lines find a path to
				// write to.
				StatisticsConfigManager.setLogSwitch(true);
				startTimeCheckService(stopTime, remaingTime);
			} else {
				StatisticsConfigManager.setLogSwitch(false);
			}
		} else if (act.equals("close")) {
			StatisticsConfigManager.setLogSwitch(false);
			PrefsUtils.putString(StatisticsUtils.appContext, "key_logCollect_config", "");
			stop();
		} else if (act.equals("upload")) {
			reportLogFiles();
		}
	}
	
	/**
	 * The flush task is scheduled once per executor life, because stop nulls flushCheckFuture. The
	 * stop check first runs 100 s before expiry and then polls every 5 s. For 600000 ms remaining,
	 * the first check runs at 500000 ms. For 60000 ms, which is not above 100000, it runs at 60000
	 * ms.
	 */
	@SuppressLint("SimpleDateFormat")
	@SuppressWarnings("deprecation")
	private void startTimeCheckService(String stopTime, long remaingTime) {
		CommonUtil.getDefaultLogger().debug("logFile logging: startTimeCheckService");
		if (flushCheckFuture == null) {
			FlushCheckTask flushCheckTask = new FlushCheckTask();
			// Runs at once and then 2 minutes after each run ends.
			flushCheckFuture = executor.scheduleWithFixedDelay(flushCheckTask, 0, 2 * 60 * 1000,
					TimeUnit.MILLISECONDS);
		}
		if (remaingTime > 0) {
			if (timeCheckFuture != null){
				// The old check is cancelled so that a new stop time replaces the earlier one
				// rather than adding a second check.
				timeCheckFuture.cancel(true);
				timeCheckFuture = null;
			}
			LogCollectTimeCheckTask logCollectTimeCheckTask = new LogCollectTimeCheckTask(stopTime);
			CommonUtil.getDefaultLogger().debug("logFile logging: LogCollectTimeCheckTask");
			long delayTime = remaingTime;
			if (remaingTime > 100000) {
				delayTime = remaingTime - 100 * 1000;
			}
			timeCheckFuture = executor.scheduleWithFixedDelay(logCollectTimeCheckTask, delayTime, 5 * 1000,
					TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Parses invalidAfter as "yyyy-MM-dd HH:mm:ss" in the default time zone and returns the
	 * milliseconds until then. A parse failure returns 0, which callers treat as expired, and a
	 * past time gives a negative value.
	 */
	@SuppressLint("SimpleDateFormat")
	@SuppressWarnings("deprecation")
	private long getRemainingTime(String stopTime) {
		// 时间格式
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date invalidAfterdate = null;
		try {
			invalidAfterdate = dateFormat.parse(stopTime);
			CommonUtil.getDefaultLogger().debug("logFile logging:date " + invalidAfterdate.getHours() + "minute " + invalidAfterdate.getMinutes());
		} catch (ParseException e1) {
			CommonUtil.getDefaultLogger().debug("logFile logging:ParseException error " + e1);
			e1.printStackTrace();
		}
		if (invalidAfterdate == null) {
			return 0;
		}
		long currentTime = System.currentTimeMillis();
		return invalidAfterdate.getTime() - currentTime;
	}
	
	/**
	 * Deletes entries in the app's log folder whose last change is more than 259200000 ms (72
	 * hours) ago. Files whose upload failed are therefore kept at most that long. Does nothing
	 * while the app context is unset.
	 */
	private void deleteOverdueFiles() {
		Context context = StatisticsUtils.appContext;
		if (context == null) {
			CommonUtil.getDefaultLogger().debug("logFile error:overdueFileCheck mContext = null");
			return;
		}
		String filePath = StatisticsUtils.getSdcardRoot(context);
		File folderFile = new File(filePath + "/.analysis/log_file/" + StatisticsUtils.appContext.getPackageName());

		CommonUtil.getDefaultLogger().debug("logFile logging: overdueFileCheck folder name= " + folderFile.getAbsolutePath());
		if (folderFile.exists() && folderFile.isDirectory()) {
			File[] files = folderFile.listFiles();
			long lastModifiedTime;
			long diff;
			for (File file : files) {
				lastModifiedTime = file.lastModified();
				diff = System.currentTimeMillis() - lastModifiedTime;
				if (diff > 259200000L && file != null) {
					CommonUtil.getDefaultLogger().debug("logFile logging:超时文件删除 " + file.getAbsolutePath());
					file.delete();
				}
			}
		}
	}

	/**
	 * The switch is checked on the caller's thread and the write runs on TaskExecutor, so callers
	 * never wait on disk. If stop runs before the queued write, appendLog finds no path and drops
	 * the line.
	 */
	public void addLogEvent(final String tag, final String message){
		if (StatisticsConfigManager.isLogCollectOpen()) { // if log switch is open do log
			TaskExecutor.execute(new Runnable() {
				@Override
				public void run() {
					appendLog(tag, message);
				}
			});
		} else {
			CommonUtil.getDefaultLogger().debug(
					"logFile error:addLogEvent isLogCollectOpen " + StatisticsConfigManager.isLogCollectOpen() + " message: "
							+ message);
		}
	}

	/**
	 * Each line is prefixed with a time stamp and passed through CommonUtil.hideInfo before it is
	 * counted and written. Example: with 0 unflushed and the estimate at 4194000, a 400-character
	 * line lifts the estimate to 4194400. The real file length is then read. If that length plus
	 * 400 reaches 4194304, the file is closed and a new one started before writing; otherwise the
	 * line goes to the current file.
	 */
	private synchronized void appendLog(final String tag, final String message){
		if (TextUtils.isEmpty(logFilePath)) {
			CommonUtil.getDefaultLogger().warn("logFile error: mLogFilePath=null");
            return;
        }

        StringBuilder sb = new StringBuilder(CommonUtil.stampToDate());
        sb.append(" ").append(tag).append(" ").append(message);
        CommonUtil.getDefaultLogger().debug("logFile add: content=: " + sb);

        long fileLeng = 0;
		try {
			String content =CommonUtil.hideInfo(sb.toString())+"\n";
			unflushedBytes += content.length();
			fileLength += unflushedBytes;
			if (fileLength >= 4194304L) {
				File file = new File(logFilePath);
				// The length read from disk leaves out text still held in the writer's buffer.
				fileLeng = getFileLength(file);
				if (content.length() + fileLeng >= 4194304L) {
					closeWriter();
					resetState();
					// After rotation unflushedBytes is 0, so the first line of the new file is not
					// force-flushed.
					createLogFile();
				}
				CommonUtil.getDefaultLogger().debug("logFile add 大小 " +fileLeng + "mFileLength " + fileLength );
			}
			// Flushes once 8192 or more characters have built up since the last flush. Smaller
			// amounts wait for the flush task or a close.
			writeToFile(logFilePath, content, unflushedBytes >= 8192);
		} catch (Exception e) {
			CommonUtil.getDefaultLogger().debug("logFile logging error:addLogEvent error: " + e);
		}
	}

	/**
	 * Closing the writer flushes buffered lines first. Clearing the path makes later appendLog
	 * calls return early. The futures are cancelled and the executor shut down, so the next "open"
	 * builds a new one.
	 */
	public synchronized void stop(){
		closeWriter();
		resetState();
		if (timeCheckFuture != null && !timeCheckFuture.isCancelled()) {
			timeCheckFuture.cancel(true);
			timeCheckFuture = null;
		}
		if (flushCheckFuture != null && !flushCheckFuture.isCancelled()) {
			flushCheckFuture.cancel(true);
			flushCheckFuture = null;
		}
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}

	/**
	 * 创建输出文件
	 */
	private void createLogFile(){
		// Makes a new path under the app's log folder with a .log suffix and opens it for
		// appending. If the parent folders cannot be made, the path stays set with no writer, and
		// writeToFile opens one on first use.
		try {
			logFilePath = CommonUtil.constructFilePath("/.analysis/log_file/" + StatisticsUtils.appContext.getPackageName(),
					".log");
			CommonUtil.getDefaultLogger().debug("logFile logging: makeNewFileAndTools mLogFilePath:" + logFilePath);
			if (StatisticsUtils.createParentDirs(logFilePath)) {
				writer = new BufferedWriter(new FileWriter(new File(logFilePath), true));
			}
		} catch (IOException e) {
			e.printStackTrace();
			CommonUtil.getDefaultLogger().debug("logFile logging error: makeNewFileAndTools error" + e);
		}
	}

	/**
	 * 日志上报处理
	 */
	private void reportLogFiles(){
		// Runs on TaskExecutor and does nothing without a context or a network, or when
		// ReportThrottle refuses the upload URL. The active file is rotated under the lock so that
		// everything written so far is closed and on disk, and the fresh file is skipped by name.
		// Every other file in the folder is uploaded.
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				if (StatisticsUtils.appContext == null || !StatisticsUtils.isNetworkAvailable(StatisticsUtils.appContext)) {
					return;
				}
				if(!ReportThrottle.shouldReport(ServerUrlConfig.Urls.logFileUploadUrl)){
					CommonUtil.getDefaultLogger().debug("logFile logging:AbsReportHelper.java checkReportCondition(): Two reporting interval is too short");
					return;
				}
				String activeName = null;
				synchronized (LogReportHandler.this) {
					// With no active file, activeName stays null and no file is skipped.
					if (!TextUtils.isEmpty(logFilePath)) {
						closeWriter();
						resetState();
						createLogFile();
						activeName = TextUtils.isEmpty(logFilePath) ? null : new File(logFilePath).getName();
					}
				}
				String filePath = StatisticsUtils.getSdcardRoot(StatisticsUtils.appContext);
				File folderFile = new File(filePath + "/.analysis/log_file/"+StatisticsUtils.appContext.getPackageName());

				CommonUtil.getDefaultLogger().debug("logFile logging: reportUserLog() folder name= " + folderFile.getAbsolutePath());
				if (folderFile.exists() && folderFile.isDirectory()) {
					File[] files = folderFile.listFiles();
					for (final File file : files) {
						if (file.getName().equals(activeName)) {
							continue;
						}
						// Each file gets its own handler, so a success deletes exactly the file
						// that was sent.
						JsonpResponseHandler handler = new JsonpResponseHandler() {
							@Override
							public void onSuccess(Request2 request, Header[] headers, JSONObject response) {
								CommonUtil.getDefaultLogger().debug("logFile logging:report file success: " + file.getPath());
								AnalysisAgent.sendCustomEvent(StatisticsUtils.appContext, "YOUR_FEEDBACK_APP_KEY",
										"log file :report file success: " + file.getPath(), "300013",
										AnalysisLog.POLICY_INSTANT, 1);

								//上报成功后删除文件
								deleteLogFile(file);
							}

							// A file that fails to upload stays in the folder for the next upload
							// or for the age-based cleanup.
							@Override
							public void onError(Request2 request, Header[] headers, ResponseError2 error) {
								CommonUtil.getDefaultLogger().debug("logFile logging:report file failure: [" + file.getPath()
										+" statusCode " + error.getErrorCode() + " errorMessage:" + error.toString());
							}
						};
						FileUploader.upload(StatisticsUtils.appContext, file, ServerUrlConfig.Urls.logFileUploadUrl, handler);
					}
				}
			}
		});
	}

	/**
	 * Ignores null and files that are already gone.
	 */
	private void deleteLogFile(File file) {
		if(file!= null && file.exists()) {
			CommonUtil.getDefaultLogger().debug("logFile logging: deleteFile ");
			file.delete();
		}
	}

	/**
	 * Uses FileInputStream.available() as the length. It returns 0 for a null, missing or
	 * unreadable file, because every exception is swallowed.
	 */
	private long getFileLength(File file) {
		long size = 0;
		if (file != null) {
			FileInputStream fis = null;
			try {
				if (file.exists()) {
					fis = new FileInputStream(file);
					size = fis.available();
				}
			} catch (Exception e) {
			} catch (Throwable e) {
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return size;
	}

	/**
	 * 把日志写入到文件中
	 *
	 * @param filePath
	 *            文件路径
	 * @param content
	 *            日志内容
	 */
	private void writeToFile(String filePath, String content,boolean isForceFlush) {
		// Opens an append writer if none is open, for example when createLogFile set a path but
		// made no writer. The write time it records drives the idle flush. I/O errors are only
		// printed, so the line is lost even though unflushedBytes already counts it.
		CommonUtil.getDefaultLogger().debug("logFile write: write filePath:" + filePath);
		try {
			if (writer == null) {
				FileWriter fileWriter = new FileWriter(new File(filePath), true);
				writer = new BufferedWriter(fileWriter);
			}
			writer.write(content);
			lastWriteTime = System.currentTimeMillis();
			if (isForceFlush){
				flushWriter();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新日志文件
	 */
	private void flushWriter() {
		// unflushedBytes is cleared even when the flush throws.
		if (writer != null) {
			try {
				writer.flush();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			unflushedBytes = 0;
		}
	}

	/**
	 * 关闭输出文件
	 */
	private void closeWriter() {
		// Leaves the writer field set. Callers follow with resetState, which drops it.
		CommonUtil.getDefaultLogger().debug("logFile logging:closeWriter()");
		if (writer != null) {
			try {
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 重置累计字节等统计信息
	 */
	private void resetState() {
		// Clearing logFilePath is what stops appendLog, and it lets handleCommand create a new
		// file on the next "open".
		fileLength = 0;
		unflushedBytes = 0;
		writer = null;
		logFilePath = null;
	}

	/**
	 * 判断距上次写入是否已超过三十分钟，需要刷新
	 *
	 * @return boolean
	 */
	private boolean isFlushDue() {
		long currentTime = System.currentTimeMillis();
		return currentTime - lastWriteTime >= 1800000L;
	}

	// 定时检查是否到了真正的结束时间
	public class LogCollectTimeCheckTask implements Runnable {
		/**
		 * The command's expiry string, parsed again on each poll. When it has passed, collection
		 * is switched off and stopped.
		 */
		public String stopTime;
		LogCollectTimeCheckTask(String stopTime){
			this.stopTime = stopTime;
		}

		@Override
		public void run() {
			long remainingTime = getRemainingTime(stopTime);
			if(remainingTime <= 0){
				StatisticsConfigManager.setLogSwitch(false);
				stop();;
			}
		}
	}

	/**
	 * Runs every 2 minutes. A batch under 8192 characters therefore reaches disk between 30 and
	 * about 32 minutes after the last write.
	 */
	public class FlushCheckTask implements Runnable {
		/**
		 * 满足下面三个条件，就刷盘
		 * 1.超过三十分钟没有写入
		 * 2.有未刷盘的的日志
		 * 3.writer不为null
		 */
		@Override
		public void run() {
			CommonUtil.getDefaultLogger().debug("logFile logging:FlushCheckTask run");
			if (isFlushDue() && unflushedBytes > 0) {
				try {
					if (writer != null) {
						CommonUtil.getDefaultLogger().debug("logFile logging:FlushCheckTask flush ");
						flushWriter();
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Each call registers a new receiver with LocalBroadcastManager, so only broadcasts sent in
	 * this process with this action and category reach it. After repeated calls, each broadcast is
	 * handled once per registered receiver. Nothing is registered while the app context is null.
	 */
	public static void registerBroadcastReceiver () {
		if (LogConfig.isEnabled()) {
			CommonUtil.getDefaultLogger().debug("logFile logging: registerBroadcastReceiver " + CommonUtil.getCurProcessName(StatisticsUtils.appContext));
		}
		BftBroadCastReceiver broadCastReceiver = new BftBroadCastReceiver();
		if (StatisticsUtils.appContext != null) {
			IntentFilter mIntentFilter = new IntentFilter();
			mIntentFilter.addAction("qualator.intent.action.bifrost");
			mIntentFilter.addCategory("com.fenvolin.tongji.log");
			LocalBroadcastManager.getInstance(StatisticsUtils.appContext).registerReceiver(broadCastReceiver, mIntentFilter);
		}
	}

	/**
	 * Reads the JSON command from the "cmdParams" extra, reports its receipt as a custom event,
	 * and passes it to the shared instance.
	 */
	public static class BftBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			if (StatisticsUtils.debugMode) {
				Toast.makeText(context, "接收到广播", Toast.LENGTH_LONG).show();
			}
			String cmdParams = intent.getStringExtra("cmdParams");
			if (TextUtils.isEmpty(cmdParams)) {
				return;
			}
			CommonUtil.getDefaultLogger().debug(
					"logFile logging: BftBroadCastReceiver get command: " + cmdParams + " "
							+ CommonUtil.getCurProcessName(context));
			AnalysisAgent.sendCustomEvent(StatisticsUtils.appContext, "YOUR_FEEDBACK_APP_KEY", "get broadCast:cmdParams=" + cmdParams, "300012",
					AnalysisLog.POLICY_INSTANT, 1);
			try {
				JSONObject cmdObj = new JSONObject(cmdParams);
				if (cmdObj != null) {
					// The stored value is what the next instance built with getInstance(true)
					// replays. A "close" clears it again inside handleCommand.
					if(!JsonUtil.getString(cmdObj, "action").equals("upload")) {
						CommonUtil.getDefaultLogger().debug("logFile logging: save command" + cmdParams); //除了上传指令，其他的都写到sp中用重启后读取的逻辑
						PrefsUtils.putString(context, "key_logCollect_config", cmdParams);
					}
					// false keeps a newly created instance from replaying the stored value, which
					// was just set to this same command.
					LogReportHandler logCollect = LogReportHandler.getInstance(false);
					logCollect.handleCommand(cmdObj);
				}
			} catch (JSONException e) {
				CommonUtil.getDefaultLogger().debug("logFile logging error: LogReportHandler/BftBroadCastReceiver error" + e.getMessage());
				e.printStackTrace();
			}
		}

	}
}
