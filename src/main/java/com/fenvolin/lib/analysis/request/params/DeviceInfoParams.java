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
		// Built fresh on each call and needs no KDEntity, but context2 must be non-null because
		// getPackageName is called on it.
		Map<String, String> params = new HashMap<String, String>();
		params.put("w", "" + AnalysisCommonHeader.getScreenWidth(context2));// 屏幕宽度
		params.put("h", "" + AnalysisCommonHeader.getScreenHeight(context2));// 屏幕高度
		params.put("imei", AnalysisCommonHeader.getIMEI(context2));// IMEI
		params.put("imsi", AnalysisCommonHeader.getIMSI(context2));// IMSI
		// Spaces become underscores, so "A B" is sent as "A_B".
		params.put("brand", android.os.Build.BRAND.replaceAll(" ", "_"));// 硬件厂商
		params.put("mid", android.os.Build.MODEL.replaceAll(" ", "_"));// 机器型号
		params.put("os", "" + Build.VERSION.SDK_INT);// OS版本
		params.put("mac", AnalysisCommonHeader.getLocalMacAddress(context2));
		params.put("platform", "android");// 平台
		params.put("apiv", AnalysisCommonHeader.getAPIV(context2));// sdk版本
		params.put("version", AnalysisCommonHeader.getAppVersion(context2));// app版本号
		params.put("appid", context2.getPackageName());// app名称
		params.put("build", AnalysisCommonHeader.getBuildNum(context2));// app build号
		params.put("channel", AnalysisCommonHeader.getAppChannel(context2));// app渠道号
		params.put("isTest", String.valueOf(CommonUtil.getIsTestFlag(context2)));
		return params;
	}
}
