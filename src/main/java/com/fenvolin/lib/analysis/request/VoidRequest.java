/*
 * Sends a request to defineEventUrl with device info parameters. Only success or failure matters,
 * and it is delivered on the main thread.
 */
package com.fenvolin.lib.analysis.request;

import android.content.Context;

import com.fenvolin.lib.analysis.ServerUrlConfig;
import com.fenvolin.lib.analysis.request.params.BaseParams;
import com.fenvolin.lib.analysis.request.params.DeviceInfoParams;

import java.util.Map;

import org.json.JSONObject;

public class VoidRequest extends MainThreadRequest<Object> {

	public VoidRequest(Map<String, String> params, BaseRequest.Callback2<Object> callback) {
		super(params, callback);
	}
	
	@Override
	protected Object parse(JSONObject json) throws Exception {
		// The body is not read; onSuccess receives this constant String.
		return "";
	}

	@Override
	protected BaseParams createBuilder(Context context) {
		return new DeviceInfoParams(context, ServerUrlConfig.Urls.defineEventUrl);
	}

}
