/*
 * EditText that forwards every selection change to registered listeners. On long click it also
 * forces the framework editor's insertion-controller flag on before the normal long-click handling
 * runs. The flag is read by reflection through TextView's mEditor and android.widget.Editor, then
 * written back through a field search that walks the editor's class hierarchy. Reflection failures
 * are printed and leave the view's behaviour unchanged.
 */
package com.melmerio.assessment.business.module.post.edit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 增加方法 {@link EditTextSelectable#addSelectionListener(SelectionListener)}，监听选择的改变
 */
public class EditTextSelectable extends EditText {
    /**
     * Listeners keep insertion order. Adding one twice makes it fire twice, and each
     * removeSelectionListener call drops one occurrence.
     */
    private List<SelectionListener> selectionListeners = new ArrayList<>();

    // 选择状态改变监听者
    public interface SelectionListener {
        void onSelectionChanged(int start, int end);
    }

    public EditTextSelectable(Context context, AttributeSet attrs,
                              int defaultStyle) {
        super(context, attrs, defaultStyle);
        initialize();
    }

    public EditTextSelectable(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public EditTextSelectable(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
    }

    public void addSelectionListener(SelectionListener listener) {
        selectionListeners.add(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        selectionListeners.remove(listener);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // This override can run from the TextView constructor, before the field initializer has
        // assigned the list, so the null check is needed. Listeners run after the superclass
        // update, in registration order. They must not add or remove listeners inside the
        // callback, because the list is iterated directly.
        if (selectionListeners != null) {
            for (SelectionListener listener : selectionListeners) {
                listener.onSelectionChanged(selStart, selEnd);
            }
        }
    }

    @Override
    public boolean performLongClick() {
        // This runs before super.performLongClick so the framework already sees the flag enabled
        // when it handles the press.
        enableInsertionController();
        return super.performLongClick();
    }

    private void enableInsertionController() {
        Object editor = getFieldValue(TextView.class, "mEditor", this);
        if (editor != null) {
            Class editorClass = getEditorClass();
            if (editorClass != null) {
                Boolean mInsertionControllerEnabled = (Boolean) getFieldValue(editorClass, "mInsertionControllerEnabled", editor);
                // The flag is written only when it reads false; a null result means the read
                // failed and nothing is written.
                if (mInsertionControllerEnabled != null && !mInsertionControllerEnabled) {
                    setFieldValue(editor, "mInsertionControllerEnabled", true);
                }
            }
        }
    }

    private Object getFieldValue(Class<?> clz, String fieldName, Object owner) {
        try {
            Field f = clz.getDeclaredField(fieldName);
            f.setAccessible(true);
            return f.get(owner);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    private Class getEditorClass() {
        try {
            return Class.forName("android.widget.Editor");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void setFieldValue(Object owner, String fieldName, Object value) {
        // Unlike getFieldValue, which needs the exact declaring class, this search starts at the
        // editor's runtime class and walks upward.
        Field field = findField(owner, fieldName);
        if (field != null) {
            field.setAccessible(true);
            try {
                field.set(owner, value);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private Field findField(Object instance, String name) {
        // 要使用getDeclaredField，不能使用getField()
        Class clz = instance.getClass();
        // 沿继承链向上查找声明的字段
        while (clz != Object.class) {
            try {
                // Any lookup failure moves on to the superclass; null comes back once Object is
                // reached without a match.
                return clz.getDeclaredField(name);
            } catch (Exception e) {
            }
            clz = clz.getSuperclass();
        }
        return null;
    }
}
