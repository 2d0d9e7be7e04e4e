/*
 * Opens pages by name in response to events on the event bus. PageParamsParseEvent is parsed on a
 * background thread into a Bundle and reposted as OpenPageEvent, which is then handled on the main
 * thread. Names resolve through the server map first and then the local map; pages registered at
 * runtime supply handlers keyed by the resolved name and override the route map's class name. When
 * no named handler applies, the default handler opens the page; otherwise the failure is logged
 * and passed to the error handler.
 */
package com.qualator.boostbus.routecenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.qualator.boostbus.BoostBusLogger;
import com.qualator.boostbus.GlobalParams;
import com.qualator.boostbus.annotation.Subscribe;
import com.qualator.boostbus.annotation.ThreadMode;
import com.qualator.boostbus.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class PageRouteCenter {

    private RouteMap localRouteMap = null;
    private RouteMap serverRouteMap = null;

    /**
     * Pages registered at runtime, keyed by page name; their className overrides the one from a
     * route map item of the same name.
     */
    private Map<String, RouteMapPageItem> externPageMap = new ConcurrentHashMap<>();

    private Map<String, PageHandler> pageHandlers = new ConcurrentHashMap<>();

    private PageErrorHandler errorPageHandler;

    private PageHandler defaultPageHandler;

    public PageRouteCenter(RouteMap localRouteMap, RouteMap serverRouteMap) {
        this.localRouteMap = localRouteMap;
        this.serverRouteMap = serverRouteMap;
    }

    /**
     * 注册页面处理器
     * @param pageName
     * @param clazzName
     * @param pageHandler
     */
    void registerOpenPageHandler(String pageName, String clazzName, PageHandler pageHandler) {
        // The name/class pair is recorded even without a handler, so the class name override
        // applies whichever handler opens the page; re-registering a name replaces both.
        RouteMapPageItem item = new RouteMapPageItem();
        item.pageName = pageName;
        item.className = clazzName;
        externPageMap.put(pageName,item);
        if (pageHandler != null) {
            pageHandlers.put(pageName, pageHandler);
        }
    }

    /**
     * 通过页面名称取消pageHandler
     * @param pageName
     */
    void unregisterOpenPageHandler(String pageName){
        if(pageName != null){
            // Only the handler is removed; the externPageMap entry stays, so its class name
            // override and getPageRouteItem lookups keep working.
            pageHandlers.remove(pageName);
        }
    }

    /**
     * 默认页面处理器
     * @param pageHandler
     */
    void setDefaultPageHandler(PageHandler pageHandler) {
        this.defaultPageHandler = pageHandler;
    }

    /**
     * 页面错误处理器
     * @param pageErrorHandler
     */
    void setErrorPageHandler(PageErrorHandler pageErrorHandler) {
        this.errorPageHandler = pageErrorHandler;
    }

    PageErrorHandler getErrorPageHandler() {
        return this.errorPageHandler;
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    private void onPageParamsParse(PageParamsParseEvent event) {
        try {
            // A parse failure is only logged: no page is opened and the error handler is not
            // called.
            Bundle bundle = RouteParamsParser.parse(event.data);
            OpenPageEvent openPageEvent = new OpenPageEvent(GlobalParams.getInstance().getContext(), event.name, bundle);
            EventBus.getDefault().post(openPageEvent);
        } catch (ParamsParseException e) {
            BoostBusLogger.getInstance().error("BoostBus", "page params parse failed for pagename=" + event.name + " " + e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    private void onPageRoute(OpenPageEvent event) {
        String className = null;
        // When at least one map works, the name is resolved through the maps; otherwise the raw
        // event name is used directly further down.
        if (localRouteMap.canRouteMapWork() || serverRouteMap.canRouteMapWork()) {
            if (TextUtils.isEmpty(event.pageName)) {
                return;
            }
            //1.获取实际的页面名字
            RouteMapPageItem pageItem = serverRouteMap.getPageItem(event.pageName);
            if (pageItem == null) {
                pageItem = localRouteMap.getPageItem(event.pageName);
            }
            String pageName;
            // The resolved name can differ from the requested one: a request for "home" whose item
            // has pageName "main" looks up the handler registered under "main".
            if(pageItem != null){
                pageName = pageItem.pageName;
            } else {
                pageName = event.pageName;
            }
            if(pageItem != null){
                className = pageItem.className;
            }
            if (!TextUtils.isEmpty(pageName)) {
                BoostBusLogger.getInstance().debug("BoostBus","pageName is " + pageName);
                //2.根据名字处理页面
                PageHandler handler = pageHandlers.get(pageName);
                // A runtime registration under the resolved name overrides the class name taken
                // from the route map item.
                if(externPageMap.containsKey(pageName)){
                    className = externPageMap.get(pageName).className;
                }
                if (handler != null) {
                    String url;
                    if(pageItem != null){
                        // A mapped page passes the item's url as the page name of RoutePageParams,
                        // while an unmapped one passes its own name.
                        url = pageItem.url;
                    } else {
                        url = pageName;
                    }
                    openPage(handler,event.contextRef,className, event.paramsBundle,url);
                    return;
                }
            }
            //3.默认打开页面
            if (defaultPageHandler != null) {
                // Unlike openPage, this passes the original event name and the bundle as is, so a
                // null bundle reaches the default handler unchanged.
                RoutePageParams routePageParams = new RoutePageParams(event.contextRef, event.paramsBundle, event.pageName);
                defaultPageHandler.handler(className, routePageParams);
            } else {
                BoostBusLogger.getInstance().error("BoostBus","can't find any pagehander to deal with pagename=" + event.pageName);
                if (errorPageHandler != null) {
                    errorPageHandler.onError(event.pageName, event.paramsBundle);
                }
            }
            return;
        }
        //1.打开非理想场景页面
        PageHandler handler = pageHandlers.get(event.pageName);
        if(externPageMap.containsKey(event.pageName)){
            className = externPageMap.get(event.pageName).className;
        }
        if (handler != null) {
            openPage(handler,event.contextRef,className, event.paramsBundle,event.pageName);
            return;
        }

        //2.打开非正常路由配置
        if (defaultPageHandler != null) {
            openPage(defaultPageHandler,event.contextRef,className, event.paramsBundle,event.pageName);
        } else {
            BoostBusLogger.getInstance().error("BoostBus", "route map has some problem");
            if (errorPageHandler != null) {
                errorPageHandler.onError(event.pageName, event.paramsBundle);
            }
        }

    }

    private void openPage(PageHandler handler,WeakReference<Context> contextRef,String className,Bundle paramsBundle,String pageName){
        // Gives every handler reached through openPage a non-null Bundle.
        if(paramsBundle == null){
            paramsBundle = new Bundle();
        }
        BoostBusLogger.getInstance().debug("BoostBus","params"+paramsBundle.toString()+" url is "+pageName);
        RoutePageParams routePageParams = new RoutePageParams(contextRef, paramsBundle, pageName);
        handler.handler(className, routePageParams);
    }
    public RouteMapPageItem getPageRouteItem(String pageName) {
        RouteMapPageItem item;
        // Server map first, then local; a runtime registration overrides className on the item the
        // map returned.
        item = serverRouteMap.getPageItem(pageName);
        if (item == null) {
            item = localRouteMap.getPageItem(pageName);
        }
        if(item != null){
            if(externPageMap.containsKey(item.pageName)){
                item.className = externPageMap.get(item.pageName).className;
            }
        } else {
            // Names unknown to both maps fall back to the runtime registration, which has no url.
            item = externPageMap.get(pageName);
        }
        return item;
    }

    /**
     * Looks only at pages registered at runtime whose class matches; route map items are not
     * searched, duplicates collapse and an empty array means none.
     */
    public String[] getAliaPageName(String className){
        Set<String> pageNames = new HashSet<>();
        for(RouteMapPageItem value:externPageMap.values()){
            if(TextUtils.equals(value.className, className)){
                pageNames.add(value.pageName);
            }
        }
        return pageNames.toArray(new String[pageNames.size()]);
    }
}
