/*
 * Runs one HTTP exchange: it follows redirects up to the handler's limit, parses the body through
 * the handler, classifies failures, retries while the request's handler allows, then delivers the
 * single outcome to itself and every attached task. The started, cancelled and attached state
 * share the task's lock.
 */
package com.fenvolin.lib.analysis.network;

import com.fenvolin.lib.analysis.codec.Request2;
import com.fenvolin.lib.analysis.exception.AnalysisException;
import com.fenvolin.lib.analysis.exception.ClientException;
import com.fenvolin.lib.analysis.exception.ConnectException;
import com.fenvolin.lib.analysis.exception.ServerException;
import com.fenvolin.lib.analysis.exception.TimeoutException;
import com.fenvolin.lib.analysis.log.Logger2;
import com.fenvolin.lib.analysis.response.ResponseHandler;
import com.fenvolin.lib.analysis.util.CommonUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * Sends one request and hands the result to its handler. The handler's callbacks run on the thread
 * that runs the task: a pool thread after submit, the caller's thread after execute. Tasks attached
 * as duplicates get the same result.
 */
public class RequestTask<T> implements Runnable {
	private static final Logger2 LOG = CommonUtil.getDefaultLogger();

	private final Request2 request;
	private final ResponseHandler<T> handler;
	private final List<RequestTask<T>> attachedTasks = new ArrayList<RequestTask<T>>();
	/**
	 * started and cancelled are only touched under this task's lock; finished is volatile so
	 * isFinished can read it without locking.
	 */
	private boolean started;
	private boolean cancelled;
	private volatile boolean finished;

	public RequestTask(Request2 request, ResponseHandler<T> handler) {
		this.request = request;
		this.handler = handler;
	}

	public Request2 getRequest() {
		return request;
	}

	@Override
	public void run() {
		execute();
		TaskDispatcher.removeTask(this);
	}

	public void execute() {
		// Checking cancelled and setting started in one block means cancel either wins before the
		// send or returns false afterwards, never both.
		synchronized (this) {
			if (cancelled) {
				handler.onCancel();
				return;
			}
			started = true;
		}
		handler.onStart();
		Request2 current = request;
		int statusCode = 0;
		Header[] headers = null;
		T data = null;
		AnalysisException error = null;
		int redirects = 0;
		while (true) {
			try {
				request.getHandler().onRequest(current);
				HttpResponse response = RequestDispatcher.createTransport().execute(current);
				statusCode = response.getStatusLine().getStatusCode();
				headers = response.getAllHeaders();
				// A 3xx is followed only while under the limit and when the handler produces a
				// request; with a limit of 2, a third 3xx is parsed as the final response and
				// delivered as a success.
				if (statusCode >= 300 && statusCode < 400 && redirects < handler.getState().getMaxRedirects()) {
					Request2 redirect = handler.getState().getRedirectRequest(response);
					if (redirect != null) {
						redirects++;
						current = redirect;
						continue;
					}
				}
				HttpEntity entity = response.getEntity();
				// A response without an entity is parsed from a null stream of length 0.
				data = handler.parseResponse(current, headers, entity == null ? null : entity.getContent(),
						entity == null ? 0 : (int) entity.getContentLength(), new TaskHandle(this));
				// The body is parsed before the status is judged, so a 4xx or 5xx still delivers
				// parsed data along with the error; these are never retried.
				if (statusCode >= 400) {
					HttpResponseException cause = new HttpResponseException(statusCode, response.getStatusLine().getReasonPhrase());
					error = statusCode >= 500 ? new ServerException(cause) : new ClientException(cause);
				}
				break;
			} catch (Exception e) {
				LOG.debug("request[" + current.buildUrl() + "] error", e);
				if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
					error = new TimeoutException(e);
				} else if (e instanceof IOException) {
					error = new ConnectException(e);
				} else {
					error = new ClientException(e);
				}
				try {
					// returns only when another try is allowed
					request.getHandler().onFailure(request, error);
					// Clearing the error and looping sends the current request again.
					error = null;
				} catch (AnalysisException last) {
					break;
				}
			}
		}
		List<RequestTask<T>> tasks;
		synchronized (this) {
			finished = true;
			// The copy is taken under the lock that attach uses, so the list is not changed while
			// delivery iterates it.
			tasks = new ArrayList<RequestTask<T>>(attachedTasks);
		}
		// The own task is delivered first, then attached tasks in attach order; each deliver uses
		// that task's own handler and request.
		tasks.add(0, this);
		for (RequestTask<T> task : tasks) {
			task.deliver(statusCode, headers, data, error);
		}
	}

	private void deliver(int statusCode, Header[] headers, T data, AnalysisException error) {
		if (error == null) {
			handler.onSuccess(request, statusCode, headers, data);
		} else {
			handler.onException(error);
			handler.onFailure(request, statusCode, headers, data, error);
		}
		handler.onFinish();
	}

	/**
	 * Cancels the task if it has not started yet.
	 * @return whether the task is cancelled; false once it runs
	 */
	public synchronized boolean cancel() {
		if (!started) {
			cancelled = true;
		}
		return cancelled;
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * A task with the same request key, handed the result of this one instead of being sent.
	 */
	public synchronized void attach(RequestTask<T> task) {
		attachedTasks.add(task);
	}
}
