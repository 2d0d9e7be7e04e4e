/*
 * An abstract ClickableSpan that paints its text in one fixed color, with subclasses supplying
 * onClick. updateDrawState sets only the color, so the underline that ClickableSpan draws by
 * default is not applied.
 */
package com.melmerio.assessment.business.module.group.widget.comment;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class ColorClickableSpan extends ClickableSpan {

    private int mLinkColor;

    public ColorClickableSpan(int color) {
        mLinkColor = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mLinkColor);
    }
}
