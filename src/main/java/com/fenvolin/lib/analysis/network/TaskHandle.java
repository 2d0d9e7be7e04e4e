/*
 * Lets a caller cancel a submitted task without keeping it alive. The handle holds only a weak
 * reference; cancel reports true once the task has been collected, and otherwise returns
 * RequestTask.cancel's result.
 */
package com.fenvolin.lib.analysis.network;

import java.lang.ref.WeakReference;

/**
 * 请求任务控制对象
 */

public class TaskHandle {
	public WeakReference<RequestTask> taskRef;
	
	public TaskHandle(RequestTask task) {
		this.taskRef = new WeakReference<RequestTask>(task);
	}
	
	/**
	 * 取消请求任务
	 * @return 任务已被回收时返回true，否则返回任务取消的结果
	 */
	public boolean cancel() {
		RequestTask task = taskRef.get();
		if(task == null) {
			return true;
		} else {
			return task.cancel();
		}
	}
}
