package com.fenvolin.lib.analysis.upload;

import android.content.Context;

import com.fenvolin.lib.analysis.codec.LogFileRequest;
import com.fenvolin.lib.analysis.multipart.FilePart;
import com.fenvolin.lib.analysis.multipart.MultipartForm;
import com.fenvolin.lib.analysis.network.RequestDispatcher;
import com.fenvolin.lib.analysis.response.JsonpResponseHandler;

import java.io.File;

/**
 * Posts one file as the "file" part of a multipart form; the result goes to the handler.
 */
public class FileUploader {

    public static void upload(Context context, File file, String url, JsonpResponseHandler handler) {
        MultipartForm form = new MultipartForm();
        form.addPart(new FilePart("file", file));
        RequestDispatcher.submit(new LogFileRequest(context, url, form), handler);
    }
}
