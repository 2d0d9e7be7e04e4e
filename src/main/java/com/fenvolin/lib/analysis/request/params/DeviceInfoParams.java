package com.fenvolin.lib.analysis.request.params;

import android.content.Context;
import android.os.Build;

import com.fenvolin.lib.analysis.util.CommonUtil;
import com.fenvolin.lib.statistics.AnalysisCommonHeader;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoParams extends BaseParams {
	
	public DeviceInfoParams(Context context, String url) {
		super(context, url);
	}

	@Override
	protected Map<String, String> createParams() {
		// Built fresh on each call and needs no KDEntity, but appContext must be non-null because
		// getPackageName is called on it.
		Map<String, String> params = new HashMap<String, String>();
		params.put("w", "" + AnalysisCommonHeader.getScreenWidth(appContext));// 屏幕宽度
		params.put("h", "" + AnalysisCommonHeader.getScreenHeight(appContext));// 屏幕高度
		params.put("imei", AnalysisCommonHeader.getIMEI(appContext));// IMEI
		params.put("imsi", AnalysisCommonHeader.getIMSI(appContext));// IMSI
		// Spaces become underscores, so "A B" is sent as "A_B".
		params.put("brand", android.os.Build.BRAND.replaceAll(" ", "_"));// 硬件厂商
		params.put("mid", android.os.Build.MODEL.replaceAll(" ", "_"));// 机器型号
		params.put("os", "" + Build.VERSION.SDK_INT);// OS版本
		params.put("mac", AnalysisCommonHeader.getLocalMacAddress(appContext));
		params.put("platform", "android");// 平台
		params.put("apiv", AnalysisCommonHeader.getAPIV(appContext));// sdk版本
		params.put("version", AnalysisCommonHeader.getAppVersion(appContext));// app版本号
		params.put("appid", appContext.getPackageName());// app名称
		params.put("build", AnalysisCommonHeader.getBuildNum(appContext));// app build号
		params.put("channel", AnalysisCommonHeader.getAppChannel(appContext));// app渠道号
		params.put("isTest", String.valueOf(CommonUtil.getIsTestFlag(appContext)));
		return params;
	}
}
