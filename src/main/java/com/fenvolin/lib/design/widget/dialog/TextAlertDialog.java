/*
 * Concrete dialog type and builder for a message-only dialog. The builder adds message setters and
 * creates the dialog from the builder's context and unresolved theme id.
 */
package com.fenvolin.lib.design.widget.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;

/**
 *
 * <p>A subclass of Dialog that displays a message string and
 * which can contain buttons.</p>
 */
public class TextAlertDialog extends AlertDialog {

	protected TextAlertDialog(@NonNull Context context, @StyleRes int themeResId) {
		super(context, themeResId);
	}

	public static final class Builder extends AlertDialogBuilder<Builder, TextAlertDialog> {

		public Builder(@NonNull Context context) {
			super(context);
		}

		public Builder(@NonNull Context context, @StyleRes int themeResId) {
			super(context, themeResId);
		}

		@Override
		protected TextAlertDialog createDialog() {
			return new TextAlertDialog(P.mContext, mTheme);
		}

		/**
		 * Resolves the string resource at once, so the text is fixed when the builder is
		 * configured.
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
