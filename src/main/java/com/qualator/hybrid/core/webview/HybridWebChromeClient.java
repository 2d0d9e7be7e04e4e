/*
 * Chrome client that logs browser-side events and forwards them to the IWebPageListener given at
 * construction; HybridWebView passes itself here. Console messages, titles and file-chooser
 * requests are forwarded only when that listener is non-null. Every JavaScript prompt is routed to
 * JSBridge as a bridge message, whether or not a listener is set.
 */
package com.qualator.hybrid.core.webview;

import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.qualator.framework.annotation.Export;
import com.qualator.hybrid.HybridLogger;
import com.qualator.hybrid.interfaces.IWebPageListener;
import com.qualator.lib.jsbridge.core.JSBridge;

@Export
public class HybridWebChromeClient extends WebChromeClient {
    private static final String TAG = "HybridWebChromeClient";

    private IWebPageListener mWebPageListener;

    public HybridWebChromeClient(IWebPageListener listener) {
        mWebPageListener = listener;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        HybridLogger.getInstance().logInfo(TAG, "onConsoleMessage:" + consoleMessage.message()
                + " at " + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber());
        if (mWebPageListener != null) {
            mWebPageListener.onConsoleMessage(consoleMessage);
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        HybridLogger.getInstance().logInfo(TAG, "onReceivedTitle:" + title);
        if (mWebPageListener != null) {
            mWebPageListener.onReceivedTitle(view, title);
        }
    }

    /**
     * The other two openFileChooser overloads funnel into this one. The capture argument is
     * dropped, and a call without an accept type passes an empty string.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        HybridLogger.getInstance().logInfo(TAG, "openFileChooser");
        if (mWebPageListener != null) {
            mWebPageListener.openFileChooser(valueCallback, acceptType);
        }
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        openFileChooser(valueCallback, "");
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        openFileChooser(valueCallback, acceptType);
    }

    /**
     * Without a listener this returns false, meaning no chooser is shown. fileChooserParams is not
     * passed on to the listener.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        HybridLogger.getInstance().logInfo(TAG, "onShowFileChooser");
        if (mWebPageListener != null) {
            return mWebPageListener.onShowFileChooser(webView, filePathCallback);
        }
        return false;
    }

    /**
     * Each prompt is treated as a bridge message: its text goes to JSBridge together with the
     * listener. cancel() then completes the prompt so no dialog appears, and returning true tells
     * WebView the prompt was handled.
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        HybridLogger.getInstance().logInfo(TAG, "onJsPrompt: url=" + url + ", message=" + message + ", defaultValue=" + defaultValue);
        JSBridge.getInstance().handleMessage(message, mWebPageListener);
        result.cancel();
        return true;
    }
}
