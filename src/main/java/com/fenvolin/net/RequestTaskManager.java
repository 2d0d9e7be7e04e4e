/*
 * Tracks HTTP tasks in one static map keyed by the request's unique code, so a request whose code
 * matches an unfinished task is attached to that task instead of running again. addTask registers
 * and submits tasks, removeTask drops one, and cancelByTagOrUrl aborts every task whose tag or url
 * matches. Requests tagged with a Context tag get priorities that step up each time that tag
 * changes.
 */
package com.fenvolin.net;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.log.Logger2;
import com.fenvolin.net.request.IRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * 用于管理 HttpRequestTask
 */
class RequestTaskManager {
    private static Logger2 logger = KDUtil.getDefaultLogger();

    private static final Map<String, HttpRequestTask> tasks = new HashMap<String, HttpRequestTask>();

    /**
     * Priority state for Context-tagged requests, shared by all instances; removeTask resets it to
     * null when the map empties, so counting restarts at 0.
     */
    private static PriorityTag currentTag = null;

    private Executor executor;

    public RequestTaskManager(Executor executor) {
        this.executor = executor;
    }

    public static void removeTask(HttpRequestTask task) {
        synchronized (tasks) {
            String code = task.getRequest().getUniqueCode();
            // Removes the task only if the map still maps the code to this very task, so a newer
            // task under the same code stays in place.
            Object removed = tasks.get(code) == task ? tasks.remove(code) : null;
            int size = tasks.size();
            if (0 == size) {
                currentTag = null;
            }
            if (removed != null) {
                logger.verbose("had removed a task，prior：" + task.getRequest().getPrior() + " total task size："
                        + size);
            }
        }
    }

    /**
     * 取消该 context 对应的所有请求
     *
     * @param context
     */
    public static void cancelAllForContext(Context context) {
        cancelByTagOrUrl(NetContext.getContextTag(context));
    }

    /**
     * 取消对应tag 或者 url 的所有请求
     *
     * @param tagOrUrl
     */
    public static void cancelByTagOrUrl(String tagOrUrl) {
        if (!TextUtils.isEmpty(tagOrUrl)) {
            synchronized (tasks) {
                // Matches are collected first and removed after the loop, because removing from
                // the map while iterating its values throws ConcurrentModificationException.
                List<HttpRequestTask> cancelled = new ArrayList<HttpRequestTask>();
                for (HttpRequestTask task : tasks.values()) {
                    IRequest req = task.getRequest();
                    if (tagOrUrl.equals(req.getTag())
                            || tagOrUrl.equals(req.getUrl())) {
                        task.cancel();
                        cancelled.add(task);
                    }
                }
                for (HttpRequestTask task : cancelled) {
                    tasks.remove(task.getRequest().getUniqueCode());
                }
            }
        }
    }

    private static void assignContextPriority(HttpRequestTask task) {
        if (task.getRequest() != null) {
            String prefix = "context_";
            String tag = task.getRequest().getTag();
            if (!TextUtils.isEmpty(tag)
                    && tag.startsWith(prefix)) {
                // Trace with tags context_A, context_A, context_B: the first creates a tag at
                // priority 0 and leaves its own prior as it was, the second gets prior 0, and the
                // third moves to priority 1 and gets prior 1. Tags without the context_ prefix are
                // skipped.
                if (currentTag == null) {
                    currentTag = new PriorityTag();
                    currentTag.tag = tag;
                } else {
                    if (!tag.equals(currentTag.tag)) {
                        int prior = currentTag.priority + 1;
                        currentTag = new PriorityTag();
                        currentTag.priority = prior;
                        currentTag.tag = tag;
                    }
                    task.getRequest().setPrior(currentTag.priority);
                }
            }
        }
    }

    public void addTask(HttpRequestTask task) {
        IRequest request = task.getRequest();
        if (request != null) {
            HttpRequestTask reqTask = null;
            synchronized (tasks) {
                String code = request.getUniqueCode();
                reqTask = tasks.get(code);
                // A finished task under the same code counts as absent, so the new task replaces
                // it.
                if (reqTask != null && reqTask.isDone()) {
                    reqTask = null;
                }
                if (reqTask == null) {
                    tasks.put(code, task);
                }
            }
            // An unfinished duplicate takes the new task as a related task and nothing is
            // submitted; otherwise the priority is assigned before execute, so it is already set
            // when the task enters the executor.
            if (reqTask != null && !reqTask.isDone()) {
                reqTask.addRelateTask(task);
                logger.debug("there are repetitive tasks");
            } else {
                synchronized (tasks) {
                    assignContextPriority(task);
                }
                executor.execute(task);
                logger.verbose("had added a task to perform，prior：" + request.getPrior() + " total task size：" + tasks.size());
            }
        }
    }

    private static class PriorityTag {
        public String tag;
        public int priority = 0;
    }

}
