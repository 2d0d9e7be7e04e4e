/*
 * Exposes one process-wide entry point that forwards page routing, module calls, messages and
 * service calls to a single RouteCenter, and sends event posting to the default EventBus. initBus
 * must run before routing or events are relied on. It builds the event bus from the built-in
 * subscriber index plus any configured ones, and hands the route-table download delegate to the
 * RouteCenter. It then installs the RouteCenter from the configuration and runs each configured
 * module initializer with the configuration's context. destroyBus touches only the RouteCenter,
 * not the event bus.
 */
package com.qualator.boostbus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qualator.boostbus.eventbus.EventBus;
import com.qualator.boostbus.eventbus.EventBusBuilder;
import com.qualator.boostbus.eventbus.meta.SubscriberInfoIndex;
import com.qualator.boostbus.routecenter.BoostBusSubscriberInfoIndex;
import com.qualator.boostbus.routecenter.FunctionCallException;
import com.qualator.boostbus.routecenter.IActivityMsgCallback;
import com.qualator.boostbus.routecenter.IBusProtocolObject;
import com.qualator.boostbus.routecenter.IMessageHandler;
import com.qualator.boostbus.routecenter.IModuleInit;
import com.qualator.boostbus.routecenter.PageErrorHandler;
import com.qualator.boostbus.routecenter.PageHandler;
import com.qualator.boostbus.routecenter.ResultCallback;
import com.qualator.boostbus.routecenter.RouteCenter;
import com.qualator.boostbus.routecenter.RouteMapDataItem;
import com.qualator.boostbus.routecenter.RouteMapNativeItem;
import com.qualator.boostbus.routecenter.RouteMapPageItem;
import com.qualator.framework.annotation.Export;

import java.util.ArrayList;
import java.util.List;

@Export
public final class BoostBus {
    /**
     * Created once in the private constructor and never replaced, so every routing, calling,
     * messaging and service method below works on the same RouteCenter state for the life of the
     * singleton.
     */
    private RouteCenter routeCenter;

    /**
     * The instance lives in BoostBusHolder, which the JVM initializes once on first access, so no
     * locking is needed here.
     */
    public static BoostBus getInstance() {
        return BoostBusHolder.bus;
    }

    private BoostBus() {
        routeCenter = new RouteCenter();
    }

    public void initBus(BoostBusConfiguration config) {
        //初始化eventbus
        EventBusBuilder builder = EventBus.builder();
        // The built-in index goes into the list first and configured indexes follow it; a null
        // list from the configuration leaves only the built-in index.
        List<SubscriberInfoIndex> indexes = new ArrayList<SubscriberInfoIndex>();
        BoostBusSubscriberInfoIndex boostBusIndex = new BoostBusSubscriberInfoIndex();
        indexes.add(boostBusIndex);
        if (config.getSubscriberInfoIndexes() != null) {
            indexes.addAll(config.getSubscriberInfoIndexes());
        }
        for (SubscriberInfoIndex index : indexes) {
            builder.addIndex(index);
        }
        // The event methods below all reach the bus through EventBus.getDefault(), so they depend
        // on this step having run.
        builder.installDefaultEventBus();
        //设置下载路由table web端代理
        routeCenter.setDownloadRouteTableDelegate(config.getDelegate());
        //安装路由中心
        routeCenter.installRouteCenter(config);
        //初始化注册的模块
        List<IModuleInit> moduleInits = config.getModuleInits();
        // Initializers run last and in list order, after the event bus and route center are set
        // up; a null or empty list skips this step.
        if (moduleInits != null && moduleInits.size() > 0) {
            for (IModuleInit moduleInit : moduleInits) {
                moduleInit.init(config.getContext());
            }
        }
    }

    /**
     * Only the RouteCenter is uninstalled; subscribers registered on the event bus stay
     * registered.
     */
    public void destroyBus() {
        routeCenter.uninstallRouteCenter();
    }

    public void openPage(Context ctx, String pageUrl, Bundle parmas) {
        routeCenter.openPage(ctx, pageUrl, parmas);
    }

    /**
     * Calls the RouteCenter overload that takes no Bundle.
     */
    public void openPage(Context ctx, String pageUrl) {
        routeCenter.openPage(ctx, pageUrl);
    }

    public void registerOpenPageHandler(String protocol, String pageClsName, PageHandler
            handler) {
        // The handler and page class name are registered under the protocol string, which is also
        // the key unregisterOpenPageHandler takes.
        routeCenter.registerOpenPageHandler(protocol, pageClsName, handler);
    }

    public void unregisterOpenPageHandler(String protocol) {
        routeCenter.unregisterOpenPageHandler(protocol);
    }

    public void setDefaultPageHandler(PageHandler handler) {
        routeCenter.setDefaultPageHandler(handler);
    }

    public void setErrorPageHandler(PageErrorHandler handler) {
        routeCenter.setErrorPageHandler(handler);
    }

    public void registerSubscriberForActor(Object subscriber) {
        routeCenter.registerSubscriberForActor(subscriber);
    }

    public void unRegisterSubscriberForActor(Object subscriber) {
        routeCenter.unRegisterSubscriberForActor(subscriber);
    }

    public void updateRouteTable() {
        routeCenter.downloadAndSaveRouteTable();
    }

    public void registerEventSubscriber(Object subscriber) {
        // Registration is skipped when the object is already on the default bus, so repeated calls
        // register it once.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unRegisterEventSubscriber(Object subscriber) {
        // Unregistering an object that was never registered does nothing here.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    public void postStickEvent(Object stick) {
        // Posts through postSticky, as opposed to post in postEvent.
        EventBus.getDefault().postSticky(stick);
    }

    public <T> void asyncCallModuleByProtocol(final IBusProtocolObject protocolObj, final
    ResultCallback<T> resultCallback, boolean isPersistent) {
        // By-protocol calls pass the isPersistent flag straight through to the RouteCenter;
        // by-actor calls take no such flag.
        routeCenter.asyncCallModelByProtocol(protocolObj, resultCallback, isPersistent);
    }

    public <T> void asyncCallModuleByActor(final IBusProtocolObject protocolObj, ResultCallback<T>
            resultCallback) throws FunctionCallException {
        // This overload declares FunctionCallException, while the String-actor asynchronous
        // overload below does not.
        routeCenter.asyncCallModelByActor(protocolObj, resultCallback);
    }

    public <T> T syncCallModuleByActor(IBusProtocolObject protocolObj) throws
            FunctionCallException {
        // T is fixed by the caller's assignment; this method adds no type check of its own.
        return routeCenter.syncCallModelByActor(protocolObj);
    }

    public <T> T syncCallModuleByProtocol(final IBusProtocolObject protocolObj, boolean
            isPersistent) throws FunctionCallException {
        return routeCenter.syncCallModelByProtocol(protocolObj, isPersistent);
    }

    public <T> T syncCallModuleByActor(String actor, Object... params) throws FunctionCallException {
        return routeCenter.syncCallModelByActor(actor, params);
    }

    public <T> void asyncCallModuleByActor(String actor, ResultCallback<T> resultCallback, Object... params) {
        routeCenter.asyncCallModelByActor(actor, resultCallback, params);
    }

    public <T> void asyncCallModuleByProtocol(String protocol, ResultCallback<T> resultCallback, boolean isPersistent) {
        routeCenter.asyncCallModelByProtocol(protocol, resultCallback, isPersistent);
    }

    public <T> T syncCallModuleByProtocol(String protocol, boolean isPersistent) throws FunctionCallException {
        return routeCenter.syncCallModelByProtocol(protocol, isPersistent);
    }

    public boolean canRouteMapWork() {
        // Answers from the RouteCenter alone; the three lookups below read route items from the
        // same RouteCenter by protocol or actor.
        return routeCenter.canRouteMapWork();
    }

    public RouteMapDataItem getNetworkDataItem(String protocol) {
        return routeCenter.getNetworkDataItem(protocol);
    }

    public RouteMapPageItem getPageRouteItem(String protocol) {
        return routeCenter.getPageRouteItem(protocol);
    }

    public RouteMapNativeItem getNativeFunctionItem(String actor) {
        return routeCenter.getNativeFunctionItem(actor);
    }

    /**
     * 注册一个消息处理器
     *
     * @param message 消息名称
     * @param handler 消息处理器
     */
    public void registerMessageHandler(String message, IMessageHandler handler) {
        routeCenter.registerMessageHandler(message, handler);
    }

    /**
     * Handlers are removed by message name only, the same key registerMessageHandler used.
     */
    public void unRegisterMessageHandler(String message) {
        routeCenter.unRegisterMessageHandler(message);
    }

    /**
     * 发送一条消息
     *
     * @param message 消息名称
     * @param params  消息参数
     */
    public void sendMessage(String message, Intent params) {
        routeCenter.sendMessage(message, params);
    }

    /**
     * 发送一条消息
     *
     * @param message       消息名称
     * @param params        消息参数
     * @param activityMsgCb 消息处理回调
     */
    public void sendMessage(String message, Intent params, IActivityMsgCallback activityMsgCb) {
        routeCenter.sendMessage(message, params, activityMsgCb);
    }

    /**
     * 发送消息
     *
     * @param message
     * @param params
     */
    public void sendMessage(String[] message, Intent params) {
        // Array-then-Intent and Intent-then-array orders reach different RouteCenter overloads;
        // this class passes each straight through.
        routeCenter.sendMessage(message, params);
    }

    /**
     * 发送一组消息
     *
     * @param messages      消息组
     * @param params        消息参数
     * @param activityMsgCb 消息处理回调
     */
    public void sendMessage(String[] messages, Intent params, IActivityMsgCallback activityMsgCb) {
        routeCenter.sendMessage(messages, params, activityMsgCb);
    }

    /**
     * 发送多条消息
     *
     * @param intent
     * @param messages
     */
    public void sendMessage(Intent intent, String[] messages) {
        routeCenter.sendMessage(intent, messages);
    }

    /**
     * 发送多条消息
     *
     * @param intent
     * @param messages
     * @param iActivityMsgCallback
     */
    public void sendMessage(Intent intent, String[] messages, IActivityMsgCallback iActivityMsgCallback) {
        routeCenter.sendMessage(intent, messages, iActivityMsgCallback);
    }

    public void registerServiceSubscriber(Object subscriber) {
        // Service subscribers are registered with the RouteCenter, separately from the event-bus
        // subscribers above.
        routeCenter.registerServiceSubscriber(subscriber);
    }

    public void unRegisterServiceSubscriber(Object subscriber) {
        routeCenter.unRegisterServiceSubscriber(subscriber);
    }

    public <T> void callService(String serviceName, Bundle serviceParams, ResultCallback<T> resultCallback) {
        // Takes no extra varargs, unlike asyncCallService, and forwards to a different RouteCenter
        // method.
        routeCenter.callService(serviceName, serviceParams, resultCallback);
    }

    public <T> T syncCallService(String serviceName, Bundle bundle, Object... params) throws FunctionCallException {
        return routeCenter.syncCallService(serviceName, bundle, params);
    }

    public <T> void asyncCallService(String serviceName, Bundle serviceParams, ResultCallback<T> resultCallback, Object... params) {
        routeCenter.asyncCallService(serviceName, serviceParams, resultCallback, params);
    }

    /**
     * Holder whose static field is created the first time getInstance touches it.
     */
    public static final class BoostBusHolder {
        public static final BoostBus bus = new BoostBus();
    }

}
