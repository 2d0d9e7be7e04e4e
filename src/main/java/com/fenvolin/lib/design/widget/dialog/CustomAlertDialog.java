/*
 * Concrete dialog type and builder for a dialog with a message and a custom view. The builder adds
 * message setters to the shared ones and creates the dialog from the builder's context and
 * unresolved theme id.
 */
package com.fenvolin.lib.design.widget.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;

/**
 * AlertDialog whose content can be set to a custom view layout.
 */
public class CustomAlertDialog extends AlertDialog {

	protected CustomAlertDialog(@NonNull Context context, @StyleRes int themeResId) {
		super(context, themeResId);
	}

	public static final class Builder extends AlertDialogBuilder<Builder, CustomAlertDialog> {

		public Builder(@NonNull Context context) {
			super(context);
		}

		public Builder(@NonNull Context context, @StyleRes int themeResId) {
			super(context, themeResId);
		}

		@Override
		protected void initialize() {
			super.initialize();
		}

		@Override
		protected CustomAlertDialog createDialog() {
			return new CustomAlertDialog(P.mContext, mTheme);
		}

		/**
		 * The string resource is resolved immediately from the builder's context.
		 */
		public Builder setMessage(@StringRes int messageId) {
			P.mMessage = getContext().getText(messageId);
			return this;
		}

		public Builder setMessage(@Nullable CharSequence message) {
			P.mMessage = message;
			return this;
		}
	}
}
