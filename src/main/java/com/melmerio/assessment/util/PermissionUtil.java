/*
 * Reports whether the app may post notifications by asking AppOpsManager, looking up its
 * checkOpNoThrow method and OP_POST_NOTIFICATION field by reflection. Any reflection or invocation
 * failure, Errors included, is logged at debug level and leaves the default of true. Below KITKAT
 * no check runs and true is returned.
 */
package com.melmerio.assessment.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.fenvolin.lib.log.Logger2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PermissionUtil {

    private static final Logger2 logger = Logger2.getLoggerForClass(PermissionUtil.class);

    /**
     * 判断是否打开推送服务
     */
    public static boolean isNotificationEnabled(Context context) {
        // 只有大于4.4时需要做是否打开推送的检测,小于4.4时默认是OPEN状态
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo appInfo = context.getApplicationInfo();
                String packageName = context.getApplicationContext().getPackageName();
                int uid = appInfo.uid;

                // Class.forName on the class's own name yields the same class as
                // AppOpsManager.class.
                Class<?> appOpsClazz = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClazz.getMethod("checkOpNoThrow", new Class[]{
                        Integer.TYPE,
                        Integer.TYPE,
                        String.class
                });
                Field opPostNotificationValue = appOpsClazz.getDeclaredField("OP_POST_NOTIFICATION");

                // The field is static, so the argument to get is ignored; the boxed op code is
                // unboxed for the invoke call.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                // Only MODE_ALLOWED counts as enabled; ignored, errored or default modes give
                // false.
                result = ((Integer) checkOpNoThrowMethod.invoke(manager, value, uid, packageName)) == AppOpsManager.MODE_ALLOWED;
            } catch (Exception | Error e) {
                logger.debug("e=" + e + ":message=" + e.getMessage());
            }
        }
        return result;
    }
}
