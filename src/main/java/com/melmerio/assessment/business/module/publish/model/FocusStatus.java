/*
 * Mutable holder for a focus position, a selection range, a selection index and a focus flag.
 * toString prints all five as name=value pairs separated by spaces.
 */
package com.melmerio.assessment.business.module.publish.model;

public class FocusStatus {

    public int currentFocusPosition;
    public int selStart;
    public int selEnd;
    public int selIndex;
    public boolean hasFocus;

    @Override
    public String toString() {
        return "currentFocusPosition=" + currentFocusPosition + " selStart=" + selStart + " selEnd="
            + selEnd + " selIndex=" + selIndex + " hasFocus=" + hasFocus;
    }
}
