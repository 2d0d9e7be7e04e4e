/*
 * Base fragment that builds its view from getCustomView or getCustomLayout, wrapped in a decor
 * view from DecorViewDelegate. It runs onLazyLoad once only after the fragment is both visible and
 * attached to a created activity. The flags isVisibleToUser, isViewInitiated and isDataInitiated
 * are shared by setUserVisibleHint, onActivityCreated and onDestroyView, so the load fires from
 * whichever of the first two callbacks comes last and runs again after the view is recreated. The
 * loading and error helpers pass calls to the delegate only while the host activity exists and is
 * not finishing.
 */
package com.melmerio.assessment.business.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmerio.assessment.view.DecorView;
import com.melmerio.assessment.view.LoadStatusView;
import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;

public class FXBaseFragment extends Fragment implements LoadStatusView.ReloadListener {
    protected Logger2 logger;

    private DecorViewDelegate decorDelegate;
    private String nickName;
    private int containerId;
    protected Context mContext;

    protected boolean isVisibleToUser;
    protected boolean isDataInitiated;
    protected boolean isViewInitiated;


    public FXBaseFragment() {
        // The logger is named after the runtime subclass, so each subclass logs under its own
        // simple name.
        this.logger = LoggerFactory.getLoggerForName(this.getClass().getSimpleName());
        this.decorDelegate = new DecorViewDelegate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = getActivity();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewInitiated = true;
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        this.isVisibleToUser = isVisibleToUser;
        tryLazyLoad();
    }

    private boolean tryLazyLoad() {
        return tryLazyLoad(false);
    }

    private boolean tryLazyLoad(boolean forceUpdate) {
        // All three conditions must hold. For example, a visible hint that arrives before
        // onActivityCreated does nothing, and the later onActivityCreated then starts the load.
        if (isVisibleToUser && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            onLazyLoad();
            // The flag is set only after onLazyLoad returns, so a load that throws leaves it
            // unset.
            isDataInitiated = true;
            return true;
        }
        return false;
    }

    protected void onLazyLoad() {

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView is final: subclasses supply their content through getCustomView or
        // getCustomLayout, and the decor here never gets a title bar.
        DecorView rootView = decorDelegate.attachDecorView(getActivity(),
                createCustomRootView(inflater, container, savedInstanceState),
                isNeedLoadStatusView(), false);
        decorDelegate.setReloadListener(this);
        return rootView;
    }

    private View createCustomRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = getCustomView(inflater, container, savedInstanceState);
        int layoutId = getCustomLayout();
        // A custom view takes priority over the layout id; with neither one, creating the view
        // fails with a RuntimeException.
        if (root == null && layoutId <= 0) {
            throw new RuntimeException("You should provide root view by getCustomLayout() or getCustomView()");
        }
        return root == null ? inflater.inflate(layoutId, null) : root;
    }

    protected int getCustomLayout() {
        return 0;
    }

    protected View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    protected boolean isNeedLoadStatusView() {
        return false;
    }

    private DecorViewDelegate getDecorViewDelegate() {
        return decorDelegate;
    }

    @Override
    public void onReload() {

    }

    public void showLoadingDialog() {
        showLoadingDialog("");
    }

    public void showLoadingDialog(String message) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (getDecorViewDelegate() != null) {
                getDecorViewDelegate().showLoadingWithMessage(message);
            }
        }
    }

    public boolean isLoading(){
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (getDecorViewDelegate() != null) {
                return getDecorViewDelegate().isLoading();
            }
        }
        // Without a live activity or delegate, this reports true rather than false.
        return true;
    }

    public void showLoadingDialog(boolean even, boolean touchOutside) {
        showLoadingDialog("", even, touchOutside);
    }

    public void showLoadingDialog(String message, boolean even, boolean touchOutside) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (getDecorViewDelegate() != null) {
                getDecorViewDelegate().showLoadingWithOptions(message, even, touchOutside);
            }
        }
    }

    public void dismissLoadingDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (getDecorViewDelegate() != null) {
                getDecorViewDelegate().hideLoading();
            }
        }
    }

    public void showError(boolean needReLoad, boolean showBack, String message) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (getDecorViewDelegate() != null) {
                getDecorViewDelegate().showError(needReLoad, showBack, message);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting both flags makes the next onActivityCreated, on a recreated view, load the
        // data again.
        dismissLoadingDialog();
        isViewInitiated = false;
        isDataInitiated = false;
    }

    public int getContainerId() {
        return containerId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }


    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public void onNewBundle(Bundle args) {

    }
}
