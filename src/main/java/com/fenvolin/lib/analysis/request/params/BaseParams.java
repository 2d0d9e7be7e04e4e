/*
 * Base for encrypted request builders. It fixes gzip on and keeps the application context for the
 * subclasses' createParams. It also encrypts bytes with CipherUtil and reports garbled values as
 * custom events.
 */
package com.fenvolin.lib.analysis.request.params;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.analysis.AnalysisAgent;
import com.fenvolin.lib.analysis.codec.EncryptedRequest;
import com.fenvolin.lib.statistics.StatisticsUtils;
import com.fenvolin.lib.statistics.util.CipherUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Gzip is always on. appContext holds the application context, or stays null when the constructor
 * receives null.
 */
public abstract class BaseParams extends EncryptedRequest {

	/**
	 * Caller-supplied body map that some subclasses fill in their createParams; this class never
	 * sets it.
	 */
	protected Map<String, String> params;
	protected Context appContext;
	
	public BaseParams(Context context, String url) {
		super(context, url);
		setGzip(true);
		if(context != null){
			this.appContext = context.getApplicationContext();
		}
	}
	
	protected void sendGarbledEvent(String key, String value, String logType,
			String userId) {
		// userId falls back to unKnown when empty. The event goes through AnalysisAgent with
		// StatisticsUtils.appContext, not this instance's appContext.
		Map params = new HashMap();
		params.put("userId", TextUtils.isEmpty(userId) ? "unKnown" : userId);
		params.put("timestamp", String.valueOf(System.currentTimeMillis()));
		params.put("logType", logType);
		AnalysisAgent
				.sendCustomEvent(
						StatisticsUtils.appContext,
						"YOUR_APP_KEY",
						"112001",
						key + " is garbled:" + value,
						params);
	}

	@Override
	public String encryptBytes(byte[] bytes) {
		String encodeStr = "";
		// Any exception from CipherUtil.encrypt is dropped, and the initial empty value is
		// returned.
		try {
			encodeStr = CipherUtil.encrypt(bytes, "YOUR_ENCRYPTION_KEY");
		} catch (Exception e) {
		}
		return encodeStr;
	}
	
	@Override
	public String getKid() {
		return "3.0.1";
	}

}
