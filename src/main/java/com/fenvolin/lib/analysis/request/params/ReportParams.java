/*
 * Adds device identity, session and network fields to the caller's report map. suid is the
 * KDEntity's debug or release id, chosen by StatisticsUtils.debugMode.
 */
package com.fenvolin.lib.analysis.request.params;

import android.content.Context;

import com.fenvolin.lib.analysis.ServerUrlConfig;
import com.fenvolin.lib.analysis.util.CommonUtil;
import com.fenvolin.lib.statistics.AnalysisCommonHeader;
import com.fenvolin.lib.statistics.AppKeyHolder;
import com.fenvolin.lib.statistics.KDEntity;
import com.fenvolin.lib.statistics.KDEntityManager;
import com.fenvolin.lib.statistics.PrefsUtils;
import com.fenvolin.lib.statistics.StatisticsUtils;

import java.util.HashMap;
import java.util.Map;

public class ReportParams extends BaseParams {
	
	public ReportParams(Context context, Map<String, String> params, String url) {
		super(context, url);
		// The map is kept by reference, so createParams adds its keys into the caller's own map.
		this.params = params;
	}

	@Override
	protected Map<String, String> createParams() {
		if(this.params == null){
			this.params = new HashMap<String, String>();
		}
		KDEntity kdEntity = KDEntityManager.getKDEntity(appContext);
		// Fields are added only when a KDEntity exists; otherwise only the caller's entries are
		// returned. Keys added here replace any caller entry with the same name.
		if(kdEntity != null){
			this.params.put("suid", StatisticsUtils.debugMode ? kdEntity.suidDebug : kdEntity.suid);
			this.params.put("cuid", kdEntity.cuid);
			this.params.put("guid", AppKeyHolder.guid);
			this.params.put("imei", kdEntity.imei);
			// Rewritten with the current time on every createParams call.
			this.params.put("proxy_timestamp", String.valueOf(System.currentTimeMillis()));
			this.params.put("machineName", kdEntity.machineName);
			this.params.put("url", ServerUrlConfig.Urls.uploadDataUrl);
			this.params.put("sessionid", PrefsUtils.getString(appContext, "session_id"));
			this.params.put("network", AnalysisCommonHeader.getNetworkType(appContext));
			this.params.put("netsubtype", AnalysisCommonHeader.getNetSubType(appContext));
			this.params.put("appstatus", AnalysisCommonHeader.getAppStatus(appContext));
			this.params.put("isTest", String.valueOf(CommonUtil.getIsTestFlag(appContext)));
		}
		return this.params;
	}

}
