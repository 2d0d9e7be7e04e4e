/*
 * Recycler view holder for the question title in an attachment-based editor. onViewCreated finds
 * the title EditText, caps it with a ByteLengthFilter of twice TITLE_LIMIT, takes focus, and
 * forwards every text change to the optional TitleChangedListener. Callers read the text with
 * getTitleText and can set the text, focus and cursor position once the view exists.
 */
package com.melmerio.assessment.business.module.question.editor;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.recycler.holders.AttachmentViewHolder;
import com.melmerio.assessment.util.ByteLengthFilter;
import com.melmerio.assessment.util.ToastUtil;
import com.melmerio.assessment.util.text.SimpleTextWatcher;

public class QuestionTitleAttachment extends AttachmentViewHolder {

    /**
     * Number used in the overflow toast; the filter is given twice this value, 80.
     */
    private static final int TITLE_LIMIT = 40;
    private EditText edit_title;
    /**
     * Null until setOnTitleChagedListener is called; text changes made while it is null are not
     * reported.
     */
    private TitleChangedListener mListener;

    public QuestionTitleAttachment(Context context, @Nullable RecyclerView recyclerView) {
        super(context, recyclerView, R.layout.fx_editor_holder_publish_title);
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        edit_title = (EditText) view.findViewById(R.id.edit_title);
        edit_title.setHint("请输入你的问题");
        edit_title.setMaxLines(8);
        ByteLengthFilter filter = new ByteLengthFilter(TITLE_LIMIT * 2);
        filter.setListener(new ByteLengthFilter.OverflowListener() {
            @Override
            public void onOverflow() {
                ToastUtil.show("问题不能超过" + TITLE_LIMIT  + "个字");
            }
        });
        edit_title.setFilters(new InputFilter[]{filter});

        edit_title.setFocusable(true);
        edit_title.setFocusableInTouchMode(true);
        // Both focus requests run so the field takes focus in normal and in touch mode as soon as
        // the view is created.
        edit_title.requestFocus();
        edit_title.requestFocusFromTouch();
        edit_title.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                if (mListener != null) {
                    mListener.onTitleChanged(editable);
                }

            }
        });
    }

    @Override
    public void onBindViewHolder(int position) {
        super.onBindViewHolder(position);
    }

    public String getTitleText() {
        // Turns a null or empty text into an empty string, so callers never get null.
        return TextUtils.isEmpty(edit_title.getText()) ? "" : edit_title.getText().toString();
    }

    public void setTitle(String title) {
        if (null != edit_title) {
            edit_title.setText(title);
        }
    }

    public void setOnTitleChagedListener(TitleChangedListener listener) {
        mListener = listener;
    }

    public void requestFocus() {
        if (edit_title != null) {
            edit_title.requestFocus();
            edit_title.requestFocusFromTouch();
        }
    }

    public void setSelection(int position) {
        if (edit_title != null) {
            String title = TextUtils.isEmpty(edit_title.getText()) ? "" : edit_title.getText().toString();
            // A negative position moves the cursor to the end, and a larger one is clamped; for
            // example, position 12 with the title "abc" gives 3.
            if (position < 0) {
                position = title.length();
            } else {
                position = Math.min(position, title.length());
            }
            edit_title.setSelection(position);
        }
    }

    /**
     * Receives the raw Editable after each change, called from afterTextChanged.
     */
    public interface TitleChangedListener {
        void onTitleChanged(Editable editable);
    }

}
