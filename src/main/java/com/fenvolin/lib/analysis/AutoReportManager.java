/*
 * Collects clicks automatically: when the auto-report switch is on, it walks the bound activity's
 * visible view tree and sets an accessibility delegate on clickable views, and each click then
 * sends event "2101" with the view's id, text and class path. Call startAutoReport for each
 * activity. It moves the global-layout listener from the previous activity's window to the new one
 * and binds once right away. After that, onGlobalLayout rebinds at most every 100 ms, walking only
 * resumed fragments when a FragmentActivity has fragments. The activity field is shared by
 * rebinding and by every installed click delegate.
 */
package com.fenvolin.lib.analysis;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenvolin.lib.analysis.log.Logger2;
import com.fenvolin.lib.analysis.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 埋点自动采集工作类
 */

public class AutoReportManager implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Created on the first getInstance call without locking; the constructor is public, so other
     * instances can also exist.
     */
    private static AutoReportManager instance;
    private final Logger2 logger;
    /**
     * Window currently bound; startAutoReport replaces it, and onGlobalLayout and every click
     * delegate read it.
     */
    private Activity activity;
    /**
     * Starts at 0, so the first layout callback after binding always passes the 100 ms check.
     */
    private long lastLayoutTime;

    public static AutoReportManager getInstance() {
        if (instance == null) {
            instance = new AutoReportManager();
        }
        return instance;
    }

    public AutoReportManager() {
        logger = CommonUtil.getDefaultLogger();
        lastLayoutTime = 0;
    }

    /**
     * 开始自动采集上报
     *
     * @param activity
     */
    public void startAutoReport(Activity activity) {
        // With the switch off nothing changes: any previously bound activity keeps its listener
        // and field.
        if (StatisticsConfigManager.isAutoReportSwitchOpen()) {
            // The listener is removed from the old window first, so that window's layout passes no
            // longer trigger rebinding against the new activity.
            if (this.activity != null) {
                unregisterLayoutListener(this.activity);
            }
            this.activity = activity;
            // Binds immediately, because onGlobalLayout only fires on a later layout pass.
            bindActivityViews(this.activity);
            registerLayoutListener(activity);
        }
    }

    @Override
    public void onGlobalLayout() {
        /*最多每100毫秒执行一次绑定*/
        if ((System.currentTimeMillis() - lastLayoutTime) > 100 && activity != null) {
            reportVisibleViews();
            // The stamp is taken after binding, so time spent walking the tree counts toward the
            // next window.
            lastLayoutTime = System.currentTimeMillis();
        }
    }

    /**
     * 绑定当前可见的view
     */
    private void reportVisibleViews() {
        // When the fragment list is non-empty, only resumed fragments' roots are walked, and views
        // outside them are not rebound here. A null or empty list falls back to the whole window.
        if (activity instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            List<Fragment> fragments = fm.getFragments();
            if (fragments != null && fragments.size() > 0) {
                for (Fragment fragment : fragments) {
                    if (fragment.isResumed()) {
                        bindFragment(fragment);
                    }
                }
            } else {
                bindActivityViews(activity);
            }
        } else {
            bindActivityViews(activity);
        }
    }

    /**
     * 绑定hook
     *
     * @param view
     */
    private void hookView(final View view) {
        // Null or non-clickable views are ignored, and below API 14 nothing is set. Any
        // accessibility delegate already on the view is replaced.
        logger.debug("AutoReport holdUpInjection " + view);
        if (view != null && view.isClickable()) {
            if (Build.VERSION.SDK_INT >= 14) {
                view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                    @Override
                    public void sendAccessibilityEvent(View host, int eventType) {
                        // Calling super first keeps the default accessibility event delivery
                        // intact.
                        super.sendAccessibilityEvent(host, eventType);
                        String viewId = null;
                        String content = null;
                        if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED && StatisticsConfigManager.isAutoReportSwitchOpen()) {
                            String viewToStr = view.toString();
                            // View.toString ends with "pkg:id/name}". Taking the text from after
                            // the last "/" up to the final "}" turns "...app:id/btn_ok}" into
                            // "btn_ok". A view without an id yields no event.
                            if (viewToStr.contains(":id/")) {
                                logger.debug("AutoReport 点击拦截view" + " view.toString = " + viewId);
                                viewId = viewToStr.substring(viewToStr
                                        .lastIndexOf("/") + 1, viewToStr.length() - 1);
                            }
                            if (!TextUtils.isEmpty(viewId)) {
                                logger.debug("AutoReport 点击拦截view" + " id = " + viewId);

                                Map<String, String> map = new HashMap<String, String>();
                                String viewPath = getViewPath(view);
                                // content only feeds the debug log below; title goes into the
                                // event map.
                                String title = content = getViewText(view);
                                map.put("id", viewId);
                                if (!TextUtils.isEmpty(title)) {
                                    map.put("title", title);
                                }
                                if (!TextUtils.isEmpty(viewPath)) {
                                    map.put("viewpath", viewPath);
                                }
                                map.put("is_auto", "1");
                                logger.debug("AutoReport 点击拦截view content= " + content);
                                // The event uses the manager's current activity, with count 1 and
                                // is_auto "1". The title and viewpath keys appear only when they
                                // are non-empty.
                                AnalysisAgent.sendEvent(activity, "2101", 1, map);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 获取 view 的关键内容，例如TextView的文本，EditText的hint
     *
     * @param view
     * @return
     */
    private String getViewText(View view) {

        String title = "";
        // An empty EditText with a hint yields the hint. Otherwise any TextView (an EditText with
        // text included) yields its text, and other views yield "".
        if (view instanceof EditText && TextUtils.isEmpty(((EditText) view).getText()) && ((EditText) view).getHint() != null) {
            title = ((EditText) view).getHint().toString();
        } else if (view instanceof TextView) {
            title = ((TextView) view).getText().toString();
        }
        return title;
    }

    /**
     * 获取 view 的路径。
     *
     * @param view
     * @return 示例："Toolbar/TextView"
     */
    private String getViewPath(View view) {
        // Each step up prepends the class's simple name. The topmost view, whose parent is not a
        // View, is left out. For a TextView in a Toolbar in a LinearLayout in the decor view, the
        // result is "LinearLayout/Toolbar/TextView".
        StringBuilder stringBuilder = new StringBuilder();
        try {
            while (view.getParent() != null && view.getParent() instanceof View) {
                stringBuilder.insert(0, "/").insert(0, view.getClass().getSimpleName());
                view = (View) view.getParent();// 将路径向上迭代一级
            }
            // Drops the trailing "/". For a view with no View parent the builder is empty, so this
            // throws; the catch then leaves "" and the caller omits viewpath.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        } catch (Throwable t) {
            logger.debug("getViewHierarchy error: " + t);
        }

        return stringBuilder.toString();
    }

    private void bindFragment(Fragment fragment) {
        // Assumes the fragment root is a ViewGroup; a fragment without a view passes null, which
        // bindViewGroup skips.
        ViewGroup fragmentRoot = (ViewGroup) fragment.getView();
        bindViewGroup(fragmentRoot);
    }

    private void bindActivityViews(Activity activity) {
        logger.debug("AutoReport bindView");
        Window window = activity.getWindow();
        View v = window.getDecorView();
        ViewGroup viewGroup = (ViewGroup) v.getRootView();
        bindViewGroup(viewGroup);
    }

    /**
     * Only VISIBLE children are handled. For a TabHost, only its tab indicators are hooked. A
     * clickable Relative, Frame or Linear layout (subclasses included) is hooked as a whole and
     * its children are not visited, while a non-clickable one is descended into. Other ViewGroup
     * types are skipped entirely, and leaf views go to hookView, which ignores non-clickable ones.
     */
    private void bindViewGroup(ViewGroup viewGroup) {
        if (viewGroup != null) {
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = viewGroup.getChildAt(i);
                if (childView.getVisibility() == View.VISIBLE) {
                    if (childView instanceof ViewGroup) {
                        if (childView instanceof TabHost) {
                            TabHost tabHost = (TabHost) childView;
                            int tabCount = tabHost.getTabWidget().getTabCount();
                            for (int j = 0; j < tabCount; j++) {
                                hookView(tabHost.getTabWidget().getChildTabViewAt(j));
                            }
                        } else if (childView instanceof RelativeLayout || childView instanceof FrameLayout || childView instanceof LinearLayout) {
                            if (childView.isClickable()) {
                                hookView(childView);
                            } else {
                                bindViewGroup((ViewGroup) childView);
                            }
                        }
                    } else {
                        hookView(childView);
                    }
                }
            }
        }
    }

    /**
     * Registers on the same root view that unregisterLayoutListener uses, so that the later
     * removal matches.
     */
    private void registerLayoutListener(Activity activity) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        ViewGroup viewGroup = (ViewGroup) decorView.getRootView();
        viewGroup.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void unregisterLayoutListener(Activity activity) {
        View root = activity.getWindow().getDecorView().getRootView();
        root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

}
