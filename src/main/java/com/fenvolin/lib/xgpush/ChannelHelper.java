/*
 * Reads the install channel from the application's manifest meta-data key KD_CHANNEL. It falls
 * back to "default_channel" when the meta-data bundle is missing, the value is empty, or the
 * package lookup fails. It also supplies the "push" logger that XgPushChannel uses.
 */
package com.fenvolin.lib.xgpush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;

class ChannelHelper {
	private static Logger2 logger = getLogger();

	public static Logger2 getLogger(){
		return LoggerFactory.getLoggerForName("push");
	}

	/**
	 * 获取渠道
	 */
	public static String getAppChannel(Context context){
		String kd_channel_name = "default_channel";
		PackageManager localPackageManager = context.getPackageManager();
		try {
			ApplicationInfo localApplicationInfo = localPackageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (localApplicationInfo.metaData != null) {
				String channel = localApplicationInfo.metaData.getString("KD_CHANNEL");
				if (!TextUtils.isEmpty(channel)) {
					kd_channel_name = channel;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// The lookup failure is only logged and the default is still returned, so the result
			// is never null or empty.
			logger.errorWithThrowable("obtain app channel error", e);
		}
		return kd_channel_name;
	}
}
