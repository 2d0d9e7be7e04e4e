/*
 * Uploads a multipart form with method 1. getEntity adds the body pairs to the form as string
 * parts once, then wraps the form in a new entity carrying the progress listener on each call; the
 * content type follows the form's own.
 */
package com.fenvolin.lib.analysis.codec;

import android.content.Context;

import com.fenvolin.lib.analysis.multipart.MultipartForm;
import com.fenvolin.lib.analysis.multipart.MultipartHttpEntity;
import com.fenvolin.lib.analysis.multipart.ProgressListener;
import com.fenvolin.lib.analysis.multipart.StringPart;
import com.fenvolin.lib.analysis.util.CommonUtil;

import java.util.Map;

import org.apache.http.HttpEntity;

public class LogFileRequest extends BaseRequest {
	private MultipartForm logFile = null;
	private ProgressListener listener;
	private boolean bodyParamsAdded = false;

	public LogFileRequest(Context context, String url, MultipartForm logFile) {
		super(context, 1, url);
		this.logFile = logFile;
	}

	@Override
	public HttpEntity getEntity() {
		// Body params are appended to the same form on the first call only.
		if (logFile == null) {
			logFile = new MultipartForm();
		}
		Map<String, String> params = getBodyParams();
		// Without the flag, a second getEntity call would add every pair to the form again.
		if (params != null && !bodyParamsAdded) {
			bodyParamsAdded = true;
			for (Map.Entry<String, String> e : params.entrySet()) {
				logFile.addPart(new StringPart(e.getKey(), e.getValue()));
				CommonUtil.getDefaultLogger().debug(
						"log file " + e.getKey() + " " + e.getValue());
			}
		}

		MultipartHttpEntity httpEntity = new MultipartHttpEntity(logFile);
		httpEntity.setProgressListener(listener);
		return httpEntity;
	}

	@Override
	public String getContentType() {
		// Only before the first getEntity on a request built with a null form is the
		// form-urlencoded type reported.
		return logFile != null ? logFile.getContentType() : super
				.getContentType();
	}

	@Override
	public String getKey() {
		// Each upload's key is its own id, so no two uploads compare equal or share a key, even
		// with the same address and pairs.
		return "" + this.getRequestId();
	}
}
