/*
 * An EditText that writes internal selection and long-press state to the log under the tag "xxx".
 * The four overridden setters call the platform method and then log through logEditorState.
 * performLongClick logs through logLongClickState both before and after the platform call. Both
 * loggers read private state of TextView and android.widget.Editor through the reflection helpers
 * getFieldValue, getEditorClass and invokeMethod. Each helper prints the exception and returns
 * null on failure, so an unreachable member shows as "null" in the log instead of throwing. No
 * platform result is altered.
 */
package com.melmerio.assessment.business.module.publish.widget;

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

public class DumpEditText extends EditText {
    public DumpEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DumpEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean showContextMenu() {
        boolean res = super.showContextMenu();
        Log.d("xxx","showContextMenu res: "+ res);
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
        // TextView's own constructor also calls setText, so this can run while the object is still
        // being built; the null checks in logEditorState cover an editor that isn't there yet.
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

    @Override
    public boolean performLongClick() {

        // Logged before super so the two entries show the state the long-click handling started
        // from and what it left.
        logLongClickState("before------");

        boolean res = super.performLongClick();

        logLongClickState("after------");

        Log.d("xxx","performLongClick res: "+ res);
        return res;
    }

    /**
     * Logs mInsertionControllerEnabled, then whether the window allows handles, whether a layout
     * exists, and cursor visibility. Returns silently if mEditor or the Editor class can't be
     * reached.
     */
    private void logEditorState(String printPrefix) {
        Object mEditor = getFieldValue(TextView.class, "mEditor", this);
        if (mEditor == null) {
            return;
        }
        Class editorCls = getEditorClass();
        if (editorCls == null) {
            return;
        }
        //print state
        Boolean mInsertionControllerEnabled = (Boolean) getFieldValue(editorCls, "mInsertionControllerEnabled", mEditor);

        Log.d("xxx",printPrefix + "------" + "insertionControllerEnabled: " + mInsertionControllerEnabled);

        // If the root view's params are not WindowManager.LayoutParams, null included, the
        // instanceof fails and windowSupportsHandles stays false.
        ViewGroup.LayoutParams params = getRootView().getLayoutParams();
        boolean windowSupportsHandles = false;
        if (params instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams windowParams = (WindowManager.LayoutParams) params;
            // True for any type outside the sub-window range: TYPE_APPLICATION (2) is below
            // FIRST_SUB_WINDOW (1000) and gives true, while TYPE_APPLICATION_PANEL (1000) falls
            // inside and gives false.
            windowSupportsHandles = windowParams.type < WindowManager.LayoutParams.FIRST_SUB_WINDOW
                || windowParams.type > WindowManager.LayoutParams.LAST_SUB_WINDOW;
        }

        Layout mLayout = this.getLayout();
        boolean canHandle = mLayout != null;
        // getDeclaredMethod reads a null parameterTypes array as no parameters, so this calls the
        // no-argument isCursorVisible; a failed call leaves cursorVisible null.
        Boolean cursorVisible = (Boolean) invokeMethod(editorCls, "isCursorVisible", null, mEditor);
        Log.d("xxx",printPrefix + "---" +"windowSupportsHandles: "+ windowSupportsHandles
            + "------" +"layout!=null? "+ canHandle + "---" +"cusorVisible: "+ cursorVisible);
    }

    /**
     * Logs whether the last touch-down point lies on text, then the same window, layout and cursor
     * checks as logEditorState, then mInsertionControllerEnabled, each line starting with
     * printPrefix.
     */
    private void logLongClickState(String printPrefix) {
        Object mEditor = getFieldValue(TextView.class, "mEditor", this);
        if (mEditor == null) {
            return;
        }
        Class editorCls = getEditorClass();
        if (editorCls == null) {
            return;
        }
        // Field.get boxes a primitive float field, so the Float cast holds; a failed read leaves
        // null.
        Float x = (Float) getFieldValue(editorCls, "mLastDownPositionX", mEditor);
        Float y = (Float) getFieldValue(editorCls, "mLastDownPositionY", mEditor);
        // isPositionOnText is invoked only when both coordinates were read; otherwise isOnText is
        // logged as null.
        Boolean isOnText = (x == null || y == null) ? null : (Boolean) invokeMethod(editorCls, "isPositionOnText", new Class[]{float.class, float.class}, mEditor, x, y);

        Log.d("xxx",printPrefix + "------" + "isPositionOnText: "+ isOnText);

        Boolean cursorVisible = (Boolean) invokeMethod(editorCls, "isCursorVisible", null, mEditor);
        Layout mLayout = this.getLayout();
        ViewGroup.LayoutParams params = getRootView().getLayoutParams();
        boolean windowSupportsHandles = false;
        if (params instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams windowParams = (WindowManager.LayoutParams) params;
            windowSupportsHandles = windowParams.type < WindowManager.LayoutParams.FIRST_SUB_WINDOW
                || windowParams.type > WindowManager.LayoutParams.LAST_SUB_WINDOW;
        }

        Log.d("xxx",printPrefix + "---" +"windowSupportsHandles: "+ windowSupportsHandles
            + "------" +"layout!=null? "+ (mLayout != null) + "---" +"cusorVisible: "+ cursorVisible);

        //print longClickState
        Boolean mInsertionControllerEnabled = (Boolean) getFieldValue(editorCls, "mInsertionControllerEnabled", mEditor);
        Log.d("xxx",printPrefix + "insertionControllerEnabled: " + mInsertionControllerEnabled);

        if (printPrefix.equals("before------")) {
        }
    }

    /**
     * Reads a field declared directly on cls, not an inherited one, and bypasses access checks. On
     * a missing field or refused access it prints the trace and returns null.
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
     * Finds a method declared on editorCls with the given parameter types and invokes it on editor
     * with args. A lookup or access error, or an exception thrown inside the method, is printed
     * and yields null.
     */
    private Object invokeMethod(Class<?> editorCls, String methodName, Class<?>[] parameterTypes, Object editor, Object... args) {
        try {
            Method method = editorCls.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(editor, args);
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
