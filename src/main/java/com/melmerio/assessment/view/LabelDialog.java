/*
 * Shows a centred dialog for typing a short label, with a title line, an input field capped by a
 * ByteLengthFilter, and positive and negative buttons. onCreate inflates the layout and looks up
 * the views, so setTitle, setMaxLength and the listener setters must run after it, once the dialog
 * has been shown; callers read the typed text through getLabelText.
 */
package com.melmerio.assessment.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.util.ByteLengthFilter;

public class LabelDialog extends AlertDialog {

    /**
     * Default limit given to ByteLengthFilter, used in onCreate and whenever setMaxLength receives
     * zero or less.
     */
    private static final int MAX_LENGTH = 16;

    private TextView text_title;
    private EditText edit_label;
    private TextView positive;
    private TextView negative;


    public LabelDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_dialog_label);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);

        text_title = (TextView) findViewById(R.id.text_title);
        edit_label = (EditText)findViewById(R.id.edit_label);
        positive = (TextView)findViewById(R.id.positive);
        negative = (TextView)findViewById(R.id.negative);

        edit_label.setFilters(new InputFilter[]{
                new ByteLengthFilter(MAX_LENGTH)
        });

        // By default the negative button only dismisses; setOnNegativeClickListener replaces this
        // listener, so a replacement must dismiss itself if it should close the dialog.
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null or empty title hides the title view rather than showing a blank line.
        if (title != null && title.length() > 0) {
            text_title.setVisibility(View.VISIBLE);
            text_title.setText(title);
        } else {
            text_title.setVisibility(View.GONE);
        }
    }

    public void setMaxLength(int maxSize) {
        int size;
        // For example maxSize 0 or -3 gives 16, while 24 gives 24; the new filter array replaces
        // the one set in onCreate.
        if (maxSize <= 0) {
            size = MAX_LENGTH;
        }else{
            size = maxSize;
        }

        edit_label.setFilters(new InputFilter[]{
                new ByteLengthFilter(size)
        });

    }

    public EditText getEditTextView(){
        return edit_label;
    }

    public String getLabelText(){
        // Null or empty text both return an empty string, so callers never receive null.
        return TextUtils.isEmpty(edit_label.getText())?"":edit_label.getText().toString();
    }

    public void setOnPositiveClickListener(View.OnClickListener listener) {
        positive.setOnClickListener(listener);
    }

    public void setOnNegativeClickListener(View.OnClickListener listener) {
        negative.setOnClickListener(listener);
    }
}
