/*
 * Mutable record of editor focus: the focused position, selection range, caret index and focus
 * flag; `toString` prints all five.
 */
package com.melmerio.assessment.business.module.post.edit.model;

public class FocusStatus {
    public int currentFocusPosition;
    public int selStart;
    public int selEnd;
    public int selIndex;
    public boolean hasFocus;

    @Override
    public String toString() {
        return "currentFocusPosition=" + currentFocusPosition + " selStart=" + selStart + " selEnd=" + selEnd + " selIndex=" + selIndex + " hasFocus=" + hasFocus;
    }
}
