/*
 * Marks a callback whose ResponseData gets the body as an unread stream instead of bytes.
 */
package com.fenvolin.android.network.callback;

import java.io.File;

public abstract class FileCallback extends Callback2<File> {

    public FileCallback() {
        super();
    }

}
