/*
 * Hosts the two-tab home screen: a ViewPager filled by TabPagerAdapter and linked to a
 * SlidingTabLayout, with an avatar button and a message badge above it. onCreate starts an update
 * check and wires the pager, the tab strip and the listeners. onResume then either requests the
 * member info and badge state, or resets the avatar to the default drawable when logged out. The
 * request callbacks write into mineIcon and badgeView, so those views must be looked up in
 * onCreate first. Back presses are intercepted, and a second press within two seconds finishes the
 * activity.
 */
package com.melmerio.assessment.business.module.cover;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.application.EnvironmentConfig;
import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.base.router.PageNavigator;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.base.BaseFragmentPagerAdapter;
import com.melmerio.assessment.business.base.FXBaseActivity;
import com.melmerio.assessment.business.debug.FXTestFragment;
import com.melmerio.assessment.business.module.my.model.MineModel;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.ColorUtils;
import com.melmerio.assessment.util.DensityUtil;
import com.melmerio.assessment.util.ImageUtil;
import com.melmerio.assessment.util.JsonUtil;
import com.melmerio.assessment.util.ToastUtil;
import com.melmerio.assessment.view.widget.SlidingTabLayout;
import com.fenvolin.lib.analysis.AnalysisAgent;
import com.fenvolin.lib.analysis.log.Logger2;
import com.fenvolin.lib.update.AppUpdater;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FXCoverActivity extends FXBaseActivity {

    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    private ImageView mineIcon;
    private View badgeView;

    /**
     * Time in milliseconds of the back press that last showed the exit toast; it starts at zero,
     * so the first press only shows the toast.
     */
    private long lastBackPressTime;

    private Logger2 logger = Logger2.getLogger(FXCoverActivity.class);

    @Override
    protected boolean isNeedTitleBar() {
        return false;
    }

    @Override
    protected boolean isNeedLoadStatusView() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUpdater updater = new AppUpdater(this);
        // Any environment value other than exactly "online", including null, switches the updater
        // to its test gateway before the check starts.
        AppUpdater.setUseTestGateway(!"online".equals(EnvironmentConfig.getEnv()));
        updater.checkUpdate();
        setContentView(R.layout.fx_activity_cover);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        // Two pages kept on each side covers both tabs, so neither fragment is torn down when
        // switching between them.
        viewPager.setOffscreenPageLimit(2);
        final SlidingTabLayout tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setVisibility(View.VISIBLE);
        // Each tab uses the given indicator layout, with the title written into the view whose id
        // is text1.
        tabLayout.setCustomTabView(R.layout.fx_cover_pagetab_indicator_text, android.R.id.text1);
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.color_E2001E));
        tabLayout.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //如果手势从小组到首页 背景白色渐变到灰色。
                int currentColor = ColorUtils.blendColors(positionOffset, Color.parseColor("#f7f7f7"), Color.parseColor("#ffffff"));
                tabLayout.setBackgroundColor(currentColor);
                // Once a page is fully settled (offset exactly 0), the blended colour is replaced
                // by a fixed colour resource for that page.
                if (position == 0 && positionOffset == 0) {
                    tabLayout.setBackgroundResource(R.color.fx_color_F7F7F7);
                } else if (position == 1 && positionOffset == 0) {
                    tabLayout.setBackgroundResource(R.color.white);
                }
            }

            @Override
            public void onPageSelected(int position) {
                //点击tab与滑动viewPager都会统一生效,就不用写点击事件了
                Map<String, String> params = new HashMap<>();
                params.put("action_name", "首页-小分队tab");
                AnalysisAgent.sendEvent(FXCoverActivity.this, "2101", params);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Sets a static flag on PageNavigator, so it stays set for the process, not just for this
        // activity.
        PageNavigator.interceptEnabled = true;
        mineIcon = (ImageView) findViewById(R.id.view_mine);
        badgeView = findViewById(R.id.view_badge);
        // The whole avatar layout, not only the icon, is the tap target that opens the profile
        // page.
        findViewById(R.id.layout_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMy();
            }
        });
    }

    private void setBadgeVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden badge takes up no layout space.
        badgeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = true;
        // Only the first back event of a press counts (repeat count 0); held-down repeats and all
        // other keys go to the base class, and a back press always returns true, so the default
        // back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            long current = System.currentTimeMillis();
            // Example: presses at 10,000 ms and 11,500 ms are 1,500 apart, which is not over
            // 2,000, so the second press finishes; a press at 12,500 would instead show the toast
            // again and restart the window.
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

    public void gotoMy() {
        // Opens the page registered under the route name "FXMy" through the shared router.
        PageRouter.getInstance().open(this, "FXMy");
    }

    public static class TabPagerAdapter extends BaseFragmentPagerAdapter {
        /**
         * getCount is taken from this array, so adding a page means adding a title here and a
         * branch in createFragment.
         */
        String[] titles = new String[]{"首页", "小组"};

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment createFragment(int pos) {
            // Position 0 gives the home fragment and 1 the group fragment; any other position
            // falls back to the test fragment.
            if (pos == 0) {
                return new FXCoverFragment();
            } else if (pos == 1) {
                return new FXGroupFragment();
            }
            return new FXTestFragment();
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position outside the titles array throws ArrayIndexOutOfBoundsException.
            return titles[position];
        }
    }

    /**
     * 请求用户信息
     */
    public void requestMineInfo() {
        // Issues two requests with separate callbacks that share no state: this one updates the
        // avatar, the one below updates the badge.
        ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/forum/member_info"), new HashMap(), new Callback.EmptyCallback() {

            @Override
            public void onSuccess(Object obj) {
                super.onSuccess((JSONObject) obj);
                JSONObject info = ((JSONObject) obj).optJSONObject("result");
                // A response without a "result" object leaves the current avatar unchanged.
                if (info == null) {
                    return;
                }
                String json = info.toString();
                // The result object is re-serialized and mapped onto UserInfo. Its image_url both
                // loads the avatar with a 50 dp corner radius (converted to pixels) and is stored
                // as the network service's avatar.
                MineModel.MineResponse.UserInfo userInfo = JsonUtil.fromJson(json, MineModel.MineResponse.UserInfo.class);
                ImageUtil.loadWithRadius(FXCoverActivity.this, userInfo.image_url, mineIcon, DensityUtil.dp2px(50.0F));
                ServiceLocator.getNetworkService().updateAvatar(userInfo.image_url);
            }

            @Override
            public void onFail(ErrorInfo error) {
                // On failure the avatar is left as it was.
                super.onFail(error);
            }
        });

        ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/forum/msg/badge_num"), new HashMap(), new Callback.EmptyCallback() {

            @Override
            public void onSuccess(Object obj) {
                super.onSuccess((JSONObject) obj);
                JSONObject result = ((JSONObject) obj).optJSONObject("result");
                if (result == null) {
                    setBadgeVisible(false);
                } else {
                    JSONArray badgeList = result.optJSONArray("List");
                    // The badge shows only for a non-empty "List" array. A missing result, a
                    // missing array or an empty array all hide it; for example,
                    // {"result":{"List":[]}} hides it.
                    if (badgeList != null && badgeList.length() != 0) {
                        setBadgeVisible(true);
                    } else {
                        setBadgeVisible(false);
                    }
                }
            }

            @Override
            public void onFail(ErrorInfo error) {
                super.onFail(error);
                logger.debug("load message count failed: " + error.getMessage());
                // A failed request hides the badge and logs the error message at debug level.
                setBadgeVisible(false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getDecorViewDelegate().refresh();
        // Login state is rechecked on every resume. When logged in, fresh info and badge state are
        // fetched; when logged out, only the icon is reset, and the badge keeps its last state.
        if (ServiceLocator.getNetworkService().isLogin()) {
            requestMineInfo();
        } else {
            mineIcon.setImageResource(R.drawable.fx_ic_mine);
        }
    }
}
