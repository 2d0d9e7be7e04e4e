/*
 * Holds the title `EditText` shown as an attachment of the post editor list. The field is capped
 * by a `ByteLengthFilter` and takes focus as soon as the view is created. Callers read the title
 * with `title()` or `getTitleText()`, fill it with `setTitle`, and refocus it or place the caret
 * with `requestFocus` and `setSelection`. All of these except `getTitleText` do nothing, or return
 * null, before the view exists.
 */
package com.melmerio.assessment.business.module.post.edit.holders;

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
        super(context, parent, R.layout.fx_post_edit_holder_publish_title);
    }

    @Override
    protected void onViewCreated(View itemView) {
        super.onViewCreated(itemView);
        edit_title = (EditText) itemView.findViewById(R.id.edit_title);
        // Input is capped through `ByteLengthFilter` with a limit of 60.
        edit_title.setFilters(new InputFilter[]{new ByteLengthFilter(60)});
        edit_title.setFocusable(true);
        edit_title.setFocusableInTouchMode(true);
        // Both calls are made so the title gets focus whether or not the device is in touch mode.
        edit_title.requestFocus();
        edit_title.requestFocusFromTouch();
    }

    public String title() {
        return edit_title == null ? null : edit_title.getText().toString();
    }

    @Override
    public void onBindViewHolder(int i) {
        super.onBindViewHolder(i);
    }

    /**
     * Unlike `title()`, this has no null check, so call it only after `onViewCreated`.
     */
    public String getTitleText() {
        return edit_title.getText().toString();
    }

    /**
     * 自动填充标题
     */
    public void setTitle(String titleText) {
        if (edit_title != null) {
            edit_title.setText(titleText);
        }
    }

    public void requestFocus() {
        if (edit_title != null) {
            edit_title.requestFocus();
            edit_title.requestFocusFromTouch();
        }
    }

    /**
     * Clamps the index into the text. For a title "abc", -1 and 7 both become 3, while 2 stays 2.
     */
    public void setSelection(int index) {
        if (edit_title != null) {
            String text = TextUtils.isEmpty(edit_title.getText()) ? "" : edit_title.getText().toString();
            int length = text.length();
            if (index < 0) {
                index = length;
            } else if (index > length) {
                index = length;
            }
            edit_title.setSelection(index);
        }
    }
}
