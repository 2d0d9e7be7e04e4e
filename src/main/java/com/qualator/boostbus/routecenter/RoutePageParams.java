/*
 * Carries the request to open one page: the caller's context held weakly, the target URL, an
 * optional Bundle and a local template path set later. Both constructors take the WeakReference
 * ready-made, and the two-argument one leaves the Bundle null.
 */
package com.qualator.boostbus.routecenter;

import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public final class RoutePageParams {
	/**
	 * Weak so that holding these params does not keep the Activity alive; get() on it can return
	 * null once the Activity is gone.
	 */
	private WeakReference<Context> contextRef;//当前显示的Activity
	private Bundle paramsBundle;//开发者自定义调用参数，为Bundle类型
	private String url;//请求的目的地url
	
	/**
	 * Neither constructor sets this; it stays null until setLocalTemplatePath is called.
	 */
	private String localTemplatePath;//模板缓存到本地的路径
	
	public RoutePageParams(WeakReference<Context> context, Bundle bundle, String url) {
		this.contextRef = context;
		this.paramsBundle = bundle;
		this.url = url;
	}

	public RoutePageParams(WeakReference<Context> context, String url) {
		this.contextRef = context;
		this.url = url;
	}
	
	public WeakReference<Context> getContext() {
		return contextRef;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setLocalTemplatePath(String localTemplatePath) {
		this.localTemplatePath = localTemplatePath;
	}
	
	public String getLocalTemplatePath() {
		return localTemplatePath;
	}
	
	public Bundle getParamsBundle() {
		return paramsBundle;
	}
}
