/*
 * Links to a TagAdapter in setAdapter and rebuilds its children from it whenever the adapter's
 * data changes, wiring each tag's click to the listener. The listener is read at tap time, so it
 * may be set before or after setAdapter.
 */
package com.melmerio.assessment.view.flowtag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * FlowLayout filled from a TagAdapter; a tap on a tag goes to the OnTagClickListener.
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        fillTags();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    /**
     * Called only after setAdapter set adapter; all old views go first so each rebuild shows just
     * the adapter's current items.
     */
    void fillTags() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Final copy of i so the click listener reports this tag's position.
            final int position = i;
            View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tag);
        }
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
