/*
 * Wraps the support library AlertDialog.Builder behind its own Builder so callers configure
 * dialogs through this class. Every setter forwards to the wrapped builder and returns this
 * Builder for chaining, and create or show end the chain by returning the built AlertDialog.
 */
package com.melmerio.assessment.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * 弹出的的Dialog封装，目前是直接包装Android默认的Dialog。
 */
public class CustomAlertDialog {
    /**
     * No instances are made; only the nested Builder is used.
     */
    private CustomAlertDialog() {
    }

    public static class Builder {
        /**
         * Owned by this Builder and accumulates every setting until create or show is called.
         */
        private AlertDialog.Builder mBuilder;

        public Builder(Context context) {
            mBuilder = new AlertDialog.Builder(context);
        }

        /**
         * Overloads taking an int expect a resource id, resolved by the wrapped builder against
         * the Context given to the constructor.
         */
        public Builder setTitle(int resId) {
            mBuilder.setTitle(resId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            mBuilder.setTitle(title);
            return this;
        }

        public Builder setMessage(int resId) {
            mBuilder.setMessage(resId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mBuilder.setMessage(message);
            return this;
        }

        public Builder setIcon(int iconId) {
            mBuilder.setIcon(iconId);
            return this;
        }

        public Builder setIcon(Drawable icon) {
            mBuilder.setIcon(icon);
            return this;
        }

        /**
         * The listener may be null; the AlertDialog still dismisses itself when any of its three
         * buttons is clicked.
         */
        public Builder setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
            mBuilder.setPositiveButton(textId, listener);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            mBuilder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(int textId, final DialogInterface.OnClickListener listener) {
            mBuilder.setNegativeButton(textId, listener);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            mBuilder.setNegativeButton(text, listener);
            return this;
        }

        public Builder setNeutralButton(int textId, final DialogInterface.OnClickListener listener) {
            mBuilder.setNeutralButton(textId, listener);
            return this;
        }

        public Builder setNeutralButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            mBuilder.setNeutralButton(text, listener);
            return this;
        }


        public Builder setCancelable(boolean cancelable) {
            mBuilder.setCancelable(cancelable);
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            mBuilder.setOnCancelListener(onCancelListener);
            return this;
        }

        /**
         * The listener receives the index of the tapped item as its which argument, and tapping an
         * item dismisses the dialog.
         */
        public Builder setItems(int itemsId, final DialogInterface.OnClickListener listener) {
            mBuilder.setItems(itemsId, listener);
            return this;
        }

        public Builder setItems(CharSequence[] items, final DialogInterface.OnClickListener listener) {
            mBuilder.setItems(items, listener);
            return this;
        }

        /**
         * checkedItem is the index selected at first, with -1 for none; choosing an item does not
         * dismiss the dialog.
         */
        public Builder setSingleChoiceItems(CharSequence[] items,
                                            int checkedItem, final DialogInterface.OnClickListener listener) {
            mBuilder.setSingleChoiceItems(items, checkedItem, listener);
            return this;
        }

        public Builder setView(View layoutView) {
            mBuilder.setView(layoutView);
            return this;
        }

        /**
         * Builds without showing; the caller shows the dialog later.
         */
        public AlertDialog create() {
            return mBuilder.create();
        }

        /**
         * Builds and shows in one call, returning the dialog so the caller can dismiss it.
         */
        public AlertDialog show() {
            return mBuilder.show();
        }
    }
}
