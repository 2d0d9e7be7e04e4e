/*
 * Fills the caller's session map with the session id, network, location and device identifiers.
 * These come from the KDEntity, AppKeyHolder and preferences. The cuid, suid and guid values pass
 * through checkParam before they are added. checkParam logs them and reports garbled ones as an
 * APM custom event.
 */
package com.fenvolin.lib.analysis.request.params;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.analysis.util.CommonUtil;
import com.fenvolin.lib.statistics.AnalysisCommonHeader;
import com.fenvolin.lib.statistics.AppKeyHolder;
import com.fenvolin.lib.statistics.KDEntity;
import com.fenvolin.lib.statistics.KDEntityManager;
import com.fenvolin.lib.statistics.PrefsUtils;
import com.fenvolin.lib.statistics.StatisticsUtils;

import java.util.HashMap;
import java.util.Map;

public class SessionParams extends BaseParams {

	public SessionParams(Context context, HashMap<String, String> params, String url) {
		super(context, url);
		// Stored by reference; a null map is replaced by a new one inside createParams.
		this.params = params;
	}

	@Override
	protected Map<String, String> createParams() {
		if(this.params == null){
			this.params = new HashMap<String, String>();
		}
		KDEntity kdEntity = KDEntityManager.getKDEntity(appContext);
		// With no KDEntity nothing is added, and the map is returned as given.
		if(kdEntity != null){
			this.params.put("session_id",PrefsUtils.getString(appContext, "session_id"));
			this.params.put("mac", AnalysisCommonHeader.getLocalMacAddress(appContext));
			this.params.put("network", AnalysisCommonHeader.getNetworkType(appContext));
			this.params.put("net_subtype", AnalysisCommonHeader.getNetSubType(appContext));
			this.params.put("machine_name", kdEntity.machineName);
			this.params.put("imsi", AnalysisCommonHeader.getIMSI(appContext));
			// Empty or missing coordinates are sent as 0.0, so both keys get a value.
			this.params.put("latitude", TextUtils.isEmpty(AppKeyHolder.latitude)? "0.0" : AppKeyHolder.latitude);
			this.params.put("longitude", TextUtils.isEmpty(AppKeyHolder.longitude)? "0.0" : AppKeyHolder.longitude);
			this.params.put("cuid", checkParam("cuid", kdEntity.cuid));
			this.params.put("suid", checkParam("suid", StatisticsUtils.debugMode ? kdEntity.suidDebug : kdEntity.suid));
			this.params.put("guid", checkParam("guid", AppKeyHolder.guid));
			this.params.put("isTest", String.valueOf(CommonUtil.getIsTestFlag(appContext)));
		}
		
		return this.params;
	}
	
	// Reports a garbled identifier as a custom event; the value itself is returned unchanged
	private String checkParam(String key, String value) {
		LOGGER.debug("checkParams key=" + key + " value=" + value);
		if(CommonUtil.isGarbled(value)){
			CommonUtil.getDefaultLogger().debug(key + " is garbled: " + value);
			// A failure while reporting is logged and swallowed, so createParams still gets the
			// value back.
			try {
				sendGarbledEvent(key, value, "APM", AppKeyHolder.userId);
			} catch (Exception e) {
				LOGGER.error((Object) "checkParams error");
			}
		}
		return value;
	}
}
