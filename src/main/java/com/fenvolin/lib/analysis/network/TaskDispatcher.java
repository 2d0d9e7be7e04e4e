/*
 * Sends RequestTasks to an executor while merging duplicates. A static map keyed by request key
 * holds the unfinished task for each key, and a later submit with the same key is attached to that
 * task instead of being run. Requests whose url starts with "context_" get a sequence number
 * written into their retry count, which TaskPriorityComparator uses for ordering. removeTask
 * clears a task's entry, and when the map empties the context sequence resets.
 */
package com.fenvolin.lib.analysis.network;

import android.text.TextUtils;

import com.fenvolin.lib.analysis.log.Logger2;
import com.fenvolin.lib.analysis.log.LoggerFactory;
import com.fenvolin.lib.analysis.codec.Request2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * 任务分发器。
 */
class TaskDispatcher {
	private static Logger2 LOG = LoggerFactory.getLogger();
	// 本任务队列
	private final static Map<String, RequestTask> pendingTasks = new HashMap<String, RequestTask>();

	/**
	 * The last context name seen and its sequence number; it is read and written only while
	 * holding the pendingTasks lock.
	 */
	private static ContextState lastContext = null;

	// 把任务分发到线程池执行
	private Executor executor;

	public TaskDispatcher(Executor executor) {
		this.executor = executor;
	}

	/**
	 * Only the task stored for the request key clears the entry.
	 */
	public static void removeTask(RequestTask executed) {
		synchronized (pendingTasks) {
			String key = executed.getRequest().getKey();
			// The identity check keeps an older task from removing a newer task stored under the
			// same key.
			RequestTask task = pendingTasks.get(key) == executed ? pendingTasks.remove(key) : null;
			// After a reset, the next "context_" request starts again at sequence 0.
			if(pendingTasks.size() == 0){
				lastContext = null;
			}
			if(task!=null){
				LOG.verbose("had removed a task，prior："+executed.getRequest().getRetryCount()+" total task size："+ pendingTasks.size());
			}
		}
	}

	// 对以context_开头的请求标记序号，context变化时序号递增
	private static void tagContext(RequestTask task){
		if (task.getRequest() != null){
			String url = task.getRequest().getUrl();
			// Trace: "context_A" creates a state with sequence 0 and leaves its retry count
			// untouched. Then "context_B" gives sequence 1 and sets the retry count to 1. A second
			// "context_B" also gets 1, and a return to "context_A" gets 2.
			if (!TextUtils.isEmpty(url) && url.startsWith("context_")){
				if (lastContext == null){
					lastContext = new ContextState();
					lastContext.contextName = url;
				}
				else{
					if (!url.equals(lastContext.contextName)){
						int seq = lastContext.sequence + 1;
						lastContext = new ContextState();
						lastContext.sequence = seq;
						lastContext.contextName = url;
					}
					task.getRequest().setRetryCount(lastContext.sequence);
				}
			}
		}
	}

	/**
	 * 添加一个任务到线程池等待执行
	 */
	public void submit(RequestTask task) {
		Request2 request = task.getRequest();
		if (request == null)
			return;

		// 如果有这个任务正在执行
		RequestTask prior = null;
		synchronized (pendingTasks) {
			String key = request.getKey();
			prior = pendingTasks.get(key);
			// A finished task under the key counts as absent, so the new task replaces it.
			if (prior != null && prior.isFinished()) {
				prior = null;
			}
			if (prior == null) {
				pendingTasks.put(key, task);
			}
		}

		// Re-checks isFinished outside the lock; if the prior finished meanwhile, the new task
		// goes to the executor instead of being attached.
		if(prior != null && !prior.isFinished()) {
			prior.attach(task);
			LOG.debug("there are repetitive tasks");
		} else {
			synchronized (pendingTasks) {
				// tagContext mutates the static lastContext, so it runs under the same lock as the
				// map.
				tagContext(task);
			}
			executor.execute(task);
			LOG.verbose("had added a task to perform，prior："+ request.getRetryCount() + " total task size：" + pendingTasks.size());
		}

	}

	/**
	 * A context name and its sequence number, replaced as a whole when the name changes.
	 */
	private static class ContextState {
		public String contextName;
		public int sequence = 0;
	}
}
