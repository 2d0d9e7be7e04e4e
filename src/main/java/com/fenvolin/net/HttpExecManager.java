/*
 * Runs IRequest objects over HTTP. execute picks an executor by task type, wraps the request and
 * handler in an HttpRequestTask, queues it through RequestTaskManager, and returns a RequestEntity
 * for that task. cancelTask delegates to RequestTaskManager, either by context or by tag or URL.
 * The synchronous calls use a fresh UrlConnectionStack: sendRequest returns the raw response,
 * doRequest(IRequest) buffers the body as UTF-8 and swallows errors, and request decodes through
 * EncrptResponseHandler and lets exceptions propagate.
 */
package com.fenvolin.net;

import android.annotation.SuppressLint;
import android.content.Context;

import com.fenvolin.lib.log.Logger2;
import com.fenvolin.net.handler.DefaultResponseHandler;
import com.fenvolin.net.handler.EncrptResponseHandler;
import com.fenvolin.net.handler.IResponseHandler;
import com.fenvolin.net.request.IRequest;

import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.ByteArrayBuffer;

public final class HttpExecManager {
	/**
	 * getExecutor maps this to ThreadPools.ioExecutor and TASK_TYPE_NORMAL to priorityExecutor;
	 * any other value also gets ioExecutor.
	 */
	public static final int TASK_TYPE_CORE = 0;
	public static final int TASK_TYPE_NORMAL = 1;
	private static Logger2 logger = KDUtil.getDefaultLogger();

	public static RequestEntity execute(IRequest request,
			IResponseHandler response) {
		// The two-argument form always uses TASK_TYPE_CORE.
		return execute(request, response, TASK_TYPE_CORE);
	}

	public static RequestEntity execute(IRequest request,
			IResponseHandler response, int taskType) {
		return executeOnExecutor(request, response, getExecutor(taskType));
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static RequestEntity executeOnExecutor(IRequest request,
			IResponseHandler response, Executor exec) {
		// A null request throws on the caller's thread before any task exists, whereas a null
		// handler is replaced with DefaultResponseHandler.
		if (request == null) {
			throw new RuntimeException("reuqest is null");
		}
		if (response == null) {
			response = new DefaultResponseHandler();
		}
		HttpRequestTask task = new HttpRequestTask(request, response);
		// A new RequestTaskManager wraps exec on every call.
		new RequestTaskManager(exec).addTask(task);
		return new RequestEntity(task);
	}

	public static void cancelTask(Context context) {
		RequestTaskManager.cancelAllForContext(context);
	}

	public static void cancelTask(String tag) {
		RequestTaskManager.cancelByTagOrUrl(tag);
	}

	public static HttpResponse sendRequest(IRequest request){
		// Any exception is logged without its throwable and turns into a null return, so callers
		// cannot tell a failure apart from a missing response.
		HttpResponse response = null;
		try {
			HttpStack requestor = createdDefaultHttpRequestor();
			response = requestor.performRequest(request);
		} catch (Exception e) {
			logger.error("Error occurred when calling doRequest() in HttpExecManager");
		}
		return response;
	}

	@SuppressWarnings("unchecked")
	public static void doRequest(IRequest request, IResponseHandler handler) {
		if (handler == null) {
			handler = new DefaultResponseHandler();
		}
		// Runs the task on the calling thread rather than through an executor.
		new HttpRequestTask(request, handler).performRequest();
	}

	public static String doRequest(IRequest request) {
		// Stays null for a missing response, stream or entity, for an oversized body, or when any
		// exception is caught and logged.
		String ret = null;
		try {
			HttpResponse response = sendRequest(request);
			if(response != null){
				HttpEntity entity = response.getEntity();
				if (entity == null) {
					return null;
				}
				
				InputStream instream = entity.getContent();
				if (instream != null) {
					if (entity.getContentLength() > Integer.MAX_VALUE) {
						logger.error("HTTP entity too large to be buffered in memory");
					} else {
						// A negative content length means unknown, so the buffer starts at 4096
						// and grows as chunks of up to 4096 bytes are appended; a 10000-byte body
						// of unknown length takes three reads.
						int i = (int) entity.getContentLength();
						if (i < 0) {
							i = 4096;
						}
						ByteArrayBuffer buffer = new ByteArrayBuffer(i);
						try {
							byte[] buf = new byte[4096];
							int l = 0;
							while ((l = instream.read(buf)) != -1) {
								buffer.append(buf, 0, l);
							}
						} finally {
							// The stream is closed even if a read throws, and that exception then
							// reaches the outer catch and leaves ret null.
							instream.close();
						}
						ret = new String(buffer.toByteArray(), "UTF-8");
					}
				}
			}

		} catch (Exception e) {
			logger.errorWithThrowable("Error occurred when calling doRequest() in HttpExecManager", e);
		}
		return ret;
	}

	/**
	 * Unlike doRequest, exceptions from the stack, the handler or the stream propagate to the
	 * caller.
	 */
	public static String request(IRequest request) throws Exception {
		String ret = null;
		HttpStack requestor = createdDefaultHttpRequestor();
		HttpResponse response = requestor.performRequest(request);
		if(response != null){
			HttpEntity entity = response.getEntity();
			if (entity == null) {
				return null;
			}

			InputStream instream = entity.getContent();
			if (instream != null) {
				if (entity.getContentLength() > Integer.MAX_VALUE) {
					logger.error("HTTP entity too large to be buffered in memory");
				} else {
					try {
						EncrptResponseHandler handler = new EncrptResponseHandler();
						// The content length is cast to int and passed as it is, so an unknown
						// length arrives as a negative value.
						byte[] data = handler.parseResponse(request,
								response.getAllHeaders(), instream,
								(int) entity.getContentLength(), null);

						ret = new String(data, "UTF-8");
					} finally {
						instream.close();
					}
				}
			}
		}
		return ret;
	}

	private static Executor getExecutor(int taskType) {
		ExecutorService exec = null;
		switch (taskType) {
		case TASK_TYPE_CORE:
			exec = ThreadPools.ioExecutor;
			break;
		case TASK_TYPE_NORMAL:
			exec = ThreadPools.priorityExecutor;
			break;
		default:
			exec = ThreadPools.ioExecutor;
			break;
		}
		return exec;
	}

	@SuppressLint("NewApi")
	static HttpStack createdDefaultHttpRequestor() {
		// Each call builds a new UrlConnectionStack, and no instance is shared between requests.
		return new UrlConnectionStack();
	}
}
