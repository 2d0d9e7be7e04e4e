/*
 * Builds a SwitchModelConfig from the configuration reply: it picks the payload object, copies
 * four integer switches, then adds one StatsConfig per apm element under that element's key.
 */
package com.fenvolin.lib.analysis.config;

import com.fenvolin.lib.analysis.StatsConfig;
import com.fenvolin.lib.analysis.SwitchModelConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the "conf" reply (its "result", or the whole object): the switches by their field names and
 * "apm", a list of StatsConfig objects by their field names. Absent values keep the defaults.
 */
public class SwitchConfigParser {

    public SwitchModelConfig parse(JSONObject json) throws Exception {
        // optJSONObject gives null both when result is missing and when it is not an object, so
        // either case falls back to the top level.
        JSONObject result = json.optJSONObject("result");
        if (result == null) {
            result = json;
        }
        SwitchModelConfig config = new SwitchModelConfig();
        config.sdkSwitch = result.optInt("sdkSwitch", config.sdkSwitch);
        config.autoReportSwitch = result.optInt("autoReportSwitch", config.autoReportSwitch);
        config.crashSwitch = result.optInt("crashSwitch", config.crashSwitch);
        config.uploadModel = result.optInt("uploadModel", config.uploadModel);
        JSONArray apm = result.optJSONArray("apm");
        // A missing apm array skips the loop.
        for (int i = 0; apm != null && i < apm.length(); i++) {
            // getJSONObject and getString throw when an element is not an object or has no key,
            // which aborts the whole parse instead of skipping that element.
            JSONObject item = apm.getJSONObject(i);
            StatsConfig statsConfig = new StatsConfig();
            statsConfig.key = item.getString("key");
            statsConfig.isOpen = item.optBoolean("isOpen", statsConfig.isOpen);
            statsConfig.sampleRate = item.optInt("sampleRate", statsConfig.sampleRate);
            statsConfig.level = item.optInt("level", statsConfig.level);
            statsConfig.initialDelay = item.optInt("initialDelay", statsConfig.initialDelay);
            statsConfig.delay = item.optInt("delay", statsConfig.delay);
            config.apmConfigMap.put(statsConfig.key, statsConfig);
        }
        return config;
    }
}
