/*
 * Snapshot of the editor's focus and selection: which input box had focus, its selection start and
 * end, a selection index and whether focus was held.
 */
package com.melmerio.assessment.business.module.editor.model;

/**
 * 保存编辑器的状态
 */

public class FocusStatus {
    /**
     * 到初始化为止，有焦点输入框的位置
     */
    public int currentFocusPosition;

    /**
     * 起始位置
     */
    public int selStart;

    /**
     * 终止位置
     */
    public int selEnd;

    public int selIndex;

    public boolean hasFocus;

    /**
     * Dumps all five fields on one line for logging.
     */
    @Override
    public String toString() {
        return "currentFocusPosition=" + currentFocusPosition + " selStart=" + selStart + " selEnd=" + selEnd
            + " selIndex=" + selIndex + " hasFocus=" + hasFocus;
    }
}
