/*
 * Parses a server reply into suid and cuid. Missing keys become "", and a null object leaves both
 * fields null.
 */
package com.fenvolin.lib.statistics;

import org.json.JSONObject;

public class SuidResponse {
	public String suid;
	public String cuid;

	public static SuidResponse parse(JSONObject object) {
		SuidResponse resp = new SuidResponse();
		if (object != null) {
			resp.suid = object.optString("suid");
			resp.cuid = object.optString("cuid");
		}
		return resp;
	}
}
