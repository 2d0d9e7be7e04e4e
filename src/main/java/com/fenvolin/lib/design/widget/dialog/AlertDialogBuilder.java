/*
 * Accumulates dialog settings in an AlertController.AlertParams and turns them into a concrete
 * dialog. The theme context is resolved once in the constructor. Setters write into P and return
 * mThis, so chains keep the subclass type T. create() asks the subclass for a dialog through
 * createDialog(), applies P to its controller and then copies the cancel, dismiss and key
 * settings; show() calls create() and shows the result.
 */
package com.fenvolin.lib.design.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.fenvolin.lib.design.R;

public abstract class AlertDialogBuilder<T extends AlertDialogBuilder, D extends AlertDialog> {

    protected final AlertController.AlertParams P;
    /**
     * Holds the theme id as passed in, unresolved. Subclasses hand it to the dialog constructor,
     * which resolves it again against P.mContext.
     */
    protected final int mTheme;
    /**
     * Unchecked cast that lets base-class setters return the subclass builder type for chaining.
     */
    protected T mThis = (T) this;

    public AlertDialogBuilder(@NonNull Context context) {
        this(context, 0);
    }

    /**
     * initialize() runs here, after P exists but before any field initializers of a subclass. A
     * subclass hook may use P, but any field it sets that also has an initializer is reset
     * afterwards.
     */
    public AlertDialogBuilder(@NonNull Context context, @StyleRes int themeResId) {
        P = new AlertController.AlertParams(resolveDialogTheme(context, themeResId));
        mTheme = themeResId;
        initialize();
    }

    protected void initialize() {

    }

    /**
     * When no explicit theme is given (id below 0x01000000), the method first looks up the
     * library's alertDialogBaseTheme and wraps the context with it when found, so the next lookup
     * sees its values. It then takes alertDialogTheme, falling back to Design_AlertDialogTheme
     * when that resolves to 0. An explicit id skips all lookups and is wrapped directly.
     */
    static DialogThemeWrapper resolveDialogTheme(@NonNull Context context, @StyleRes int themeResId) {
        
        DialogThemeWrapper themeContext ;

        if (themeResId >= 0x01000000) {
            themeContext = new DialogThemeWrapper(context, themeResId);
        } else {
            TypedValue outValue = new TypedValue();
            int dialogThemeId;
            context.getTheme().resolveAttribute(R.attr.alertDialogBaseTheme, outValue, true);
            int dialogBaseTheme = outValue.resourceId;
            if (dialogBaseTheme != 0) {
                context = new ContextThemeWrapper(context, dialogBaseTheme);
            }
            context.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.alertDialogTheme, outValue, true);
            dialogThemeId = outValue.resourceId != 0 ? outValue.resourceId : R.style.Design_AlertDialogTheme;
            themeContext = new DialogThemeWrapper(context,dialogThemeId);
        }

        return themeContext;
    }

    @NonNull
    public Context getContext() {
        return P.mContext;
    }

    public T setTitle(@StringRes int titleId) {
        P.mTitle = P.mContext.getText(titleId);
        return mThis;
    }

    public T setTitle(@Nullable CharSequence title) {
        P.mTitle = title;
        return mThis;
    }

    public T setIcon(@DrawableRes int iconId) {
        P.mIconId = iconId;
        return mThis;
    }

    public T setIcon(@Nullable Drawable icon) {
        P.mIcon = icon;
        return mThis;
    }

    /**
     * Resolves attrId in the builder's theme right away and stores the resulting drawable id, not
     * the attribute.
     */
    public T setIconAttribute(@AttrRes int attrId) {
        TypedValue out = new TypedValue();
        P.mContext.getTheme().resolveAttribute(attrId, out, true);
        P.mIconId = out.resourceId;
        return mThis;
    }

    /**
     * Every button overload funnels into the CharSequence form with three arguments; the shorter
     * forms default enabled to true.
     */
    public T setPositiveButton(@StringRes int textId, final DialogInterface.OnClickListener listener) {
        return setPositiveButton(textId, listener, true);
    }

    public T setPositiveButton(@StringRes int textId, final DialogInterface.OnClickListener listener, boolean enabled) {
        return setPositiveButton(P.mContext.getText(textId), listener, enabled);
    }

    public T setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        return setPositiveButton(text, listener, true);
    }

    public T setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener, boolean enabled) {
        P.mPositiveButtonText = text;
        P.mPositiveButtonListener = listener;
        P.mPositiveButtonEnabled = enabled;
        return mThis;
    }

    public T setNegativeButton(@StringRes int textId, final DialogInterface.OnClickListener listener) {
        return setNegativeButton(textId, listener, true);
    }

    public T setNegativeButton(@StringRes int textId, final DialogInterface.OnClickListener listener, boolean enabled) {
        return setNegativeButton(P.mContext.getText(textId), listener, enabled);
    }

    public T setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        return setNegativeButton(text, listener, true);
    }

    public T setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener, boolean enabled) {
        P.mNegativeButtonText = text;
        P.mNegativeButtonListener = listener;
        P.mNegativeButtonEnabled = enabled;
        return mThis;
    }

    public T setNeutralButton(@StringRes int textId, final DialogInterface.OnClickListener listener) {
        return setNeutralButton(textId, listener, true);
    }

    public T setNeutralButton(@StringRes int textId, final DialogInterface.OnClickListener listener, boolean enabled) {
        return setNeutralButton(P.mContext.getText(textId), listener, enabled);
    }

    public T setNeutralButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        return setNeutralButton(text, listener, true);
    }

    public T setNeutralButton(CharSequence text, final DialogInterface.OnClickListener listener, boolean enabled) {
        P.mNeutralButtonText = text;
        P.mNeutralButtonListener = listener;
        P.mNeutralButtonEnabled = enabled;
        return mThis;
    }

    public T setCancelable(boolean cancelable) {
        P.mCancelable = cancelable;
        return mThis;
    }

    public T setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        P.mOnCancelListener = onCancelListener;
        return mThis;
    }

    public T setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        P.mOnDismissListener = onDismissListener;
        return mThis;
    }

    public T setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        P.mOnKeyListener = onKeyListener;
        return mThis;
    }

    /**
     * The layout and view forms of setCustomView clear each other, so the last call wins; the
     * listener is replaced either way.
     */
    public T setCustomView(int layoutId, AlertController.CustomViewCreatedListener listener) {
        P.mCustomViewLayoutId = layoutId;
        P.mCustomView = null;
        P.mCustomViewCreatedListener = listener;
        return mThis;
    }

    public T setCustomView(View view, AlertController.CustomViewCreatedListener listener) {
        P.mCustomViewLayoutId = 0;
        P.mCustomView = view;
        P.mCustomViewCreatedListener = listener;
        return mThis;
    }

    @SuppressWarnings("unused")
    private T setView(int layoutResId) {
        P.mView = null;
        P.mViewLayoutResId = layoutResId;
        P.mViewSpacingSpecified = false;
        return mThis;
    }

    public T setInverseBackgroundForced(boolean useInverseBackground) {
        P.mForceInverseBackground = useInverseBackground;
        return mThis;
    }

    public T setRecycleOnMeasureEnabled(boolean enabled) {
        P.mRecycleOnMeasure = enabled;
        return mThis;
    }

    /**
     * createDialog() runs first so the dialog and its controller exist before P is applied.
     * Touch-outside cancelling is only turned on for cancelable dialogs; with mCancelable false it
     * stays at the dialog's default. A null key listener is not passed on, while null cancel and
     * dismiss listeners are.
     */
    public D create() {
        final D dialog = createDialog();
        P.apply(dialog.mAlert);
        dialog.setCancelable(P.mCancelable);
        if (P.mCancelable) {
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog.setOnCancelListener(P.mOnCancelListener);
        dialog.setOnDismissListener(P.mOnDismissListener);
        if (P.mOnKeyListener != null) {
            dialog.setOnKeyListener(P.mOnKeyListener);
        }
        return dialog;
    }


    /**
     * Returns the dialog from create() even when it is null, in which case nothing is shown.
     */
    public D show() {
        final D dialog = create();
        if (dialog != null) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Subclasses build their own dialog type here, from P.mContext and mTheme in the subclasses
     * shown.
     */
    protected abstract D createDialog();

}
