package com.fenvolin.lib.analysis.response;

import com.fenvolin.lib.analysis.codec.Request2;
import com.fenvolin.lib.analysis.exception.AnalysisException;
import com.fenvolin.lib.analysis.network.MainThreadHelper;
import com.fenvolin.lib.analysis.network.TaskHandle;

import java.io.InputStream;

import org.apache.http.Header;

/**
 * 返回网络执行的结果处理
 */
public abstract class ResponseHandler<T> {
	
	/**
	 * Each handler owns its own redirect state object, created with the handler and handed out by
	 * getState().
	 */
	private RedirectHandler state = new RedirectResponseHandler();

	/**
	 * 开始执行前执行
	 */
	public void onStart() {
	}
	
	/**
	 * 取消执行时执行
	 */
	public abstract void onCancel();
	/**
	 * 完成后调用
	 */
	public void onFinish() {
	}
	
	
	/**
	 * 请求成功时回调
	 * @param request			请求
	 * @param statusCode		状态码
	 * @param headers			头信息
	 * @param data				返回值
	 */
	public abstract void onSuccess(Request2 request, int statusCode, Header[] headers, T data);
	
	
	/**
	 * 可以获得请求，错误代码，头信息，以及异常
	 * @param request			请求
	 * @param statusCode		错误代码
	 * @param headers			头信息
	 * @param responseBody		返回值
	 * @param error				异常
	 */
	public abstract void onFailure(Request2 request, int statusCode,
			Header[] headers, T responseBody, Throwable error);
	

	/**
	 * 解析请求后返回的结果
	 * 
	 * @param totalSize  数据总大小
	 * @param handle 可以不管理此
	 */
	public abstract T parseResponse(Request2 request, Header[] headers, InputStream inputStream,int totalSize, TaskHandle handle) throws Exception;
	
	/**
	 * 上传或下载进度
	 * @param progress
	 */
	protected void onProgress(final int progress) {
		
	}
	/**
	 * 处理执行中发生的异常
	 */
	public void onException(AnalysisException exception) {
		
	}
	
	/**
	 * 通知上传或下载进度
	 * @param progress
	 */
	public void postProgress(final int progress) {
		// onProgress is not called on the caller's thread. It is queued through
		// MainThreadHelper.post and runs later, using the captured final value.
		MainThreadHelper.post(new Runnable() {
			@Override
			public void run() {
				onProgress(progress);
			}
		});
	}

	public RedirectHandler getState() {
		return state;
	}
}
