/*
 * Base fragment for screens backed by a presenter, working like FXMvpActivity. onCreate builds the
 * presenter and hands it the fragment arguments, then the saved state. Views are inflated and
 * bound in getCustomView, initViews runs in onViewCreated, and initData in onActivityCreated.
 * Start, stop, save and destroy go to the presenter when it exists. Loading, reload and finish
 * requests map onto the base fragment's loading dialog, its error view and the host activity.
 */
package com.melmerio.assessment.business.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.base.presenter.FragmentLifecycle;
import com.melmerio.assessment.business.base.presenter.PresenterView;

public abstract class FXMvpFragment<T extends FragmentLifecycle> extends FXBaseFragment implements PresenterView {
    T presenter;

    @Override
    protected boolean isNeedLoadStatusView() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created in onCreate, before getCustomView inflates any view, so its
        // onCreate cannot rely on views.
        setPresenter(getCustomPresenter());
        if (presenter != null) {
            // savedInstanceState is null on first creation, so onRestoreState can receive null here.
            presenter.onCreate(getArguments());
            presenter.onRestoreState(savedInstanceState);
        }
    }

    @Override
    protected View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(getCustomLayoutResId(), container, false);
        // A subclass that returns false from isNeedButterKnife must find its views itself.
        if (isNeedButterKnife()) {
            ButterKnife.bind(this, rootView);
        }
        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs once the view hierarchy exists, before initData in onActivityCreated.
        initViews();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    protected boolean isNeedButterKnife() {
        return true;
    }

    protected abstract int getCustomLayoutResId();

    protected void initData() {
    }

    protected void initViews() {
    }

    protected abstract T getCustomPresenter();

    protected void setPresenter(T presenter) {
        this.presenter = presenter;
    }

    protected T getPresenter() {
        return presenter;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            // The presenter starts on every start and stops on every stop, so these calls can
            // repeat within one fragment instance.
            presenter.onStart();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            presenter.onSaveState(outState);
        }
    }


    @Override
    public void onStop() {
        if (presenter != null) {
            presenter.onStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Loading is closed before the presenter is destroyed.
        dismissLoadingDialog();
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }


    public void showLoading(String content) {
        // Delegates to the base fragment's loading dialog with the given text.
        this.showLoadingDialog(content);
    }

    @Override
    public void showReload() {
        showReload("");
    }

    public void showReload(String msg) {
        // Shows a reloadable error with the message in the view rather than as a toast.
        this.showError(true, false, msg);
    }

    @Override
    public void showLoading() {
        showLoading("");
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void finish() {
        // getActivity is null when the fragment is detached, so finish then does nothing.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void intentToActivity(String url, Bundle extras, int requestCode) {
        // Starts from the host activity as the Context. intentToActivityForResult passes the
        // fragment itself, which is not a Context, so it goes through a different open overload.
        PageRouter.getInstance().open((Context) getActivity(), url, extras, requestCode);
    }

    public void intentToActivityForResult(String url, Bundle extras, int requestCode) {
        PageRouter.getInstance().open(this, url, extras, requestCode);
    }
}
