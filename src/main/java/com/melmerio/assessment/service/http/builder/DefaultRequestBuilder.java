/*
 * Builds a request URL from an HttpRequest annotation, keeping the scheme, host and query of the
 * URLConfig's URI and replacing only its path.
 */
package com.melmerio.assessment.service.http.builder;

import android.net.Uri;

import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.service.http.annotation.HttpRequest;
import com.melmerio.assessment.util.AppUtil;

public class DefaultRequestBuilder implements RequestBuilder2 {


    @Override
    public String buildUrl(HttpRequest requestModel) {
        Uri uri = requestModel.urlConfig().toUri();
        final Uri.Builder builder = uri.buildUpon();
        final String path = requestModel.path();
        // Joins the base path, the app's API version and the annotation path; e.g. base path
        // /api/, version v3 and path user/info give /api/v3/user/info. No slash is added between
        // the base path and the version, so the base path must end with one for them to stay
        // apart.
        builder.path(uri.getPath() + AppUtil.getApiVersion(ServiceLocator.getApplication()) + "/" + path);
        return builder.build().toString();
    }
}
