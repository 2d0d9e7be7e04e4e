/*
 * Maps a ShareType to the manager that carries it out; both copy types take the same clipboard
 * path, and QQ and Qzone shares are sent with a null listener.
 */
package com.melmerio.assessment.lib.share;

import android.content.Context;

public class ShareDispatcher {

    public static void dispatch(Context context, ShareType shareType, ShareInfo shareInfo) {
        switch (shareType) {
            case TYPE_WX:
                WeixinShare.shareToFriend(context, shareInfo);
                break;
            case TYPE_WXGROUP:
                WeixinShare.shareToMoments(context, shareInfo);
                break;
            case TYPE_WEIBO:
                WeiboShareManager.shareToWeibo(context, shareInfo);
                break;
            case TYPE_QQ:
                QQShareManager.shareToQQ(context, shareInfo, null);
                break;
            case TYPE_QZONE:
                QQShareManager.shareToQZone(context, shareInfo, null);
                break;
            case TYPE_COPY:
            case TYPE_COPY_TO_CLIPBOARD:
                CopyShareManager.copyShareUrl(context, shareInfo);
                break;
            default:
                // Reached by every type without a case, such as TYPE_SMS, TYPE_PREVIEW or
                // TYPE_DELETE, so callers must keep those types away from dispatch.
                throw new RuntimeException("Unimplemented ShareType["+shareType+"]");
        }
    }

}
