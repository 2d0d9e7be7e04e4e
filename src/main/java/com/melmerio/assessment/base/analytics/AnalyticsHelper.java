/*
 * Sends analytics events through a static agent, adding the page title and action name to the
 * event parameters before sending. trackEvent always sends event id 2101 through trackPageEvent,
 * and the page resume and pause calls forward to the agent's page lifecycle. PageTracker holds a
 * page title so callers pass only actions. It merges its common params with per-call params and
 * then goes through the same static methods.
 */
package com.melmerio.assessment.base.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.melmerio.assessment.service.ServiceLocator;
import com.fenvolin.lib.analysis.AnalysisAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * analytics helper
 *
 */
public class AnalyticsHelper {

    /**
     * trackEvent
     */
    public static void trackEvent(String pageTitle, String action, Map<String, String> params) {
        trackPageEvent("2101", pageTitle, action, params);
    }

    public static void trackPageEvent(String eventId, String pageTitle, String action, Map<String, String> params) {
        // The caller's map is written into, so a map passed in gains or overwrites the pagetitle
        // and action_name keys; null gets a fresh map.
        if (params == null) {
            params = new HashMap<>();
        }

        // An empty or null title or action is left out rather than sent as a blank value.
        if (!TextUtils.isEmpty(pageTitle)) {
            params.put("pagetitle", pageTitle);
        }

        if (!TextUtils.isEmpty(action)) {
            params.put("action_name", action);
        }

        //参数还可以是个Map，支持你自己定制自己想要传入的参数
        AnalysisAgent.sendEvent(ServiceLocator.getApplication(), eventId, params);
    }

    /**
     * 打开页面
     */
    public static void resumePage(Context context) {
        AnalysisAgent.onResume(context, "ravztejtc0rcjlfrh4");
    }

    /**
     * 关闭页面
     */
    public static void pausePage(Context context, Map<String, String> params) {
        // A null map selects the agent's pause overload without parameters.
        if (null != params) {
            AnalysisAgent.onPause(context, " ", params);
        } else {
            AnalysisAgent.onPause(context, " ");
        }
    }

    /**
     * create a PageTracker
     */
    public static PageTracker createPageTracker(String pageTitle) {
        return new PageTracker(pageTitle);
    }

    /**
     * PageTracker
     */
    public static class PageTracker {

        /**
         * Common params for this page
         */
        private Map<String, String> extraParams;

        private String pageTitle;

        public PageTracker(String pageTitle) {
            this.pageTitle = pageTitle;
        }

        /**
         * Track action
         */
        public void trackAction(String action) {
            trackActionWithParams(action, null);
        }

        /**
         * Track action with params
         */
        public void trackActionWithParams(String action, Map<String, String> params) {
            // A fresh map keeps extraParams and the caller's map from being changed when
            // trackEvent adds its keys; per-call params go in last, so they win on duplicate keys.
            Map<String, String> pageParams = new HashMap<>();
            if ((extraParams != null) && (!extraParams.isEmpty())) {
                pageParams.putAll(extraParams);
            }

            if ((params != null) && (!params.isEmpty())) {
                pageParams.putAll(params);
            }
            AnalyticsHelper.trackEvent(pageTitle, action, pageParams);
        }

        /**
         * 打开页面
         */
        public void resumePage(Context context) {
            AnalyticsHelper.resumePage(context);
        }

        public void trackEvent(String eventId, String action, Map<String, String> params) {
            // Unlike trackActionWithParams, this skips extraParams and hands params through
            // unchanged, so trackPageEvent writes its keys into that map.
            trackPageEvent(eventId, pageTitle, action, params);
        }

        /**
         * 关闭页面
         */
        public void pausePage(Context context) {
            pausePageWithParams(context, null);
        }

        /**
         * 关闭页面 with params
         */
        public void pausePageWithParams(Context context, Map<String, String> params) {
            // Always a non-null map, even an empty one, so AnalyticsHelper.pausePage takes its
            // overload with params.
            Map<String, String> pageParams = new HashMap<>();
            if (!TextUtils.isEmpty(pageTitle)) {
                pageParams.put("pagetitle", pageTitle);
            }

            if ((params != null) && (!params.isEmpty())) {
                pageParams.putAll(params);
            }

            AnalyticsHelper.pausePage(context, pageParams);
        }
    }
}
