package com.melmerio.assessment.business.base.deeplink;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.melmerio.assessment.base.router.PageRouter;

/**
 * Opens the page a link names: the last path segment (else the host) is the page alias and the
 * query parameters become its extras, e.g. melmerio://page/FXTestDetail?id=268.
 */
public class DeepLinkHandler {
    private static final DeepLinkHandler INSTANCE = new DeepLinkHandler();

    public static DeepLinkHandler getInstance() {
        return INSTANCE;
    }

    public void handle(Activity activity, Uri uri) {
        String alias = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : uri.getHost();
        if (TextUtils.isEmpty(alias)) {
            return;
        }
        Bundle bundle = new Bundle();
        for (String key : uri.getQueryParameterNames()) {
            bundle.putString(key, uri.getQueryParameter(key));
        }
        PageRouter.getInstance().open(activity, alias, bundle);
    }
}
