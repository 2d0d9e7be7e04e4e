/*
 * Pairs a URL with the local file path it maps to. It can check whether that file exists and open
 * a stream to it.
 */
package com.qualator.hybrid.cache;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class CacheEntry {

    private String url;
    private String localPath;

    public CacheEntry() {
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * Returns null instead of throwing when the file cannot be opened. A caller that gets a stream
     * must close it.
     */
    public InputStream openStream() {
        InputStream result = null;
        try {
            result = new FileInputStream(new File(localPath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A null or empty path counts as unavailable without touching the file system.
     */
    public boolean isLocalFileAvailable(){
        if (TextUtils.isEmpty(localPath)){
            return false;
        }
        File dataFile = new File(localPath);
        return dataFile.exists();
    }

    @Override
    public String toString() {
        return ("url = " + this.url + "| localPath = " + this.localPath);
    }


}
