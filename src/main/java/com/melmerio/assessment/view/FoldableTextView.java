/*
 * Shortens text to a line limit (3 unless setMaxLines changes it) by the same cut-and-parse loop
 * as ExpandableTextView. It has no tail, click handling or fade-in of its own, so the caller's
 * parser decides what is appended after each cut.
 */
package com.melmerio.assessment.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class FoldableTextView extends TextView {

    private CharSequence rawString;
    private int maxLineCount = 3;
    private boolean needResetText = false;
    private Paint paint = new Paint();


    public FoldableTextView(Context context) {
        super(context);
        init();
    }


    public FoldableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public FoldableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init() {
        paint.setColor(Color.rgb(205, 100, 86));
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    public void setMaxLines(int maxLines) {
        // Records whether the limit changed, so that setText redoes the shortening even for
        // unchanged text.
        needResetText = maxLineCount != maxLines;
        maxLineCount = maxLines;
        super.setMaxLines(maxLineCount);
    }


    public void setText(CharSequence text, final MoreLinkParser parser) {
        if (text == null) return;
        if (!needResetText && text.equals(rawString)) return;
        rawString = text;
        // Starts with offset 4: the first cut ends four characters before the end of the last
        // allowed line. Each round that still overflows cuts with offset + 1 from the stored text
        // until the parsed result fits.
        setTextInternal(text, 4, parser);
    }


    public interface MoreLinkParser {
        CharSequence parse(CharSequence text);
    }

    private void setTextInternal(CharSequence text, final int offset, final MoreLinkParser parser) {
        super.setText(text);
        post(new Runnable() {
            @Override
            public void run() {
                if (getLineCount() > maxLineCount) {
                    int lineEndIndex = getLayout().getLineEnd(maxLineCount - 1);
                    // A cut position below zero ends the loop and leaves the last text set in
                    // place.
                    if (lineEndIndex - offset < 0) return;
                    final CharSequence finalText = rawString.subSequence(0, lineEndIndex - offset);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            setTextInternal(parser.parse(finalText), offset + 1, parser);
                        }
                    });
                }
            }
        });

    }
}
