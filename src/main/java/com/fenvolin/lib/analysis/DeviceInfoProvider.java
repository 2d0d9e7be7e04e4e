/*
 * Returns deviceId, but while that field is empty, as it is initially, returns StatisticsUtils'
 * top activity name for the app context.
 */
package com.fenvolin.lib.analysis;

import android.text.TextUtils;

import com.fenvolin.lib.statistics.StatisticsUtils;

/**
 * 获取设备信息
 */
public class DeviceInfoProvider {
    private static String deviceId = "";

    /**
     * 返回 deviceId
     * @return
     */
    public static String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            return StatisticsUtils.getTopActivityName(StatisticsUtils.appContext);
        }
        return deviceId;
    }
}
