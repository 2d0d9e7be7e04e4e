/*
 * Shows a scene tag's name in a filtered text view and stores the tag's id and description for
 * callers to read back. It also reports how far the text's center sits from the screen's center,
 * and passes enabled state only to the text view.
 */
package com.melmerio.assessment.business.module.search.product.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.util.ByteLengthFilter;
import com.melmerio.assessment.util.ScreenUtils;
import com.melmerio.assessment.view.BaseCustomView;

public class SceneTagView extends BaseCustomView {

    private TextView nameView;

    private String tagName;

    private String tagDesc;

    private int tagId;

    public SceneTagView(Context context) {
        super(context);
    }

    public SceneTagView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SceneTagView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    protected int[] getStyleable() {
        return new int[0];
    }

    @Override
    protected void initAttributes(TypedArray typedArray) {

    }

    @Override
    protected int getLayout() {
        return R.layout.fx_widget_scene_tag;
    }

    @Override
    protected void initData(Context context, View view) {
        nameView = (TextView) view.findViewById(R.id.text);
        // setFilters replaces any filters from the layout. TextView runs its filters on setText as
        // well as on typing, so names set through setTagName pass through this filter.
        ByteLengthFilter filter = new ByteLengthFilter(20);
        nameView.setFilters(new InputFilter[]{filter});
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getTagDesc() {
        return tagDesc;
    }

    public void setTagDesc(String tagDesc) {
        this.tagDesc = tagDesc;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        // The field keeps the full name even if the filter shortens the displayed text, so
        // getTagName can differ from what is shown.
        this.tagName = tagName;
        nameView.setText(tagName);
    }

    // Horizontal offset of the text's center from the screen's center
    public int getMiddleOfTextView() {
        // Example: left 300, width 200 and screen width 1080 give 300 + 100 - 540 = -140, left of
        // center; both halves use integer division.
        return ScreenUtils.getViewLeft(nameView) + nameView.getWidth() / 2 - ScreenUtils.getScreenWidth() / 2;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super.setEnabled is not called, so this view's own enabled state stays unchanged.
        nameView.setEnabled(enabled);
    }
}
