/*
 * Binds a text item of a post being edited to an `EditTextSelectable` and reports editing events
 * through `sendMessage`. Focus changes go out as `FOCUS_CHANGED` with "hasFocus". Selection
 * changes go out as `SELECTION_CHANGED`, and delete-key presses as `KEYCODE_DEL`, both carrying
 * "selStart" and "selEnd". Typed text is written back into the bound item by `ItemTextWatcher`. On
 * bind, the watcher and selection listener are detached while the new text is set, then
 * reattached, and the caret is restored from the item's `selIndex` when the item has focus.
 */
package com.melmerio.assessment.business.module.post.edit.holders;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.post.edit.model.PublishTextItem;
import com.melmerio.assessment.business.module.post.edit.widget.EditTextSelectable;
import com.melmerio.assessment.util.text.SimpleTextWatcher;

public class PublishTextHolder extends AbsPublishHolder<PublishTextItem> {
    private EditTextSelectable edit_content;
    /**
     * One watcher per holder, retargeted to whichever item is bound so edits land in the current
     * item.
     */
    private ItemTextWatcher mItemTextWatcher;
    private EditTextSelectable.SelectionListener mSelectionChangedListener;
    private View.OnFocusChangeListener mOnFocusChangeListener;
    private View.OnKeyListener mOnKeyListener;

    public PublishTextHolder(Context context, @Nullable RecyclerView parent) {
        super(context, parent, R.layout.fx_post_edit_holder_text);
    }

    /**
     * Message keys the receiver of `sendMessage` uses to tell these three events apart.
     */
    public static final String FOCUS_CHANGED = "focus_changed";
    public static final String SELECTION_CHANGED = "selection_changed";
    public static final String KEYCODE_DEL = "keycode_del";

    @Override
    protected void onViewCreated(View itemView) {
        super.onViewCreated(itemView);
        edit_content = (EditTextSelectable) itemView.findViewById(R.id.edit_content);
        mItemTextWatcher = new ItemTextWatcher();
        mSelectionChangedListener = new EditTextSelectable.SelectionListener() {
            @Override
            public void onSelectionChanged(int selStart, int selEnd) {
                Bundle data = new Bundle();
                data.putInt("selStart", selStart);
                data.putInt("selEnd", selEnd);
                sendMessage(SELECTION_CHANGED, data);
            }
        };
        // The focus and key listeners are attached once here and never depend on the bound item,
        // so they survive rebinding.
        mOnFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("aaa", hashCode() + "---hasFocus: " + hasFocus);
                Bundle data = new Bundle();
                data.putBoolean("hasFocus", hasFocus);
                sendMessage(FOCUS_CHANGED, data);
            }
        };
        mOnKeyListener = new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only `ACTION_DOWN` is reported, so one press gives one message instead of two.
                // Returning false lets the `EditText` still delete normally, so the reported
                // selection is the one from before the deletion.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    Bundle data = new Bundle();
                    data.putInt("selStart", edit_content.getSelectionStart());
                    data.putInt("selEnd", edit_content.getSelectionEnd());
                    sendMessage(KEYCODE_DEL, data);
                }
                return false;
            }
        };
        edit_content.setOnFocusChangeListener(mOnFocusChangeListener);
        edit_content.setOnKeyListener(mOnKeyListener);
    }

    @Override
    protected void onBindViewHolder(int i, PublishTextItem data) {
        super.onBindViewHolder(i, data);
        // Detaching first means setting the new text neither writes into the previously bound item
        // nor fires selection messages for a programmatic change.
        edit_content.removeTextChangedListener(mItemTextWatcher);
        edit_content.removeSelectionListener(mSelectionChangedListener);
        mItemTextWatcher.setItem(data);
        edit_content.setText(data.getText());
        edit_content.addTextChangedListener(mItemTextWatcher);
        edit_content.addSelectionListener(mSelectionChangedListener);
        // The hint is cleared explicitly so a recycled view does not keep the previous item's
        // hint.
        if (!TextUtils.isEmpty(data.hint)) {
            edit_content.setHint(data.hint);
        } else {
            edit_content.setHint("");
        }
        if (data.hasFocus()) {
            String text = data.getText();
            int length = TextUtils.isEmpty(text) ? 0 : text.length();
            // A `selIndex` of 0 or one past the text length puts the caret at the end. For text
            // "hello", `selIndex` 3 gives 3, while 0 or 9 gives 5.
            if (data.getSelIndex() > 0 && data.getSelIndex() <= length) {
                edit_content.setSelection(data.getSelIndex());
            } else {
                edit_content.setSelection(length);
            }
        }
    }

    /**
     * Copies every text change into the bound item as a `String`; while no item is set, changes
     * are ignored.
     */
    class ItemTextWatcher extends SimpleTextWatcher {
        private PublishTextItem item;

        public void setItem(PublishTextItem item) {
            this.item = item;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (item != null) {
                item.setText(s.toString());
            }

        }
    }
}
