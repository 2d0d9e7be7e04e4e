/*
 * An AlertDialog with its own title, message and two button views from fx_dialog_simple. These
 * views are looked up in onCreate, which runs when the dialog is first shown. The other methods
 * dereference those fields, so calling them before that throws NullPointerException.
 */
package com.melmerio.assessment.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melmerio.assessment.R;

public class SimpleAlertDialog extends AlertDialog {

    TextView text_title;
    TextView text_content;
    TextView positive;
    TextView negative;

    public SimpleAlertDialog(Context context) {
        super(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_dialog_simple);

        text_title = (TextView) findViewById(R.id.text_title);
        text_content = (TextView) findViewById(R.id.text_content);
        positive = (TextView) findViewById(R.id.positive);
        negative = (TextView) findViewById(R.id.negative);

        // By default the negative button closes the dialog. setOnNegativeClickListener replaces
        // this listener, so a custom one must call dismiss itself.
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null or empty title hides the title view instead of showing an empty line. setMessage
        // below applies the same rule to the message.
        if (title != null && title.length() > 0) {
            text_title.setVisibility(View.VISIBLE);
            text_title.setText(title);
        } else {
            text_title.setVisibility(View.GONE);
        }
    }

    @Override
    public void setMessage(CharSequence msg) {
        if (msg != null && msg.length() > 0) {
            text_content.setVisibility(View.VISIBLE);
            text_content.setText(msg);
        } else {
            text_content.setVisibility(View.GONE);
        }
    }

    /**
     * The positive button has no default listener, so it does nothing until one is set here.
     */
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
