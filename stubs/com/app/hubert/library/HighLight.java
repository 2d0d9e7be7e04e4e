// Stand-in for the NewbieGuide library (com.app.hubert, served only from JitPack): one highlighted view of a guide page.
package com.app.hubert.library;

import android.graphics.Paint;
import android.text.TextPaint;
import android.view.View;

public class HighLight {

    public enum Shape {
        RECTANGLE, ROUND_RECTANGLE
    }

    final View view;
    final Shape shape;
    int round;
    int padding;
    int imageRes;
    String text;
    Paint clearPaint;
    TextPaint textPaint;
    boolean imageBelow;

    public HighLight(View view, Shape shape) {
        this.view = view;
        this.shape = shape;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImage(int imageRes) {
        this.imageRes = imageRes;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setClearPaint(Paint paint) {
        this.clearPaint = paint;
    }

    public void setTextPaint(TextPaint paint) {
        this.textPaint = paint;
    }

    /** Draws the image and text under the highlight (else above it). */
    public void setImageBelow(boolean below) {
        this.imageBelow = below;
    }
}
