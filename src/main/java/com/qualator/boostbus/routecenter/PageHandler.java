/*
 * Opens a page given its resolved class name and routing parameters.
 */
package com.qualator.boostbus.routecenter;

/**
 * 打开页面的action处理器
 */

public interface PageHandler {
    void handler(String className, RoutePageParams routePageParams);
}
