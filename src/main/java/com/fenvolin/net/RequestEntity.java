/*
 * Gives response parsing a handle on its HttpRequestTask, forwarding every query and cancel
 * straight to the task.
 */
package com.fenvolin.net;

/**
 * 请求的控制对象，用于查询与取消请求
 */
public class RequestEntity {
    private final HttpRequestTask task;

    public RequestEntity(HttpRequestTask task) {
        this.task = task;
    }

    public boolean isCancelled() {
        return task.isCancelled();
    }

    public boolean isFinished() {
        return task.isDone();
    }

    public void cancel() {
        task.cancel();
    }
}
