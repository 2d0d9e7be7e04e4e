/*
 * Picks the gateway base from the stored environment name: one test host for "debug", another for
 * "pre_online", and the https production host for anything else, including the default "online".
 */
package com.melmerio.assessment;

import com.melmerio.assessment.application.EnvironmentConfig;
import com.melmerio.assessment.util.AppUtil;

/**
 * 请求常量
 */
public class RequestConstants {

    /**
     * Reads the environment on every call, so a later setEnv takes effect at once. The API version
     * sits between base and api, as base + version + "/" + api.
     */
    public static String buildUrl(String api) {
        String env = EnvironmentConfig.getEnv();
        if ("debug".equals(env)) {
            return "http://gwapp.test.api.sample.example/" + AppUtil.getApiVersion(AppUtil.getAppContext()) + "/" + api;
        } else if ("pre_online".equals(env)) {
            return "http://gwapp-pre.test.api.sample.example/" + AppUtil.getApiVersion(AppUtil.getAppContext()) + "/" + api;
        } else {
            return "https://gwapi.sample.example/" + AppUtil.getApiVersion(AppUtil.getAppContext()) + "/" + api;
        }
    }

    /**
     * Uses the same three-way choice as buildUrl but returns the base without the version segment.
     * Host changes must be made in both methods.
     */
    public static String getBaseUrl() {
        String env = EnvironmentConfig.getEnv();
        if ("debug".equals(env)) {
            return "http://gwapp.test.api.sample.example/";
        } else if ("pre_online".equals(env)) {
            return "http://gwapp-pre.test.api.sample.example/";
        } else {
            return "https://gwapi.sample.example/";
        }
    }
}
