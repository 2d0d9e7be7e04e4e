/*
 * Builds a themed alert dialog whose title, message, icon, buttons, list and custom view are all
 * delegated to an AlertController created in the constructor. The constructor resolves a theme
 * before the dialog context exists. onCreate installs an inflater factory and then asks the
 * controller to install its content. Key events reach the controller before the dialog's default
 * handling, and show() declines to display while the backing Activity is finishing or destroyed.
 */
package com.fenvolin.lib.design.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v4.view.LayoutInflaterFactory;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.appcompat.R;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatMultiAutoCompleteTextView;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ListView;

/**
 * <p>A subclass of Dialog that can display one, two or three buttons. If you only want to
 * display a String in this dialog box, use the {@link TextAlertDialog}.</p>
 */
public class AlertDialog extends AppCompatDialog implements DialogInterface {

    private static final boolean IS_PRE_LOLLIPOP = Build.VERSION.SDK_INT < 21;

    /**
     * Values for setButtonPanelLayoutHint, which passes them unchanged to the controller.
     */
    final static int LAYOUT_HINT_NONE = 0;
    final static int LAYOUT_HINT_SIDE = 1;

	/**
	 * Created once per dialog with the themed context and window; the content setters below
	 * forward to it, and subclasses and the builder reach it directly.
	 */
	protected final AlertController mAlert;

	protected AlertDialog(@NonNull Context context) {
		this(context, 0);
	}

	/**
	 * The theme is resolved before super runs, so getContext() already carries it when the
	 * controller is built; a themeResId of 0 falls back to the current theme's alertDialogTheme.
	 */
	protected AlertDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, resolveDialogTheme(context, themeResId));
		mAlert = new AlertController(getContext(), this, getWindow());
	}

    /**
     * Chains to the theme-resolving constructor with 0, then applies the cancel settings.
     */
    protected AlertDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
		this(context, 0);
		setCancelable(cancelable);
		setOnCancelListener(cancelListener);
	}

    /**
     * When the context chain leads to a finishing or destroyed Activity, the call logs which state
     * applied and returns without showing. When no Activity is found in the chain, the dialog is
     * shown normally.
     */
    @Override
    public void show() {
        Activity activity = getActivity(getContext());
        if(activity != null && (activity.isFinishing() || activity.isDestroyed())){
            Log.e("AlertDialog",String.format("Activity[%s] is %s",activity.getClass().getName(),activity.isFinishing()?"isFinishing() == true":"isDestroyed == true"));
            return;
        }
        super.show();
    }

    /**
     * Unwraps ContextWrapper layers recursively until an Activity is found, and returns null when
     * the chain ends in any other Context, for example an application context.
     */
    private Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity)context;
        } else if (context instanceof ContextWrapper){
            return getActivity(((ContextWrapper)context).getBaseContext());
        }
        return null;
    }

    /**
     * Ids below 0x01000000, including 0, cannot be resource ids, because the top byte of a
     * resource id holds a non-zero package id. For those, the current theme's alertDialogTheme
     * attribute is resolved and its resource id is used instead. An id such as 0x7f0a0001 is
     * returned unchanged.
     */
    static int resolveDialogTheme(@NonNull Context context, @StyleRes int themeResId) {
        if (themeResId < 0x01000000) {
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.alertDialogTheme, outValue, true);
            themeResId = outValue.resourceId;
        }

        return themeResId;
    }

	public Button getButton(int which) {
		return mAlert.getButton(which);
	}

	public ListView getListView() {
		return mAlert.getListView();
	}

	/**
	 * Sets the window title through super as well as the controller's title, so both stay in step.
	 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		mAlert.setTitle(title);
	}

	public void setCustomTitle(View customTitleView) {
		mAlert.setCustomTitle(customTitleView);
	}

	public void setMessage(CharSequence message) {
		mAlert.setMessage(message);
	}

	public void setView(View view) {
		mAlert.setView(view);
	}

	public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
		mAlert.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
	}

	void setButtonPanelLayoutHint(int layoutHint) {
		mAlert.setButtonPanelLayoutHint(layoutHint);
	}

	/**
	 * The two overloads choose the click mechanism, either a Message to send or a listener, and
	 * pass null to the controller for the other one.
	 */
	public void setButton(int whichButton, CharSequence text, Message msg, boolean enabled) {
		mAlert.setButton(whichButton, text, null, msg, enabled);
	}

	public void setButton(int whichButton, CharSequence text, OnClickListener listener, boolean enabled) {
		mAlert.setButton(whichButton, text, listener, null, enabled);
	}

	public void setIcon(int resId) {
		mAlert.setIcon(resId);
	}

	public void setIcon(Drawable icon) {
		mAlert.setIcon(icon);
	}

	/**
	 * Resolves attrId in the dialog's theme and passes the resource id it resolves to on to the
	 * controller as the icon.
	 */
	public void setIconAttribute(int attrId) {
		TypedValue out = new TypedValue();
		getContext().getTheme().resolveAttribute(attrId, out, true);
		mAlert.setIcon(out.resourceId);
	}

	/**
	 * The inflater and its current factory are captured before super.onCreate() so the comparison
	 * below can tell whether super installed a factory.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        
		final LayoutInflater inflaterWrap = LayoutInflater.from(getContext());
		final LayoutInflater.Factory factoryWrap = inflaterWrap.getFactory();
		super.onCreate(savedInstanceState);
		// If super.onCreate() installed no factory, set one that creates
		// the AppCompat versions of the framework widgets.
		if (factoryWrap == inflaterWrap.getFactory()) {
			LayoutInflaterCompat.setFactory(inflaterWrap, new LayoutInflaterFactory() {
                
                        private static final String TEXT_VIEW = "TextView";
                        private static final String IMAGE_VIEW = "ImageView";
                        private static final String BUTTON = "Button";
                        private static final String EDIT_TEXT = "EditText";
                        private static final String SPINNER = "Spinner";
                        private static final String IMAGE_BUTTON = "ImageButton";
                        private static final String CHECK_BOX = "CheckBox";
                        private static final String RADIO_BUTTON = "RadioButton";
                        private static final String CHECKED_TEXT_VIEW = "CheckedTextView";
                        private static final String AUTO_COMPLETE_TEXT_VIEW = "AutoCompleteTextView";
                        private static final String MULTI_AUTO_COMPLETE_TEXT_VIEW = "MultiAutoCompleteTextView";
                        private static final String RATING_BAR = "RatingBar";
                        private static final String SEEK_BAR = "SeekBar";


				        @Override
				        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                            View view = null;

                            switch (name) {
                                case TEXT_VIEW:
                                    view = new AppCompatTextView(context, attrs);
                                    break;
                                case IMAGE_VIEW:
                                    view = new AppCompatImageView(context, attrs);
                                    break;
                                case BUTTON:
                                    view = new AppCompatButton(context, attrs);
                                    break;
                                case EDIT_TEXT:
                                    view = new AppCompatEditText(context, attrs);
                                    break;
                                case SPINNER:
                                    view = new AppCompatSpinner(context, attrs);
                                    break;
                                case IMAGE_BUTTON:
                                    view = new AppCompatImageButton(context, attrs);
                                    break;
                                case CHECK_BOX:
                                    view = new AppCompatCheckBox(context, attrs);
                                    break;
                                case RADIO_BUTTON:
                                    view = new AppCompatRadioButton(context, attrs);
                                    break;
                                case CHECKED_TEXT_VIEW:
                                    view = new AppCompatCheckedTextView(context, attrs);
                                    break;
                                case AUTO_COMPLETE_TEXT_VIEW:
                                    view = new AppCompatAutoCompleteTextView(context, attrs);
                                    break;
                                case MULTI_AUTO_COMPLETE_TEXT_VIEW:
                                    view = new AppCompatMultiAutoCompleteTextView(context, attrs);
                                    break;
                                case RATING_BAR:
                                    view = new AppCompatRatingBar(context, attrs);
                                    break;
                                case SEEK_BAR:
                                    view = new AppCompatSeekBar(context, attrs);
                                    break;
                            }

						    return view;
					    }
				    });
		}

		// Runs after the factory is in place, so views the controller inflates get the AppCompat
		// replacements.
		mAlert.installContent();
	}

	/**
	 * Walks up from parent. It returns true only when it reaches a null parent without first
	 * meeting the window's decor view, a non-View parent or a View already attached to a window. A
	 * null starting parent gives false.
	 */
	private boolean shouldInheritContext(ViewParent parent) {
		if (parent == null) {
			// The initial parent is null so just return false
			return false;
		}
		final View windowDecor = getWindow().getDecorView();
		while (true) {
			if (parent == null) {
				// Bingo, got to the top of the hierarchy
				return true;
			} else if (parent == windowDecor
					|| !(parent instanceof View)
					|| ViewCompat.isAttachedToWindow((View) parent)) {
				// We have either reached the decor view, or the hierarchy
				// is attached to a window so we can just bail out!!
				return false;
			} else {
				parent = parent.getParent();
			}
		}
	}

	/**
	 * The controller sees each key first; only keys it does not consume reach the default dialog
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mAlert.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Same order as onKeyDown, applied to key releases.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (mAlert.onKeyUp(keyCode, event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

}
