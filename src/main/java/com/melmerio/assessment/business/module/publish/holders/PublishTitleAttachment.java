/*
 * Header attachment that holds the post title field of the publish editor. The title input is
 * limited by a ByteLengthFilter and takes focus as soon as the view is created. Callers read the
 * title and set its text, focus and cursor through null-checked methods.
 */
package com.melmerio.assessment.business.module.publish.holders;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.recycler.holders.AttachmentViewHolder;
import com.melmerio.assessment.util.ByteLengthFilter;

public class PublishTitleAttachment extends AttachmentViewHolder {

    private EditText edit_title;

    public PublishTitleAttachment(Context context, @Nullable RecyclerView parent) {
        super(context, parent, R.layout.fx_holder_publish_title);
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        edit_title = (EditText) view.findViewById(R.id.edit_title);
        // Input is capped by ByteLengthFilter with a limit of 60.
        edit_title.setFilters(new InputFilter[]{new ByteLengthFilter(60)});
        edit_title.setFocusable(true);
        edit_title.setFocusableInTouchMode(true);
        // The title field asks for focus as soon as it is created, so it starts as the active
        // field.
        edit_title.requestFocus();
        edit_title.requestFocusFromTouch();
    }

    public String title() {
        // Returns null before the view is created. getTitleText below has no such check and fails
        // in that case.
        return edit_title == null ? null : edit_title.getText().toString();
    }

    @Override
    public void onBindViewHolder(int position) {
        super.onBindViewHolder(position);
    }

    public String getTitleText() {
        return edit_title.getText().toString();
    }

    public void setTitle(String title) {
        if(edit_title != null) {
            edit_title.setText(title);
        }
    }

    public void requestFocus() {
        if(edit_title != null) {
            edit_title.requestFocus();
            edit_title.requestFocusFromTouch();
        }
    }

    public void setSelection(int pos) {
        if(edit_title != null) {
            String text =  TextUtils.isEmpty(edit_title.getText()) ? "" : edit_title.getText().toString();
            // A negative position means the end, and a larger one is clamped to the length. For
            // example, with text "abc", both -1 and 10 give 3.
            pos = pos < 0 ? text.length() : Math.min(pos, text.length());
            edit_title.setSelection(pos);
        }
    }
}
