/*
 * Requests event descriptions from descUrl with device info parameters. It parses the result array
 * into an EventInfo, which MainThreadRequest delivers on the main thread.
 */
package com.fenvolin.lib.analysis.request;

import android.content.Context;

import com.fenvolin.lib.analysis.ServerUrlConfig;
import com.fenvolin.lib.analysis.request.params.BaseParams;
import com.fenvolin.lib.analysis.request.params.DeviceInfoParams;
import com.fenvolin.lib.analysis.util.JsonUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventListRequest extends MainThreadRequest<EventListRequest.EventInfo> {
	
	public static class EventInfo {
		public String modifier;
		public String eventId;
		public String description;
		public String appKey;
	}

	public EventListRequest(Map<String, String> params, BaseRequest.Callback2<EventInfo> callback) {
		super(params, callback);
	}
	
	protected EventInfo parseEvents(JSONObject json) throws Exception {
		// The array is read from a fresh copy of the response object, rebuilt from its string
		// form.
		JSONArray resultArray = JsonUtil.getJsonArray(new JSONObject(json.toString()), "result");
		EventInfo event = new EventInfo();
		// Each element must hold eventId, des, appKey and lastModifyUser, or getString throws and
		// parsing fails. An empty array returns an EventInfo whose fields are all null.
		for (int i = 0; i < resultArray.length(); i++) {
			JSONObject eventJSON = resultArray.getJSONObject(i);
			event.eventId = eventJSON.getString("eventId");
			event.description = eventJSON.getString("des");
			event.appKey = eventJSON.getString("appKey");
			event.modifier = eventJSON.getString("lastModifyUser");
		}
		return event;
	}

	@Override
	protected EventInfo parse(JSONObject json) throws Exception {
		return parseEvents(json);
	}

	@Override
	protected BaseParams createBuilder(Context context) {
		return new DeviceInfoParams(context, ServerUrlConfig.Urls.descUrl);
	}
	
}
