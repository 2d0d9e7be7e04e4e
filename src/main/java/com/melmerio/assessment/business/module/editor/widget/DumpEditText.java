/*
 * An EditText that logs the internal state of the platform Editor through reflection, to study
 * when insertion and selection handles can appear. Overridden setters call super first and then
 * logEditorState, so each dump shows the state after the change; performLongClick dumps before and
 * after through logLongClickState. Both dumps read TextView's private mEditor, load
 * android.widget.Editor by name, and use helpers that print the stack trace and return null on
 * failure, so unreadable values appear as null in the log instead of crashing.
 */
package com.melmerio.assessment.business.module.editor.widget;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 通过反射打印 EditText 内部 Editor 的状态，用于分析 EditText 原理
 */
public class DumpEditText extends EditText {

    public DumpEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DumpEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Logs whether the context menu was actually shown, then passes the result through unchanged.
     */
    @Override
    public boolean showContextMenu() {
        boolean res = super.showContextMenu();
        Log.d("xxx", "showContextMenu res: " + res);
        return res;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        logEditorState("setEnabled");
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        logEditorState("setText");
    }

    @Override
    public void setTextIsSelectable(boolean selectable) {
        super.setTextIsSelectable(selectable);
        logEditorState("setTextIsSelectable");
    }

    @Override
    public void setCursorVisible(boolean visible) {
        super.setCursorVisible(visible);
        logEditorState("setCursorVisible");
    }

    /**
     * Wraps the real long click so the Editor state can be compared just before and just after it
     * runs.
     */
    @Override
    public boolean performLongClick() {
        logLongClickState("before------");
        boolean res = super.performLongClick();
        logLongClickState("after------");
        Log.d("xxx", "performLongClick res: " + res);
        return res;
    }

    /**
     * Returns early if the Editor instance or its class cannot be obtained, so nothing is logged
     * in that case.
     */
    private void logEditorState(String tag) {
        Object editor = getPrivateField(TextView.class, "mEditor", this);
        if (editor == null) {
            return;
        }

        Class editorClazz = getEditorClass();
        if (editorClazz == null) {
            return;
        }

        // Cast to Boolean rather than boolean so a failed lookup logs null instead of throwing on
        // unboxing.
        Boolean insertionControllerEnabled = (Boolean) getPrivateField(editorClazz, "mInsertionControllerEnabled", editor);
        Log.d("xxx", tag + "------" + "insertionControllerEnabled: " + insertionControllerEnabled);


        // True when the root view's params are window params whose type lies outside the
        // sub-window range; stays false when the root view's params are not
        // WindowManager.LayoutParams at all.
        boolean windowSupportsHandles = false;
        ViewGroup.LayoutParams params = getRootView().getLayoutParams();
        if (params instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams windowParams = (WindowManager.LayoutParams) params;
            windowSupportsHandles = windowParams.type < WindowManager.LayoutParams.FIRST_SUB_WINDOW
                    || windowParams.type > WindowManager.LayoutParams.LAST_SUB_WINDOW;
        }

        // Only checks that a text layout exists.
        boolean hasSelectionController = getLayout() != null;

        // A null parameter-type array looks up the no-argument isCursorVisible, and the empty
        // varargs call it with no arguments.
        Boolean cusorVisible = (Boolean) invokePrivateMethod(editorClazz, "isCursorVisible", null, editor);

        Log.d("xxx", tag + "---windowSupportsHandles: " + windowSupportsHandles
                + "------layout!=null? " + hasSelectionController
                + "---cusorVisible: " + cusorVisible);
    }

    private void logLongClickState(String tag) {
        Object editor = getPrivateField(TextView.class, "mEditor", this);
        if (editor == null) {
            return;
        }

        Class editorClazz = getEditorClass();
        if (editorClazz == null) {
            return;
        }

        Float mLastDownPositionX = (Float) getPrivateField(editorClazz, "mLastDownPositionX", editor);
        Float mLastDownPositionY = (Float) getPrivateField(editorClazz, "mLastDownPositionY", editor);
        // isPositionOnText is looked up with explicit float.class types, since the boxed Float
        // values would not match a primitive signature, and is called with the last touch-down
        // coordinates; if either coordinate could not be read the call is skipped and null is
        // logged.
        Boolean isPositionOnText = (mLastDownPositionX == null || mLastDownPositionY == null) ? null
                : (Boolean) invokePrivateMethod(editorClazz, "isPositionOnText",
                new Class[]{float.class, float.class}, editor, mLastDownPositionX, mLastDownPositionY);
        Log.d("xxx", tag + "------" + "isPositionOnText: " + isPositionOnText);

        Boolean cusorVisible = (Boolean) invokePrivateMethod(editorClazz, "isCursorVisible", null, editor);
        boolean hasSelectionController = getLayout() != null;
        boolean windowSupportsHandles = false;
        ViewGroup.LayoutParams params = getRootView().getLayoutParams();
        if (params instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams windowParams = (WindowManager.LayoutParams) params;
            windowSupportsHandles = windowParams.type < WindowManager.LayoutParams.FIRST_SUB_WINDOW
                    || windowParams.type > WindowManager.LayoutParams.LAST_SUB_WINDOW;
        }
        Log.d("xxx", tag + "---windowSupportsHandles: " + windowSupportsHandles
                + "------layout!=null? " + hasSelectionController
                + "---cusorVisible: " + cusorVisible);

        Boolean insertionControllerEnabled = (Boolean) getPrivateField(editorClazz, "mInsertionControllerEnabled", editor);
        Log.d("xxx", tag + "" + "insertionControllerEnabled: " + insertionControllerEnabled);

        if (tag.equals("before------")) {
        }
    }

    /**
     * getDeclaredField searches only the given class, so fieldName must be declared exactly on
     * clazz, not inherited; any lookup or access failure prints the stack trace and yields null.
     */
    private Object getPrivateField(Class clazz, String fieldName, Object object) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads the Editor class by name on every call; null if it cannot be found.
     */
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
     * Also returns null when the invoked method returns void; an exception thrown inside the
     * target arrives wrapped in InvocationTargetException and is only printed.
     */
    private Object invokePrivateMethod(Class clazz, String methodName, Class[] parameterTypes, Object object, Object... parameters) {
        try {
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(object, parameters);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
