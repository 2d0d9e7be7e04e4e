/*
 * Receives the version check result: updateType on success, 500 with null on failure.
 */
package com.fenvolin.lib.update;

public interface UpdateCallback {

    void onResult(int resultCode, UpdateInfo updateInfo);

}
