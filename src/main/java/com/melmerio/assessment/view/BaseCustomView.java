/*
 * Gives subclasses one construction path: each constructor inflates the subclass's getLayout into
 * this RelativeLayout and hands the inflated root to initData, and only the attribute-set
 * constructor first reads styled attributes from getStyleable and passes them to initAttributes.
 */
package com.melmerio.assessment.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * View基类，统一个View初始化的逻辑。
 */
public abstract class BaseCustomView extends RelativeLayout {
    public BaseCustomView(Context context) {
        super(context);
        initView(context);
    }

    public BaseCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The abstract hooks run inside the superclass constructor, so subclass field initializers
        // have not run yet; values read in initAttributes must be copied out because the
        // TypedArray is recycled after initView.
        TypedArray t = context.obtainStyledAttributes(attrs, getStyleable());
        initAttributes(t);
        initView(context);
        t.recycle();
    }

    public BaseCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        initData(context, inflate(getContext(), getLayout(), this));
    }

    protected abstract void initAttributes(TypedArray params);

    protected abstract void initData(Context context, View rootView);

    protected abstract int[] getStyleable();

    protected abstract int getLayout();
}
