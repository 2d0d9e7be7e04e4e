// Stand-in for the QQ SDK's Tencent (com.tencent.tauth, not served by any registry): an installed QQ, opened with the share's fields.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        open(activity, params, "qq");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        open(activity, params, "qzone");
    }

    /** QQ answers later through the caller's onActivityResult. */
    private static void open(Activity activity, Bundle params, String target) {
        activity.startActivityForResult(new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mobileqq")
                .putExtras(params).putExtra("target", target), 10103);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
