/*
 * Wraps a content view in a DecorView and drives its title bar, loading indicator and error
 * states. attachDecorView must run first: it stores the context and takes the load-status view,
 * title bar and content view out of the DecorView. Before that, the title and loading calls do
 * nothing, because each checks these for null. Loading follows one of two modes, chosen by the
 * DecorView's isNeedLoadStatusView: a separate LoadingDialog, or the in-layout LoadStatusView. The
 * alias methods at the end forward to the main methods unchanged.
 */
package com.melmerio.assessment.business.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.ToastUtil;
import com.melmerio.assessment.view.DecorView;
import com.melmerio.assessment.view.LoadStatusView;
import com.melmerio.assessment.view.LoadingDialog;
import com.melmerio.assessment.view.TitlebarView;
import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;

public class DecorViewDelegate {
    private static Logger2 logger = LoggerFactory.getLoggerForName("DecorViewDelegate");
    private LoadStatusView loadStatusView;
    private TitlebarView titleBarView;
    private LoadingDialog loadingDialog;
    private DecorView decorView;
    private View contentView;
    private Context context;

    public DecorViewDelegate() {
    }

    public DecorView createDecorView(Context context, int resId, boolean hasViewStub, boolean showTitle) {
        // The view is inflated with a null parent, so the layout root's own layout params are not
        // applied here. The DecorView then takes the inflated view as its content.
        View contentView = LayoutInflater.from(context).inflate(resId, null);
        return this.attachDecorView(context, contentView, hasViewStub, showTitle);
    }

    public DecorView attachDecorView(Context context, View contentView, boolean hasViewStub, boolean showTitle) {
        // Calling this again replaces the DecorView and the cached child views. A LoadingDialog
        // that already exists is kept and was built with the earlier context.
        this.context = context;
        this.decorView = new DecorView(context, contentView, hasViewStub);
        this.loadStatusView = this.decorView.getLoadStatusView();
        this.titleBarView = this.decorView.getTitleBarView();
        this.contentView = this.decorView.getContentView();
        if (this.titleBarView != null) {
            // 0 and 8 are View.VISIBLE and View.GONE, so a hidden title bar takes no space.
            this.titleBarView.setVisibility(showTitle ? 0 : 8);
        }

        return this.decorView;
    }


    public View getTitleBar() {
        return this.titleBarView;
    }

    public void setRightViewEnabled(boolean enabled) {
        if (this.titleBarView != null) {
            this.titleBarView.setRightViewEnabled(enabled);
        }
    }

    public void setTitleBackgroundColor(int color) {
        if (this.titleBarView != null) {
            this.titleBarView.setTitleBackgroundColor(color);
        }
    }

    public void setTitleCenterView(View centerView) {
        if (this.titleBarView != null) {
            this.titleBarView.setTitleCenterView(centerView);
        }
    }

    public void setLeftImage(int imageRes) {
        if (this.titleBarView != null) {
            this.titleBarView.setLeftImage(imageRes);
        }
    }

    public void setLeftButtonOnClickListener(View.OnClickListener listener) {
        if (this.titleBarView != null) {
            this.titleBarView.setLeftButtonOnClickListener(listener);
        }
    }

    public ImageView addRightImageView(int imageRes, View.OnClickListener listener) {
        return this.titleBarView == null ? null : this.titleBarView.addRightImageView(imageRes, listener);
    }

    public TextView addRightTextView(String text, View.OnClickListener listener) {
        return this.titleBarView == null ? null : this.titleBarView.addRightTextView(text, listener);
    }

    public void setTitle(String title) {
        // A null or empty title is ignored, so the previous title stays.
        if (this.titleBarView != null && !TextUtils.isEmpty(title)) {
            this.titleBarView.setTitle(title);
        }
    }

    public void setReloadListener(LoadStatusView.ReloadListener reloadListener) {
        if (this.loadStatusView != null) {
            this.loadStatusView.setReloadListener(reloadListener);
        }
    }

    public void showLoading() {
        this.showLoadingWithMessage("");
    }


    public void showLoadingWithMessage(String msg) {
        // The defaults are a cancelable indicator with the content left visible.
        this.showLoadingWithOptions(msg, true, false);
    }

    public void showLoadingStatus(boolean cancelable, boolean hideContent) {
        // Same as showLoadingWithOptions, with an empty message.
        this.showLoadingWithOptions("", cancelable, hideContent);
    }

    public void showLoadingWithOptions(String loadingText, boolean cancelable, boolean isHideContent) {
        if (this.decorView != null) {
            if (this.contentView != null) {
                // hideContent true makes the content GONE. In status-view mode hideLoading makes
                // it visible again; in dialog mode it stays as set here. false forces the content
                // visible, so content hidden by an earlier call reappears.
                if (isHideContent) {
                    this.contentView.setVisibility(8);
                } else {
                    this.contentView.setVisibility(0);
                }
            }

            if (!this.decorView.isNeedLoadStatusView()) {
                this.showLoadingDialog(loadingText, cancelable);
            } else if (this.loadStatusView != null) {
                this.loadStatusView.showLoadingDlg(loadingText, cancelable);
            }
        }

    }

    /**
     * The dialog is built once, with the first text and cancelable flag. Later calls reuse it as
     * it is, so a new message or flag only takes effect after dismissLoadingDialog has cleared it.
     * The isShowing check keeps repeated calls from calling show again.
     */
    private void showLoadingDialog(String loadingText, boolean cancelable) {
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this.context, loadingText);
            this.loadingDialog.setCancelable(cancelable);
        }

        if (!this.loadingDialog.isShowing()) {
            this.loadingDialog.show();
        }

    }

    public void hideLoading() {
        if (this.decorView != null) {
            // Uses the same mode choice as showLoadingWithOptions. Only the status-view path makes
            // the content visible again and, when the host is an FXBaseActivity, tells it through
            // onLoadFinish.
            if (!this.decorView.isNeedLoadStatusView()) {
                this.dismissLoadingDialog();
            } else {
                if (this.loadStatusView != null) {
                    this.loadStatusView.dismissLoadingDlg();
                }

                if (this.contentView != null) {
                    this.contentView.setVisibility(0);
                    if (this.context instanceof FXBaseActivity) {
                        ((FXBaseActivity) this.context).onLoadFinish();
                    }
                }
            }
        }

    }

    private void dismissLoadingDialog() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }

        // The reference is dropped even when the dialog was not showing, so the next
        // showLoadingDialog builds a new one with fresh text and a fresh cancelable flag.
        this.loadingDialog = null;
    }

    public boolean isLoading() {
        // True while either indicator is active, whichever mode is in use.
        return this.loadingDialog != null && this.loadingDialog.isShowing() || this.loadStatusView != null && this.loadStatusView.isLoading();
    }

    public void showError(boolean reloadable, boolean useToast, String showMsg) {
        // An unavailable network takes precedence and goes to the network-error variant with the
        // same arguments. Otherwise a toast closes loading and shows the message, or the status
        // view gets the message and the reloadable flag, and the content is made visible. With no
        // status view and useToast false, nothing is shown.
        if (!AppUtil.isNetworkAvailable(AppUtil.getAppContext())) {
            this.showNetworkError(reloadable, useToast, showMsg);
        } else if (useToast) {
            this.hideLoading();
            this.showErrorToast(showMsg);
        } else if (this.loadStatusView != null) {
            this.loadStatusView.showErrorMsg(reloadable, showMsg);
            if (this.contentView != null) {
                this.contentView.setVisibility(0);
            }
        }


    }

    /**
     * Branches the same way as showError, but the status view shows its network-disabled state
     * instead of the error message.
     */
    private void showNetworkError(boolean reloadable, boolean useToast, String showMsg) {
        if (useToast) {
            this.hideLoading();
            this.showErrorToast(showMsg);
        } else if (this.loadStatusView != null) {
            this.loadStatusView.showNetworkDisable(reloadable, showMsg);
            if (this.contentView != null) {
                this.contentView.setVisibility(0);
            }
        }

    }

    public void showErrorToast(String showMsg) {
        // Closes any loading indicator before the message appears.
        this.hideLoading();
        ToastUtil.show(showMsg);
    }

    // The forms the app calls these by.
    public View getTitleView() { return getTitleBar(); }
    public void setRightButtonEnabled(boolean enabled) { setRightViewEnabled(enabled); }
    public void setRightEnabled(boolean enabled) { setRightViewEnabled(enabled); }
    public void setTitleBarBackground(int id) { setTitleBackgroundColor(id); }
    public void setCustomTitleView(View centerView) { setTitleCenterView(centerView); }
    public void setBackIcon(int imageRes) { setLeftImage(imageRes); }
    public ImageView addRightIcon(int imageRes, View.OnClickListener l) { return addRightImageView(imageRes, l); }
    public ImageView setRightButton(int imageRes, View.OnClickListener l) { return addRightImageView(imageRes, l); }
    public TextView addRightTextButton(String text, View.OnClickListener l) { return addRightTextView(text, l); }
    public TextView addRightButton(String text, View.OnClickListener l) { return addRightTextView(text, l); }
    public TextView addRightText(String text, View.OnClickListener l) { return addRightTextView(text, l); }
    public TextView setRightText(String text, View.OnClickListener l) { return addRightTextView(text, l); }
    public void showLoading(String msg) { showLoadingWithMessage(msg); }
    public void showProgress() { showLoading(); }
    public void showProgress(boolean cancelable, boolean hideContent) { showLoadingStatus(cancelable, hideContent); }
    /**
     * This two-argument showStatus shows loading, while the three-argument showStatus below shows
     * an error. The argument count decides which one runs.
     */
    public void showStatus(boolean cancelable, boolean hideContent) { showLoadingStatus(cancelable, hideContent); }
    public void setProgressVisible(boolean cancelable, boolean hideContent) { showLoadingStatus(cancelable, hideContent); }
    public void hideProgress() { hideLoading(); }
    public void showStatus(boolean r, boolean t, String msg) { showError(r, t, msg); }
    public void showLoadStatus(boolean r, boolean t, String msg) { showError(r, t, msg); }
    public void showStatusMessage(boolean r, boolean t, String msg) { showError(r, t, msg); }
    public void showLoadError(boolean r, boolean t, String msg) { showError(r, t, msg); }
    public void showErrorView(boolean r, boolean t, String msg) { showError(r, t, msg); }
    public void showErrorState(boolean r, boolean t, String msg) { showError(r, t, msg); }
    public void showStatusView(boolean r, boolean t, String msg) { showError(r, t, msg); }
}
