/*
 * Uploads a batch of images through the image service, running up to two uploads at once and
 * reporting state to a Handler as empty messages. Items are enqueued before start(). start() marks
 * the queue as running and calls processNext(), and each upload's success callback calls it again
 * to pull the next item. When the queue drains with nothing active, or when any upload fails,
 * stop() clears what is left and resets the counter. A successful upload writes the returned URL
 * and its w and h query values back into the item.
 */
package com.melmerio.assessment.base.upload;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.service.image.IUploadListener;
import com.melmerio.assessment.service.image.ImageUploadApi;
import com.melmerio.assessment.util.LogUtil;
import com.fenvolin.lib.log.Logger2;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ImageUploadQueue {
    private ConcurrentLinkedQueue<ImageUploadItem> pendingQueue = new ConcurrentLinkedQueue<ImageUploadItem>();
    private Logger2 logger;
    private Context context;
    private boolean started;
    private Handler handler;
    /**
     * Uploads sent but not yet answered: compared with 2 in processNext and decremented in both
     * callbacks, floored at 0.
     */
    private int activeUploadCount;


    public ImageUploadQueue(Context context, Handler handler) {
        logger = Logger2.getLoggerForClass(ImageUploadQueue.class);
        this.handler = handler;
        this.context = context;
    }


    public boolean enqueue(Collection<ImageUploadItem> elements) {
        // Once the queue has started it takes nothing more; a null or empty collection returns
        // false and leaves the queue as it was.
        if (started) {
            return false;
        }
        return elements == null || elements.isEmpty() ? false : pendingQueue.addAll(elements);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        // 1: started
        handler.sendEmptyMessage(1);
        LogUtil.error("start");
        started = true;
        // With an empty queue, this call finds started true and no active uploads, so it sends
        // message 3 and stops at once.
        this.processNext();
    }

    // Runs at most two uploads at a time
    private synchronized void processNext() {
        if (this.activeUploadCount < 2) {
            if (this.pendingQueue.isEmpty()) {
                LogUtil.debug("action | isEmpty");
                LogUtil.debug("action | strted=" + started + " working=" + this.activeUploadCount);
                if (started && this.activeUploadCount == 0) {
                    // 3: all uploads finished
                    handler.sendEmptyMessage(3);
                    this.stop();
                }
            } else {
                LogUtil.debug("action | todo-count: " + this.pendingQueue.size());
                final ImageUploadItem item = this.pendingQueue.poll();
                this.activeUploadCount++;
                ServiceLocator.getImageService().upload(context, item.getResourcePath(),
                        ImageUploadApi.UploadScope.WHOLE, new IUploadListener() {
                            @Override
                            public void onUploadProgress(long bytesWritten, long totalSize) {
                            }

                            @Override
                            public void onSuccess(String requestId, String response, String uri) {
                                // The response is stored as the URL and is also parsed as a URI
                                // whose w and h query parameters give the image size.
                                item.setResourceURL(response);
                                Uri backendUri = Uri.parse(response);
                                item.setImageWidth(Float.valueOf(backendUri.getQueryParameter("w")));
                                item.setImageHeight(Float.valueOf(backendUri.getQueryParameter("h")));
                                ImageUploadQueue.this.activeUploadCount = Math.max(0, ImageUploadQueue.this.activeUploadCount - 1);
                                ImageUploadQueue.this.processNext();
                            }

                            @Override
                            public void onFail(String requestId, Throwable error) {
                                ImageUploadQueue.this.logger.error(error);
                                ImageUploadQueue.this.activeUploadCount = Math.max(0, ImageUploadQueue.this.activeUploadCount - 1);
                                // 4: upload failed
                                ImageUploadQueue.this.handler.sendEmptyMessage(4);
                                // One failure ends the whole batch and drops the pending items;
                                // stop() does not touch uploads already sent.
                                ImageUploadQueue.this.stop();
                            }
                        });
                // Recursing fills the second slot right away: with three items pending, two
                // uploads start and the third call returns until a success callback calls back in.
                this.processNext();
            }
        }
    }


    public synchronized void stop() {
        // 2: stopped
        handler.sendEmptyMessage(2);
        LogUtil.debug("stop");
        this.started = false;
        this.clearPending();
        // Callbacks from uploads still in flight then find the count at 0, and the Math.max floor
        // keeps it from going negative.
        this.activeUploadCount = 0;
    }

    public void clearPending() {
        this.pendingQueue.clear();
    }


}
