/*
 * Signed API request that copies its parameters into a new map and encrypts POST data with
 * SafeUtil under a key id. The sender sets that id from the request version before execution, and
 * a null or empty id falls back to a fixed default.
 */
package com.melmerio.assessment.base.network.request;

import android.content.Context;
import android.text.TextUtils;

import com.melmerio.assessment.util.AppUtil;
import com.geili.fenvolin.util.SafeUtil;
import com.fenvolin.net.request.AbsEncryptRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 加密请求封装
 */
public class EncryptedRequest extends AbsEncryptRequest {
	private String kid;

	public EncryptedRequest(Context context, String url) {
		super(context, url);
	}

	@Override
	protected Map<String, String> adjustParams(Map<String, String> params) {

		// A null params map becomes an empty map. A copy is returned either way, so later changes
		// to the caller's map do not reach the request.
		Map<String,String> m = new HashMap<String,String>();
		if (params !=null){
			m.putAll(params);
		}

		return m;

	}

	@Override
	public String getKID() {
		return TextUtils.isEmpty(kid)?"1.1.0":kid;
	}

	@Override
	public void setKID(String kid){
		this.kid = kid;
	}

	@Override
	public String encryptPostData(byte[] content) {
		// The key id is read at encryption time, so setKID must be called before the library
		// encrypts the body.
		return SafeUtil.encrypt(AppUtil.getAppContext(), content, getKID());
	}
}
