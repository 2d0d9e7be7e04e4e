/*
 * Builds proxy request parameters on each createParams call from the device's KDEntity, app
 * version, channel and model. The inherited params field is not used.
 */
package com.fenvolin.lib.analysis.request.params;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.statistics.AnalysisCommonHeader;
import com.fenvolin.lib.statistics.AppKeyHolder;
import com.fenvolin.lib.statistics.KDEntity;
import com.fenvolin.lib.statistics.KDEntityManager;
import com.fenvolin.lib.statistics.StatisticsUtils;

import java.util.HashMap;
import java.util.Map;

public class ProxyParams extends BaseParams {
	
	public ProxyParams(Context context, String url) {
		super(context, url);
	}

	@Override
	protected Map<String, String> createParams() {
		// A new map is made per call, so calls share no state and proxy_timestamp holds each
		// call's own time.
		Map<String, String> params = new HashMap<String, String>();
		KDEntity kdEntity = KDEntityManager.getKDEntity(appContext);
		// Without a KDEntity the returned map is empty.
		if(kdEntity != null){
			// UUID
			params.put("suid", StatisticsUtils.debugMode ? kdEntity.suidDebug : kdEntity.suid);
			// 机型
			params.put("machineName", kdEntity.machineName);
			// 系统时间戳
			params.put("proxy_timestamp", String.valueOf(System.currentTimeMillis()));
			// SDK版本
			params.put("sdk_version", "2.8.4");
			// 是否越狱
			params.put("isJailBroken", "0");
			// app版本号
			params.put("version", AnalysisCommonHeader.getAppVersion(appContext));
			// 应用名
			params.put("appid", appContext.getPackageName());
			// 平台
			params.put("platform", "android");
			// 渠道
			params.put("channel", AnalysisCommonHeader.getAppChannel(appContext));
			// 型号
			params.put("mid", android.os.Build.MODEL.replaceAll(" ", "_"));
			// An empty or null userId becomes unknown.
			params.put("userid", TextUtils.isEmpty(AppKeyHolder.userId) ? "unknown" : AppKeyHolder.userId);
		}
		return params;
	}
}
