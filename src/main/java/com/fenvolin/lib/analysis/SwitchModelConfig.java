/*
 * Mutable holder for the switches, upload model and per-key stats configs. Its initial values turn
 * on the SDK switch only and start with an empty map.
 */
package com.fenvolin.lib.analysis;

import com.qualator.framework.annotation.Export;

import java.util.HashMap;
import java.util.Map;

@Export
public class SwitchModelConfig {

    public int sdkSwitch = 1;
    public int autoReportSwitch = 0;
    public int crashSwitch = 0;
    public int uploadModel = 4;
    public Map<String,StatsConfig> apmConfigMap = new HashMap<String, StatsConfig>();

}
