/*
 * Runs one request on the calling thread and reports the outcome through an IResponseHandler,
 * posting every handler callback to the UI thread with KDUtil.runInUIThread. performRequest loops
 * over attempts. Each attempt creates a fresh HttpStack, turns any status outside 200–299 into a
 * ServerException and lets the handler parse the body. On failure it asks the request's retry
 * policy whether to go again. When the loop ends, the task marks itself done, copies its related
 * tasks under its own lock, and delivers the same status, headers, data and error to itself first
 * and then to each related task. cancel sets a flag checked before each attempt and cancels the
 * stack in use.
 */
package com.fenvolin.net;

import com.fenvolin.lib.log.Logger2;
import com.fenvolin.net.exception.NetException;
import com.fenvolin.net.exception.NetworkException;
import com.fenvolin.net.exception.ParseException2;
import com.fenvolin.net.exception.ServerException;
import com.fenvolin.net.exception.TimeoutException;
import com.fenvolin.net.handler.IResponseHandler;
import com.fenvolin.net.request.IRequest;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;

/**
 * 执行一个请求并把结果交给 handler，回调都投递到UI线程。
 * 重复的请求作为关联任务挂在本任务上，得到同一结果。
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
class HttpRequestTask implements Runnable {
    // Shared by every task; failed attempts are logged through it with their throwable.
    private static Logger2 logger = KDUtil.getDefaultLogger();

    private final IRequest request;
    private final IResponseHandler handler;
    // Guarded by this task's monitor: addRelateTask and the copy taken in performRequest both
    // synchronize on this.
    private final List<HttpRequestTask> relateTasks = new ArrayList<HttpRequestTask>();
    // Volatile so cancel() on another thread sees the stack of the attempt in progress; a new
    // stack replaces it on each pass of the loop.
    private volatile HttpStack stack;
    // Once set, no further attempt starts and every delivery turns into onCancel.
    private volatile boolean cancelled;
    private volatile boolean done;

    public HttpRequestTask(IRequest request, IResponseHandler handler) {
        this.request = request;
        this.handler = handler;
    }

    public IRequest getRequest() {
        return request;
    }

    public boolean isDone() {
        return done;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    // The flag is set before stack is read, so an attempt whose stack is created after this read
    // still stops at the next loop check; a null stack means no attempt has started yet.
    public void cancel() {
        cancelled = true;
        HttpStack current = stack;
        if (current != null) {
            current.cancel();
        }
    }

    public synchronized void addRelateTask(HttpRequestTask task) {
        relateTasks.add(task);
    }

    // The finally block removes the task from RequestTaskManager and runs the speed check even
    // when performRequest throws.
    @Override
    public void run() {
        try {
            performRequest();
        } finally {
            RequestTaskManager.removeTask(this);
            SpeedTester.checkSpeed(NetContext.getAppContext(), request.getUrl());
        }
    }

    /**
     * 在当前线程执行请求，失败时按请求的重试策略重试
     */
    public void performRequest() {
        // onStart is posted only if the task was not cancelled before it began; a task cancelled
        // earlier goes straight to delivery and gets onCancel without onStart.
        if (!cancelled) {
            KDUtil.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    handler.onStart();
                }
            });
        }
        int statusCode = 0;
        Header[] headers = null;
        Object data = null;
        NetException error = null;
        while (!cancelled) {
            // Reset on every attempt so a failure before any response arrives reports 0, not the
            // previous attempt's status.
            statusCode = 0;
            stack = HttpExecManager.createdDefaultHttpRequestor();
            try {
                HttpResponse response = stack.performRequest(request);
                statusCode = response.getStatusLine().getStatusCode();
                headers = response.getAllHeaders();
                // For example a 304 or 404 response becomes a ServerException wrapping an
                // HttpResponseException with that code and the reason phrase; the body is not
                // parsed.
                if (statusCode < 200 || statusCode >= 300) {
                    throw new ServerException(new HttpResponseException(statusCode, response.getStatusLine().getReasonPhrase()));
                }
                HttpEntity entity = response.getEntity();
                // An IOException from reading the stream passes on unchanged and is classified
                // below like a network error, while anything else the parser throws becomes
                // ParseException2.
                try {
                    data = handler.parseResponse(request, headers, entity.getContent(),
                            (int) entity.getContentLength(), new RequestEntity(this));
                } catch (IOException e) {
                    throw e;
                } catch (Exception e) {
                    throw new ParseException2(e);
                }
                error = null;
                break;
            } catch (Exception e) {
                logger.debugWithThrowable("request[" + request.getUrl() + "] error", e);
                // NetException subclasses keep their type, a SocketTimeoutException becomes
                // TimeoutException, and any other exception becomes NetworkException.
                error = e instanceof NetException ? (NetException) e
                        : e instanceof SocketTimeoutException ? new TimeoutException(e) : new NetworkException(e);
                try {
                    // returns only when another try is allowed
                    request.getRetryPolicy().retry(request, error);
                } catch (NetException last) {
                    error = last;
                    break;
                }
                // prepareRetry runs before onRetry is posted; retryError is a final copy because
                // the anonymous runnable cannot capture the reassigned error.
                request.getRetryPolicy().prepareRetry(request);
                final NetException retryError = error;
                KDUtil.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.onRetry(retryError);
                    }
                });
            } finally {
                // Closes this attempt's stack whether the attempt succeeded, failed, or broke out
                // of the loop.
                stack.close();
            }
        }
        List<HttpRequestTask> tasks;
        // done is set under the same lock addRelateTask uses, and the list is copied there, so
        // iteration below cannot meet a concurrent add.
        synchronized (this) {
            done = true;
            tasks = new ArrayList<HttpRequestTask>(relateTasks);
        }
        // The original task goes first, so its handler is posted before those of the related
        // tasks.
        tasks.add(0, this);
        for (HttpRequestTask task : tasks) {
            task.deliver(cancelled, statusCode, headers, data, error);
        }
    }

    // Runs on each receiving task, so handler, request and cancelled below are that task's own.
    // cancel is the original task's flag, and a related task cancelled on its own also gets
    // onCancel. onFinish follows only onSuccess or onFailure, never onCancel.
    private void deliver(final boolean cancel, final int statusCode, final Header[] headers,
                         final Object data, final NetException error) {
        done = true;
        KDUtil.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (cancel || cancelled) {
                    handler.onCancel();
                    return;
                }
                if (error == null) {
                    handler.onSuccess(request, statusCode, headers, data);
                } else {
                    handler.onFailure(request, statusCode, headers, data, error);
                }
                handler.onFinish();
            }
        });
    }
}
