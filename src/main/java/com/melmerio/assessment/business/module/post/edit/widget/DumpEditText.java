/*
 * Debug-only EditText that logs, under one shared tag, the editor state that controls whether a
 * long press can show the insertion handle and context menu. Each overridden setter runs the
 * superclass behaviour first and then logs, so the values shown are the state after the change.
 * performLongClick logs once before and once after the superclass call. The state is read by
 * reflection: the editor object comes from TextView's mEditor, then fields and private methods of
 * android.widget.Editor are read. Every helper returns null instead of throwing, so absent members
 * show up as "null" in the log.
 */
package com.melmerio.assessment.business.module.post.edit.widget;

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
 * 一个dump的EditText，用来debug longClick的弹出功能
 */
public class DumpEditText extends EditText {

    public DumpEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DumpEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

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
        // TextView's own constructor sets its initial text through setText, so this can run before
        // this subclass is fully constructed. logEditorState therefore reads no fields of this
        // class.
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

    @Override
    public boolean performLongClick() {
        // Taking the same snapshot on both sides of the superclass call means any state the
        // long-click handling changes itself appears as a difference between the two log blocks.
        logLongClickState("before------");
        boolean res = super.performLongClick();
        logLongClickState("after------");
        Log.d("xxx", "performLongClick res: " + res);
        return res;
    }

    /**
     * Nothing is logged when the mEditor field reads null or the Editor class cannot be loaded.
     */
    private void logEditorState(String prefix) {
        Object editor = getFieldValue(TextView.class, "mEditor", this);
        if (editor != null) {
            Class editorClass = getEditorClass();
            if (editorClass != null) {
                Boolean mInsertionControllerEnabled = (Boolean) getFieldValue(editorClass, "mInsertionControllerEnabled", editor);
                Log.d("xxx", prefix + "------insertionControllerEnabled: " + mInsertionControllerEnabled);
                boolean windowSupportsHandles = false;
                // windowSupportsHandles stays false unless the root view carries
                // WindowManager.LayoutParams, which a view not yet added to a window does not. It
                // becomes true when the window type lies outside
                // FIRST_SUB_WINDOW..LAST_SUB_WINDOW.
                ViewGroup.LayoutParams params = getRootView().getLayoutParams();
                if (params instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams windowParams = (WindowManager.LayoutParams) params;
                    windowSupportsHandles = windowParams.type < WindowManager.LayoutParams.FIRST_SUB_WINDOW
                            || windowParams.type > WindowManager.LayoutParams.LAST_SUB_WINDOW;
                }
                Layout layout = getLayout();
                // Reflection treats a null parameter-type array as no parameters, so this calls
                // the no-argument isCursorVisible.
                Boolean cusorVisible = (Boolean) invokeMethod(editorClass, "isCursorVisible", null, editor);
                Log.d("xxx", prefix + "---windowSupportsHandles: " + windowSupportsHandles + "------layout!=null? " + (layout != null) + "---cusorVisible: " + cusorVisible);
            }
        }
    }

    private void logLongClickState(String prefix) {
        // Shares its checks with logEditorState but also logs the last touch-down position.
        Object editor = getFieldValue(TextView.class, "mEditor", this);
        if (editor != null) {
            Class editorClass = getEditorClass();
            if (editorClass != null) {
                // Field.get returns the float fields boxed. If either read fails, the hit test is
                // skipped and isPositionOnText is logged as null.
                Float mLastDownPositionX = (Float) getFieldValue(editorClass, "mLastDownPositionX", editor);
                Float mLastDownPositionY = (Float) getFieldValue(editorClass, "mLastDownPositionY", editor);
                Boolean isPositionOnText = (mLastDownPositionX == null || mLastDownPositionY == null) ? null : (Boolean) invokeMethod(editorClass, "isPositionOnText", new Class[]{float.class, float.class}, editor, mLastDownPositionX, mLastDownPositionY);
                Log.d("xxx", prefix + "------isPositionOnText: " + isPositionOnText);

                Boolean cusorVisible = (Boolean) invokeMethod(editorClass, "isCursorVisible", null, editor);

                Layout layout = getLayout();
                boolean windowSupportsHandles = false;
                ViewGroup.LayoutParams params = getRootView().getLayoutParams();
                if (params instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams windowParams = (WindowManager.LayoutParams) params;
                    windowSupportsHandles = windowParams.type < WindowManager.LayoutParams.FIRST_SUB_WINDOW
                            || windowParams.type > WindowManager.LayoutParams.LAST_SUB_WINDOW;
                }

                Log.d("xxx", prefix + "---windowSupportsHandles: " + windowSupportsHandles +
                        "------layout!=null? " + (layout != null) + "---cusorVisible: " + cusorVisible);

                Boolean mInsertionControllerEnabled = (Boolean) getFieldValue(editorClass, "mInsertionControllerEnabled", editor);
                Log.d("xxx", prefix + "insertionControllerEnabled: " + mInsertionControllerEnabled);

                if (prefix.equals("before------")) {
                }
            }
        }
    }

    // >>>>>>>>>> 反射辅助方法：
    private Object getFieldValue(Class<?> clz, String fieldName, Object owner) {
        // getDeclaredField sees only members declared on clz itself, which is why callers pass
        // TextView.class or the Editor class rather than the runtime class. Any lookup or access
        // failure prints a stack trace and yields null.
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
            // Editor is loaded by name because it is not a public framework type. A null result
            // makes both logging methods print nothing.
            return Class.forName("android.widget.Editor");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private Object invokeMethod(Class<?> clz, String mName, Class<?>[] paramTypes, Object owner, Object... params) {
        try {
            // paramTypes must match the declared signature exactly, primitives included
            // (float.class, not Float.class); invoke unboxes the arguments. Exceptions from the
            // target method arrive wrapped in InvocationTargetException and also yield null.
            Method m = clz.getDeclaredMethod(mName, paramTypes);
            m.setAccessible(true);
            return m.invoke(owner, params);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
    // <<<<<<<<<< 反射辅助方法
}
