/*
 * Stream part whose data comes from a file. The constructor opens the file and hands the stream to
 * StreamPart, which does the writing, while the file itself supplies the exact length. Because
 * getLength is overridden, a FilePart counts toward a known content length and its progress total
 * is real, unlike a plain StreamPart.
 */
package com.fenvolin.net.multipart;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 继承自StreamPart类，用来发送文件类型数据
 *
 */

public class FilePart extends StreamPart {

    public File file;

    public FilePart(String partName, File file) {
        this(partName, file, null);
    }

    public FilePart(String partName, File file, String contentType) {
        // openFile runs before the superclass stores the stream. If the file cannot be opened, an
        // IllegalArgumentException is thrown.
        super(partName, openRequiredFile(file), file.getName(), contentType);
        this.file = file;
    }

    // 打开文件
    public static InputStream openFile(File file) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            logger.errorWithThrowable("file not found", e);
        }
        // Returns null if the file cannot be opened, after logging the error.
        return fis;
    }

    /**
     * Wraps openFile so the constructor fails at once rather than storing a null stream.
     */
    private static InputStream openRequiredFile(File file) {
        InputStream in = openFile(file);
        if (in == null) {
            throw new IllegalArgumentException("cannot open file: " + file);
        }
        return in;
    }

    @Override
    public long getLength() {
        // file.length() is read on each call, so the result reflects the file's size at the moment
        // the length is asked for.
        return getHeaderLength() + file.length() + CRLF.length;
    }

}
