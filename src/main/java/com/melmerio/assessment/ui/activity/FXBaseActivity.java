/*
 * Base for the app's activities. setContentView wraps the given layout through DecorViewDelegate,
 * which can add a title bar and a load-status view according to the isNeedTitleBar and
 * isNeedLoadStatusView hooks. It then applies the subclass title and sends the title bar's back
 * click to onBackClick. The lifecycle methods report resume, pause, start and stop to the monitor,
 * analysis and tracker agents, and onDestroy hides any load status still showing. Subclasses
 * change the hooks by overriding them, because setContentView reads them at the moment it runs.
 */
package com.melmerio.assessment.ui.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.melmerio.assessment.view.LoadStatusView;
import com.fenvolin.lib.analysis.AnalysisAgent;
import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.lib.monitor.AppMonitorAgaent;

public class FXBaseActivity extends FragmentActivity implements LoadStatusView.ReloadListener {

    protected Logger logger;
    private DecorViewDelegate decorViewDelegate;
    private String curPageAlias;

    /**
     * The delegate exists from construction on, so getDecorViewDelegate works even before
     * setContentView.
     */
    public FXBaseActivity() {
        this.logger = LoggerFactory.getDefaultLogger();
        this.decorViewDelegate = new DecorViewDelegate();
    }

    protected boolean canBackHomePage() {
        return true;
    }

    /**
     * The extra step only logs, and only when this is the last activity in its task; the activity
     * finishes in every case.
     */
    public void finish() {
        if (shouldReturnMainActivity()) {
            this.logger.debug((Object) "start from push\uff0cback to main activity");
        }
        super.finish();
    }

    /**
     * Never returns null; an unset or empty alias becomes "".
     */
    public String getCurPageAlias() {
        return TextUtils.isEmpty(this.curPageAlias) ? "" : this.curPageAlias;
    }

    protected String getCustomerTitle() {
        return "";
    }

    protected DecorViewDelegate getDecorViewDelegate() {
        return this.decorViewDelegate;
    }

    protected boolean isNeedLoadStatusView() {
        return false;
    }

    protected boolean isNeedTitleBar() {
        return false;
    }

    /**
     * Hides the load status before finishing, so no status view remains while the activity closes.
     */
    protected void onBackClick() {
        getDecorViewDelegate().hideLoadStatus();
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void onDestroy() {
        super.onDestroy();
        getDecorViewDelegate().hideLoadStatus();
    }

    public void onLoadFinish() {
    }

    protected void onPause() {
        super.onPause();
        AppMonitorAgaent.onPause(this);
        AnalysisAgent.onPause(this, " ");
    }

    public void onReload() {
    }

    protected void onResume() {
        super.onResume();
        AppMonitorAgaent.onResume(this);
        AnalysisAgent.onResume(this, "ravztejtc0rcjlfrh4");
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        com.geili.fenvolin.flurry.android.FlurryTracker.onStartSession(this, "YOUR_FLURRY_API_KEY");
        super.onStart();
    }

    @Override
    protected void onStop() {
        com.geili.fenvolin.flurry.android.FlurryTracker.onEndSession(this);
        super.onStop();
    }

    /**
     * super.setContentView inflates the layout first. The window content is then replaced by the
     * delegate's wrapped view, built from the same layout id. The title and the back listener are
     * set only after that wrapped view exists.
     */
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        getWindow().setContentView(this.decorViewDelegate.createContentView(this, layoutResId, isNeedLoadStatusView
                (), isNeedTitleBar()));
        setCustomTitle(getCustomerTitle());
        this.decorViewDelegate.initTitleBar(this);
        this.decorViewDelegate.setOnBackClickListener(new
                android.view.View.OnClickListener() {
                    public void onClick(View view) {
                        onBackClick();
                    }
                });
    }

    public void setCurPageAlias(String curPageAlias) {
        this.curPageAlias = curPageAlias;
    }

    /**
     * A null or empty title leaves the delegate's current title unchanged.
     */
    protected void setCustomTitle(String title) {
        if (!TextUtils.isEmpty(title))
            this.decorViewDelegate.setTitle(title);
    }

    public void setPubTitle(String title) {
        setCustomTitle(title);
    }

    /**
     * Reads the most recent running task and checks whether it holds exactly one activity. A
     * subclass can turn this off by returning false from canBackHomePage.
     */
    protected boolean shouldReturnMainActivity() {
        return ((ActivityManager.RunningTaskInfo) ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningTasks
                        (1).get(0)).numActivities == 1 && canBackHomePage();
    }
}
