/*
 * Hosts a four-tab home screen whose content area is a TabControllerFragment. Tab buttons call
 * selectTab, which marks the chosen button and asks the controller to add the matching CoverTab.
 * onCreate restores the last tab index, handles the launching intent (a deep link, a routed page
 * or an ad URL), checks for updates and installs the controller fragment. The controller's ready
 * callback then selects the first tab. The fourth tab (index 3) needs login, and onResume or
 * onLogout falls back to tab 0 when the user is logged out. Each resume also refreshes the message
 * dot on that tab.
 */
package com.melmerio.assessment.business.module.cover;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melmerio.assessment.R;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.application.EnvironmentConfig;
import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.base.FXBaseActivity;
import com.melmerio.assessment.business.base.deeplink.DeepLinkHandler;
import com.melmerio.assessment.business.module.cover.view.FXCoverIndicatorDotView;
import com.melmerio.assessment.business.module.test.detail.FXTestDetailActivity;
import com.melmerio.assessment.push.PushHelper2;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.ToastUtil;
import com.fenvolin.lib.push.KDPushManager;
import com.fenvolin.lib.update.AppUpdater;
import com.lorbebex.library.controller.TabController;
import com.lorbebex.library.controller.TabItem;
import com.lorbebex.library.controller.listener.TabStateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FXCoverActivity3 extends FXBaseActivity implements TabStateListener {

    private static final String TAG = FXCoverActivity3.class.getSimpleName();

    @BindView(R.id.tab3)
    FXCoverIndicatorDotView mIndicatorFour;

    private TabControllerFragment tabController;
    private List<View> tabViews;
    /**
     * Index of the selected tab, or -1 when none is selected; it is saved in onSaveInstanceState
     * and read back in onCreate.
     */
    private int currentIndex = -1;
    /**
     * Holds 1 while a login started from the fourth tab is pending, and -1 otherwise; here 1 is a
     * flag, not a tab index.
     */
    private int pendingTabOnLogin = -1;

    private long lastBackPressTime;

    @OnClick(R.id.tab0)
    public void onClickTab0(View view) {
        selectTab(0);
    }

    @OnClick(R.id.tab1)
    public void onClickTab1(View view) {
        selectTab(1);
    }

    @OnClick(R.id.tab2)
    public void onClickTab2(View view) {
        selectTab(2);
    }

    @OnClick(R.id.tab3)
    public void onClickTab3(View view) {
        // When logged out, the tab is not selected yet: the pending flag is set and login starts,
        // and onResume completes the switch.
        if (ServiceLocator.getNetworkService().isLogin()) {
            selectTab(3);
        } else {
            pendingTabOnLogin = 1;
            ServiceLocator.getNetworkService().login(this);
        }
        // The push token is reported on every tap of this tab, whether or not the user is logged
        // in.
        KDPushManager.getInstance(getApplicationContext()).reportToken();
    }

    public void jumptoCategoryTab() {
        selectTab(1);
    }

    @OnClick(R.id.view_test)
    public void onClickTest(View view) {
        Intent intent = new Intent(this, FXTestDetailActivity.class);
        // Opens the test detail screen with the fixed id "268".
        intent.putExtra("id", "268");
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_activity_cover3);
        ButterKnife.bind(this);
        if (savedInstanceState != null) {
            // The saved index is restored before initTabs, so the controller's ready callback
            // reopens that tab instead of tab 0.
            currentIndex = savedInstanceState.getInt("current_index", -1);
        }
        // The launching intent is handled here; later intents arrive through onNewIntent, which
        // runs the same handling.
        handleIntent(getIntent());
        checkAppUpdate();
        initTabs();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshBadgeCount();
        // The flag is cleared before it is checked, so it applies to one resume only, and tab 3
        // opens only if the login succeeded.
        if (pendingTabOnLogin == 1) {
            pendingTabOnLogin = -1;
            if (ServiceLocator.getNetworkService().isLogin()) {
                selectTab(3);
            }
        }
        // A logged-out user cannot stay on tab 3, for example after logging out elsewhere and
        // coming back, so the screen falls back to tab 0.
        if (!ServiceLocator.getNetworkService().isLogin() && currentIndex == 3) {
            selectTab(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = true;
        // Same two-second double-press exit as the home screen: the first back press shows a
        // toast, and a second press within 2,000 ms finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            long current = System.currentTimeMillis();
            if (current - lastBackPressTime > 2000L) {
                ToastUtil.show("再按一次，退出程序");
                lastBackPressTime = current;
            } else {
                finish();
            }
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    private void handleIntent(Intent intent) {
        Uri uri = intent.getData();
        if(null != uri){
            // A data URI goes to the deep link handler, independently of the extras checked below,
            // so both can act on one intent.
            DeepLinkHandler.getInstance().handle(this, uri);
        }
        boolean handled = false;
        String identifier = intent.getStringExtra("extraIdentifier");
        Bundle params = intent.getBundleExtra("extraBundle");
        // A non-empty "extraIdentifier" opens that route with the optional "extraBundle" params
        // and suppresses the ad URL branch below.
        if (!TextUtils.isEmpty(identifier)) {
            PageRouter.getInstance().open(this, identifier, params);
            handled = true;
        }
        String msgType = intent.getStringExtra("extraMsgType");
        // Notifications are cancelled using "extraMsgType" in every case; the value is null when
        // the extra is absent.
        PushHelper2.cancelNotifications(this, msgType);

        if (!handled) {
            String adUrl = intent.getStringExtra("ad_url");
            // Used only when no route was opened: a non-empty "ad_url" opens in the web view
            // route, with is_need_back set.
            if (!TextUtils.isEmpty(adUrl)) {
                Bundle bundle = new Bundle();
                bundle.putString("url", adUrl);
                bundle.putBoolean("is_need_back", true);
                PageRouter.getInstance().open(this, "FXWebView", bundle);
            }
        }
    }

    private void checkAppUpdate() {
        AppUpdater updater = new AppUpdater(this);
        // Any environment other than exactly "online" makes the update check use the test gateway.
        AppUpdater.setUseTestGateway(!"online".equals(EnvironmentConfig.getEnv()));
        updater.checkUpdate();
    }

    private void initTabs() {
        // The order here must match tab indices 0 to 3, because selectTab indexes this list
        // directly.
        tabViews = new ArrayList<>();
        tabViews.add(findViewById(R.id.tab0));
        tabViews.add(findViewById(R.id.tab1));
        tabViews.add(findViewById(R.id.tab2));
        tabViews.add(findViewById(R.id.tab3));

        tabController = new TabControllerFragment();
        // Tabs cannot be selected before the controller exists, so the first selection waits for
        // this callback.
        tabController.setListener(new TabControllerFragment.ControllerReadyListener() {
            @Override
            public void onControllerReady(TabController controller) {
                controller.setTabStateListener(FXCoverActivity3.this);
                int index = currentIndex != -1 ? currentIndex : 0;
                // currentIndex is reset before selectTab because selectTab returns early when the
                // index equals currentIndex. For example, a restored index of 2 would otherwise be
                // skipped, and no tab would be added to the controller.
                currentIndex = -1;
                selectTab(index);
            }
        });
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.layout_content, tabController);
        // commit schedules the transaction rather than running it at once, which is why the first
        // tab is selected from the ready listener.
        transaction.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current tab, or -1 if no tab has been selected yet.
        outState.putInt("current_index", currentIndex);
    }

    private void selectTab(int index) {
        // Reselecting the current tab, or an index with no CoverTab, does nothing, so a repeated
        // tap never adds the tab again.
        if (currentIndex == index || CoverTab.fromIndex(index) == null) {
            return;
        }
        // The previous button is deselected only when one exists; -1 means no button is marked
        // yet.
        if (currentIndex != -1) {
            tabViews.get(currentIndex).setSelected(false);
        }
        tabViews.get(index).setSelected(true);
        currentIndex = index;
        // The controller gets the CoverTab for this index and reports back through the
        // TabStateListener methods below.
        getController().addTab(CoverTab.fromIndex(index));
    }

    private TabController getController() {
        return tabController.getController();
    }

    @Override
    public void onFragmentShown(TabItem item, Fragment fragment) {
        logger.warn("onFragmentShown: " + item.getTag());
        // Each time a category fragment is shown, it is told to refresh its current category.
        if (fragment instanceof FXCategoryFragment) {
            ((FXCategoryFragment) fragment).refreshCurrentCategory(true);
        }
    }

    @Override
    public void onFragmentAlreadyVisible(TabItem item, Fragment fragment) {
        logger.warn("onFragmentAlreadyVisible: " + item.getTag());
    }

    @Override
    public void onFragmentCreated(TabItem item, Fragment fragment) {
        logger.warn("onFragmentCreated: " + item.getTag());
    }

    private void setMessageDotVisible(boolean visible) {
        // The dot sits on the fourth tab's indicator view.
        mIndicatorFour.setDotVisible(visible);
    }

    private void refreshBadgeCount() {
        ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/forum/msg/badge_num"), new HashMap(), new Callback.EmptyCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                super.onSuccess(obj);
                JSONObject result = obj.optJSONObject("result");
                if (result != null) {
                    JSONObject badgeNum = result.optJSONObject("badge_num");
                    if (badgeNum != null) {
                        int likeNum = badgeNum.optInt("like_num");
                        int commentNum = badgeNum.optInt("comment_num");
                        int systemNum = badgeNum.optInt("system_num");
                        // Missing fields count as 0 through optInt. For example, likes 0 plus
                        // comments 2 plus system 0 gives 2, which shows the dot.
                        int msgCount = likeNum + commentNum + systemNum;
                        setMessageDotVisible(msgCount > 0);
                    }
                }
            }

            @Override
            public void onFail(ErrorInfo error) {
                super.onFail(error);
                // A failure, like a missing result or badge_num, leaves the dot in its last state
                // and only logs a warning.
                logger.warn("load message count failed: " + error.getMessage());
            }
        });
    }

    @Override
    protected void onLogout() {
        super.onLogout();
        // Logout clears the dot and returns to tab 0; selectTab does nothing if tab 0 is already
        // current.
        setMessageDotVisible(false);
        selectTab(0);
    }
}
