/*
 * Binds a VHUser holder by filling its avatar, name, time, editor and delete fields. It attaches
 * debounced click listeners to the avatar, editor, delete and focus views, each calling the
 * matching holder method. The four clickable views are kept in fields so unbind can remove their
 * listeners; name and time get no listener. unbind nulls the holder fields, detaches the listeners
 * and clears target. It may run only once, since a second call throws IllegalStateException.
 */
package com.melmerio.assessment.business.module.answer.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class UserViewHolderUnbinder<T extends FXAnswerDetailAdapter.VHUser> implements Unbinder {
    protected T target;

    private View avatarView;

    private View editorView;

    private View deleteView;

    /**
     * The focus view has no holder field; it is looked up only to attach the onClickFocus listener
     * and to detach it later.
     */
    private View focusView;

    public UserViewHolderUnbinder(final T target, Finder finder, Object source) {
        this.target = target;

        // Each clickable view is looked up once and then cast to its field type, so the same
        // object serves as both the field and the stored listener source.
        View view = finder.findRequiredView(source, R.id.view_avatar, "field 'avatar' and method 'onClickAvatar'");
        target.avatar = finder.castView(view, R.id.view_avatar, "field 'avatar'", ImageView.class);
        avatarView = view;
        // Each listener captures the final target, which is why it has to be cleared in unbind to
        // let the holder be released.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickAvatar();
            }
        });
        // name and time are display-only, so they are fetched directly as TextViews and are not
        // kept for listener removal.
        target.name = finder.findRequiredViewAsType(source, R.id.view_name, "field 'name'", TextView.class);
        target.time = finder.findRequiredViewAsType(source, R.id.view_time, "field 'time'", TextView.class);
        view = finder.findRequiredView(source, R.id.view_editor, "field 'editor' and method 'onClickEditor'");
        target.editor = finder.castView(view, R.id.view_editor, "field 'editor'", TextView.class);
        editorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEditor();
            }
        });
        view = finder.findRequiredView(source, R.id.view_delete, "field 'delete' and method 'onClickDelete'");
        target.delete = finder.castView(view, R.id.view_delete, "field 'delete'", TextView.class);
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDelete();
            }
        });
        view = finder.findRequiredView(source, R.id.view_focus, "method 'onClickFocus'");
        focusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickFocus();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.avatar = null;
        target.name = null;
        target.time = null;
        target.editor = null;
        target.delete = null;

        // Listener removal uses the stored views because the holder fields were nulled just above,
        // and focus never had a field at all.
        avatarView.setOnClickListener(null);
        avatarView = null;
        editorView.setOnClickListener(null);
        editorView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
        focusView.setOnClickListener(null);
        focusView = null;

        this.target = null;
    }
}
