/*
 * Turns a batch of frame-rate samples into analytics events and hands them to AnalysisAgent in one
 * batched send. report first checks three gates: an available context, the global report switch,
 * and an open config for event "4107". If any gate fails it does nothing. getSendMode then picks a
 * single send mode from the config's level, using isSampled for level 1. That mode is attached to
 * every UserLog and passed to the batch send.
 */
package com.fenvolin.lib.analysis.fps;

import com.fenvolin.lib.analysis.AnalysisAgent;
import com.fenvolin.lib.analysis.StatisticsConfigManager;
import com.fenvolin.lib.analysis.StatsConfig;
import com.fenvolin.lib.analysis.UserLog;
import com.fenvolin.lib.analysis.event.ApmEventData;
import com.fenvolin.lib.analysis.util.CommonUtil;
import com.fenvolin.lib.statistics.StatisticsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FpsReporter {

    public static void report(List<FpsState> stateList) {
        if (StatisticsUtils.getContext() == null) {
            return;
        }
        if (!StatisticsConfigManager.isReportSwitchOpen()) {
            return;
        }
        StatsConfig config = StatisticsConfigManager.getStatsConfig("4107");
        if (config == null || !config.isOpen) {
            return;
        }
        // The mode is chosen once per call, so a sampling draw decides the whole batch rather than
        // each sample.
        int type = getSendMode(config);
        ArrayList<UserLog> list = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        for (FpsState state : stateList) {
            CommonUtil.getDefaultLogger().debug("fps state: " + state.toString());
            params.put("frame_rate", String.valueOf(state
                    .frameRate));
            params.put("min_frame_rate", String.valueOf(state
                    .minFrameRate));
            params.put("page", state.page);
            params.put("timestamp", String.valueOf(state
                    .timestamp));
            ApmEventData data = new ApmEventData("4107", params);
            list.add(new UserLog(data, type));
        }

        // An empty input list produces no send at all.
        if (list.size() > 0) {
            AnalysisAgent.sendApmBatch(StatisticsUtils.getContext(), type, list);
        }

    }
    
    /**
     * Draws 0–99 and compares it with the absolute rate. A rate of 30 or -30 passes for draws
     * 0–29, about 30 in 100; 0 never passes and 100 or more always does.
     */
    private static boolean isSampled(int sampleRate) {
        return new Random(System.currentTimeMillis()).nextInt(100) < Math.abs(sampleRate);
    }

    /**
     * Level 0 returns 1, and level 1 returns 1 only when sampled. An unsampled level 1, or any
     * other level, returns 3.
     */
    private static int getSendMode(StatsConfig config) {
        // 0:全量上传 1:抽样上传
        if (config.level == 0 || (config.level == 1 && isSampled(config.sampleRate))) {
            return 1;
        } else {
            return 3;
        }
    }
}
