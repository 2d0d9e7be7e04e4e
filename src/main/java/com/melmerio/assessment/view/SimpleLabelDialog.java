/*
 * Wraps an AlertDialog using fx_dialog_label to collect a short text label. The constructor
 * inflates the view, limits input with a ByteLengthFilter, consumes the Enter key, and opens the
 * soft keyboard once the dialog is shown. dismiss hides the keyboard before closing. Callers read
 * the trimmed input with getLabelText.
 */
package com.melmerio.assessment.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.util.ByteLengthFilter;
import com.melmerio.assessment.util.KeyboardUtil;

public class SimpleLabelDialog {

    TextView text_title;
    EditText edit_label;
    TextView positive;
    TextView negative;

    private Activity mActivity;
    private AlertDialog mDialog;

    public SimpleLabelDialog(Activity context) {
        mActivity = context;
        // The view is inflated and attached here, before show, so every field below is usable
        // right after construction.
        mDialog = new AlertDialog.Builder(mActivity, R.style.SimpleDialog).create();

        View view = View.inflate(mActivity, R.layout.fx_dialog_label, null);
        mDialog.setView(view);
        text_title = (TextView) view.findViewById(R.id.text_title);
        edit_label = (EditText) view.findViewById(R.id.edit_label);
        positive = (TextView) view.findViewById(R.id.positive);
        negative = (TextView) view.findViewById(R.id.negative);

        //设置编辑框最大长度
        edit_label.setFilters(new InputFilter[]{new ByteLengthFilter(16)});

        //监听回车键
        edit_label.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes Enter on both down and up events, so those events never
                // reach the EditText. Other keys return false and are handled normally.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

        //弹出软键盘
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Runs once the dialog window is visible, when the EditText can receive the
                // keyboard.
                KeyboardUtil.showKeyboard(edit_label, mActivity);
            }
        });

        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through this class's dismiss rather than mDialog's, so the keyboard is
                // hidden too. A replacement negative listener needs to do the same.
                dismiss();
            }
        });
    }

    //隐藏软键盘
    public void dismiss() {
        // The keyboard is hidden first, while edit_label is still attached to the dialog window.
        KeyboardUtil.hideKeyboardForView(edit_label, mActivity);
        mDialog.dismiss();
    }

    public void setCancelable(boolean flag) {
        mDialog.setCancelable(flag);
    }

    public void show() {
        mDialog.show();
        // Focus is requested only after show, once the EditText is inside a window.
        edit_label.setFocusable(true);
        edit_label.setFocusableInTouchMode(true);
        edit_label.requestFocus();
        edit_label.requestFocusFromTouch();
    }

    /**
     * 设置编辑框允许的最大长度
     */
    public void setMaxChineseLength(int length) {
        // Replaces all filters, including the initial limit of 16, with a single ByteLengthFilter
        // using the given length.
        edit_label.setFilters(new InputFilter[]{new ByteLengthFilter(length)});
    }

    /**
     * 获取当前标签
     */
    public String getLabelText() {
        // Empty input returns an empty string; otherwise the text is trimmed, so input of only
        // spaces also gives an empty string.
        return TextUtils.isEmpty(edit_label.getText()) ? ""
                : edit_label.getText().toString().trim();
    }

    public void setTitle(CharSequence title) {
        if (title != null && title.length() > 0) {
            text_title.setVisibility(View.VISIBLE);
            text_title.setText(title);
        } else {
            text_title.setVisibility(View.GONE);
        }
    }

    public void setOnPositiveClickListener(View.OnClickListener listener) {
        positive.setOnClickListener(listener);
    }

    public void setOnNegativeClickListener(View.OnClickListener listener) {
        negative.setOnClickListener(listener);
    }

    public void setNegativeVisibility(boolean visible) {
        negative.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPositiveVisibility(boolean visible) {
        positive.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
