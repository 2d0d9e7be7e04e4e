/*
 * Receives update and cancel clicks, forwarded by AppUpdater's handler.
 */
package com.fenvolin.lib.update;

public interface UpdateActionListener {
    public void onUpdateClick();

    public void onCancelClick();
}
