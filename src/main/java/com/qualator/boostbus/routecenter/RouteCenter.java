/*
 * Acts as one front door over three routing parts that share a local and a server route table:
 * page opening, module and service calls, and activity messaging. The constructor builds both
 * tables and hands the same instances to the page and module centers. installRouteCenter must run
 * before routing is used: it copies configuration into GlobalParams, loads both tables, registers
 * the page center on the default EventBus, then initialises the message center. openPage posts an
 * event for the page center rather than calling it, and lookups prefer the server table over the
 * local one.
 */
package com.qualator.boostbus.routecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qualator.boostbus.BoostBusConfiguration;
import com.qualator.boostbus.BoostBusLogger;
import com.qualator.boostbus.GlobalParams;
import com.qualator.boostbus.eventbus.EventBus;

/**
 * 路由中心类
 */
public final class RouteCenter {

	/**
	 * Local table, used as the fallback in every lookup of this class; the same instance is given
	 * to the page and module centers.
	 */
	private RouteMap localRouteMap = null;
	/**
	 * Server table, consulted first by the data and native lookups, and the only table that is
	 * downloaded or takes a download delegate.
	 */
	private ServerRouteMap serverRouteMap = null;
	//页面路由中心
	private PageRouteCenter pageRouteCenter;
	//模块调用中心
	private ModuleFunctionRouteCenter modelFunctionRouteCenter;
	//消息路由中心
	private MessageRouterCenter messageRouterCenter;
	
	/**
	 * Order matters: both tables must exist before the page and module centers are built from
	 * them, and the page center must exist before the message center that takes it. No table is
	 * loaded here; loading waits for installRouteCenter.
	 */
	public RouteCenter() {
		//本地路由表
		localRouteMap = new LocalRouteMap();
		//服务端路由表
		serverRouteMap = new ServerRouteMap();
		//页面路由中心
		pageRouteCenter = new PageRouteCenter(localRouteMap, serverRouteMap);
		//模块调用中心
		modelFunctionRouteCenter = new ModuleFunctionRouteCenter(localRouteMap, serverRouteMap);
		//消息路由中心
		messageRouterCenter = new MessageRouterCenter(pageRouteCenter);
	}
	
	/**安装路由中心**/
	public void installRouteCenter(BoostBusConfiguration configuration) {
		// Copies the configuration into the shared GlobalParams singleton, so later code reads
		// context, app id, kid and debug flag from there rather than from the configuration
		// object.
		GlobalParams.getInstance().setContext(configuration.getContext());
		GlobalParams.getInstance().setAppId(configuration.getAppId());
		GlobalParams.getInstance().setKid(configuration.getKid());
		GlobalParams.getInstance().setIsDebug(configuration.isDebug());
		// A null executor leaves whatever executor GlobalParams already holds.
		if(configuration.getTaskExecutor() != null) {
			
			GlobalParams.getInstance().setTaskExecutor(configuration.getTaskExecutor());
		}
		//打印log
		BoostBusLogger.getInstance().setPrintLog(configuration.isDebug());
		//初始化路由表
		initRouteMap();
		//注册操作在eventbus接口
		registerOnEventBus();
		//初始化消息路由中心
		messageRouterCenter.init();
	}
	
	/**卸载路由中心**/
	public void uninstallRouteCenter() {
		// Only takes the page center off the EventBus; loaded tables, registered handlers and
		// GlobalParams are left as they are.
		unregisterOnEventBus();
	}
	
	/** *下载并保存服务端路由表*/
	public void downloadAndSaveRouteTable() {
		// Only the server table is refreshed here; the local table has no download path in this
		// class.
		serverRouteMap.downloadAndSaveRouteTable();
	}
	
	/** *打开页面*
	 * * @param context 当前显示的是哪个Activity
	 * * @param url 打开协议，如 wdaction://mymodule/open */
	public void openPage(Context context, String url) {
		// Opening goes through the EventBus, so it depends on the page center having been
		// registered by installRouteCenter and not yet removed by uninstallRouteCenter.
		OpenPageEvent event = new OpenPageEvent(context, url);
		EventBus.getDefault().post(event);
	}
	
	/**打开页面*
	 * * @param context 当前显示的是哪个Activity
	 * * @param url 打开协议，如 wdaction://wdbuslibdemo/open?params1=i%20%20%20% am%20param%201&params2=i%20am%20 param%202
	 *@param paramsBundle 自定义的参数，向页面打开传递参数 */
	public void openPage(Context context, String url, Bundle paramsBundle) {
		// Same as the two-argument form, but the caller's Bundle travels inside the event to the
		// page being opened.
		OpenPageEvent event = new OpenPageEvent(context, url, paramsBundle);
		EventBus.getDefault().post(event);
	}
	
	/** *设置路由表文件下载代理*/
	public void setDownloadRouteTableDelegate(IRouteTableDownloadDelegate delegate) {
		serverRouteMap.setDelegate(delegate);
	}
	
	/**初始化本地和服务端路由表**/
	private void initRouteMap() {
		// Each table loads in its own try block, so an IllegalStateException from the local table
		// is logged and the server table still gets loaded; other exception types are not caught
		// and stop installation.
		try {
			// init must come before loadRouteMap; if init throws, loadRouteMap for that table is
			// skipped.
			localRouteMap.init();//初始化
			localRouteMap.loadRouteMap();//加载路由表到内存
		}catch(IllegalStateException ise) {
			BoostBusLogger.getInstance().error("BoostBus", ise);
		}
		try {
			serverRouteMap.init();
			serverRouteMap.loadRouteMap();
		} catch (IllegalStateException ise) {
			BoostBusLogger.getInstance().error("BoostBus", ise);
		}
	}
	
	/**注册操作在eventbus接口**/
	private void registerOnEventBus() {
		// This registration is what lets OpenPageEvent posts from openPage reach the page center.
		EventBus.getDefault().register(pageRouteCenter);
	}
	
	/**取消eventbus的注册接口**/
	private void unregisterOnEventBus() {
		EventBus.getDefault().unregister(pageRouteCenter);
	}
	
	/*************************************************************************
	 ****************************封装页面路由中心****************************
	 * **********************************************************************/
	/**设置统一页面打开入口 */
	public void setDefaultPageHandler(PageHandler handler) {
		pageRouteCenter.setDefaultPageHandler(handler);
	}
	
	/**注册native的跳转对象**/
	public void registerOpenPageHandler(String moduleName, String methodName, PageHandler handler) {
		pageRouteCenter.registerOpenPageHandler(moduleName,
		methodName, handler);
    }
	
	/**取消注册native的跳转对象**/
	public void unregisterOpenPageHandler(String key) {
		// Removal takes a single key while registration takes module and method names; how that
		// key is formed is up to PageRouteCenter.
		pageRouteCenter.unregisterOpenPageHandler(key);
	}

	/**注册actor订阅者**/
	public void registerSubscriberForActor(Object subscriber) {
		modelFunctionRouteCenter.registerSubscriberForActor(subscriber);
	}

	/**取消注册actor订阅者**/
	public void unRegisterSubscriberForActor(Object subscriber) {
		modelFunctionRouteCenter.unRegisterSubscriberForActor(subscriber);
	}

	/**pagerouter初始化错误或者打开页面错误的处理handler**/
	public void setErrorPageHandler(PageErrorHandler handler) {
		pageRouteCenter.setErrorPageHandler(handler);
	}

	/**pagerouter初始化错误或者打开页面错误的处理handler**/
	public PageErrorHandler getErrorPageHandler() {
		return pageRouteCenter.getErrorPageHandler();
	}

	/********************************************************************************
	 ***********************************封装方法调用中心*************************************
	 *******************************************************************************/

	/**
	 * 异步调用，根据 protocol & IRouteResultCallback调用处理
	 * @param busProtocol 标准协议，参数也在里面,如 functionName[parameter1value&parameter2value]
	 * @param identifyCallback 标识业务调用，唯一可自定义的回调
	 * @param isPersistent 是否复用缓存的模块实例
	 */
	public <T> void asyncCallModelByProtocol(IBusProtocolObject busProtocol, ResultCallback<T> identifyCallback, boolean isPersistent) {
		// All module-call methods below forward unchanged to the module center; the protocol forms
		// take isPersistent to choose whether a cached module instance is reused, the actor forms
		// do not.
		modelFunctionRouteCenter.asyncCallModuleByProtocol(busProtocol, identifyCallback, isPersistent);
	}

	/**
	 * 异步调用，根据 actorName & IRouteResultCallback调用处理
	 * @param busProtocol 标准协议，参数也在里面,actorName[parameter1value&parameter2value]
	 * @param identifyCallback 标识业务调用，唯一可自定义的回调
	 */
	public <T> void asyncCallModelByActor(IBusProtocolObject busProtocol, ResultCallback<T> identifyCallback) {
		modelFunctionRouteCenter.asyncCallModuleByActor(busProtocol, identifyCallback);
	}
	/**
	 * 同步调用, 根据 actorName 调用
	 * @param busProtocol 标准协议，参数也在里面,actorName[parameter1value&parameter2value]
	 * @throws FunctionCallException
	 */
	public <T> T syncCallModelByActor(IBusProtocolObject busProtocol) throws FunctionCallException {
		return modelFunctionRouteCenter.syncCallModuleByActor(busProtocol);
	}
	/**
	 * 同步调用, 根据 protocol 调用
	 * @param busProtocol 标准协议，参数也在里面,如 functionName[parameter1value&parameter2value]
	 * @param isPersistent 是否复用缓存的模块实例
	 * @throws FunctionCallException
	 */
	public <T> T syncCallModelByProtocol(IBusProtocolObject busProtocol, boolean isPersistent) throws FunctionCallException {
		return modelFunctionRouteCenter.syncCallModuleByProtocol(busProtocol, isPersistent);
	}
	/**
	 * 异步调用,根据 actorName & IRouteResultCallback调用处理
	 * @param actorName actor名字
	 * @param identifyCallback 标识业务调用，唯一可自定义的回调
	 * @param params 参数值的对应列表
	 */
	public <T> void asyncCallModelByActor(String actorName, ResultCallback<T> identifyCallback, Object... params) {
		modelFunctionRouteCenter.asyncCallModuleByActor(actorName, identifyCallback, params);
	}
	/**
	 * 异步调用，根据 protocol & IRouteResultCallback调用处理
	 * @param protocol 标准协议，如 functionName[parameter1value&parameter2value]
	 * @param identifyCallback 标识业务调用，唯一可自定义的回调
	 * @param isPersistent 是否复用缓存的模块实例
	 */
	public <T> void asyncCallModelByProtocol(String protocol, ResultCallback<T> identifyCallback, boolean isPersistent) {
		modelFunctionRouteCenter.asyncCallModuleByProtocol(protocol, identifyCallback, isPersistent);
	}
	/**
	 * 同步调用, 根据 actorName 调用
	 * @param actorName actor的名字
	 * @param params 参数值对应列表
	 * @throws FunctionCallException
	 */
	public <T> T syncCallModelByActor(String actorName, Object... params) throws FunctionCallException {
		return modelFunctionRouteCenter.syncCallModuleByActor(actorName, params);
	}
	/**
	 * 同步调用, 根据 protocol 调用
	 * @param protocol 标准协议，如 functionName[parameter1value&parameter2value]
	 * @param isPersistent 是否复用缓存的模块实例
	 * @throws FunctionCallException
	 */
	public <T> T syncCallModelByProtocol(String protocol, boolean isPersistent) throws FunctionCallException {
		return modelFunctionRouteCenter.syncCallModuleByProtocol(protocol, isPersistent);
	}
	
	
	/**
	 * 判断路由map表是否初始化完成
	 */
	public boolean canRouteMapWork() {
		// True when either table is ready, so routing is allowed even if only one of the two
		// loaded.
		return serverRouteMap.canRouteMapWork() || localRouteMap.canRouteMapWork();
	}
	
	/**
	 * 获取service的路由表item，优先取服务端路由表
	 * @param protocol
	 */
	public RouteMapDataItem getNetworkDataItem(String protocol) {
		// Server entries win for the same key: if both tables hold an entry for a protocol, the
		// server's is returned, and the local one only when the server table has none.
		RouteMapDataItem item = serverRouteMap.getDataItem(protocol);
		if(item == null) {
			item = localRouteMap.getDataItem(protocol);
		}
		return item;
	}
	
	/**
	 * 获取路由表page item
	 * @param url
	 */
	public RouteMapPageItem getPageRouteItem(String url) {
		// Unlike the data and native lookups, page lookup is left entirely to the page center,
		// including which table it prefers.
		return pageRouteCenter.getPageRouteItem(url);
	}
	
	/**
	 * 获取路由表native item，优先取服务端路由表
	 * @param protocol
	 */
	public RouteMapNativeItem getNativeFunctionItem(String protocol) {
		// Same server-first, local-fallback order as getNetworkDataItem; null when neither table
		// has the key.
		RouteMapNativeItem item = serverRouteMap.getNativeItem(protocol);
		if(item == null) {
			item = localRouteMap.getNativeItem(protocol);
		}
		return item;
	}

	/**注册接收activity活动的回调**/
	public void registerMessageHandler(String action, IMessageHandler handler) {
		messageRouterCenter.registerMessageHandler(action, handler);
	}
	
	/**取消注册接收activity活动的回调**/
	public void unRegisterMessageHandler(String action) {
		messageRouterCenter.unRegisterMessageHandler(action);
	}
	
	/**发送message给activity**/
	public void sendMessage(String action, Intent msg) {
		messageRouterCenter.sendMessage(action, msg);
	}
	
	/**发送message给activity**/
	public void sendMessage(String action, Intent msg, IActivityMsgCallback callback) {
		messageRouterCenter.sendMessage(action, msg, callback);
	}
	
	/**发送message给多个action对应的activity**/
	public void sendMessage(String[] actions, Intent msg) {
		messageRouterCenter.sendMessage(actions, msg);
	}
	
	/**发送message给多个action对应的activity**/
	public void sendMessage(String[] actions, Intent msg, IActivityMsgCallback callback) {
		messageRouterCenter.sendMessage(actions, msg, callback);
	}
	
	/**activity给activity发消息**/
	public void sendMessage(Intent msg, String[] actions) {
		// Differs from the overloads above only by argument order, Intent first and actions
		// second; the message center decides how the two forms behave.
		messageRouterCenter.sendMessage(msg, actions);
	}
	
	/**activity给activity发消息**/
	public void sendMessage(Intent msg, String[] actions, IActivityMsgCallback callback) {
		messageRouterCenter.sendMessage(msg, actions, callback);
	}


	
	/************************************************************************************
	 *****************************service调用方式******************************************
	 * ***********************************************************************************/
	/**调用方注册一个serviceName对象**/
	public void registerServiceSubscriber(Object obj) {
		modelFunctionRouteCenter.registerServiceSubscriber(obj);
	}
	
	/**调用反注册一个serviceName对象**/
	public void unRegisterServiceSubscriber(Object obj) {
		modelFunctionRouteCenter.unRegisterServiceSubscriber(obj);
	}

	/**调用service接口**/
	public <T> void callService(String methodName, Bundle params, ResultCallback<T> iResultLisenter) {
		modelFunctionRouteCenter.callService(methodName, params, iResultLisenter);
	}
	
	/**
	 * 同步调用接口
	 * @param methodName 调用工程name[param1&param2]
	 * @param params 调用参数
	 * @param args 参数值对应列表
	 * @throws FunctionCallException
	 */
	public <T> T syncCallService(String methodName, Bundle params, Object... args) throws FunctionCallException {
		return modelFunctionRouteCenter.syncCallService(methodName, params, args);
	}
	
	/**
	 * Like syncCallService it passes both the Bundle and the extra values through unchanged, but
	 * the result goes to the callback instead of being returned.
	 */
	public <T> void asyncCallService(String methodName,Bundle params, ResultCallback<T> iResultLisenter, Object... params2) {
		modelFunctionRouteCenter.asyncCallService(methodName, params, iResultLisenter, params2);
	}

}
