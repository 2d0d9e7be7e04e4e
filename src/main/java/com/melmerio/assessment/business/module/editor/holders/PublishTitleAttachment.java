/*
 * Header holder for the editor's title field. onViewCreated finds the EditText, caps its length
 * with ByteLengthFilter(60) and requests focus, so the title is focused when the header is
 * created. The remaining methods read the field, set its text, focus it and place its cursor.
 */
package com.melmerio.assessment.business.module.editor.holders;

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

    public PublishTitleAttachment(Context context, @Nullable RecyclerView rv) {
        super(context, rv, R.layout.fx_editor_holder_publish_title);
    }

    @Override
    protected void onViewCreated(View itemView) {
        super.onViewCreated(itemView);
        edit_title = (EditText) itemView.findViewById(R.id.edit_title);

        edit_title.setFilters(new InputFilter[]{
                new ByteLengthFilter(60)
        });

        edit_title.setFocusable(true);
        edit_title.setFocusableInTouchMode(true);
        // requestFocusFromTouch also takes focus when the device is in touch mode.
        edit_title.requestFocus();
        edit_title.requestFocusFromTouch();

    }

    /**
     * Gives null when the field is missing, whereas getTitleText gives "" for empty text.
     */
    public String title() {
        return edit_title == null ? null : edit_title.getText().toString();
    }

    @Override
    public void onBindViewHolder(int position) {
        super.onBindViewHolder(position);

    }

    public String getTitleText() {
        return TextUtils.isEmpty(edit_title.getText()) ? "" : edit_title.getText().toString();
    }

    public void setTitle(String text) {
        if (edit_title != null) {
            edit_title.setText(text);
        }
    }

    public void requestFocus() {
        if (edit_title != null) {
            edit_title.requestFocus();
            edit_title.requestFocusFromTouch();
        }
    }

    public void setSelection(int index) {
        if (edit_title != null) {
            String text = TextUtils.isEmpty(edit_title.getText()) ? "" : edit_title.getText().toString();
            // A negative index means the end, and larger indexes are clamped to the text length.
            // With "hello", both -1 and 9 give 5, while 2 gives 2.
            int selIndex = index < 0 ? text.length() : Math.min(index, text.length());
            edit_title.setSelection(selIndex);
        }
    }
}
