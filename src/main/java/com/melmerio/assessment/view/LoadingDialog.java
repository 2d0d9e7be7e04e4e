/*
 * Shows a progress dialog with an optional message, without dimming what lies behind it. The hint
 * is stored in the constructor and applied when onCreate inflates the layout; setLoadingMessage
 * changes it before that, and setText changes the shown view afterwards. show and isShowing wrap
 * the base calls and drop any exception they throw.
 */
package com.melmerio.assessment.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melmerio.assessment.R;

public class LoadingDialog extends AlertDialog {


    private String mLoadingMsg;

    public LoadingDialog(Context context) {
        this(context, context.getString(R.string.fx_comp_loading));
    }

    public LoadingDialog(Context context, String hint) {
        this(context, hint, true, false);
    }

    public LoadingDialog(Context context, String hint, boolean cancelable,
                         boolean isShowOut) {
        // cancelable is passed to setCancelable. isShowOut adds FLAG_NOT_TOUCH_MODAL so touches outside
        // the dialog reach the window behind.
        super(context, R.style.loadingDialogStyle);
        // An empty or null hint falls back to the default loading string, so the message is hidden
        // in onCreate only if setLoadingMessage later stores an empty one.
        this.mLoadingMsg = TextUtils.isEmpty(hint) ? getContext().getString(R.string.fx_comp_loading) : hint;
        setCancelable(cancelable);
        Window window = getWindow();
        // Clearing FLAG_DIM_BEHIND keeps the screen behind at full brightness.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        if (isShowOut) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_comp_loading_dialog);

        TextView loadingMsg = (TextView) findViewById(R.id.loading_msg);

        if (TextUtils.isEmpty(mLoadingMsg)) {
            loadingMsg.setVisibility(View.GONE);
        } else {
            loadingMsg.setText(mLoadingMsg);
        }
    }

    public void setLoadingMessage(String text) {
        mLoadingMsg = text;
    }

    public void setText(String loadingMsg) {
        // findViewById returns the message view only once onCreate has set the content, so this
        // needs the dialog to have been shown.
        TextView msg = (TextView) findViewById(R.id.loading_msg);
        if (TextUtils.isEmpty(loadingMsg)) {
            msg.setVisibility(View.GONE);
        } else {
            msg.setText(loadingMsg);
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean isShowing() {
        // Stays false when the base call throws, so callers treat a failure as not showing.
        boolean isShowing = false;
        try {
            isShowing = super.isShowing();
        } catch (Exception e) {
        }

        return isShowing;
    }
}
