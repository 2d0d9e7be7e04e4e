/*
 * A checkable tag built from an inflated layout with a text view, a delete icon and a spacer view;
 * checking it shows the delete icon and hides the spacer, and clicking the icon removes the tag
 * from its parent. Every setChecked call reports to the single package-level listener, through
 * which TagDeleteGroup tracks the checked tag, and refreshes the drawable state so a checked
 * selector applies.
 */
package com.melmerio.assessment.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmerio.assessment.R;

/**
 * Tag Delete View
 */

public class TagDeleteView extends LinearLayout implements Checkable {


    private View image_delete;
    private ViewGroup parent;
    private TextView text;
    /**
     * Caller-assigned tag id, separate from the View id returned by getId.
     */
    private int id;
    private View view_fake_margin;

    private boolean mChecked;

    public TagDeleteView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.fx_view_tag_delete, this);

        text = (TextView) findViewById(R.id.text);
        view_fake_margin = (View) findViewById(R.id.view_fake_margin);
        image_delete = (View) findViewById(R.id.image_delete);

        // Runs before any listener can be set, so the initial unchecked state reports to no one.
        setChecked(false);
        setClickable(true);

        image_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the parent is a ViewGroup; inside TagDeleteGroup the removal also
                // detaches this tag's checked listener.
                ViewGroup p = (ViewGroup) getParent();
                p.removeView(TagDeleteView.this);
            }
        });
    }

    public TagDeleteView (Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagDeleteView (Context context) {
        this(context, null);
    }

    public void setTagId(int id) {
        this.id = id;
    }

    public int getTagId() {
        return this.id;
    }



    public void setText(String text) {
        this.text.setText(text);
    }

    public String getText() {
        // Returns an empty string rather than null when the label is empty.
        return !TextUtils.isEmpty(this.text.getText()) ? this.text.getText().toString() : "";
    }


    /**
     * 设置选中状态
     * @param checked
     */
    @Override
    public void setChecked(boolean checked) {
        this.mChecked = checked;

        image_delete.setVisibility(checked ? View.VISIBLE : View.GONE);
        view_fake_margin.setVisibility(!checked ? View.VISIBLE : View.GONE);

        // Notified on every call, including ones that leave the state unchanged.
        if (mOnCheckedChangeWidgetListener != null) {
            mOnCheckedChangeWidgetListener.onCheckedChanged(this, this.mChecked);
        }

        postInvalidate();
        refreshDrawableState();
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    @Override
    public boolean performClick() {
        // The state flips before super.performClick, so any click listener already sees the new
        // checked state.
        toggle();

        final boolean handled = super.performClick();
        if (!handled) {
            // View only makes a sound effect if the onClickListener was
            // called, so we'll need to make one here instead.
            playSoundEffect(SoundEffectConstants.CLICK);
        }

        return handled;
    }

    /**
     * <p>Interface definition for a callback to be invoked when the checked
     * state of a tag view changed.</p>
     */
    public static interface OnCheckedChangeListener {
        /**
         * <p>Called when the checked state of a tag view has changed.</p>
         *
         * @param buttonView The tag view whose state has changed.
         * @param isChecked  The new checked state of buttonView.
         */
        void onCheckedChanged(TagDeleteView buttonView, boolean isChecked);
    }

    /**
     * Set only from this package, which is how TagDeleteGroup attaches its tracker; null means no
     * one is told.
     */
    private OnCheckedChangeListener mOnCheckedChangeWidgetListener;

    void setOnCheckedChangeWidgetListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeWidgetListener = listener;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    private static final int[] CheckedStateSet = {
            android.R.attr.state_checked
    };

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot so state_checked can be merged in when checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CheckedStateSet);
        }
        return drawableState;
    }
}
