/*
 * An EditText that fans out selection changes to registered listeners and, before each long click,
 * forces the platform Editor's mInsertionControllerEnabled flag on through reflection. Reading the
 * flag uses getDeclaredField on android.widget.Editor, while writing it uses findField, which
 * walks the runtime class hierarchy of the Editor instance.
 */
package com.melmerio.assessment.business.module.editor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class EditTextSelectable extends EditText {

    /**
     * Duplicates are allowed: a listener added twice is notified twice, and one remove call drops
     * only its first entry.
     */
    private List<OnSelectionChangedListener> listeners = new ArrayList<OnSelectionChangedListener>();

    public EditTextSelectable(Context context) {
        super(context);
        init();
    }

    public EditTextSelectable(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextSelectable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    public void addOnSelectionChangedListener(OnSelectionChangedListener listener) {
        listeners.add(listener);
    }

    public void removeOnSelectionChangedListener(OnSelectionChangedListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // The field initializer runs only after the super constructor returns, so a selection
        // change dispatched during construction would find listeners null. Listeners must not add
        // or remove themselves during dispatch, since the for-each over the ArrayList would then
        // throw ConcurrentModificationException.
        if (listeners != null) {
            for (OnSelectionChangedListener listener : listeners) {
                listener.onSelectionChanged(selStart, selEnd);
            }
        }
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selStart, int selEnd);
    }

    @Override
    public boolean performLongClick() {
        // Runs before super so the Editor's long-click handling already sees the flag enabled.
        enableInsertionController();
        return super.performLongClick();
    }

    /**
     * 长按前通过反射把 Editor 的 mInsertionControllerEnabled 置为 true
     */
    private void enableInsertionController() {
        Object editor = this.getPrivateField(TextView.class, "mEditor", this);
        if (editor == null) {
            return;
        }
        Class editorClazz = this.getEditorClass();
        if (editorClazz == null) {
            return ;
        }
        Boolean insertionControllerEnabled = (Boolean) this.getPrivateField(editorClazz
                , "mInsertionControllerEnabled", editor);
        // Writes only when the read succeeded and gave false; a null read, meaning the field could
        // not be read, leaves the Editor untouched.
        if (insertionControllerEnabled != null && !insertionControllerEnabled) {
            this.setPrivateField(editor, "mInsertionControllerEnabled", true);
        }
    }

    private Object getPrivateField(final Class clazz, final String fieldName, final Object object) {
        try {
            final Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    private Class getEditorClass() {
        Class res = null;
        try {
            res = Class.forName("android.widget.Editor");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Field.set unwraps the boxed value when the target field is primitive; lookup misses do
     * nothing, and set failures are printed and ignored.
     */
    private void setPrivateField(final Object editor, final String fieldName, final Object value) {
        final Field field = findField(editor, fieldName);
        if (field != null) {
            field.setAccessible(true);
            try {
                field.set(editor, value);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private Field findField(final Object editor, final String fieldName) {
        Class<?> clazz = editor.getClass();
        // Stops before Object; each level whose getDeclaredField throws moves on to the
        // superclass, and null means no class up the chain declares the name.
        while (clazz != Object.class) {
            try {
                return clazz.getDeclaredField(fieldName);
            } catch (final Exception e) {
                clazz = clazz.getSuperclass();
            }
        }
        return null;
    }
}
