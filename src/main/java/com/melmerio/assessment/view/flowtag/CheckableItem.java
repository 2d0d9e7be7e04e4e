package com.melmerio.assessment.view.flowtag;

/**
 * A tag item that can be checked.
 */
public interface CheckableItem {
    boolean isChecked();

    void setChecked(boolean isChecked);
}
