/*
 * Binds one text paragraph of the editor to an EditTextSelectable and reports what the user does
 * in it. ItemTextWatcher writes typed text back into the bound item. Selection changes, focus
 * changes and delete key presses go out through sendMessage under the three public keys, with the
 * selection or focus state in a Bundle. The focus and key listeners are set once at creation,
 * while the text watcher and selection listener are removed and re-added on each bind so they
 * follow the item currently shown.
 */
package com.melmerio.assessment.business.module.editor.holders;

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
import com.melmerio.assessment.business.module.editor.model.PublishTextItem;
import com.melmerio.assessment.business.module.editor.widget.EditTextSelectable;
import com.melmerio.assessment.util.text.SimpleTextWatcher;

public class PublishTextHolder extends AbsPublishHolder<PublishTextItem> {

    /**
     * Message keys: the Bundle holds selStart and selEnd for SELECTION_CHANGED and KEYCODE_DEL,
     * and hasFocus for FOCUS_CHANGED.
     */
    public static final String SELECTION_CHANGED = "selection_changed";
    public static final String KEYCODE_DEL = "keycode_del";
    public static final String FOCUS_CHANGED = "focus_changed";
    private EditTextSelectable edit_content;

    private ItemTextWatcher mItemTextWatcher;
    private EditTextSelectable.OnSelectionChangedListener mSelectionChangedListener;
    private View.OnFocusChangeListener mOnFocusChangeListener;
    private View.OnKeyListener mOnKeyListener;

    public PublishTextHolder(Context context, @Nullable RecyclerView rv) {
        super(context, rv, R.layout.fx_editor_holder_text);
    }

    @Override
    protected void onViewCreated(View itemView) {
        super.onViewCreated(itemView);
        edit_content = (EditTextSelectable) itemView.findViewById(R.id.edit_content);

        mItemTextWatcher = new ItemTextWatcher();
        mSelectionChangedListener = new EditTextSelectable.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int selStart, int selEnd) {
                Bundle data = new Bundle();
                data.putInt("selStart", selStart);
                data.putInt("selEnd", selEnd);
                sendMessage(SELECTION_CHANGED, data);
            }
        };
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
                // Only ACTION_DOWN is reported, so a press sends one message rather than one for
                // down and one for up. The selection is read before the EditText handles the key,
                // so it describes the text before the deletion.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    Bundle data = new Bundle();
                    data.putInt("selStart", edit_content.getSelectionStart());
                    data.putInt("selEnd", edit_content.getSelectionEnd());
                    sendMessage(KEYCODE_DEL, data);
                }
                // Returning false leaves the key unconsumed, so the EditText still deletes the
                // character.
                return false;
            }
        };
        edit_content.setOnFocusChangeListener(mOnFocusChangeListener);
        edit_content.setOnKeyListener(mOnKeyListener);
    }

    @Override
    protected void onBindViewHolder(int position, PublishTextItem item) {
        super.onBindViewHolder(position, item);
        // The listeners come off before setText so that filling in the item's text neither writes
        // it back through the watcher nor sends selection messages.
        edit_content.removeTextChangedListener(mItemTextWatcher);
        edit_content.removeOnSelectionChangedListener(mSelectionChangedListener);
        // The watcher is pointed at the new item before it is re-added, so later typing lands in
        // this item.
        mItemTextWatcher.setItem(item);
        edit_content.setText(item.getText());
        edit_content.addTextChangedListener(mItemTextWatcher);
        edit_content.addOnSelectionChangedListener(mSelectionChangedListener);
        if (!TextUtils.isEmpty(item.hint)) {
            edit_content.setHint(item.hint);
        } else {
            // Clearing the hint stops a recycled view from keeping an earlier item's hint.
            edit_content.setHint("");
        }
        if (item.hasFocus()) {
            String text = item.getText();
            int length = TextUtils.isEmpty(text) ? 0 : text.length();
            // Restores the cursor for the focused item. With text "abc", a selIndex of 2 puts the
            // cursor at 2, while 0 or 5 puts it at the end, 3.
            if (item.getSelIndex() > 0 && item.getSelIndex() <= length) {
                edit_content.setSelection(item.getSelIndex());
            } else {
                edit_content.setSelection(length);
            }
        }
    }

    /**
     * Copies edited text into whichever item setItem last gave it, and does nothing before the
     * first bind.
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
