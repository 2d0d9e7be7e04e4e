package com.qualator.hybrid.cache;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.qualator.hybrid.HybridLogger;
import com.qualator.hybrid.core.HybridConfig;
import com.qualator.hybrid.utils.CacheFileUtils;
import com.qualator.hybrid.utils.MimeTypes;
import com.qualator.hybrid.utils.PrefsRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class WebResourceCache {

    /**
     * Maps a short id found in a URL's host plus path to a business folder name. As a
     * ConcurrentHashMap, its keys can be enumerated while other threads add entries.
     */
    public ConcurrentHashMap<String, String> businessAliasMap;
    private EntryStore entryStore = new EntryStore();
    /**
     * Supplies root_folder_name to getRootFolder, so it must be set before any lookup runs.
     */
    private PrefsRegistry.PrefsStore prefs;
    //是否启动Cache
    private boolean cacheEnabled;
    //是否启用entryStore查资源文件
    private boolean useEntryStore;
    private boolean verbose;
    private float sizeThreshold;
    /**
     * When this is null, every business id is served; otherwise only the listed ids are served.
     */
    private List<String> enabledBusinessIds;

    private List<String> urlList;

    private static class ResourceCacheHolder {
        private static final WebResourceCache instance = new WebResourceCache();
    }

    private WebResourceCache() {
        sizeThreshold = 10.0f;
        businessAliasMap = new ConcurrentHashMap<String, String>();
        urlList = new ArrayList<String>();
        cacheEnabled = true;
        useEntryStore = false;
        verbose = false;
    }

    public static WebResourceCache getInstance() {
        return ResourceCacheHolder.instance;
    }

    private boolean isCacheEnabled() {
        return this.cacheEnabled;
    }

    public String getLocalFileUrl(final String relativePath) {
        final String targetPath = this.getRootFolder();
        final File resFile = new File(targetPath, relativePath);
        String result;
        if (resFile.exists() && resFile.isFile()) {
            result = CacheFileUtils.toFileUri(resFile);
            HybridLogger.getInstance().logInfo(this.getClass().getSimpleName(), "可加载的本地资源Url = " + result);
        } else {
            result = "";
        }
        return result;
    }


    public String getRootFolder() {
        return FolderUtils.getOrCreateFolder(this.prefs.getString("root_folder_name", ""));
    }

    public String getBusinessFolder(final String businessId) {
        if (TextUtils.isEmpty(businessId)) {
        }
        // For example, root /r with business id shop gives /r/shop.
        return this.getRootFolder() + File.separator + businessId;
    }


    public boolean isValidFile(final File file, final String s) {
        return !HybridConfig.getInstance().isEnabled() || true; // TODO 检验文件合法性
    }

    public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
        WebResourceResponse result = null;
        //只针对网络请求，不拦截本地请求
        if (url.startsWith("file:///")) {
            return null;
        }
        if (!this.isCacheEnabled()) {
            HybridLogger.getInstance().logError(this.getClass().getSimpleName(), "cache is disabled ...");
        } else if (!this.isValidUrl(url)) {
            HybridLogger.getInstance().logError(this.getClass().getSimpleName(), "url is not valid");
        } else if (!MimeTypes.isHtmlPath(url)) {
            final InputStream localStream = this.openLocalStream(url);
            if (localStream != null) {
                final String mimeType = MimeTypes.getMimeType(url);
                if (!TextUtils.isEmpty(mimeType)) {
                    HybridLogger.getInstance().logInfo(this.getClass().getSimpleName(), url + "___mimetype = " + mimeType);
                    // The response holds the open stream for the WebView to read.
                    result = new WebResourceResponse(mimeType, "UTF-8", localStream);
                } else {
                    // No MIME type means no response will take the stream, so it is closed here.
                    try {
                        localStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (this.verbose) {
                }
                HybridLogger.getInstance().logInfo(this.getClass().getSimpleName(), "don't find local file : url = " + url);
            }
        }
        return result;
    }


    private InputStream openLocalStream(final String localUrl) {
        InputStream localInputStream = null;
        // With the entry store off, the file system is the only place looked up.
        if (!useEntryStore) {
            localInputStream = this.openFileStream(localUrl);
            return localInputStream;
        }

        //先从entryStore中查找该文件是否存在
        final CacheEntry entry = entryStore.getEntry(localUrl);

        // 不存在，就去查询本地缓存
        if (entry == null) {
            localInputStream = openFileStream(localUrl);
        } else if (entry.isLocalFileAvailable()) {
            HybridLogger.getInstance().logInfo(this.getClass().getSimpleName(), "find local file success: filePath = "
                    + entry.getLocalPath());
            localInputStream = entry.openStream();
        } else {
            // A stale entry whose file is gone is dropped, so later requests for this URL go
            // straight to the file system.
            entryStore.removeEntry(localUrl);
            localInputStream = openFileStream(localUrl);
        }
        return localInputStream;

    }

    private boolean isBusinessEnabled(String businessId) {
        if (enabledBusinessIds != null) {
            return enabledBusinessIds.contains(businessId);
        }
        return true;
    }

    private InputStream openFileStream(final String localUrl) {
        FileInputStream fileInputStream = null;
        // This is thread CPU time, not wall time, so the logged duration leaves out time spent
        // blocked on I/O.
        final long startTime = SystemClock.currentThreadTimeMillis();
        final Uri uri = Uri.parse(localUrl);
        String businessId = this.getBusinessId(uri);

        if (!isBusinessEnabled(businessId)) {
            HybridLogger.getInstance().logInfo(this.getClass().getSimpleName(), "businessID  disable = " + businessId);
            return null;
        }

        final String businessFolder = this.getBusinessFolder(businessId);
        HybridLogger.getInstance().logInfo(this.getClass().getSimpleName(), "localResFolder = " + businessFolder);
        final String localPath = uri.getPath();
        HybridLogger.getInstance().logInfo(this.getClass().getSimpleName(), "path = " + localPath);
        // For example, folder /r/shop with URL path /js/app.js gives /r/shop//js/app.js, which
        // File normalizes to /r/shop/js/app.js.
        final File targetFile = new File(businessFolder + File.separator + localPath);
        // Comparing canonical paths stops a URL path with ".." segments from reaching a file
        // outside the business folder.
        if (targetFile.exists() && targetFile.isFile() && isInsideFolder(new File(businessFolder), targetFile)) {
            try {
                fileInputStream = new FileInputStream(targetFile);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            }
        }
        if (fileInputStream != null) {
            HybridLogger.getInstance().logInfo(this.getClass().getSimpleName(), "find local file success: filePath = "
                    + targetFile.getAbsolutePath());
        }
        HybridLogger.getInstance().logInfo(this.getClass().getSimpleName(), "Search file cast time : "
                + (SystemClock.currentThreadTimeMillis() - startTime) / 1000.0f + "s");
        return fileInputStream;
    }

    private static boolean isInsideFolder(final File folder, final File file) {
        try {
            final String base = folder.getCanonicalPath();
            final String target = file.getCanonicalPath();
            // Appending the separator keeps a sibling such as /r/shop2 from matching the base
            // /r/shop.
            final String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            // If either path cannot be canonicalized, the file is treated as outside the folder.
            return false;
        }
    }

    public String getBusinessId(final Uri uri) {
        final String hostAndPath = uri.getHost() + uri.getPath();
        String businessId = "";
        if (businessAliasMap.size() > 0) {
            final Enumeration<String> keyEnumeration = this.businessAliasMap.keys();
            while (keyEnumeration.hasMoreElements()) {
                final String businessShortId = keyEnumeration.nextElement();
                businessId = hostAndPath.contains(businessShortId) ? this.businessAliasMap.get(businessShortId) : businessId;
            }
        }
        return TextUtils.isEmpty(businessId) ? "hybrid" : businessId;
    }

    private boolean isValidUrl(final String url) {
        return true;
    }

    /**
     * The API 21 overload takes the URL string from the request and delegates to the string
     * version, so both entry points share one path.
     */
    @TargetApi(value = 21)
    public WebResourceResponse shouldInterceptRequest(final WebView webView, final WebResourceRequest webResourceRequest) {
        return this.shouldInterceptRequest(webView, webResourceRequest.getUrl().toString());
    }
}
