/*
 * Hosts a WebView page under a title bar with back, share and favorite buttons, and connects the
 * page's JavaScript to native screens. onCreate reads the fragment arguments, and onViewCreated
 * uses them to set up the bar, configure the WebView and load the URL. Pages send commands through
 * JavaScript prompt() messages, which the chrome client decodes and parses into a module name plus
 * JSON params. It then dispatches on that name to open screens, show or hide bar buttons, store
 * share data or set the activity result. Native code answers the page through javascript: URLs,
 * and results from opened screens come back through onActivityResult, which feeds pending
 * file-chooser callbacks, reloads the page or passes data to page functions.
 */
package com.melmerio.assessment.business.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.EventBusHelper;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.base.FXBaseFragment;
import com.melmerio.assessment.business.module.search.product.ProductListRequestBuilder;
import com.melmerio.assessment.business.module.test.toplist.TopListPageBuilder;
import com.melmerio.assessment.lib.account.LoginCallback;
import com.melmerio.assessment.lib.share.ShareDispatcher;
import com.melmerio.assessment.lib.share.ShareInfo;
import com.melmerio.assessment.lib.share.ShareType;
import com.melmerio.assessment.lib.share.view.ShareDialog;
import com.melmerio.assessment.lib.share.view.SharePanel;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.JsonUtil;
import com.melmerio.assessment.util.ToastUtil;
import com.google.gson.reflect.TypeToken;
import com.fenvolin.lib.analysis.AnalysisAgent;
import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个封装好的webview ,功能：
 * 1. 标题栏：支持分享，回退按钮
 * 2. WebView的封装，响应H5交互协议
 */
public class FXWebViewFragment extends FXBaseFragment {

    /**
     * Argument keys read once in onCreate; the boolean ones have defaults there (back and bar
     * shown, title not fixed).
     */
    public static final String EXTRA_KEY_URL = "url";
    public static final String EXTRA_ANALYSIS_ID = "analysis_id";
    public static final String EXTRA_IFR = "ifr";
    public static final String EXTRA_BACK_ENABLED = "backEnabled";
    public static final String EXTRA_SHARE_ENABLED = "shareEnabled";
    public static final String EXTRA_TITLE_CONTENT = "titleContent";
    public static final String EXTRA_TITLE_FIXED = "titleFixed";
    public static final String EXTRA_BAR_DISPLAY = "barDisplay";
    public static final String EXTRA_GROUP_ID = "arg_group_id";
    public static final String EXTRA_TOPIC_ID = "arg_topic_id";

    private static Logger2 logger = LoggerFactory.getLoggerForName("FXWebViewFragment");

    private WebView webView;
    private WebChromeClient chromeClient;
    private WebViewClient webViewClient;
    private String url;
    /**
     * Also rewritten by the AskSurveyDetailPage and AskSurveyListPage messages, and it chooses
     * which page title the share analytics events carry.
     */
    private String sourceModule;  // 数据来源的module
    /**
     * Sent as the itemid analytics parameter when sourceModule is "itemdetail".
     */
    private String analysisId;
    private TextView titleView;
    private ProgressBar progressBar;
    private boolean backEnabled;

    private View rootView;

    private boolean titleFixed; //标题栏是否是固定的titie

    @Nullable
    private String titleContent;//标题栏显示的字符

    private boolean barDisplay;//控制遮住标题栏或者显示

    /**
     * openPublish refuses to open the editor when this is empty.
     */
    private String groupId;
    /**
     * Fallback topic id for the editTopic message when the page sends none.
     */
    private String topicId;

    private View shareView;
    /**
     * Favorite state reported by the page-setup messages; updateFavorite compares new states
     * against it to decide whether the caller must refresh.
     */
    private String favoriteType;


    private ShareDialog shareDialog;
    /**
     * Stays null until the page sends a ShareInfo message; until then the share button only shows
     * a toast.
     */
    private ShareInfo shareInfo;
    private ImageView favoriteView;
    /**
     * Kept in step with the page's own favorite state; used only to choose the analytics label for
     * the next favorite tap.
     */
    private boolean favorited = false;

    /**
     * Registers with the event bus here and unregisters in onDestroy. The arguments bundle is
     * required: every field below is read from it without a null check.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
        Bundle args = getArguments();
        url = args.getString(EXTRA_KEY_URL);
        groupId = args.getString(EXTRA_GROUP_ID);
        topicId = args.getString(EXTRA_TOPIC_ID);
        sourceModule = args.getString(EXTRA_IFR);
        analysisId = args.getString(EXTRA_ANALYSIS_ID);
        backEnabled = args.getBoolean(EXTRA_BACK_ENABLED, true);
        titleContent = args.getString(EXTRA_TITLE_CONTENT);
        titleFixed = args.getBoolean(EXTRA_TITLE_FIXED, false);
        barDisplay = args.getBoolean(EXTRA_BAR_DISPLAY, true);
    }

    @Override
    protected View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to container (false); the view is kept so onDestroyView can detach it from
        // whatever parent it ends up in.
        rootView = inflater.inflate(R.layout.fx_webview_fragment, container, false);
        return rootView;
    }

    @Override
    protected boolean isNeedLoadStatusView() {
        // Opts in to the base fragment's load status view, which pairs with the showError calls in
        // the WebView client and the onReload override below.
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        View top_bar = view.findViewById(R.id.container_bar);
        // GONE rather than INVISIBLE, so a hidden bar takes no layout space.
        top_bar.setVisibility(barDisplay ? View.VISIBLE : View.GONE);
        titleView = (TextView) view.findViewById(R.id.view_title);
        // May be null, which shows an empty title; onReceivedTitle later replaces it with the page
        // title unless titleFixed is set.
        titleView.setText(titleContent);

        final View leftView = view.findViewById(R.id.view_back);
        if (backEnabled) {
            leftView.setVisibility(View.VISIBLE);
            leftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back walks the WebView's history first and closes the activity only once
                    // there is no earlier page.
                    if (canGoBack()) {
                        goBack();
                    } else {
                        getActivity().finish();
                    }
                }
            });
        } else {
            // The listener is cleared as well, so a hidden back view does nothing even if it is
            // made visible later.
            leftView.setVisibility(View.GONE);
            leftView.setOnClickListener(null);
        }

        shareView = view.findViewById(R.id.view_share);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareInfo != null) {
                    // A null or empty source module is passed on as "" so the copied ShareInfo
                    // gets an empty string as its ifr value.
                    FXWebViewFragment.this.share(shareInfo, TextUtils.isEmpty(sourceModule) ? "" : sourceModule, analysisId);
                } else {
                    ToastUtil.show("分享数据不存在");
                }
            }
        });

        favoriteView = (ImageView) view.findViewById(R.id.view_favorite);
        favoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Map<String, String> params = new HashMap<>();
                String name = "收藏";
                // The label names the action this tap performs: when the item is already
                // favorited, the tap removes it.
                if (favorited) {
                    name = "取消收藏";
                }
                // Analytics is sent only for the product detail source; other sources just forward
                // the tap to the page.
                if ("itemdetail".equals(sourceModule)) {
                    //商品详情页
                    params.put("itemid", analysisId);
                    params.put("pagetitle", "商品详情页");
                    params.put("action_name", name);
                    AnalysisAgent.sendEvent(getContext(), "2101", params);
                }
                // The toggle itself is done by the page's fxx.favorite(); the page reports the new
                // state back through the updateFavorite message, which updates the icon and
                // favorited.
                FXWebViewFragment.this.callJsFunction("fxx.favorite");
            }
        });

        // The WebView and progress bar must be found before initWebView, and settings and clients
        // must be in place before the first loadUrl.
        webView = (WebView) view.findViewById(R.id.webview);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        initWebView();
        loadUrl();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initWebView() {
        chromeClient = new FXWebChromeClinet();
        webViewClient = new FXWebViewClient();

        WebSettings webSettings = webView.getSettings();

        // setMixedContentMode exists only from API 21, so older versions skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);

        // Every load goes to the network instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setUseWideViewPort(true);

        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);

        //设置userAgent
        appendUserAgent("melmerio", "");
        // Each call appends one token, so the agent ends up as the default string followed by "
        // <app token> FxxApiv/<api version>"; for example, API version "3" adds "FxxApiv/3".
        appendUserAgent("FxxApiv", AppUtil.getApiVersion(ServiceLocator.getApplication()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }

    }

    /**
     * Does nothing before the WebView exists. Each call appends, so calling twice with the same
     * key adds the token twice. With an empty value only the key is added, with no slash.
     */
    public void appendUserAgent(@NonNull String key, String value) {
        if (getWebView() == null) {
            return;
        }
        WebSettings webSettings = getWebView().getSettings();
        String userAgentString = webSettings.getUserAgentString();
        String toAppendString = (TextUtils.isEmpty(value)) ? key : (key + "/" + value);
        userAgentString = userAgentString + " " + toAppendString;
        webSettings.setUserAgentString(userAgentString);
        logger.debug("user agent --> " + webSettings.getUserAgentString());
    }

    public WebView getWebView() {
        return webView;
    }

    public void loadUrl() {
        // An empty or null url loads nothing and only logs, which also makes onReload do nothing
        // later, because the WebView then has no URL.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            logger.error(getClass().getSimpleName() + " --url is null");
        }
    }


    /**
     * Creates the dialog once with a fixed list of targets. The listener is replaced on every
     * call, so it always captures the latest shareInfo, source module and analysis id.
     */
    public void share(final ShareInfo shareInfo, final String sourceModule, final String analysisId) {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(getActivity());
            shareDialog.setShareTypes(ShareType.TYPE_WXGROUP, ShareType.TYPE_WX, ShareType.TYPE_WEIBO,
                    ShareType.TYPE_QQ, ShareType.TYPE_QZONE, ShareType.TYPE_COPY);
        }

        shareDialog.setOnShareListener(new SharePanel.OnShareListener() {
            @Override
            public void onShare(ShareType type) {
                // Works on a copy so the per-target changes below do not alter the stored
                // shareInfo used by later shares.
                ShareInfo ssharInfo = new ShareInfo(shareInfo);
                // Only TYPE_QQ swaps in default_img_url, and only when that field is non-empty.
                if (type == ShareType.TYPE_QQ && !TextUtils.isEmpty(ssharInfo.default_img_url)) {
                    ssharInfo.img_url = ssharInfo.default_img_url;
                }
                ssharInfo.ifr = sourceModule;
                ShareDispatcher.dispatch(getActivity(), type, ssharInfo);
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }

                Map<String, String> params = new HashMap<>();
                //埋点上传
                if ("itemdetail".equals(sourceModule)) {
                    //商品详情页
                    params.put("itemid", analysisId);
                    params.put("pagetitle", "商品详情页");
                } else if ("surveylist".equals(sourceModule)) {
                    //求测榜
                    params.put("pagetitle", "求测榜");
                } else if ("surveydetail".equals(sourceModule)) {
                    //求测推荐详情页面
                    params.put("pagetitle", "求测详情页");
                }
                // The action label joins the share prefix and the chosen target's label, for
                // example "分享-" plus the label of TYPE_WX.
                params.put("action_name", "分享-" + type.getLabel(type));
                AnalysisAgent.sendEvent(getContext(), "2101", params);

            }
        });

        // The "share opened" event is counted only when the dialog was not already showing, so
        // repeated taps while it is open are not counted.
        if (!shareDialog.isShowing()) {
            Map<String, String> params = new HashMap<>();
            //埋点上传
            if ("itemdetail".equals(sourceModule)) {
                //商品详情页
                params.put("itemid", analysisId);
                params.put("pagetitle", "商品详情页");
            } else if ("surveylist".equals(sourceModule)) {
                //求测榜
                params.put("pagetitle", "求测榜");
            } else if ("surveydetail".equals(sourceModule)) {
                //求测推荐详情页面
                params.put("pagetitle", "求测详情页");
            }
            params.put("action_name", "分享");
            AnalysisAgent.sendEvent(getContext(), "2101", params);

            shareDialog.show();
        }
    }


    public boolean canGoBack() {
        // Reports false when no WebView exists, so the back button then closes the activity.
        return (getWebView() != null) ? getWebView().canGoBack() : false;
    }

    public void goBack() {
        if (getWebView() != null)
            getWebView().goBack();
    }

    @Override
    public void onDestroyView() {
        // Detaches the kept root view from its parent so the view can be attached again without
        // already having a parent.
        if (rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Stops loading and detaches the WebView before destroy(). removeAllViews on the parent
        // removes every child of that parent, not only the WebView.
        if (getWebView() != null) {
            getWebView().stopLoading();
            ((ViewGroup) getWebView().getParent()).removeAllViews();
            getWebView().removeAllViews();
            getWebView().destroy();
        }
        super.onDestroy();
        // Unregistered after super.onDestroy, matching the register call at the start of onCreate.
        EventBusHelper.unregister(this);
    }

    @Override
    public void onReload() {
        // 重新加载之前 先清理缓存
        if (getWebView() != null) {
            // false clears only the in-memory cache and keeps disk files. The page reloads only if
            // a URL has been loaded before.
            getWebView().clearCache(false);
            if (getWebView().getUrl() != null) {
                getWebView().reload();
            }
        }
    }

    /**
     * Result of parserJSProtocol: moduleName stays null when no mod pair is found, and params
     * stays null when it is absent or not valid JSON.
     */
    static class JsProtocol {
        public String moduleName;
        public JSONObject params;
    }


    class FXWebChromeClinet extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 100 means the load is done, so the bar is hidden; any smaller value shows it again
            // if it was hidden and sets the progress.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // With titleFixed the title from the arguments stays; otherwise each page title
            // replaces it.
            if (!titleFixed) {
                titleView.setText(title);
            }
        }

        /**
         * Every single-Uri chooser variant goes to openImageChooser, and the accept type and
         * capture hints are ignored.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openImageChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openImageChooser(uploadMsg);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openImageChooser(uploadMsg);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true claims filePathCallback; it is answered later in onActivityResult, or
            // with null when a newer chooser request replaces it.
            openImageChooserLollipop(filePathCallback);
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            String decodeString;
            try {
                // The whole message is URL-decoded first, for example "%7B%22a%22%3A1%7D" becomes
                // {"a":1}. A message that cannot be decoded cancels the prompt and is dropped.
                decodeString = URLDecoder.decode(message);
            } catch (IllegalArgumentException e) {
                logger.error(e);
                result.cancel();
                return true;
            }
            logger.debug("onJsprompt url = " + url + "---- procotol = " + decodeString);
            final JsProtocol protocol = parserJSProtocol(decodeString);
            performProcotol(protocol, url);
            // Every prompt is cancelled and true is returned, so no dialog is shown and the page's
            // prompt() call gets null back; commands never return a value to the page.
            result.cancel();
            return true;
        }


        /*
        * 执行js 的procotol
        * */
        private void performProcotol(final JsProtocol protocol, String url) {
            // The url parameter here is the calling page's URL, not the fragment's url field. The
            // category list opens only from http or https pages whose host passes isAppHost, and a
            // missing cateId becomes 0 through optInt.
            if ("Glist".equals(protocol.moduleName)) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme)) {
                    String host = uri.getHost();
                    if (isAppHost(host) && protocol.params != null) {
                        int id = protocol.params.optInt("cateId");
                        new ProductListRequestBuilder(getContext())
                                .setCategoryId(Integer.toString(id))
                                .navigate();
                    }
                }

            } else if ("FeedBackSuccess".equals(protocol.moduleName)) {
                //提交反馈意见成功
                getActivity().finish();
            } else if ("ShareInfo".equals(protocol.moduleName)) {
                JSONObject object = protocol.params;
                if (object != null) {
                    // Stored for the share button; a later ShareInfo message replaces the earlier
                    // one.
                    shareInfo = ShareInfo.parserShareInfo(object);
                } else {
                    logger.error("H5 shareinfo  is null !!!");
                }
            } else if ("Login".equals(protocol.moduleName)) {
                gotoLogin();
            } else if ("deleteTopic".equals(protocol.moduleName)) {
                // 删除晒单
                if (protocol.params != null) {
                    // Returns the deleted topic id to the caller as DELETE_TOPIC_ID with
                    // RESULT_OK, then closes. Without params nothing happens.
                    String topic_id = protocol.params.optString("topic_id");
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("DELETE_TOPIC_ID", topic_id);
                    getActivity().setResult(Activity.RESULT_OK, resultIntent);
                    getActivity().finish();
                }
            } else if ("setTopicTop".equals(protocol.moduleName)) {
                //置顶话题
                Intent resultIntent = new Intent();
                // Tells the caller through RESULT_OK and TOP_TOPIC=true that the topic was pinned,
                // then closes.
                resultIntent.putExtra("TOP_TOPIC", true);
                getActivity().setResult(Activity.RESULT_OK, resultIntent);
                getActivity().finish();
            } else if ("editTopic".equals(protocol.moduleName)) {
                if (protocol.params != null) {
                    // A missing or empty topic_id falls back to the argument topicId; openPublish
                    // then checks that both ids are present.
                    String topic_id = protocol.params.optString("topic_id");
                    if (TextUtils.isEmpty(topic_id)) {
                        topic_id = topicId;
                    }
                    openPublish(topic_id);
                }
            } else if ("PreviewImg".equals(protocol.moduleName)) {
                // 预览图片
                String img_url = protocol.params.optString("url");
                // The urls JSON array is turned back into a string and parsed into a list. An
                // empty list is logged and nothing opens, and url names the image shown first.
                String img_urls = protocol.params.optJSONArray("urls").toString();
                ArrayList<String> list = (ArrayList<String>) JsonUtil.fromJson(img_urls, new TypeToken<ArrayList<String>>() {
                }.getType());
                if (list == null || list.isEmpty()) {
                    logger.error("img_urls is null");
                    return;
                }
                Bundle extras = new Bundle();
                extras.putString("url", img_url);
                extras.putStringArrayList("urls", list);
                PageRouter.getInstance().open(getActivity(), "FXZoomPicPage", extras);
            } else if ("ProductTagInfo".equals(protocol.moduleName)) {
                // 分享标签

            } else if ("commentEditor".equals(protocol.moduleName)) {
                // Not logged in leads to gotoLogin, which reloads the page after a successful
                // login. Logged in without params does nothing. The editor opens with request code
                // 199.
                if (ServiceLocator.getNetworkService().isLogin()) {
                    Bundle extras = new Bundle();
                    if (protocol.params != null) {
                        String item_id = protocol.params.optString("stu_id");
                        extras.putBoolean("extra_is_edit", false);
                        extras.putString("extra_item_id", item_id);
                        PageRouter.getInstance().open(FXWebViewFragment.this, "FXMark", extras, Intent.FLAG_ACTIVITY_CLEAR_TOP, 199);
                        getActivity().overridePendingTransition(R.anim.fx_push_bottom_in, R.anim.stay);
                    }
                } else {
                    gotoLogin();
                }
            } else if ("stuCommentEditor".equals(protocol.moduleName)) {
//                编辑评论
                if (ServiceLocator.getNetworkService().isLogin()) {
                    Bundle extras = new Bundle();
                    if (protocol.params != null) {
                        JSONObject comment = protocol.params.optJSONObject("comment");
                        // star_num is parsed with Float.valueOf, so "4.5" gives 4.5f; a
                        // non-numeric value throws NumberFormatException.
                        String item_id = comment.optString("stu_id");
                        String content = comment.optString("content");
                        String star_num = comment.optString("star_num");
                        extras.putBoolean("extra_is_edit", true);
                        extras.putString("extra_item_id", item_id);
                        extras.putFloat("extra_star_num", Float.valueOf(star_num));
                        extras.putString("extra_content", content);
                        PageRouter.getInstance().open(FXWebViewFragment.this, "FXMark", extras, Intent.FLAG_ACTIVITY_CLEAR_TOP, 199);
                        getActivity().overridePendingTransition(R.anim.fx_push_bottom_in, R.anim.stay);
                    }
                } else {
                    gotoLogin();
                }
            } else if ("CmuGroupDetail".equals(protocol.moduleName)) {
                //群组详情
                String groupId = protocol.params.optString("group_id");
                Bundle extras = new Bundle();
                extras.putString("extra_group_id", groupId);
                PageRouter.getInstance().open(FXWebViewFragment.this.getContext(),
                        "FXGroupDetail", extras);
            } else if ("commentEditor".equals(protocol.moduleName)) {
                if (ServiceLocator.getNetworkService().isLogin()) {
                    Bundle extras = new Bundle();
                    if (protocol.params != null) {
                        String item_id = protocol.params.optString("stu_id");
                        extras.putBoolean("extra_is_edit", false);
                        extras.putString("extra_item_id", item_id);
                        PageRouter.getInstance().open(FXWebViewFragment.this, "FXMark", extras, Intent.FLAG_ACTIVITY_CLEAR_TOP, 199);
                        getActivity().overridePendingTransition(R.anim.fx_push_bottom_in, R.anim.stay);
                    }
                } else {
                    gotoLogin();
                }
            } else if ("stuCommentEditor".equals(protocol.moduleName)) {
//                编辑评论
                if (ServiceLocator.getNetworkService().isLogin()) {
                    Bundle extras = new Bundle();
                    if (protocol.params != null) {
                        JSONObject comment = protocol.params.optJSONObject("comment");
                        String item_id = comment.optString("stu_id");
                        String content = comment.optString("content");
                        String star_num = comment.optString("star_num");
                        extras.putBoolean("extra_is_edit", true);
                        extras.putString("extra_item_id", item_id);
                        extras.putFloat("extra_star_num", Float.valueOf(star_num));
                        extras.putString("extra_content", content);
                        PageRouter.getInstance().open(FXWebViewFragment.this, "FXMark", extras, Intent.FLAG_ACTIVITY_CLEAR_TOP, 199);
                        getActivity().overridePendingTransition(R.anim.fx_push_bottom_in, R.anim.stay);
                    }
                } else {
                    gotoLogin();
                }
            } else if ("deletePost".equals(protocol.moduleName)) {
                //删除帖子
                if (getActivity() != null) {
                    // Result code 100 tells the caller the post was deleted before the activity
                    // closes.
                    getActivity().setResult(100);
                    getActivity().finish();
                }
            } else if ("editPost".equals(protocol.moduleName)) {
                //编辑帖子,传id就是编辑
                if (getActivity() != null) {
                    // 102 is set first, and openPostEdit then overwrites it with 101 or 102
                    // depending on whether an id was sent.
                    getActivity().setResult(102);
                    openPostEdit(protocol);
                }
            } else if ("updateFavorite".equals(protocol.moduleName)) {
                if (getActivity() != null && protocol.params != null) {
                    // "1" means favorited. Result 102 is set only when the state differs from
                    // favoriteType recorded at page setup. For example, if setup reported "0" and
                    // the page sends "1", the caller is told to refresh; switching back to "0"
                    // leaves 102 set because the result is never reset.
                    String result = protocol.params.optString("type");
                    favorited = "1".equals(result);

                    if ("1".equals(result)) {
                        favoriteView.setImageResource(R.drawable.fx_ic_h5_favorite_true);
                    } else {
                        favoriteView.setImageResource(R.drawable.fx_ic_h5_favorite_false);
                    }

                    if (!result.equals(favoriteType)) {
                        getActivity().setResult(102);
                    }
                }
            } else if ("EvaluPage".equals(protocol.moduleName)) {
                //商品评测报告
                if (getActivity() != null) {
                    // Hides both bar buttons first; they come back only when params carry the
                    // favorite type.
                    resetTitleViewStatus();
                    if (protocol.params != null) {
                        favoriteType = protocol.params.optString("type");
                        favorited = "1".equals(favoriteType);
                        if ("1".equals(favoriteType)) {
                            favoriteView.setImageResource(R.drawable.fx_ic_h5_favorite_true);
                        } else {
                            favoriteView.setImageResource(R.drawable.fx_ic_h5_favorite_false);
                        }
                        favoriteView.setVisibility(View.VISIBLE);
                        shareView.setVisibility(View.VISIBLE);
                    }
                }

            } else if ("TopicArticleDetailPage".equals(protocol.moduleName)) {
                //经验测评
                shareView.setVisibility(View.VISIBLE);

            } else if ("ReportArticleDetailPage".equals(protocol.moduleName)) {
                //测评报告帖子详情页
                if (protocol.params != null) {
                    // Same as EvaluPage but without hiding the buttons first, so with no params
                    // the bar is left unchanged.
                    favoriteType = protocol.params.optString("type");
                    favorited = "1".equals(favoriteType);
                    if ("1".equals(favoriteType)) {
                        favoriteView.setImageResource(R.drawable.fx_ic_h5_favorite_true);
                    } else {
                        favoriteView.setImageResource(R.drawable.fx_ic_h5_favorite_false);
                    }
                    shareView.setVisibility(View.VISIBLE);
                    favoriteView.setVisibility(View.VISIBLE);
                }
            } else if ("UGCArticleDetailPage".equals(protocol.moduleName)) {
                //文章点评--帖子详情页
                favoriteType = protocol.params.optString("type");
                favorited = "1".equals(favoriteType);
                if ("1".equals(favoriteType)) {
                    favoriteView.setImageResource(R.drawable.fx_ic_h5_favorite_true);
                } else {
                    favoriteView.setImageResource(R.drawable.fx_ic_h5_favorite_false);
                }
                favoriteView.setVisibility(View.VISIBLE);
                shareView.setVisibility(View.VISIBLE);

            } else if ("newSurveyDiscuss".equals(protocol.moduleName)) {
                //跳转发态页面
                // 跳转评论页面
                String survey_id = protocol.params.optString("survey_id");
                // Both survey_id and type are required; the editor's 101 result later comes back
                // to the page through fxx.updateSurveyDiscuss.
                String type = protocol.params.optString("type");
                if (TextUtils.isEmpty(survey_id) || TextUtils.isEmpty(type)) {
                    return;
                }
                Bundle extras = new Bundle();
                extras.putString("extra_survey_id", survey_id);
                extras.putString("extra_survey_type", type);
                PageRouter.getInstance().open(FXWebViewFragment.this, "FXTrendEditor", extras, REQUEST_CODE_TREND_COMMENT);
                getActivity().overridePendingTransition(R.anim.fx_push_bottom_in, R.anim.stay);

            } else if ("AskSurveyDetailPage".equals(protocol.moduleName)) {
                //求测推荐详情页面
                sourceModule = "surveydetail";
                shareView.setVisibility(View.VISIBLE);

            } else if ("SurveyingDetailPage".equals(protocol.moduleName)) {
                //测品详情页
                shareView.setVisibility(View.VISIBLE);

            } else if ("Tesly_AskSurveyDetail$support".equals(protocol.moduleName)) {
                // 求测支持 ，  返回求测列表更新数据
                getActivity().setResult(102);
            } else if ("AskSurveyListPage".equals(protocol.moduleName)) {
                //求测榜详情页
                sourceModule = "surveylist";
                shareView.setVisibility(View.VISIBLE);

            } else if ("Tesly_CategorySurveyingDetail".equals(protocol.moduleName)) {
                //跳转测评详情
                String surveyId = protocol.params.optString("surveyId");
                if (!TextUtils.isEmpty(surveyId)) {
                    Bundle extras = new Bundle();
                    extras.putString("id", surveyId);
                    // -1 is passed where the other open calls pass a request code.
                    PageRouter.getInstance().open(FXWebViewFragment.this, "FXTestDetail", extras, -1);
                }

            } else if ("SharePage".equals(protocol.moduleName)) {
                //招募求测列表页面
                shareView.setVisibility(View.VISIBLE);

            } else if ("DefaultPage".equals(protocol.moduleName)) {
                //默认页面
                resetTitleViewStatus();

            } else if ("App@Tesly_AskSurveyList".equals(protocol.moduleName)) {
                // The tab index is read from the surveyId key. 1 opens the week tab, and any other
                // value, including a missing one (0), opens the all tab.
                int tab_index = protocol.params.optInt("surveyId");
                TopListPageBuilder topListBuilder = new TopListPageBuilder(getContext());
                if (tab_index == 1) {
                    topListBuilder.setWeekTab().navigate();
                } else {
                    topListBuilder.setAllTab().navigate();
                }


            } else {
                // Also reached when the message had no mod pair, because moduleName is then null.
                logger.error(getClass().getSimpleName() + "don't has this  mod name");
            }
        }

        /**
         * Hides both optional bar buttons; the page-setup messages show again the ones they need.
         */
        private void resetTitleViewStatus() {
            favoriteView.setVisibility(View.GONE);
            shareView.setVisibility(View.GONE);
        }

        /**
         * Case-insensitive check that the host is the app domain itself or one of its subdomains.
         * "M.App.Example" lowercases to "m.app.example" and passes the suffix check.
         * "otherapp.example" fails because the suffix must start with a dot.
         */
        private boolean isAppHost(String host) {
            if (host == null) {
                return false;
            }
            String lowerHost = host.toLowerCase(java.util.Locale.US);
            return lowerHost.equals("app.example") || lowerHost.endsWith(".app.example");
        }

        /**
         * Accepts only strings with the app's protocol prefix and a '?' after position 0. The
         * query is split at the first '&' only, so JSON after "param=" may itself contain '&':
         * "…?mod=Login&param={"a":"b&c"}" gives the pieces "mod=Login" and "param={"a":"b&c"}".
         */
        private JsProtocol parserJSProtocol(String procotol) {
            JsProtocol jsProtocol = new JsProtocol();
            if (procotol.startsWith("melmerio")) {
                int startIndex = procotol.indexOf('?');
                if (startIndex > 0) {
                    String nameValueString = procotol.substring(startIndex + 1);
                    String[] ar = nameValueString.split("&", 2);
                    for (int i = 0; i < ar.length; i++) {
                        String nameValuePair = ar[i];
                        if (nameValuePair.startsWith("mod")) {
                            // The mod pair must split into exactly two parts, so "mod=a=b" is
                            // rejected and moduleName stays null.
                            String[] tmp = nameValuePair.split("=");
                            if (tmp.length == 2) {
                                jsProtocol.moduleName = tmp[1];
                            } else {
                                logger.error("mod protocol is wrong !!!");
                            }
                        } else if (nameValuePair.startsWith("param")) {
                            // Everything after the first '=' is the JSON text, so '=' inside the
                            // JSON is kept.
                            String param = nameValuePair.substring(nameValuePair.indexOf('=') + 1);
                            try {
                                jsProtocol.params = new JSONObject(param);
                            } catch (JSONException e) {
                                jsProtocol.params = null;
                                logger.error(e);
                            }
                        }
                    }
                }
            }
            return jsProtocol;
        }
    }

    /**
     * After a successful login the page reloads 100 ms later, so it can render the logged-in
     * state; a failed or cancelled login does nothing here.
     */
    public void gotoLogin() {
        ServiceLocator.getNetworkService().login(getContext(), new LoginCallback() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                ServiceLocator.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onReload();
                    }
                }, 100L);
            }
        });
    }

    private void openPublish(String topicId) {
        // Both the argument groupId and the resolved topic id are required; if either is missing a
        // toast appears and nothing opens.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(topicId)) {
            ToastUtil.show("文章无效");
            return;
        }
        if (ServiceLocator.getNetworkService().isLogin()) {
            Bundle extras = new Bundle();
            extras.putString("extra_group_id", groupId);
            extras.putString("extra_topic_id", topicId);
            extras.putBoolean("extra_is_editable", true);
            PageRouter.getInstance().open(FXWebViewFragment.this, "FXPublish", extras, -1, REQUEST_PUBLISH_TOPIC);
        } else {
            // This login path has no callback, so the page is not reloaded afterwards, unlike
            // gotoLogin.
            ServiceLocator.getNetworkService().startLogin(getContext());
        }
    }


    /**
     * At most one pending callback of each kind; opening a new chooser first answers the old one
     * with null so that request is not left waiting.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Request codes for pages opened from here; REQUEST_CODE_TREND_COMMENT and
     * REQUEST_PUBLISH_TOPIC choose special handling in onActivityResult.
     */
    private static final int REQUEST_CODE_IMAGE_CHOOSER = 52701;
    private static final int REQUEST_CODE_LOLLIPOP = 52700;
    private static final int REQUEST_CODE_TREND_COMMENT = 52601;
    private static final int REQUEST_CODE_POST_EDIT = 52600;
    private static final int REQUEST_PUBLISH_TOPIC = 101;


    @Override
    public void onResume() {
        super.onResume();
        // Clears any loading dialog shown before the user left, for example while another page
        // opened from here was running.
        dismissLoadingDialog();
    }

    private void openImageChooser(ValueCallback<Uri> uri) {
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
        }
        uploadMessage = uri;
        // The picker is set up for a single image with the camera allowed; the Lollipop path below
        // uses the same setup.
        Bundle extras = ServiceLocator.getUserService().newBuilder()
                .setCameraEnabled(true)
                .setMaxCount(1)
                .build();
        PageRouter.getInstance().open(FXWebViewFragment.this, "FXAddImage", extras, REQUEST_CODE_IMAGE_CHOOSER);
    }

    private void openImageChooserLollipop(ValueCallback<Uri[]> uri) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = uri;
        Bundle extras = ServiceLocator.getUserService().newBuilder()
                .setCameraEnabled(true)
                .setMaxCount(1)
                .build();
        PageRouter.getInstance().open(FXWebViewFragment.this, "FXAddImage", extras, REQUEST_CODE_LOLLIPOP);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK is routed by request code. The custom codes 102 and 101 are handled whatever
        // the request code, except that 101 from the survey editor is special.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PUBLISH_TOPIC) {
                onReload();
                //刷新之前  先删除一些东西 这样才可以触发加载进度
            } else if (requestCode == REQUEST_CODE_LOLLIPOP) {
                Uri[] results = null;
                if (filePathCallback != null) {
                    if (data != null) {
                        List<String> path = ServiceLocator.getUserService().getImagePaths(data);
                        results = new Uri[path.size()];
                        for (int i = 0; i < path.size(); i++) {
                            results[i] = Uri.parse("file:///" + path.get(i));
                        }
                    }
                    filePathCallback.onReceiveValue(results);
                    // Cleared after answering so a later cancel does not answer it a second time.
                    filePathCallback = null;
                }
            } else if (requestCode == REQUEST_CODE_IMAGE_CHOOSER) {
                Uri result = null;
                if (uploadMessage != null) {
                    if (data != null) {
                        List<String> path = ServiceLocator.getUserService().getImagePaths(data);
                        if (path != null && !path.isEmpty()) {
                            // The legacy callback takes only the first path; an empty or null list
                            // answers null.
                            result = Uri.parse("file:///" + path.get(0));
                        }
                    }
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }
            }
        } else if (resultCode == 102) {
            //编辑更新成功 要刷新页面
            onReload();
        } else if (resultCode == 101) {
            if (requestCode == REQUEST_CODE_TREND_COMMENT) {
                //trend 的 bundle 的结果参数是 param
                if (data != null) {
                    // The survey editor returns its data in the "param" extra, which is passed
                    // unchanged to the page; an empty value sends nothing.
                    String param = data.getStringExtra("param");
                    if (!TextUtils.isEmpty(param)) {
                        callJsFunctionWithArg("fxx.updateSurveyDiscuss", param);
                    }
                }
            } else {
                onReload();
            }
        } else {
            // Any other result, such as a cancel, answers the Lollipop callback first and
            // otherwise the legacy one, one per call; only when neither is pending does the base
            // class handle it.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void callJsFunction(String name) {
        // Calls a global page function with no arguments, for example "fxx.favorite" becomes
        // "javascript:fxx.favorite()". webView must already be set up.
        String url = "javascript:" + name + "()";
        webView.loadUrl(url);
    }

    private void callJsFunctionWithArg(String name, String arg) {
        // arg is inserted raw, so it must already be a JavaScript expression; for example
        // '{"id":3}' gives "javascript:fxx.updateSurveyDiscuss({"id":3})".
        String url = "javascript:" + name + "(" + arg + ")";
        webView.loadUrl(url);
    }


    private void openPostEdit(JsProtocol protocol) {
        String id = null;
        String project_id = null;

        if (protocol.params != null) {
            // optString returns "" for missing keys, so without params or id the post is treated
            // as new.
            id = protocol.params.optString("id");
            project_id = protocol.params.optString("project_id");
        }

        // A non-empty id means editing an existing post, which sets result 102; otherwise a new
        // post is created and result 101 is set. The caller reads these codes.
        boolean isEdirorable = !TextUtils.isEmpty(id);

        Bundle extras = new Bundle();
        if (isEdirorable) {
            getActivity().setResult(102);
            extras.putString("extra_post_id", id);
        } else {
            getActivity().setResult(101);
        }

        extras.putBoolean("extra_is_editable", isEdirorable);
        // project_id is passed only when non-empty, so the editor can tell an absent project from
        // an empty one.
        if (!TextUtils.isEmpty(project_id)) {
            extras.putString("extra_project_id", project_id);
        }
        PageRouter.getInstance().open(FXWebViewFragment.this, "FXNGPostEdit", extras, Intent.FLAG_ACTIVITY_CLEAR_TOP, REQUEST_CODE_POST_EDIT);
        getActivity().overridePendingTransition(R.anim.fx_push_bottom_in, R.anim.stay);

    }


    /**
     * Apart from the error handlers, each override only logs and keeps the default WebView
     * behavior.
     */
    class FXWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            logger.debug("shouldOverrideUrlLoading--url = " + url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            logger.debug("onPageStarted--url = " + url);
            // The loading dialog is removed as soon as a page starts, and the WebView's own
            // progress bar takes over from there.
            dismissLoadingDialog();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            logger.debug("onPageFinished--url = " + url);
            super.onPageFinished(view, url);
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Error hook for older WebView versions; any failure switches the fragment to its
            // error state through showError.
            showError(true, false, "");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            logger.debug("onReceivedSslError--url = " + error.toString());
            // The load is cancelled on any certificate error; only the error is logged.
            handler.cancel();
        }


        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          WebResourceRequest request) {
            logger.debug("shouldInterceptRequest--url = " + request.getUrl().toString());
            // Returns the super result, so every request loads normally; this override and the
            // next only log.
            return super.shouldInterceptRequest(view, request);
        }


        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          String url) {
            logger.debug("shouldInterceptRequest--url = " + url);
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // super forwards main-frame errors to the older overload above, so those reach
            // showError through both paths; errors from sub-resources call showError here only.
            super.onReceivedError(view, request, error);
            showError(true, false, null);
        }
    }
}
