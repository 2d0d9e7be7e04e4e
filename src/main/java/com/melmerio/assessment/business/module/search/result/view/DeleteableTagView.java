/*
 * Shows a text label with a delete control and holds an opaque tag id alongside the text.
 * getLayout names the layout, and initData receives its root view, where the label and the delete
 * child are looked up. No styleable attributes are read. Tapping the delete child reports this
 * view to the registered OnDeleteListener and leaves any removal to that listener.
 */
package com.melmerio.assessment.business.module.search.result.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.view.BaseCustomView;

public class DeleteableTagView extends BaseCustomView {

    private TextView textView;
    private View deleteView;
    private String tagId;
    private OnDeleteListener deleteListener;

    public DeleteableTagView(Context context) {
        super(context);
    }

    public DeleteableTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeleteableTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] getStyleable() {
        // The styleable array is empty, so initAttributes has nothing to read.
        return new int[0];
    }

    @Override
    protected void initAttributes(TypedArray array) {

    }

    @Override
    protected int getLayout() {
        return R.layout.fx_widget_delete_tag;
    }

    @Override
    protected void initData(Context context, View rootView) {
        textView = (TextView) rootView.findViewById(R.id.text);
        deleteView = rootView.findViewById(R.id.view_delete);
        textView.setText("");
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    // Passes the view itself, so one listener can serve many tags and tell them
                    // apart via getTagId.
                    deleteListener.onDelete(DeleteableTagView.this);
                }
            }
        });
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setText(String text) {
        // Null becomes an empty label. This method needs initData to have found textView first.
        textView.setText(text == null ? "" : text);
    }

    public String getText() {
        // Returns an empty string while the label has not been looked up yet.
        return textView != null ? textView.getText().toString() : "";
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    public interface OnDeleteListener {
        void onDelete(DeleteableTagView view);
    }
}
