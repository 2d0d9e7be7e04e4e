/*
 * Assembles an AppCompat dialog's view tree in code from values set beforehand, either directly or
 * copied from an AlertParams by apply. Setters only store state; installContent reads it once,
 * builds a vertical layout with density-scaled padding, creates the buttons and sets the content
 * view, so it must run after every setter whose value should show. Button clicks route through one
 * shared listener that maps the clicked view back to its slot.
 */
package com.fenvolin.lib.design.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Builds the dialog's content in code, top to bottom: the title row (icon and title, or a custom
 * title), the message, the custom view, the view, and the buttons (neutral, negative, positive).
 * A button set with enabled false keeps the dialog open when clicked; its listener decides.
 */
public class AlertController {

    /**
     * Called with the custom view after it is added to the layout but before the content view is
     * set on the dialog.
     */
    public interface CustomViewCreatedListener {
        void onCustomViewCreated(Dialog dialog, View view);
    }

    private final Context mContext;
    private final AppCompatDialog mDialog;
    private final Window mWindow;

    private CharSequence mTitle;
    private View mCustomTitleView;
    private CharSequence mMessage;
    private int mIconId;
    private Drawable mIcon;
    private View mView;
    private int mViewLayoutResId;
    /**
     * When true, installContent applies mViewSpacing as padding on mView, in the order left, top,
     * right, bottom.
     */
    private boolean mViewSpacingSpecified;
    private int[] mViewSpacing = new int[4];
    private View mCustomView;
    private int mCustomViewLayoutId;
    private CustomViewCreatedListener mCustomViewCreatedListener;
    private int mButtonPanelLayoutHint;
    private ListView mListView;
    private ScrollView mScrollView;

    /**
     * Indexed by -which - 1: positive, negative, neutral.
     */
    private final Button[] mButtons = new Button[3];
    /**
     * These four arrays run parallel to mButtons, one slot per button kind, filled by setButton.
     */
    private final CharSequence[] mButtonTexts = new CharSequence[3];
    private final DialogInterface.OnClickListener[] mButtonListeners = new DialogInterface.OnClickListener[3];
    private final Message[] mButtonMessages = new Message[3];
    private final boolean[] mButtonDismiss = new boolean[3];

    private final View.OnClickListener mButtonHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the slot whose button is the clicked view acts; the listener runs first, then
            // the message, then the dismiss, so the listener sees a showing dialog.
            for (int i = 0; i < 3; i++) {
                if (v != mButtons[i]) {
                    continue;
                }
                if (mButtonListeners[i] != null) {
                    // Index i maps back to the which constant: slot 0 gives -1 (positive), slot 2
                    // gives -3 (neutral).
                    mButtonListeners[i].onClick(mDialog, -i - 1);
                }
                if (mButtonMessages[i] != null) {
                    // A copy is sent so the stored message stays usable for later clicks.
                    Message.obtain(mButtonMessages[i]).sendToTarget();
                }
                if (mButtonDismiss[i]) {
                    mDialog.dismiss();
                }
            }
        }
    };

    public AlertController(Context context, DialogInterface di, Window window) {
        mContext = context;
        // The cast needs an AppCompatDialog; another dialog type fails with ClassCastException
        // here.
        mDialog = (AppCompatDialog) di;
        mWindow = window;
        // No title is requested because the title row is drawn inside the content; window features
        // must be requested before the content view is set.
        mDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void installContent() {
        int padding = dp(20);
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        // A custom title replaces the title row entirely, so the icon shows only with a non-empty
        // text title.
        if (mCustomTitleView != null) {
            content.addView(mCustomTitleView);
        } else if (!TextUtils.isEmpty(mTitle)) {
            LinearLayout titleRow = new LinearLayout(mContext);
            titleRow.setGravity(Gravity.CENTER_VERTICAL);
            titleRow.setPadding(padding, padding, padding, 0);
            if (mIcon != null || mIconId != 0) {
                ImageView icon = new ImageView(mContext);
                // A drawable takes priority over a resource id; the setters keep just one of them
                // set.
                if (mIcon != null) {
                    icon.setImageDrawable(mIcon);
                } else {
                    icon.setImageResource(mIconId);
                }
                icon.setPadding(0, 0, dp(8), 0);
                titleRow.addView(icon);
            }
            TextView title = new TextView(mContext);
            title.setTextSize(18);
            title.setText(mTitle);
            titleRow.addView(title);
            content.addView(titleRow);
        }
        if (!TextUtils.isEmpty(mMessage)) {
            TextView message = new TextView(mContext);
            message.setTextSize(16);
            message.setPadding(padding, padding, padding, 0);
            message.setText(mMessage);
            // The message sits in a ScrollView, which onKeyDown and onKeyUp forward key events to.
            mScrollView = new ScrollView(mContext);
            mScrollView.addView(message);
            content.addView(mScrollView);
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // A layout id is inflated only when no view object was given; the parent lends layout
        // parameters but attach false leaves adding to the next step.
        if (mCustomView == null && mCustomViewLayoutId != 0) {
            mCustomView = inflater.inflate(mCustomViewLayoutId, content, false);
        }
        if (mCustomView != null) {
            content.addView(mCustomView);
            if (mCustomViewCreatedListener != null) {
                mCustomViewCreatedListener.onCustomViewCreated(mDialog, mCustomView);
            }
        }
        if (mView == null && mViewLayoutResId != 0) {
            mView = inflater.inflate(mViewLayoutResId, content, false);
        }
        if (mView != null) {
            // Without specified spacing the view keeps its own padding.
            if (mViewSpacingSpecified) {
                mView.setPadding(mViewSpacing[0], mViewSpacing[1], mViewSpacing[2], mViewSpacing[3]);
            }
            content.addView(mView);
        }
        LinearLayout buttonPanel = new LinearLayout(mContext);
        buttonPanel.setGravity(Gravity.END);
        // the side hint stacks the buttons
        buttonPanel.setOrientation(mButtonPanelLayoutHint == AlertDialog.LAYOUT_HINT_SIDE ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        buttonPanel.setPadding(dp(8), dp(8), dp(8), dp(8));
        // Counting down from slot 2 adds neutral, then negative, then positive; slots with empty
        // text get no button.
        for (int i = 2; i >= 0; i--) {
            if (!TextUtils.isEmpty(mButtonTexts[i])) {
                mButtons[i] = new Button(mContext, null, android.R.attr.buttonBarButtonStyle);
                mButtons[i].setText(mButtonTexts[i]);
                mButtons[i].setOnClickListener(mButtonHandler);
                buttonPanel.addView(mButtons[i]);
            }
        }
        // An empty panel is left out so no padding shows below the content.
        if (buttonPanel.getChildCount() > 0) {
            content.addView(buttonPanel);
        }
        mDialog.setContentView(content);
    }

    /**
     * This truncates while DisplayUtils.dp2px rounds: 20 at density 1.33 gives 26 here.
     */
    private int dp(int value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density);
    }

    /**
     * Maps which through -which - 1, so a value outside -1..-3 such as 0 throws
     * ArrayIndexOutOfBoundsException; before installContent, or for a button without text, the
     * slot is null.
     */
    public Button getButton(int whichButton) {
        return mButtons[-whichButton - 1];
    }

    /**
     * These dialogs hold no list, so this is null.
     */
    public ListView getListView() {
        return mListView;
    }

    public View getCustomView() {
        return mCustomView;
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    public void setCustomTitle(View customTitleView) {
        mCustomTitleView = customTitleView;
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
    }

    public void setView(View view) {
        mView = view;
        // Spacing is cleared so a previous spacing call does not apply to the new view.
        mViewSpacingSpecified = false;
    }

    public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
        mView = view;
        mViewSpacingSpecified = true;
        mViewSpacing = new int[]{viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom};
    }

    public void setButtonPanelLayoutHint(int layoutHint) {
        mButtonPanelLayoutHint = layoutHint;
    }

    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg, boolean enabled) {
        int i = -whichButton - 1;
        mButtonTexts[i] = text;
        mButtonListeners[i] = listener;
        mButtonMessages[i] = msg;
        // enabled is stored as whether a click dismisses the dialog after the listener and
        // message.
        mButtonDismiss[i] = enabled;
    }

    public void setIcon(int resId) {
        mIconId = resId;
        // Setting an id clears any drawable, since installContent prefers the drawable.
        mIcon = null;
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
        mIconId = 0;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false when there is no message ScrollView, leaving the key unhandled here.
        return mScrollView != null && mScrollView.executeKeyEvent(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mScrollView != null && mScrollView.executeKeyEvent(event);
    }

    /**
     * What a builder collects; apply copies it onto the dialog's controller.
     */
    public static class AlertParams {
        public final Context mContext;
        public CharSequence mTitle;
        public int mIconId;
        public Drawable mIcon;
        public CharSequence mMessage;
        public CharSequence mPositiveButtonText;
        public DialogInterface.OnClickListener mPositiveButtonListener;
        public boolean mPositiveButtonEnabled;
        public CharSequence mNegativeButtonText;
        public DialogInterface.OnClickListener mNegativeButtonListener;
        public boolean mNegativeButtonEnabled;
        public CharSequence mNeutralButtonText;
        public DialogInterface.OnClickListener mNeutralButtonListener;
        public boolean mNeutralButtonEnabled;
        public boolean mCancelable = true;
        public DialogInterface.OnCancelListener mOnCancelListener;
        public DialogInterface.OnDismissListener mOnDismissListener;
        public DialogInterface.OnKeyListener mOnKeyListener;
        public int mCustomViewLayoutId;
        public View mCustomView;
        public CustomViewCreatedListener mCustomViewCreatedListener;
        public View mView;
        public int mViewLayoutResId;
        public boolean mViewSpacingSpecified;
        public boolean mForceInverseBackground;
        public boolean mRecycleOnMeasure = true;

        public AlertParams(Context context) {
            mContext = context;
        }

        /**
         * Must run before installContent, which reads these values once; the custom view fields
         * are written directly.
         */
        public void apply(AlertController dialog) {
            dialog.setTitle(mTitle);
            // A drawable wins; otherwise setIcon with the id, even 0, clears any drawable already
            // on the controller.
            if (mIcon != null) {
                dialog.setIcon(mIcon);
            } else {
                dialog.setIcon(mIconId);
            }
            dialog.setMessage(mMessage);
            // Builder buttons carry no Message, so clicks reach only the listener and the dismiss
            // flag.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveButtonText, mPositiveButtonListener, null, mPositiveButtonEnabled);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText, mNegativeButtonListener, null, mNegativeButtonEnabled);
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, mNeutralButtonText, mNeutralButtonListener, null, mNeutralButtonEnabled);
            dialog.mCustomView = mCustomView;
            dialog.mCustomViewLayoutId = mCustomViewLayoutId;
            dialog.mCustomViewCreatedListener = mCustomViewCreatedListener;
            // The view goes through setView, which leaves spacing unspecified; the layout id set
            // next is used only if mView is null.
            dialog.setView(mView);
            dialog.mViewLayoutResId = mViewLayoutResId;
        }
    }
}
