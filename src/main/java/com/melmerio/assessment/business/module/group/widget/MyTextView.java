/*
 * A TextView that reports its line count after text is set. setText(String) records the text, sets
 * it and then posts a runnable. The runnable reads getLineCount on a later pass of the UI loop
 * rather than right away, and passes it to the optional OnMaxLineListener. setMaxLines is
 * overridden to keep a copy of the limit in maxLines.
 */
package com.melmerio.assessment.business.module.group.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {

    private CharSequence currentText="";// 存取setText(String)方法传来的文本。

    /**
     * Defaults to 3 until setMaxLines is called on this instance.
     */
    private int maxLines = 3;

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public interface OnMaxLineListener{
        void onLineCount(int lines);
    }

    private OnMaxLineListener maxLineListener;

    public void setOnMaxLineListener(OnMaxLineListener maxLineListener){
        this.maxLineListener = maxLineListener;
    }




    @Override
    public void setMaxLines(int maxlines) {
        maxLines = maxlines;
        super.setMaxLines(maxlines);
    }

    /**
     * Only this String overload records currentText and fires the listener; calls to
     * setText(CharSequence) bypass both.
     */
    public void setText(String text){
        currentText = text;
        super.setText(text);

        // The count is read in a posted runnable because calling getLineCount straight after
        // super.setText may not yet reflect the new text.
        post(new Runnable() {
            @Override
            public void run() {
                int lineCount = getLineCount();

                if(maxLineListener != null){
                    maxLineListener.onLineCount(lineCount);
                }

                if(lineCount > maxLines){

                }else {

                }
            }
        });
    }
}
