/*
 * Unwraps a JSONP reply after the parent class has decrypted and decompressed it, keeping only the
 * text between the first "(" and the last ")".
 */
package com.fenvolin.lib.analysis.response;

import com.fenvolin.lib.analysis.codec.Request2;
import com.fenvolin.lib.analysis.util.CommonUtil;

import org.apache.http.Header;

public class JsonpResponseHandler extends JsonResponseHandler2{

	@Override
	public byte[] processBody(Request2 request, Header[] headers,
			byte[] responseBody) throws Exception {
		responseBody = super.processBody(request, headers, responseBody);
		CommonUtil.getDefaultLogger().debug("log file result = " + responseBody);
		//剥离jsonp，取第一个"("与最后一个")"之间的内容
		String jsonp = new String(responseBody);
		CommonUtil.getDefaultLogger().debug("log file result11 = " + jsonp);
		// For example, cb({"a":1}) yields {"a":1}; with no ")", lastIndexOf returns -1 and
		// substring throws.
		String displayCode = jsonp.substring(jsonp.indexOf("(") + 1, jsonp.lastIndexOf(")"));
		CommonUtil.getDefaultLogger().debug("log file result22 = " + displayCode);
		return displayCode.getBytes();
	}
	
	
}
