/*
 * Compound view inflated from fx_widget_item_view that holds an image and a text. initData looks
 * up both views and setText writes the label, so setText works only after initData has run.
 */
package com.melmerio.assessment.business.module.search.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.view.BaseCustomView;

public class ItemView extends BaseCustomView {

    private ImageView imageView;
    private TextView textView;

    public ItemView(Context context) {
        super(context);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] getStyleable() {
        return new int[0];
    }

    @Override
    protected void initAttributes(TypedArray ta) {

    }

    @Override
    protected int getLayout() {
        return R.layout.fx_widget_item_view;
    }

    @Override
    protected void initData(Context context, View view) {
        imageView = view.findViewById(R.id.image);
        textView = view.findViewById(R.id.text);
    }

    /**
     * Sets the label only; the image view keeps whatever the layout gives it.
     */
    public void setText(String text) {
        textView.setText(text);
    }

}
