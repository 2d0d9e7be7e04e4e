/*
 * Request whose body is a multipart form. The supplied builder holds the parts, and the request's
 * plain params are appended to it as string parts the first time the body is built. Each getBody
 * call wraps the same builder in a new entity that carries the current progress listener.
 */
package com.fenvolin.net.request;

import android.content.Context;

import com.fenvolin.net.multipart.MultipartBuilder;
import com.fenvolin.net.multipart.MultipartEntity;
import com.fenvolin.net.multipart.ProgressListener;
import com.fenvolin.net.multipart.StringPart;

import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;

public class FormBodyRequest extends DefaultRequest{
    private MultipartBuilder body = null;
    private ProgressListener progressListener;
    /**
     * Keeps the params from being added twice when getBody is called more than once.
     */
    private boolean paramsAdded = false;
    public FormBodyRequest(Context context, String url, MultipartBuilder builder) {
        super(context, 1, url);
        this.body = builder;
    }

    @Override
    public HttpEntity getBody() {
        if (body == null) {
            body = new MultipartBuilder();
        }

        Map<String, String> params = getParams();
        if (params != null && !paramsAdded) {
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            String key,value;
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                key = entry.getKey();
                value = entry.getValue();
                body.addPart(new StringPart(key, value));
            }
            paramsAdded = true;
        }

        // The listener is read here, so setProgressListener must be called before the body is
        // built for it to take effect.
        MultipartEntity entity = new MultipartEntity(body);
        entity.setProgressListener(progressListener);
        return entity;
    }

    @Override
    public String getBodyContentType() {
        // Falls back to the parent's type only while no builder exists, which happens when the
        // request was built with null and getBody has not yet run.
        return body != null ? body.getContentType() : super.getBodyContentType();
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public String getUniqueCode() {
        return getSequence()+"";
    }
}
