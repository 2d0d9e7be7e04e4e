/*
 * Wraps the request body in an encrypted envelope. getBodyParams puts the subclass-seeded header
 * pairs and the processed raw pairs into one JSON object, optionally gzips and encrypts it through
 * the abstract encryptBytes, and sends it as "edata" with an MD5 "crc" of the plain JSON, followed
 * by extra pairs and default fields. Because BaseRequest.getEntity reads getBodyParams, this
 * envelope is what is sent, while the cache key is still computed from the raw pairs. Subclasses
 * supply getKid and encryptBytes and may override processParams and createParams.
 */
package com.fenvolin.lib.analysis.codec;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.statistics.AnalysisCommonHeader;
import com.fenvolin.lib.statistics.StatisticsUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 请求参数加密
 * 
 */
public abstract class EncryptedRequest extends BaseRequest {

	private boolean encryptEnabled = true;

	private boolean gzipEnabled = false;

	private boolean logPending = true;

	private static Map<String, String> defaultExtraParams = null;

	private Map<String, String> extraParams;

	private Context context;

	public EncryptedRequest(Context context, int method, String url) {
		super(context, method, url);
		this.context = context;
	}

	public EncryptedRequest(Context context, String url) {
		// Both constructors store context for the apiv lookup.
		this(context, 1, url);
		this.context = context;
	}

	/**
	 * 是否加密
	 */
	public boolean isEncryptEnabled() {
		return encryptEnabled;
	}

	public void setGzip(boolean gzip) {
		gzipEnabled = gzip;
	}

	public boolean getGzip() {
		return gzipEnabled;
	}

	@Override
	public Map<String, String> getHeaders() {
		// When addHeader was used this is the stored map, so the fixed entries below are written
		// into it and persist; otherwise a fresh map is built on each call.
		Map<String, String> headers = super.getHeaders();
		if (headers == null) {
			headers = new HashMap<String, String>();
		}
		headers.put("Accept", "*/*");
		headers.put("Accept-Encoding", "geili-zip");
		headers.put("Content-Encoding", "geili-zip");
		headers.put("Accept-Language", "en-us");
		headers.put("encryType", isEncryptEnabled() ? "1" : "0");
		headers.put("gzipType", this.getGzip() ? "1" : "0");
		return headers;
	}

	@Override
	public Map<String, String> getBodyParams() {
		Map<String, String> postParams = new HashMap<String, String>();
		try {
			JSONObject object = new JSONObject();
			object.put("header", MapJsonConverter.toJson(buildCommonParams(StatisticsUtils.getContext())));
			// super.getBodyParams returns the raw pairs from addBodyParams, possibly null.
			object.put("body", MapJsonConverter.toJson(processParams(super.getBodyParams())));
			String edata = object.toString();
			edata = compressAndEncrypt(edata);

			postParams.put("edata", edata);
			// crc判断
			String crc = DigestCompressor.md5(object.toString());
			postParams.put("crc", crc);

			// The plain envelope is logged on the first call only.
			if (logPending) {
				LOGGER.debug("request[" + buildUrl() + "] post data:[" + object.toString() + "] kid:[" + getKid() + "]");
				logPending = false;
			}
		} catch (Exception e) {
			LOGGER.error("An exception occurred when assembling the request parameters", e);
		}
		// Extra pairs go in before the defaults, so they can replace any default field below, and
		// edata or crc as well.
		Map<String, String> extra = getExtraParams();

		if (extra != null && extra.size() > 0) {
			postParams.putAll(extra);
		}
		String apiv = AnalysisCommonHeader.getAPIV(context);
		if (!postParams.containsKey("apiv") && !TextUtils.isEmpty(apiv)) {
			postParams.put("apiv", apiv);
		}
		if (!postParams.containsKey("platform")) {
			postParams.put("platform", "android");
		}

		if (!postParams.containsKey("kid")) {
			postParams.put("kid", getKid());
		}
		if (!postParams.containsKey("encryType")) {
			postParams.put("encryType", isEncryptEnabled() ? "1" : "0");
		}
		if (!postParams.containsKey("gzipType")) {
			postParams.put("gzipType", getGzip() ? "1" : "0");
		}

		return postParams;
	}

	/**
	 * 压缩并加密
	 */
	private String compressAndEncrypt(String data) throws Exception {
		// getBytes uses the platform default charset; only the output of encryptBytes replaces the
		// text, so with encryption off the text is returned unchanged.
		if (data == null) {
			data = null;
		} else {
			byte[] arrBytes = data.getBytes();
			if (this.getGzip()) {
				arrBytes = DigestCompressor.gzipCompress(arrBytes);
			}
			if (this.isEncryptEnabled()) {
				data = this.encryptBytes(arrBytes);
			}
		}
		return data;
	}

	/**
	 * 处理参数
	 */
	protected Map<String, String> processParams(Map<String, String> params) {
		return params;
	}

	/**
	 * 创建参数
	 */
	protected Map<String, String> createParams() {
		// Hook for subclasses to seed the "header" object; buildCommonParams then adds iccid to
		// whatever it returns.
		return new HashMap<String, String>();
	}

	/**
	 * 创建公共参数
	 */
	private Map<String, String> buildCommonParams(Context context) {
		Map<String, String> headParams = createParams();
		if (headParams != null) {
			headParams.put("iccid", AnalysisCommonHeader.getICCID(context));
		}
		return headParams;
	}

	public Map<String, String> getExtraParams() {
		return extraParams;
	}

	public void setExtraParams(Map<String, String> extraParams) {
		this.extraParams = extraParams;
	}

	public abstract String getKid();

	public abstract String encryptBytes(byte[] data);
}
