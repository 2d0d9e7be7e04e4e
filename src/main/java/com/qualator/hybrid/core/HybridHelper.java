/*
 * Maps an online page URL to a locally cached HTML file when that file exists and passes
 * validation, and otherwise returns the URL unchanged. getLocalResPath reads the "url" entry of a
 * Bundle and hands it to interceptUrl. interceptUrl builds a cache-relative path from the business
 * id plus the URL path, and getLocalHtmlResUrl then checks that file under the cache root. On
 * success, queryParams copies the original query parameters into the shared params map, and
 * appendUrlParams reattaches them to the local file URL. The single instance keeps that one map,
 * so it holds only the parameters of the latest successful lookup.
 */
package com.qualator.hybrid.core;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.qualator.framework.annotation.Export;
import com.qualator.hybrid.HybridLogger;
import com.qualator.hybrid.cache.WebResourceCache;
import com.qualator.hybrid.utils.MimeTypes;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@Export
public class HybridHelper {

    /**
     * The instance is created only when getInstance first touches this holder class.
     */
    private static class HybridHelperHolder {
        private static final HybridHelper INSTANCE = new HybridHelper();
    }

    private HybridHelper() {
        params = new HashMap<>();
    }

    public static final HybridHelper getInstance() {
        return HybridHelperHolder.INSTANCE;
    }

    /**
     * A null bundle gives null. A missing "url" entry also comes back as null, because parseUrl
     * turns it into an empty path and interceptUrl then returns the input unchanged.
     */
    public String getLocalResPath(Bundle bundle) {
        if (bundle == null) {
            return null;
        } else {
            String url = bundle.getString("url");
            HybridLogger.getInstance().logInfo(getClass().getSimpleName(), "线上Url = " + url);
            return interceptUrl(url);
        }
    }

    /**
     * The input is returned unchanged when parsing yields an empty path or when MimeTypes does not
     * treat the full URL as HTML. Example, with business id "b": the URL path "/p5/a/index.html"
     * gives the path "b//p5/a/index.html", which becomes "b//a/index.html" after the "/p5"
     * removal.
     */
    public String interceptUrl(String url) {
        String path = parseUrl(url);
        if (!TextUtils.isEmpty(path) && MimeTypes.isHtmlPath(url)) {
            HybridLogger.getInstance().logInfo(getClass().getSimpleName(), "截取path = " + path);
            if (!TextUtils.isEmpty(path)) {
                // path is the business id, "/" and the url's path, so the url's path is checked
                // and its first "/p5" dropped.
                if (Uri.parse(url).getPath().startsWith("/p5")) {
                    path = path.replaceFirst("/p5", "");
                }
                url = getLocalHtmlResUrl(url, path);
            }
        }
        return url;
    }

    /**
     * Falls back to the online URL when the file is missing, is a directory, or fails isValidFile.
     * Only a valid file yields the local URL with the original query attached.
     */
    private String getLocalHtmlResUrl(String url, String path) {
        File f = new File(WebResourceCache.getInstance().getRootFolder() + File.separator + path);
        if (!f.exists() || f.isDirectory()) {
            HybridLogger.getInstance().logError(getClass().getSimpleName(), "本地文件--" + f.getAbsolutePath() + "不存在,返回线上url--" + url);
            return url;
        }
        if (WebResourceCache.getInstance().isValidFile(f, path)) {
            // This must run before appendUrlParams, which reads the params map filled here.
            queryParams(url);
            HybridLogger.getInstance().logInfo(getClass().getSimpleName(), "本地文件--" + f.getAbsolutePath() + "校验通过，返回本地资源路径 -- " + f.getAbsolutePath());
            url = appendUrlParams(WebResourceCache.getInstance().getLocalFileUrl(path));
        } else {
            HybridLogger.getInstance().logError(getClass().getSimpleName(), "本地文件--" + f.getAbsolutePath() + "校验失败，返回线上url --" + url);
            reportErrorLog(url);
        }
        return url;
    }

    /**
     * Example: params {x=1, y=a b} turn the local URL into that URL plus "?x=1&y=a%20b". Pair
     * order follows HashMap iteration, not the original query, and keys and values are re-encoded
     * with Uri.encode. An empty map leaves the URL without a "?".
     */
    private String appendUrlParams(String url) {
        if (params != null && params.size() > 0) {
            StringBuilder sb = new StringBuilder(url);
            sb.append("?");
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                sb.append(Uri.encode(entry.getKey()));
                sb.append("=");
                sb.append(Uri.encode(entry.getValue()));
                if (it.hasNext()) {
                    sb.append("&");
                }
            }
            url = sb.toString();
        }
        return url;
    }

    private void reportErrorLog(String url) {
    }


    /**
     * An empty or null url gives the empty string, which interceptUrl treats as no local match.
     * The URL path normally starts with "/", so the result usually contains a doubled separator
     * after the business id.
     */
    private String parseUrl(String url) {
        String path = "";
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String businessId = WebResourceCache.getInstance().getBusinessId(uri);
            String subPath = uri.getPath();
            path = businessId + File.separator + subPath;
        }
        return path;
    }


    /**
     * Scratch map shared by queryParams and appendUrlParams. It is created in the constructor and
     * refilled on each successful local lookup.
     */
    private Map<String, String> params;

    /**
     * The map is cleared first so that parameters from an earlier URL never carry over.
     * getQueryParameter returns the first value, so a repeated name keeps only its first value.
     */
    private void queryParams(String url) {
        params.clear();
        Uri uri = Uri.parse(url);
        Set<String> paramNames = uri.getQueryParameterNames();
        if (paramNames.size() > 0) {
            Iterator<String> it = paramNames.iterator();
            while (it.hasNext()) {
                String paramName = it.next();
                String paramValue = uri.getQueryParameter(paramName);
                params.put(paramName, paramValue);
            }
        }
    }

}
