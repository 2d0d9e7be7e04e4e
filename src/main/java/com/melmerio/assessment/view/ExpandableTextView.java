/*
 * Shows text cut to a line limit (3 unless setMaxLines changes it) with a clickable tail, and
 * expands it on click. setText stores the full text, starts the shortening loop and fades the view
 * in over 300 ms. setTextExpandable supplies a parser that appends the tail and puts the click
 * span on the last two characters. Clicking that span raises the limit, restores the full text and
 * calls the listener if one is set.
 */
package com.melmerio.assessment.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

public class ExpandableTextView extends TextView {

    private Paint paint = new Paint();
    private OnExpandedListener mExpandedListener;
    private int maxLineCount = 3;
    private CharSequence rawString;
    /**
     * True after setMaxLines changed the limit, which lets setText rerun the shortening for text
     * equal to the stored one; a call with the same limit sets it back to false.
     */
    private boolean needResetText = false;

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandableTextView(Context context) {
        super(context);
        init();
    }

    private void init() {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setOnExpandedListener(OnExpandedListener listener) {
        mExpandedListener = listener;
    }


    @Override
    public void setMaxLines(int maxLines) {
        needResetText = maxLineCount != maxLines;
        maxLineCount = maxLines;
        super.setMaxLines(maxLineCount);
    }

    /**
     * Null text is ignored, and equal text is skipped unless the limit changed. The stored text is
     * what every shortening round cuts from and what a click restores.
     */
    public void setText(final CharSequence text, final MoreLinkParser parser) {
        if (text == null) return;
        if (!needResetText && text.equals(rawString)) return;
        rawString = text;
        // The first round starts with offset 2, so it keeps the text up to two characters before
        // the end of the last allowed line.
        setTextInternal(text, 2, parser);
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        startAnimation(animation);
    }

    public void setTextExpandable(final CharSequence text, final String endText) {
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(text, new MoreLinkParser() {
            @Override
            public CharSequence parse(CharSequence text) {
                String finalEndText = text + endText;
                SpannableString spannableString = new SpannableString(finalEndText);
                // The span covers the last two characters of text plus endText, so only a
                // two-character endText is covered whole.
                spannableString.setSpan(span, finalEndText.length() - 2, finalEndText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return spannableString;
            }
        });
    }

    public interface MoreLinkParser {
        CharSequence parse(CharSequence text);
    }

    /**
     * Sets the text, then on a posted run checks the line count. If the text still overflows, it
     * cuts the stored text at the end of the last allowed line minus offset, lets the parser add
     * the tail and repeats with offset + 1 until the result fits. Example: limit 3, third line
     * ending at 120, offset 2 keeps characters 0 to 117 plus the tail.
     */
    private void setTextInternal(CharSequence text, final int offset, final MoreLinkParser parser) {
        super.setText(text);
        post(new Runnable() {
            @Override
            public void run() {
                if (getLineCount() > maxLineCount) {
                    int lineEndIndex = getLayout().getLineEnd(maxLineCount - 1);
                    // A negative cut position ends the loop and leaves the current text shown.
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

    public interface OnExpandedListener {
        void onExpand();
    }

    final ClickableSpan span = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            // 1000 lifts the limit. The changed limit also lets a later setText with the same text
            // shorten it again.
            setMaxLines(1000);
            setText(rawString);
            if (mExpandedListener != null) {
                mExpandedListener.onExpand();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(Color.rgb(0, 127, 255));
        }
    };
}
