/*
 * Base activity that wraps each layout in a decor view built by DecorViewDelegate, with an
 * optional title bar and load-status view. It sends the title bar's left button to onBackClick and
 * reload requests to onReload, and showLoading and hideLoading go through the same delegate.
 * Session tracking, monitoring and analytics start and stop in the lifecycle callbacks. While
 * resumed, it listens for local account broadcasts: a token failure shows a re-login dialog that
 * cannot be cancelled, and a logout calls onLogout. setSupportCallbackResult returns a result
 * either through setResult or as a local broadcast keyed by a callback id from the launching
 * intent.
 */
package com.melmerio.assessment.business.base;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.melmerio.assessment.lib.account.LoginCallback;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.LocalBroadcastUtil;
import com.melmerio.assessment.view.LoadStatusView;
import com.fenvolin.lib.analysis.AnalysisAgent;
import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.lib.monitor.AppMonitorAgaent;

import java.util.List;

public class FXBaseActivity extends FragmentActivity implements LoadStatusView.ReloadListener {

    protected Logger2 logger;
    private BroadcastReceiver broadcastReceiver;
    private Dialog tokenDialog;

    @Override
    protected void onStart() {
        com.geili.fenvolin.flurry.android.FlurryTracker.onStartSession(this, "FLURRY_API_KEY");
        super.onStart();
    }

    private DecorViewDelegate decorDelegate;

    /**
     * The logger and the delegate are created in the constructor, so they already exist when
     * onCreate or setContentView first runs.
     */
    public FXBaseActivity() {
        this.logger = LoggerFactory.getDefaultLogger();
        this.decorDelegate = new DecorViewDelegate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // Subclasses choose the decor parts by overriding isNeedLoadStatusView and isNeedTitleBar,
        // which are read on each setContentView call; both default to false.
        View contentView = decorDelegate.createDecorView(this, layoutResID,
                isNeedLoadStatusView(), isNeedTitleBar());
        getWindow().setContentView(contentView);

        // An empty title from getCustomerTitle leaves the delegate's title unchanged, because
        // setCustomTitle ignores empty strings.
        setCustomTitle(getCustomerTitle());

        decorDelegate.setReloadListener(this);
        decorDelegate.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FXBaseActivity.this.onBackClick();
            }
        });
    }

    public DecorViewDelegate getDecorViewDelegate(){
        return decorDelegate;
    }

    protected String getCustomerTitle(){
        return "";
    }

    protected boolean isNeedLoadStatusView() {
        return false;
    }

    protected boolean isNeedTitleBar(){
        return false;
    }

    /**
     * Loading is hidden before finish, so the indicator does not stay up while the activity
     * closes.
     */
    protected void onBackClick(){
        getDecorViewDelegate().hideLoading();
        finish();
    }

    protected void setCustomTitle(String title){
        if(!TextUtils.isEmpty(title)){
            decorDelegate.setTitle(title);
        }
    }

    public void setPubTitle(String title){
        setCustomTitle(title);
    }

    @Override
    public void onReload() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDecorViewDelegate().hideLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppMonitorAgaent.onResume(this);
        AnalysisAgent.onResume(this, "ANALYSIS_APP_KEY");
        // The receiver is registered on every resume and unregistered in onPause, so account
        // broadcasts are handled only while this activity is in the foreground.
        registerTokenReceiver();
    }

    private void registerTokenReceiver() {
        // The receiver is created once and reused across resume and pause cycles; only the intent
        // filter is built again each time.
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if ("ACTION_ACCOUNT_TOKEN_FAILD".equals(action)) {
                        // A token failure shows the dialog only while the network service still
                        // reports a logged-in user.
                        if (ServiceLocator.getNetworkService().isLogin()) {
                            showTokenFaildDialog();
                        }
                    } else if ("ACTION_ACCOUNT_LOGOUT".equals(action)) {
                        onLogout();
                    }
                }
            };
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_ACCOUNT_TOKEN_FAILD");
        intentFilter.addAction("ACTION_ACCOUNT_LOGOUT");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        }
        super.onPause();
        AppMonitorAgaent.onPause(this);
        AnalysisAgent.onPause(this, " ");
    }

    protected void showTokenFaildDialog() {
        // A new dialog is built only when there is none or the last one is no longer showing, so
        // repeated token-failure broadcasts do not stack dialogs.
        if (tokenDialog == null || !tokenDialog.isShowing()) {
            tokenDialog = new AlertDialog.Builder(this).setTitle("注意")
                    .setMessage("你的登录信息已过期，请重新登录")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Logs out first, then starts login from this activity whether the
                            // logout succeeds or fails.
                            ServiceLocator.getNetworkService().logout(new LoginCallback() {
                                @Override
                                public void onSuccess() {
                                    super.onSuccess();
                                    ServiceLocator.getNetworkService().login(FXBaseActivity.this);
                                }

                                @Override
                                public void onFailure(int i, String s) {
                                    super.onFailure(i, s);
                                    ServiceLocator.getNetworkService().login(FXBaseActivity.this);
                                }
                            });
                        }
                    })
                    .create();
            // Neither the back key nor a touch outside closes it, so the user can leave it only
            // through the positive button.
            tokenDialog.setCancelable(false);
            tokenDialog.setCanceledOnTouchOutside(false);
            tokenDialog.show();
        }
    }

    protected void onLogout() {
    }

    @Override
    protected void onStop() {
        com.geili.fenvolin.flurry.android.FlurryTracker.onEndSession(this);
        super.onStop();
    }

    private String pageAlias;

    @Override
    public void finish() {
        if (shouldReturnMainActivity()) {
            logger.debug("start from push，back to main activity");

        }
        super.finish();
    }

    protected boolean shouldReturnMainActivity() {
        boolean singleActivity = false;
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(1);
        // getRunningTasks(1) returns the top task; the result is true only when that task holds
        // exactly one activity.
        if (!list.isEmpty() && list.get(0).numActivities == 1) {
            singleActivity = true;
        }
        // Subclasses can turn this off through canBackHomePage, which defaults to true.
        return singleActivity && canBackHomePage();
    }

    protected boolean canBackHomePage() {
        return true;
    }

    public void setCurPageAlias(String alias) {
        this.pageAlias = alias;
    }

    public String getCurPageAlias() {
        // Returns an empty string instead of null when no alias has been set.
        return TextUtils.isEmpty(this.pageAlias) ? "" : this.pageAlias;
    }

    public void onLoadFinish() {
    }

    public final void setSupportCallbackResult(int resultCode) {
        this.setSupportCallbackResult(resultCode, null);
    }

    public final void setSupportCallbackResult(int resultCode, Intent data) {
        // When there is no launching intent, or it carries no callback id, the result goes through
        // plain setResult.
        if (this.getIntent() == null) {
            this.setResult(resultCode, data);
        } else {
            String callbackKey = this.getIntent().getStringExtra("$key_callback_id$");
            if (TextUtils.isEmpty(callbackKey)) {
                this.setResult(resultCode, data);
            } else {
                // Started with a callback id: deliver the result as a local broadcast
                Intent intent = new Intent();
                intent.putExtra("$key_callback_id$", callbackKey);
                // With a callback id, a RESULT_OK result becomes a local broadcast that carries
                // the id and any data under "$key_result$", and "hasSend" is set to true on the
                // launching intent.
                if (resultCode == RESULT_OK) {
                    intent.setAction("com.melmerio.action.openpage.ok");
                    if (data != null) {
                        intent.putExtra("$key_result$", data);
                    }
                    LocalBroadcastUtil.sendLocalBroadcast(this, intent);
                    this.getIntent().putExtra("hasSend", true);
                }
            }
        }
    }
    public void showLoading(){
        decorDelegate.showLoading();
    }


    public void hideLoading(){
        decorDelegate.hideLoading();
    }
}
