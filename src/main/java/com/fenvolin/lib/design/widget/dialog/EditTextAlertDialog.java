/*
 * Alert dialog whose custom view holds an EditText, plus a builder that fills it in. The builder's
 * initialize() installs the edit-text layout and a creation listener. That listener reads the
 * builder's fields only when the view is created, so setters called later in a chain still take
 * effect. After super.onCreate() has installed the content, the dialog looks up the EditText once,
 * and its accessors work on that view.
 */
package com.fenvolin.lib.design.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;

import com.fenvolin.lib.design.R;

/**
 * <p>
 * <p>A subclass of Dialog that can display title and EditText and
 * which can contain buttons like {@link Builder#setPositiveButton(CharSequence, OnClickListener)}.</p>
 *
 * <p>
 * The right view can be set by {@link Builder#setRightView(int, Builder.OnRightViewCreatedListener)}.</p>
 */
public class EditTextAlertDialog extends AlertDialog {

	private EditText editText;
	private CharSequence hint;
	private CharSequence text;

	protected EditTextAlertDialog(@NonNull Context context, @StyleRes int themeResId) {
		super(context, themeResId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only valid after super.onCreate(), which installs the custom view. Before that,
		// getEditText() returns null and getText, setHint and setText throw NullPointerException.
		editText = (EditText) mAlert.getCustomView().findViewById(R.id.editText);
	}

	public EditText getEditText() {
		return editText;
	}

	public String getText() {
		return getEditText().getText().toString();
	}

	public void setHint(CharSequence hint) {
		getEditText().setHint(hint);
	}

	public void setText(CharSequence text) {
		getEditText().setText(text);
	}

	public static final class Builder extends AlertDialogBuilder<Builder, EditTextAlertDialog> {

		public interface OnEditTextCreatedListener {
			void onEditTextCreated(Dialog dialog, EditText editText);
		}

		public interface OnRightViewCreatedListener {
			void onRightViewCreated(Dialog dialog, View view);
		}

		private CharSequence mHint;
		private CharSequence mText;
		private OnEditTextCreatedListener mCreatedListener;
		private boolean mSelectAll;

		/**
		 * A value of -1 means no limit was requested; only values above -1 are applied.
		 */
		private int mMinlines = -1;
		private int mMaxlines = -1;

		private boolean mSingleLine;
		private int mRightLayoutId;

		private OnRightViewCreatedListener mRightViewCreatedListener;

		public Builder(@NonNull Context context) {
			super(context);
		}

		public Builder(@NonNull Context context, @StyleRes int themeResId) {
			super(context, themeResId);
		}

		/**
		 * Runs inside the base constructor, before this class's field initializers. mSingleLine
		 * has no initializer, so it keeps the true set here, and multi-line input needs
		 * setSingleLine(false).
		 */
		@Override
		protected void initialize() {
			super.initialize();
			setSingleLine();
			setCustomView(R.layout.design_alert_dialog_edittext, new AlertController.CustomViewCreatedListener() {
				@Override
				public void onCustomViewCreated(Dialog dialog, View contentView) {
					EditText editText = (EditText) contentView.findViewById(R.id.editText);
					editText.setHint(mHint);
					editText.setText(mText);

					// Line limits apply only to multi-line input; in single-line mode setMinLines
					// and setMaxLines have no effect.
					if (!mSingleLine) {
                        if (mMinlines > -1) {
                            editText.setMinLines(mMinlines);
                        }
                        if(mMaxlines > -1) {
                            editText.setMaxLines(mMaxlines);
                        }
                    } else {
                        editText.setSingleLine(mSingleLine);
                    }
                    // Either selects the whole initial text or places the cursor after its last
                    // character, for example at 5 for "hello".
                    if (mSelectAll) {
						editText.setSelection(0, editText.length());
					} else {
						editText.setSelection(editText.length());
					}

					// The created listener runs after the hint, text, line settings and selection
					// are applied, so it can override any of them.
					if (mCreatedListener != null) {
						mCreatedListener.onEditTextCreated(dialog, editText);
					}

					// The stub is inflated only when a right layout id was set, and its listener
					// receives the inflated view.
					if (mRightLayoutId != 0) {
						ViewStub rightContainer = (ViewStub) contentView.findViewById(R.id.right_container);
						rightContainer.setLayoutResource(mRightLayoutId);
						View view = rightContainer.inflate();
						if (mRightViewCreatedListener != null) {
							mRightViewCreatedListener.onRightViewCreated(dialog, view);
						}
					}

				}
			});
		}

		public Builder setSelectAll(boolean selectAll) {
			mSelectAll = selectAll;
			return this;
		}

		public Builder setOnEditTextCreatedListener(OnEditTextCreatedListener listener) {
			mCreatedListener = listener;
			return this;
		}

		@Override
		protected EditTextAlertDialog createDialog() {
			return new EditTextAlertDialog(P.mContext, mTheme);
		}

		public Builder setRightView(@LayoutRes int layoutId, OnRightViewCreatedListener listener) {
			mRightLayoutId = layoutId;
			mRightViewCreatedListener = listener;
			return this;
		}

		public Builder setMinLines(int lines) {
            mMinlines = lines;
            return this;
        }

        public Builder setMaxLines(int max) {
            mMaxlines = max;
            return this;
        }

        public Builder setSingleLine() {
            return setSingleLine(true);
        }

        public Builder setSingleLine(boolean singleLine) {
            this.mSingleLine = singleLine;
            return this;
        }

        public Builder setMessage(@StringRes int messageId) {
			P.mMessage = getContext().getText(messageId);
			return this;
		}

		public Builder setMessage(@Nullable CharSequence message) {
			P.mMessage = message;
			return this;
		}

		public Builder setHint(@StringRes int hintId) {
			CharSequence hint = getContext().getText(hintId);
			setHint(hint);
			return this;
		}

		public Builder setText(@StringRes int textId) {
			CharSequence text = getContext().getText(textId);
			setText(text);
			return this;
		}

		public Builder setHint(CharSequence hint) {
			mHint = hint;
			return this;
		}

		public Builder setText(CharSequence text) {
			mText = text;
			return this;
		}

	}
}
