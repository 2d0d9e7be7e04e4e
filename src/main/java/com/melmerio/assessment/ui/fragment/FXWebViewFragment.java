/*
 * Hosts a WebView that loads the URL from its arguments and lets pages call into the app through
 * JavaScript prompt(). onViewCreated finds the WebView and progress bar, runs initWebView to set
 * the settings and install both clients, then loads the url argument. The chrome client drives the
 * progress bar, copies the page title to the host activity, and turns "melmerio" prompt messages
 * with mod=Glist into a start of FXCategoryListActivity. The page client hides the status view
 * when a page starts, shows the error view on load errors and cancels on SSL errors. canGoBack and
 * goBack expose the WebView history and do nothing harmful before the WebView exists.
 */
package com.melmerio.assessment.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.melmerio.assessment.R;
import com.melmerio.assessment.ui.activity.FXBaseActivity;
import com.melmerio.assessment.ui.activity.FXCategoryListActivity;
import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView模块
 */
public class FXWebViewFragment extends FXBaseFragment {
    /**
     * Argument key for the URL loaded in onViewCreated.
     */
    public static final String WEBVIEW_URL = "url";
    private WebView webView;
    private ProgressBar progressBar;
    private WebChromeClient chromeClient;
    private WebViewClient webViewClient;
    private static Logger logger = LoggerFactory.getLogger("FXWebViewFragment");
    /**
     * Inflated layout, kept so onDestroyView can detach it from its parent.
     */
    private View rootView;

    /**
     * Turns on JavaScript, DOM storage and geolocation and disables caching. " melmerio" is
     * appended to the platform user agent; a null agent counts as empty so the suffix is still
     * added.
     */
    private void initWebView() {
        // Both clients are inner classes, so they reach this fragment's progress bar, logger and
        // status view.
        chromeClient = new FXWebChromeClinet();
        webViewClient = new PageWebViewClient();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);
        // 此方法非硬件加速WebView
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        String userAgent = webSettings.getUserAgentString();
        if (null == userAgent) {
            userAgent = "";
        }
        webSettings.setUserAgentString(userAgent + " melmerio");
    }

    /**
     * Returns false until onViewCreated has set the WebView.
     */
    public boolean canGoBack() {
        return (getWebView() != null) ? getWebView().canGoBack() : false;
    }

    @Override
    protected View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fx_webview_fragment, container, false);
        return rootView;
    }

    public WebView getWebView() {
        return webView;
    }

    public void goBack() {
        if (getWebView() != null) {
            getWebView().goBack();
        }
    }

    @Override
    protected boolean isNeedLoadStatusView() {
        return true;
    }

    @Override
    public void onDestroy() {
        // Loading is stopped and the WebView taken out of its parent before destroy(), since the
        // platform expects destroy() on a WebView already removed from the view hierarchy.
        if (getWebView() != null) {
            getWebView().stopLoading();
            ((ViewGroup) getWebView().getParent()).removeAllViews();
            getWebView().removeAllViews();
            getWebView().destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Detaches the root view from any parent it still has.
        if (rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
        }
        super.onDestroyView();
    }

    /**
     * 清除缓存数据
     */
    @Override
    public void onReload() {
        if (getWebView() != null) {
            // clearCache(false) clears only the in-memory cache, not disk files; reload runs only
            // when a URL has been loaded.
            getWebView().clearCache(false);
            if (getWebView().getUrl() != null) {
                getWebView().reload();
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        webView = (WebView) view.findViewById(R.id.webview);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        initWebView();
        // Arguments must be set; an empty or null url leaves the WebView blank and only logs.
        String url = getArguments().getString(WEBVIEW_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            Log.e(getClass().getSimpleName(), "url is null");
        }
    }

    class FXWebChromeClinet extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, final int newProgress) {
            // Example: progress 40 shows the bar if it was hidden and sets it to 40; 100 hides it
            // until the next load reports progress again.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The title only reaches activities derived from FXBaseActivity; other hosts ignore
            // it.
            if (getActivity() instanceof FXBaseActivity) {
                ((FXBaseActivity) getActivity()).setPubTitle(title);
            }
        }

        /**
         * prompt() serves as a bridge from the page. The decoded message must start with
         * "melmerio", and its query after the first '?' is split on '&' and '='. Only mod and param
         * are read, and pairs without a value are skipped. Values must not contain '&' or '=',
         * since only the second piece of each split is kept.
         */
        @Override
        public boolean onJsPrompt(final WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            final String msg;
            try {
                // The one-argument decode uses the platform default charset; a malformed percent
                // escape throws, and the prompt is then cancelled and reported as handled.
                msg = URLDecoder.decode(message);
            } catch (IllegalArgumentException e) {
                logger.logException(e);
                result.cancel();
                return true;
            }

            String mod = "";
            JSONObject param = null;

            // A message not starting with "melmerio" leaves mod empty and param null, so nothing
            // is started.
            if (msg.startsWith("melmerio")) {
                int position = msg.indexOf("?");
                // Without a '?' there is no query and nothing is parsed.
                if (position > 0) {
                    String paramStr = msg.substring(position + 1);
                    Log.e(getClass().getSimpleName(), "paramStr =" + paramStr);
                    String[] modParams = paramStr.split("&");
                    for (int i = 0; i < modParams.length; ++i) {
                        String keyValue[] = modParams[i].split("=");
                        if (keyValue.length >= 2) {
                            String key = keyValue[0];
                            // A later pair with the same key overwrites an earlier one.
                            if (key.equals("mod")) {
                                mod = keyValue[1];
                            } else if (key.equals("param")) {
                                try {
                                    param = new JSONObject(keyValue[1]);
                                } catch (JSONException e) {
                                    // Invalid JSON leaves param null, so a Glist request is not
                                    // acted on.
                                    logger.logException(e);
                                }
                            }
                        }
                    }
                }
            }
            // "Glist" needs a param object. For example, mod=Glist&param={"cateId":5} opens the
            // category list with category_id "5". A missing cateId gives "0".
            if (mod.equals("Glist") && param != null) {
                Intent intent = new Intent(getContext(), FXCategoryListActivity.class);
                intent.putExtra("category_id", "" + param.optInt("cateId"));
                getContext().startActivity(intent);
            }
            // Every prompt ends cancelled and handled, so no dialog appears and the page's
            // prompt() call gets null.
            result.cancel();
            return true;
        }
    }

    class PageWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            logger.log((Object) ("shouldOverrideUrlLoading--url = " + url));
            // Deferring to the base class lets the WebView load the url itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            logger.log((Object) ("onPageStarted--url = " + url));
            // Each navigation clears any error or status view left from an earlier failure.
            getDecorViewDelegate().hideStatusView();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            logger.log((Object) ("onPageFinished--url = " + url));
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any reported load error covers the page with the full error view.
            getDecorViewDelegate().showError(true, false, "");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误时取消加载
            logger.log((Object) ("onReceivedSslError--url = " + error.toString()));
            handler.cancel();
        }
    }
}
