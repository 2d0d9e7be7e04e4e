/*
 * Base activity for screens backed by a presenter. onCreate sets the layout, binds views with
 * ButterKnife unless that is disabled, and creates the presenter from getCustomPresenter with the
 * saved state. It then runs initViews and initData only if the presenter accepts the launch
 * intent. Lifecycle events go to the presenter when there is one: after the base class on start
 * and save, before it on stop, pause and destroy. Loading and reload messages go through the
 * DecorViewDelegate and are skipped while the activity is finishing.
 */
package com.melmerio.assessment.business.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.base.presenter.ActivityLifecycle;
import com.melmerio.assessment.business.base.presenter.PresenterView;

public abstract class FXMvpActivity<T extends ActivityLifecycle> extends FXBaseActivity implements PresenterView {
    T presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before ButterKnife.bind, which looks up views in it.
        setContentView(getCustomLayoutResId());
        if (isNeedButterKnife()) {
            ButterKnife.bind(this);
        }
        setPresenter(getCustomPresenter());
        if (presenter != null) {
            // The presenter gets savedInstanceState here, which is null on a fresh launch.
            presenter.onCreate(savedInstanceState);
        }
        // If the presenter rejects the intent, the activity finishes and skips initViews and
        // initData. With no presenter, every intent is accepted.
        if (isIntentValid(getIntent())) {
            initViews();
            initData();
        } else {
            finish();
        }
    }

    protected boolean isNeedButterKnife() {
        return true;
    }

    protected abstract int getCustomLayoutResId();

    protected void initData() {

    }

    protected void initViews() {

    }

    private boolean isIntentValid(Intent intent) {
        return presenter == null || presenter.handleIntent(intent);
    }


    protected void setPresenter(T presenter) {
        this.presenter = presenter;
    }

    protected abstract T getCustomPresenter();


    protected T getPresenter() {
        return presenter;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    protected void onStop() {
        if (presenter != null) {
            presenter.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            presenter.onSaveState(outState);
        }
    }

    @Override
    protected void onPause() {
        if (presenter != null) {
            presenter.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Closes any loading indicator before the presenter and the base class tear down.
        hideLoading();
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    public void showLoading(String content) {
        // Skipped while finishing, so nothing new is shown on an activity that is closing.
        if (!isFinishing()) {
            DecorViewDelegate decorViewDelegate = this.getDecorViewDelegate();
            if (decorViewDelegate != null) {
                decorViewDelegate.showLoadingWithMessage(content);
            }
        }

    }

    @Override
    public void showReload() {
        showReload("");
    }

    public void showReload(String msg) {
        DecorViewDelegate decorViewDelegate = getActiveDecorViewDelegate();
        if (decorViewDelegate != null) {
            decorViewDelegate.showError(true, false, msg);
        }
    }

    private DecorViewDelegate getActiveDecorViewDelegate() {
        // Returns null while finishing, so showReload then does nothing.
        return isFinishing() ? null : getDecorViewDelegate();
    }

    @Override
    public void intentToActivity(String url, Bundle extras, int requestCode) {
        // The cast pins the call to the open overload that takes a Context.
        // intentToActivityForResult passes the activity uncast and so resolves by its declared
        // type.
        PageRouter.getInstance().open((Context) this, url, extras, requestCode);
    }

    public void intentToActivityForResult(String url, Bundle extras, int requestCode) {
        PageRouter.getInstance().open(this, url, extras, requestCode);
    }
}
