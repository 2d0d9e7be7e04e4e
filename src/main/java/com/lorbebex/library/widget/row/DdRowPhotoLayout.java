package com.lorbebex.library.widget.row;

import android.content.Context;
import android.util.AttributeSet;

import com.lorbebex.library.widget.ninegrid.DdNineGridMoreLayout;

/**
 * One row of square photo cells: shows the first dd_child_columns items of its adapter.
 */
public class DdRowPhotoLayout extends DdNineGridMoreLayout {

    public DdRowPhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(RowAdapter<?> adapter) {
        adapter.layout = this;
        update(adapter);
    }

    void update(RowAdapter<?> adapter) {
        removeAllViews();
        for (int i = 0; i < Math.min(adapter.getCount(), columns); i++) {
            addView(adapter.getView(i, this));
        }
    }
}
