package com.ralvivan.library.widget.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A view that reads its styleable attributes, then inflates its layout into itself. Both steps run
 * in the constructor, before the subclass's field initializers.
 */
public abstract class BaseCustomView extends RelativeLayout {

    public BaseCustomView(Context context) {
        this(context, null);
    }

    public BaseCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, getStyleable(), defStyleAttr, 0);
        readAttributes(a);
        a.recycle();
        onViewInflated(context, inflate(context, getLayout(), this));
    }

    protected abstract int[] getStyleable();

    protected abstract void readAttributes(TypedArray typedArray);

    protected abstract int getLayout();

    protected abstract void onViewInflated(Context context, View view);
}
