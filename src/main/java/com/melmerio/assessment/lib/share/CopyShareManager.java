/*
 * Builds the share link with a tracking query pair read from preferences (default "wfr=copy"),
 * adds or replaces the ifr parameter when ShareInfo has one, copies the result to the clipboard
 * and toasts whether the copy worked.
 */
package com.melmerio.assessment.lib.share;

import android.content.Context;
import android.text.TextUtils;

import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.PreferenceUtil;
import com.melmerio.assessment.util.ToastUtil;
import com.melmerio.assessment.util.UrlUtil;

public class CopyShareManager {

    private static com.fenvolin.lib.log.Logger2 logger = com.fenvolin.lib.log.LoggerFactory.getLoggerForName("OtherShareManager");

    public static void copyShareUrl(Context context, ShareInfo shareInfo) {
        String shareQueryParam = PreferenceUtil.getString("config_share_wtr_copy",
                "wfr=copy");
        String targetUrl = shareInfo.share_url;
        targetUrl = UrlUtil.appendQueryFromPair(targetUrl, shareQueryParam);
        // Skipped for a null or empty ifr, which leaves the link with only the preference pair
        // added.
        if (!TextUtils.isEmpty(shareInfo.ifr)) {
            targetUrl = UrlUtil.appendOrReplaceQuery(targetUrl, "ifr", shareInfo.ifr);
        }
        if (AppUtil.copyToClipboard(targetUrl)) {
            ToastUtil.show("复制成功");
        } else {
            ToastUtil.show("复制失败");
        }
    }

}
