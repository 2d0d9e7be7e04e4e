/*
 * WebView subclass that installs its own HybridWebViewClient and HybridWebChromeClient, each built
 * with this view as its IWebPageListener, so browser callbacks come back into this class. Each
 * callback is then passed to an outer listener set with setWebPageLoadListener. Before that,
 * RequestDispatcher gets first chance at bridge feature checks and requests, and
 * InnerLinkDispatcher gets first chance at navigations. init runs from every constructor and sets
 * up settings, the user agent, and touch, long-click and download forwarding. destroy clears both
 * dispatchers and all listener references, after which the handler and cache-switch methods do
 * nothing.
 */
package com.qualator.hybrid.core.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qualator.framework.annotation.Export;
import com.qualator.hybrid.HybridLogger;
import com.qualator.hybrid.dispatcher.InnerLinkDispatcher;
import com.qualator.hybrid.dispatcher.RequestDispatcher;
import com.qualator.hybrid.interfaces.IInnerLinkHandler;
import com.qualator.hybrid.interfaces.IWebPageListener;
import com.qualator.lib.jsbridge.core.JSBridge;
import com.qualator.lib.jsbridge.core.JSBridgeResultHandler;
import com.qualator.lib.jsbridge.interfaces.IRequestHandler;

import org.json.JSONObject;

@Export
public class HybridWebView extends WebView implements IWebPageListener {

    private static final String TAG = "HybridWebView";

    /**
     * Kept so the cache switch can be reached. setWebViewClient replaces it and destroy sets it to
     * null.
     */
    private HybridWebViewClient mWebViewClient;

    private HybridWebChromeClient mWebChromeClient;

    /**
     * Outer listener. Every forwarding method checks it for null, so a callback that arrives
     * before setWebPageLoadListener is dropped or returns its default result.
     */
    private IWebPageListener mWebPageListener;

    /**
     * Consulted before the outer listener for bridge feature checks and requests; null after
     * destroy.
     */
    private RequestDispatcher mRequestHandlerManager;

    /**
     * Gets the first chance at each navigation URL in shouldOverrideUrlLoading; null after
     * destroy.
     */
    private InnerLinkDispatcher mInnerLinkHandlerManager;

    @SuppressLint({"NewApi", "JavascriptInterface"})
    public HybridWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        init();
    }

    public HybridWebView(Context context) {
        super(context);
        init();
    }

    public HybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HybridWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"NewApi", "JavascriptInterface"})
    private void init() {
        mRequestHandlerManager = new RequestDispatcher();
        mInnerLinkHandlerManager = new InnerLinkDispatcher();

        // Both clients receive this view as their listener, so their callbacks reach the overrides
        // below before reaching mWebPageListener.
        mWebViewClient = new HybridWebViewClient(this);
        mWebChromeClient = new HybridWebChromeClient(this);

        // Calls the WebView setters directly, bypassing the type checks in this class's overrides.
        super.setWebViewClient(mWebViewClient);
        super.setWebChromeClient(mWebChromeClient);

        // Removes any JavaScript interface registered under this name, so pages cannot call it.
        removeJavascriptInterface("searchBoxJavaBridge_");

        WebSettings settings = getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        // WebView's own HTTP cache is bypassed. Locally cached resources come only through the
        // WebResourceCache interception in HybridWebViewClient.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);// 缩放至屏幕的大小
        // A null user agent becomes empty, so the bridge marker from JSBridge.userAgentField() is
        // still appended after a single space.
        String userAgentString = settings.getUserAgentString();
        if (userAgentString == null) {
            userAgentString = "";
        }
        userAgentString += " " + JSBridge.userAgentField();
        settings.setUserAgentString(userAgentString);

        // These listeners forward straight to mWebPageListener rather than through this class's
        // onWebViewTouch and similar methods. Without a listener, touch and long-click return
        // false, so WebView's default handling goes on.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mWebPageListener != null) {
                    return mWebPageListener.onWebViewTouch(v, event);
                }
                return false;
            }
        });

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mWebPageListener != null) {
                    return mWebPageListener.onWebViewLongClick(v);
                }
                return false;
            }
        });
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                if (mWebPageListener != null) {
                    mWebPageListener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
                }
            }
        });
    }

    /**
     * Any client not derived from HybridWebViewClient is rejected with IllegalArgumentException,
     * and null is rejected too because instanceof is false for null. This keeps the cache switch
     * in isDisableCache and setDisableCache usable.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        if (!(client instanceof HybridWebViewClient)) {
            throw new IllegalArgumentException("Your WebViewClient must be derived from HybridWebViewClient");
        }
        mWebViewClient = (HybridWebViewClient) client;
        super.setWebViewClient(client);
    }


    /**
     * Same rule as setWebViewClient, applied to HybridWebChromeClient, and null is likewise
     * rejected.
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        if (!(client instanceof HybridWebChromeClient)) {
            throw new IllegalArgumentException("Your WebChromeClient must be derived from HybridWebChromeClient");
        }
        mWebChromeClient = (HybridWebChromeClient) client;
        super.setWebChromeClient(client);

    }

    @Override
    public void loadUrl(String url) {
        HybridLogger.getInstance().logInfo(TAG, "loadUrl:" + url);
        super.loadUrl(url);
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        HybridLogger.getInstance().logInfo(TAG, "postUrl:" + url);
        super.postUrl(url, postData);
    }

    /**
     * The inner-link dispatcher is asked first. If it claims the URL, the short-circuit || means
     * the outer listener is never asked. A true result stops WebView from loading the URL.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean bToIntercept = false;
        if (mInnerLinkHandlerManager != null) {
            bToIntercept = mInnerLinkHandlerManager.dispatchLink(url);
        }
        return bToIntercept || (mWebPageListener != null && mWebPageListener.shouldOverrideUrlLoading(view, url));
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (mWebPageListener != null) {
            mWebPageListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (mWebPageListener != null) {
            mWebPageListener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (mWebPageListener != null) {
            mWebPageListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Without an outer listener the load is cancelled. When a listener is set, it receives the
     * handler and makes the decision.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (mWebPageListener != null) {
            mWebPageListener.onReceivedSslError(view, handler, error);
        } else {
            handler.cancel();
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (mWebPageListener != null) {
            mWebPageListener.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    public void onConsoleMessage(ConsoleMessage consoleMessage) {
        if (mWebPageListener != null) {
            mWebPageListener.onConsoleMessage(consoleMessage);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (mWebPageListener != null) {
            mWebPageListener.onReceivedTitle(view, title);
        }
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
        if (mWebPageListener != null) {
            mWebPageListener.openFileChooser(uploadFile, acceptType);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback) {
        if (mWebPageListener != null) {
            return mWebPageListener.onShowFileChooser(webView, filePathCallback);
        }
        return false;
    }

    @Override
    public boolean onWebViewTouch(View v, MotionEvent event) {
        if (mWebPageListener != null) {
            return mWebPageListener.onWebViewTouch(v, event);
        }
        return false;
    }

    @Override
    public boolean onWebViewLongClick(View v) {
        if (mWebPageListener != null) {
            return mWebPageListener.onWebViewLongClick(v);
        }
        return false;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (mWebPageListener != null) {
            mWebPageListener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
        }
    }

    /**
     * True when either a registered request handler or the outer listener supports this module and
     * action; the dispatcher is checked first.
     */
    @Override
    public boolean isSupportFeature(String module, String action) {
        boolean bToHandle = false;
        if (mRequestHandlerManager != null) {
            bToHandle = mRequestHandlerManager.canHandleFeature(module, action);
        }
        return bToHandle || (mWebPageListener != null && mWebPageListener.isSupportFeature(module, action));
    }

    /**
     * The outer listener sees only requests that no registered handler took. If neither one
     * handles the request, the callback is not invoked here.
     */
    @Override
    public void handleRequest(String module, String action, JSONObject params, JSBridgeResultHandler callback) {
        boolean bHandled = false;
        if (mRequestHandlerManager != null) {
            bHandled = mRequestHandlerManager.dispatchRequest(module, action, params, callback);
        }
        if (!bHandled && mWebPageListener != null) {
            mWebPageListener.handleRequest(module, action, params, callback);
        }
    }

    /**
     * Order matters here. The dispatchers are cleared and dropped, then the clients are detached
     * and the references cleared, and only then is WebView.destroy called. Any Throwable from
     * WebView.destroy is logged, not rethrown.
     */
    @Override
    public void destroy() {
        if (mRequestHandlerManager != null) {
            mRequestHandlerManager.clearHandlers();
            mRequestHandlerManager = null;
        }

        if (mInnerLinkHandlerManager != null) {
            mInnerLinkHandlerManager.clearHandlers();
            mInnerLinkHandlerManager = null;
        }

        // super is used because this class's overrides throw on a null client.
        super.setWebViewClient(null);
        super.setWebChromeClient(null);
        mWebViewClient = null;
        mWebChromeClient = null;

        mWebPageListener = null;

        try {
            super.destroy();
        } catch (Throwable e) {
            HybridLogger.getInstance().logError(TAG, "HybridWebView destroy exception, message:" + e.getMessage());
        }

    }

    /**
     * Ignored after destroy, because the dispatcher is null by then.
     */
    public void addRequestHandler(IRequestHandler handler) {
        if (mRequestHandlerManager != null) {
            mRequestHandlerManager.addHandler(handler);
        }
    }

    public void removeRequestHandler(IRequestHandler handler) {
        if (mRequestHandlerManager != null) {
            mRequestHandlerManager.removeHandler(handler);
        }
    }

    /**
     * Ignored after destroy, because the dispatcher is null by then.
     */
    public void addInnerLinkHandler(IInnerLinkHandler handler) {
        if (mInnerLinkHandlerManager != null) {
            mInnerLinkHandlerManager.addHandler(handler);
        }
    }

    public void removeInnerLinkHandler(IInnerLinkHandler handler) {
        if (mInnerLinkHandlerManager != null) {
            mInnerLinkHandlerManager.removeHandler(handler);
        }
    }

    public IWebPageListener getWebPageLoadListener() {
        return mWebPageListener;
    }

    /**
     * May be called at any time. Passing null makes every forwarding method fall back to its
     * default result.
     */
    public void setWebPageLoadListener(IWebPageListener mWebPageLoadListener) {
        this.mWebPageListener = mWebPageLoadListener;
    }

    /**
     * False when no client is held, for example after destroy.
     */
    public boolean isDisableCache() {
        return (mWebViewClient != null) && mWebViewClient.isDisableCache();
    }

    /**
     * Disabling the cache makes HybridWebViewClient let WebView load each request itself instead
     * of asking WebResourceCache.
     */
    public void setDisableCache(boolean disableCache) {
        if (mWebViewClient != null) {
            mWebViewClient.setDisableCache(disableCache);
        }
    }

}
