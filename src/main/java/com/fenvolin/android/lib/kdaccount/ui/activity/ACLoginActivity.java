/*
 * Shows the account entry screen, with login, register and Wx login buttons above a three-page
 * guide pager. onCreate sizes the buttons from the screen's long side and sends a "password"
 * ConfigureRequest with no callback. When both the testInNum and testInPwd extras are present, it
 * forwards them straight to ACLoginInputActivity as an "autoLogin". Wx login asks the host's
 * ACPageEventInterface for an auth code and, once it succeeds, moves on to ACWxBindHomeActivity.
 */
package com.fenvolin.android.lib.kdaccount.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fenvolin.android.lib.kdaccount.R;
import com.fenvolin.android.lib.kdaccount.net.ACHttpClient;
import com.fenvolin.android.lib.kdaccount.outward.ACConfig;
import com.fenvolin.android.lib.kdaccount.outward.ACMasterMsgDefault;
import com.fenvolin.android.lib.kdaccount.outward.ACPageEventInterface;
import com.fenvolin.android.lib.kdaccount.request.ConfigureRequest;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;
import com.fenvolin.android.lib.kdaccount.ui.view.ACPagerSlidingTabStrip;
import com.fenvolin.android.lib.kdaccount.ui.view.ACScaleImageView;
import com.fenvolin.android.lib.kdaccount.util.AccountUtil;
import com.fenvolin.android.lib.kdaccount.util.ToastUtil;

import java.util.ArrayList;

public class ACLoginActivity extends ACBaseActivity {

    private View wxLoginView;
    private boolean isClickingWx = false;// guards against repeated WeChat login clicks; reset in onResume

    /**
     * Both must be non-empty for openAutoLogin to skip the manual login step.
     */
    private String testInNum, testInPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A custom layout id of 0 falls back to the built-in layout; any custom layout must
        // contain every view id used below.
        if (AccountStore.INSTANCE.getCustomLayouts() != null) {
            int layoutId = AccountStore.INSTANCE.getCustomLayouts().getACLoginLayout();
            int defaultLayoutId = (layoutId != 0) ? layoutId : R.layout.ac_login_activity;
            setContentView(defaultLayoutId);
        } else {
            setContentView(R.layout.ac_login_activity);
        }
        testInNum = getIntent().getStringExtra("testInNum");
        testInPwd = getIntent().getStringExtra("testInPwd");
        int screenHeight = AccountUtil.getLongSide(getApplicationContext());
        // Vertical padding scales with the long side of the screen. For example, a long side of
        // 1920 gives 31.66 + 0.5, which truncates to 32 px top and bottom on each of the three
        // buttons.
        int margin = (int) (0.016491754f * screenHeight + 0.5f);
        View loginBtn = findViewById(R.id.ac_login);
        loginBtn.setPadding(0, margin, 0, margin);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ACLoginActivity.this, ACLoginInputActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        View regBtn = findViewById(R.id.ac_register);
        regBtn.setPadding(0, margin, 0, margin);
        regBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ACLoginActivity.this, ACRegisterInputActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        wxLoginView = findViewById(R.id.ac_wxlogin);
        wxLoginView.setPadding(0, margin, 0, margin);
        wxLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ACPageEventInterface eventInterface = AccountStore.INSTANCE.getPageEventInterface();
                // The click does nothing without an event interface. Setting the flag before the
                // auth call makes any further tap ignored until a callback or onResume clears it.
                if (eventInterface != null && !isClickingWx) {
                    isClickingWx = true;
                    AccountUtil.getLogger().debug("微信登录-onCreat-mClickWx：" + isClickingWx);
                    eventInterface.onReportEvent(getString(R.string.ac_report_130007), null, null);
                    eventInterface.onNeedWxAuth(new ACMasterMsgDefault() {
                        @Override
                        public void onWXAuthSuccess(String code) {
                            // Each callback clears the flag so the button works again after the
                            // result.
                            isClickingWx = false;
                            AccountUtil.getLogger().debug("微信登录-onCreat-onWXAuthSuccess-mClickWx：" + isClickingWx);
                            Intent intent = new Intent(ACLoginActivity.this, ACWxBindHomeActivity.class);
                            intent.putExtra("wxCode", code);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }

                        @Override
                        public void onWXAuthFail(String err, String desc) {
                            isClickingWx = false;
                            AccountUtil.getLogger().debug("微信登录-onCreat-onWXAuthFail-mClickWx：" + isClickingWx);
                            // An empty description falls back to the generic Wx login failure
                            // text.
                            String failDesc = TextUtils.isEmpty(desc) ? getString(R.string.ac_com_wx_login_fail) : desc;
                            ToastUtil.showText(ACLoginActivity.this, failDesc);
                        }
                    });
                }
            }
        });

        // The Wx button is made visible only when ACConfig enables it; otherwise it keeps the
        // visibility the layout gives it.
        if (ACConfig.bNeedWxLogin) {
            wxLoginView.setVisibility(View.VISIBLE);
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new GuideAdapter());
        ACPagerSlidingTabStrip strip = (ACPagerSlidingTabStrip) findViewById(R.id.pager_index);
        // The strip draws its page markers through the IconProvider that GuideAdapter implements.
        strip.setViewPager(viewPager);

        // A fire-and-forget request: the null callback means its outcome is not handled here.
        sendLoginRequest(createRequest("password"));
        openAutoLogin(testInNum, testInPwd);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag here keeps the button usable when the user returns without any auth
        // callback having arrived.
        isClickingWx = false;
        AccountUtil.getLogger().debug("微信登录-onResume-mClickWx：" + isClickingWx);
    }

    private ConfigureRequest createRequest(String type) {
        ConfigureRequest request = new ConfigureRequest();
        request.setType(type);
        return request;
    }

    private void sendLoginRequest(ConfigureRequest request) {
        ACHttpClient.send(request, null);
    }

    private void openAutoLogin(String testInNum, String testInPwd) {
        if (!TextUtils.isEmpty(testInNum) && !TextUtils.isEmpty(testInPwd)) {
            // The credentials travel in a bundle tagged "autoLogin" so that the input screen can
            // tell this path apart from a normal login tap.
            Intent intent = new Intent(ACLoginActivity.this, ACLoginInputActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("source", "autoLogin");
            bundle.putString("testInNum", testInNum);
            bundle.putString("testInPwd", testInPwd);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    /**
     * Serves three views that are built once and reused. instantiateItem adds the stored view and
     * returns it, so isViewFromObject can compare by identity, and destroyItem removes the same
     * view again.
     */
    private class GuideAdapter extends PagerAdapter implements ACPagerSlidingTabStrip.IconProvider {

        ArrayList<View> guideViews;
        int screenWidth;

        public GuideAdapter() {

            // The views are added only after all three are built, so an error while inflating
            // leaves the list empty and the pager shows no pages.
            guideViews = new ArrayList<View>(3);
            try {

                screenWidth = AccountUtil.getShortSide(ACLoginActivity.this.getApplicationContext());
                // Horizontal padding scales with the short side of the screen. For example, a
                // short side of 1080 gives 156.32 + 0.5, which truncates to 156 px on each side.
                int margin = (int) ((0.14473684f * screenWidth) + 0.5f);
                View view0 = getLayoutInflater().inflate(R.layout.ac_login_guide_view, null);
                view0.setPadding(margin, 0, margin, 0);
                ((ACScaleImageView) view0.findViewById(R.id.image1)).setImageResource(R.drawable.ac_login_ic_guide_header1);
                ((ACScaleImageView) view0.findViewById(R.id.image2)).setImageResource(R.drawable.ac_login_ic_guide_content1);

                View view1 = getLayoutInflater().inflate(R.layout.ac_login_guide_view, null);
                view1.setPadding(margin, 0, margin, 0);
                ((ACScaleImageView) view1.findViewById(R.id.image1)).setImageResource(R.drawable.ac_login_ic_guide_header2);
                ((ACScaleImageView) view1.findViewById(R.id.image2)).setImageResource(R.drawable.ac_login_ic_guide_content2);

                View view2 = getLayoutInflater().inflate(R.layout.ac_login_guide_view, null);
                view2.setPadding(margin, 0, margin, 0);
                ((ACScaleImageView) view2.findViewById(R.id.image1)).setImageResource(R.drawable.ac_login_ic_guide_header3);
                ((ACScaleImageView) view2.findViewById(R.id.image2)).setImageResource(R.drawable.ac_login_ic_guide_content3);

                guideViews.add(view0);
                guideViews.add(view1);
                guideViews.add(view2);
            } catch(Throwable e) {
                AccountUtil.getLogger().errorWithThrowable("ACLoginActivity GuideAdapter error", e);
            }
        }

        @Override
        public int getCount() {
            return guideViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(guideViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = guideViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public int getIndexIcon(int position) {
            // Every page uses the same index icon.
            return R.drawable.ac_login_ic_guide_index;
        }
    }
}
