/*
 * Stores the environment name in preferences under key "env" and returns "online" when no value is
 * set.
 */
package com.melmerio.assessment.application;

import com.melmerio.assessment.util.PreferenceUtil;

/**
 * 可以修改环境，主要是线上环境和预发环境切换
 */
public class EnvironmentConfig {

    public static String getEnv() {
        return PreferenceUtil.getString("env", "online");
    }

    /**
     * The new value is read by the next getEnv call.
     */
    public static void setEnv(String env) {
        PreferenceUtil.putString("env", env);
    }

}
