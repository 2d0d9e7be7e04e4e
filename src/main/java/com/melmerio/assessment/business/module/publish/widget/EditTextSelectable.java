/*
 * An EditText that passes each selection change on to registered listeners. Before handling a long
 * click, it forces the private mInsertionControllerEnabled flag of its android.widget.Editor to
 * true. It does this by reading TextView.mEditor, looking up the Editor class, reading the flag,
 * and writing it through findField only when it reads false. A step that fails prints a trace or
 * is skipped, and the flag keeps its value.
 */
package com.melmerio.assessment.business.module.publish.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class EditTextSelectable extends EditText {

    private List<SelectionListener> listeners = new ArrayList<>();


    public interface SelectionListener {
        void onSelectionChanged(int selStart, int selEnd);
    }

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

    /**
     * ArrayList keeps duplicates, so a listener added twice is called twice per change, and
     * removeSelectionListener drops only one occurrence.
     */
    public void addSelectionListener(SelectionListener listener) {
        listeners.add(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // The field initializer runs only after super() returns, so a selection change fired from
        // inside the EditText constructor finds listeners still null; this check keeps that call
        // from failing.
        if (listeners != null) {
            // Listeners are called in registration order; adding or removing one during this loop
            // makes the ArrayList iterator throw ConcurrentModificationException.
            for (SelectionListener listener : listeners) {
                listener.onSelectionChanged(selStart, selEnd);
            }
        }
    }

    @Override
    public boolean performLongClick() {
        // Runs before super so the editor's long-click handling already sees the flag set.
        enableInsertionController();
        return super.performLongClick();
    }

    private void enableInsertionController() {
        Object mEditor = getFieldValue(TextView.class, "mEditor", this);
        if (mEditor == null) {
            return;
        }
        Class editorCls = getEditorClass();
        if (editorCls == null) {
            return;
        }
        Boolean mInsertionControllerEnabled = (Boolean) getFieldValue(editorCls, "mInsertionControllerEnabled", mEditor);
        if(mInsertionControllerEnabled == null || mInsertionControllerEnabled == true) {
            //if the field can't be read or it's already true, do nothing
            return;
        } else {
            //else we need to set mInsertionControllerEnabled manually
            setFieldValue(mEditor, "mInsertionControllerEnabled", true);
        }
    }

    /**
     * Reads only fields declared on cls itself. A missing field or refused access prints the trace
     * and returns null, which enableInsertionController treats as leave-alone.
     */
    private Object getFieldValue(Class<?> cls, String fieldName, Object editor) {
        try {
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(editor);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    private Class getEditorClass() {
        Class editorCls = null;
        try {
            editorCls = Class.forName("android.widget.Editor");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return editorCls;
    }

    /**
     * Sets the field that findField locates on target. If no field is found nothing happens; a
     * value type mismatch or refused access only prints the trace.
     */
    private void setFieldValue(Object target, String fieldName, Object value) {
        Field f = findField(target, fieldName);
        if (f != null) {
            f.setAccessible(true);
            try {
                f.set(target, value);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks from target's runtime class up through its superclasses, stopping before Object, and
     * returns the first declared field with that name, or null. For a subclass of Editor, the
     * lookup fails on the subclass and then succeeds on Editor.
     */
    private Field findField(Object target, String fieldName) {
        Field field = null;
        Class<?> TargetClass = target.getClass();
        while (TargetClass != Object.class) {
            try {
                field = TargetClass.getDeclaredField(fieldName);
                break;
            } catch (Exception e) {
                TargetClass = TargetClass.getSuperclass();
            }
        }
        return field;
    }
}
