/*
 * Binds an editable text paragraph in the publish editor. The view is created once, and recycled
 * holders are rebound to different items. Focus changes, selection changes and delete-key presses
 * are turned into messages (FOCUS_CHANGED, SELECTION_CHANGED, KEYCODE_DEL) with the details in a
 * Bundle. ItemTextWatcher writes every edit back into the currently bound PublishTextItem. On each
 * bind the watcher and the selection listener are detached, retargeted and reattached around
 * setText, so that the programmatic text does not count as a user edit.
 */
package com.melmerio.assessment.business.module.publish.holders;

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
import com.melmerio.assessment.business.module.publish.model.PublishTextItem;
import com.melmerio.assessment.business.module.publish.widget.EditTextSelectable;
import com.melmerio.assessment.util.text.SimpleTextWatcher;

public class PublishTextHolder extends AbsPublishHolder<PublishTextItem>{

    private EditTextSelectable edit_content;
    private ItemTextWatcher mItemTextWatcher;
    private EditTextSelectable.SelectionListener mSelectionChangedListener;
    private View.OnFocusChangeListener mOnFocusChangeListener;
    /**
     * Message names that listeners of sendMessage compare against.
     */
    public static final String FOCUS_CHANGED = "focus_changed";
    public static final String SELECTION_CHANGED = "selection_changed";
    public static final String KEYCODE_DEL = "keycode_del";
    private View.OnKeyListener mOnKeyListener;

    public PublishTextHolder(Context context, @Nullable RecyclerView parent) {
        super(context, parent, R.layout.fx_holder_publish_text);
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        edit_content = (EditTextSelectable) view.findViewById(R.id.edit_content);

        mItemTextWatcher = new ItemTextWatcher();
        mSelectionChangedListener = new EditTextSelectable.SelectionListener() {
            @Override
            public void onSelectionChanged(int selStart, int selEnd) {
                // The new selection range is sent under the keys selStart and selEnd.
                Bundle bundle = new Bundle();
                bundle.putInt("selStart", selStart);
                bundle.putInt("selEnd", selEnd);
                sendMessage(SELECTION_CHANGED, bundle);
            }
        };

        mOnFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("aaa", hashCode() + "---hasFocus: " + hasFocus);
                Bundle bundle = new Bundle();
                bundle.putBoolean("hasFocus", hasFocus);
                sendMessage(FOCUS_CHANGED, bundle);
            }
        };

        mOnKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-down of delete is reported, with the cursor range read before the
                // EditText applies the deletion.
                if(keyCode == KeyEvent.KEYCODE_DEL &&  event.getAction() == KeyEvent.ACTION_DOWN) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("selStart", edit_content.getSelectionStart());
                    bundle.putInt("selEnd", edit_content.getSelectionEnd());
                    sendMessage(KEYCODE_DEL, bundle);
                }
                // Returning false lets the EditText still perform the deletion.
                return false;
            }
        };
        // The focus and key listeners are set once per view. The text and selection listeners are
        // rebound on every bind instead.
        edit_content.setOnFocusChangeListener(mOnFocusChangeListener);
        edit_content.setOnKeyListener(mOnKeyListener);
    }

    @Override
    protected void onBindViewHolder(int position, PublishTextItem item) {
        super.onBindViewHolder(position, item);

        // Detaching first keeps setText from writing into the item through the watcher, and from
        // raising a selection message for text the user did not type.
        edit_content.removeTextChangedListener(mItemTextWatcher);
        edit_content.removeSelectionListener(mSelectionChangedListener);

        // The watcher must point at the new item before editing resumes. Otherwise a recycled
        // holder would write edits into the item it showed before.
        mItemTextWatcher.setItem(item);
        edit_content.setText(item.getText());

        edit_content.addTextChangedListener(mItemTextWatcher);
        edit_content.addSelectionListener(mSelectionChangedListener);

        if(!TextUtils.isEmpty(item.hint)) {
            edit_content.setHint(item.hint);
        } else {
            // The hint is cleared explicitly, so a recycled holder does not keep the previous
            // item's hint.
            edit_content.setHint("");
        }

        if(item.hasFocus()) {
            String text = item.getText();

            int len = TextUtils.isEmpty(text) ? 0 : text.length();
            // The cursor goes to the saved index when it lies in 1..len, and otherwise to the end.
            // For example, with text "hello", an index of 3 gives 3, and an index of 0 or 9 gives
            // 5.
            int idx = (item.getSelIndex() > 0 && item.getSelIndex() <= len) ? item.getSelIndex() : len;
            edit_content.setSelection(idx);
        }
    }

    /**
     * Copies the whole text into the bound item after every change. It does nothing until setItem
     * has been called.
     */
    class ItemTextWatcher extends SimpleTextWatcher {

        private PublishTextItem item;

        public void setItem(PublishTextItem t) {
            item = t;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if(item != null) {
                item.setText(s.toString());
            }
        }
    }
}
