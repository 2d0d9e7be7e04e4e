/*
 * WebViewClient that logs navigation, error and request events and forwards them to the
 * IWebPageListener given at construction; HybridWebView passes itself here. Resource requests go
 * to WebResourceCache unless the disable flag is set, in which case the default WebViewClient
 * behaviour applies. Page-start forwarding runs before the superclass call, and page-finished
 * forwarding runs after it. When the listener is null, navigation is not overridden and the other
 * events are only logged.
 */
package com.qualator.hybrid.core.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qualator.framework.annotation.Export;
import com.qualator.hybrid.HybridLogger;
import com.qualator.hybrid.cache.WebResourceCache;
import com.qualator.hybrid.interfaces.IWebPageListener;

@Export
public class HybridWebViewClient extends WebViewClient {
    private static final String TAG = "HybridWebViewClient";
    /**
     * False by default, so interception is on. HybridWebView.setDisableCache toggles it, and both
     * shouldInterceptRequest overloads read it on every request.
     */
    private boolean mDisableCahce = false;

    private IWebPageListener mWebPageListener;

    public HybridWebViewClient(IWebPageListener listener) {
        mWebPageListener = listener;
    }

    public boolean isDisableCache() {
        return mDisableCahce;
    }

    public void setDisableCache(boolean disableCache) {
        this.mDisableCahce = disableCache;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        HybridLogger.getInstance().logInfo(TAG, "shouldOverrideUrlLoading:" + url);
        return (mWebPageListener != null && mWebPageListener.shouldOverrideUrlLoading(view, url));
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        HybridLogger.getInstance().logInfo(TAG, "onPageStarted:" + url);
        if (mWebPageListener != null) {
            mWebPageListener.onPageStarted(view, url, favicon);
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        HybridLogger.getInstance().logInfo(TAG, "onPageFinished:" + url);
        super.onPageFinished(view, url);
        if (mWebPageListener != null) {
            mWebPageListener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        HybridLogger.getInstance().logInfo(TAG, "onReceivedError errorCode:" + errorCode +
                ", description:" + description + ", failingUrl:" + failingUrl);
        if (mWebPageListener != null) {
            mWebPageListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * When the listener is null nothing is decided here. Otherwise the listener receives the
     * handler and chooses whether to proceed or cancel.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        HybridLogger.getInstance().logInfo(TAG, "onReceivedSslError url:" + error.getUrl());
        if (mWebPageListener != null) {
            mWebPageListener.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        HybridLogger.getInstance().logInfo(TAG, "doUpdateVisitedHistory before update url:" + view.getUrl() + ", after update url:" + url);
        if (mWebPageListener != null) {
            mWebPageListener.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    /**
     * API 21+ form taking a WebResourceRequest. Per the WebViewClient contract, a null response
     * lets WebView fetch the resource itself.
     */
    @TargetApi(21)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        HybridLogger.getInstance().logInfo(TAG, "shouldInterceptRequest url:"
                + request.getUrl().toString());
        return !mDisableCahce ? WebResourceCache.getInstance().shouldInterceptRequest(view, request) : super.shouldInterceptRequest(view, request);
    }

    /**
     * String-URL form of the same choice, switched by mDisableCahce in the same way.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        HybridLogger.getInstance().logInfo(TAG, "shouldInterceptRequest url:" + url);
        return !mDisableCahce ? WebResourceCache.getInstance().shouldInterceptRequest(webView, url) : super.shouldInterceptRequest(webView, url);
    }

}
