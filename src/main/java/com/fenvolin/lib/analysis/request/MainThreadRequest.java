/*
 * Request base that parses on the handler's thread but hands each success and error to the main
 * thread. The handler wraps each result in a ResponseDelivery or ErrorDelivery runnable and posts
 * it through mainExecutor to a Handler on the main looper. There the runnable calls
 * BaseRequest.onResponse or onError. A cancel clears the shared callback, and the callback is read
 * only when the runnable runs. So a cancel that lands before then suppresses delivery.
 */
package com.fenvolin.lib.analysis.request;

import android.os.Handler;
import android.os.Looper;

import com.fenvolin.lib.analysis.codec.JsonParsingHandler;
import com.fenvolin.lib.analysis.response.JsonResponseHandler3;
import com.fenvolin.lib.analysis.response.ResponseError2;

import java.util.Map;
import java.util.concurrent.Executor;

import org.apache.http.Header;
import org.json.JSONObject;

public abstract class MainThreadRequest<T> extends BaseRequest<T> {
	
	private static final Handler mainHandler;
	private static final Executor mainExecutor;
	
	
	static {
		// Built once for the class; binding to Looper.getMainLooper works from whichever thread
		// loads the class.
		mainHandler = new Handler(Looper.getMainLooper());
		// Runs the delivered callbacks on the main thread
		mainExecutor = new Executor() {
			@Override
			public void execute(Runnable command) {
				mainHandler.post(command);
			}
		};
	}
	
	public MainThreadRequest(Map<String, String> params, BaseRequest.Callback2<T> callback) {
		super(params, callback);
	}
	
	@Override
	protected JsonResponseHandler3 createHandler() {
		return new JsonParsingHandler<T>() {
			@Override
			protected void onSuccess(Header[] headers, JsonParsingHandler.Result<T> response) {
				mainExecutor.execute(new ResponseDelivery<T>(MainThreadRequest.this, headers, response));
			}
			@Override
			protected void onError(Header[] headers, ResponseError2 error) {
				mainExecutor.execute(new ErrorDelivery<T>(MainThreadRequest.this, error));
			}
			@Override
			protected T parseResponse(JSONObject json) throws Exception {
				return MainThreadRequest.this.parse(json);
			}
			@Override
			public void onCancel() {
				super.onCancel();
				MainThreadRequest.this.callback = null;
			}
		};
	}
	
	
	/**
	 * Static nested class that holds its request explicitly, so the posted runnable keeps the
	 * request reachable until it runs.
	 */
	private static final class ErrorDelivery<T> implements Runnable {
		private MainThreadRequest<T> outer;
		private ResponseError2 error;

		public ErrorDelivery(MainThreadRequest<T> outer, ResponseError2 error) {
			this.outer = outer;
			this.error = error;
		}

		@Override
		public void run() {
			this.outer.onError(error);
		}
	}
	
	private static final class ResponseDelivery<T> implements Runnable {
		private MainThreadRequest<T> outer;
		private JsonParsingHandler.Result<T> response;
		private Header[] headers;

		public ResponseDelivery(MainThreadRequest<T> outer, Header[] headers, JsonParsingHandler.Result<T> response) {
			this.outer = outer;
			this.headers = headers;
			this.response = response;
		}

		@Override
		public void run() {
			this.outer.onResponse(headers, response);
		}
	}
	
}
