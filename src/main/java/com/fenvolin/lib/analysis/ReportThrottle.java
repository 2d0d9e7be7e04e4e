/*
 * Per-key backoff for reporting. recordCall and resetCount update a call count and a last-time
 * stamp, and shouldReport allows a report once the time since that stamp exceeds a delay derived
 * from the count. Both maps are static, unsynchronized and shared by all callers.
 */
package com.fenvolin.lib.analysis;

import java.util.HashMap;
import java.util.Map;

/**
 * 负责上报次数控制。
 */
class ReportThrottle {

    static Map<String, Integer> counts = new HashMap<String, Integer>();
    static Map<String, Long> lastTimes = new HashMap<String, Long>();

    /**
     * 记录1次，计数+1
     */
    public static void recordCall(String key) {
        // The first call for a key stores 0, and each later call adds 1, so the count reaches 10
        // on the eleventh call.
        int count = counts.containsKey(key) ? (counts.get(key) + 1) : 0;

        counts.put(key, count);
        lastTimes.put(key, System.currentTimeMillis());
    }

    /**
     * 计数置0
     *
     * @param key
     */
    public static void resetCount(String key) {
        if (counts.containsKey(key)) {
            counts.put(key, 0);
        }
        lastTimes.put(key, System.currentTimeMillis());
    }

    /**
     * 是否应该上报
     *
     * @param key
     * @return true 应该 false 不应该上报
     */
    public static boolean shouldReport(String key) {
        // A key never recorded or reset uses time 0, so it is always allowed.
        long lastTime = lastTimes.containsKey(key) ? (lastTimes.get(key)) : 0;
        return (System.currentTimeMillis() - lastTime) > getDelay(key);
    }

    /**
     * 上报时间延迟
     */
    private static long getDelay(String key) {
        int count = counts.containsKey(key) ? (counts.get(key)) : 0;
        // A count of exactly 10 blocks reporting until resetCount. Other counts wait count × 20 s
        // plus a random 0–60 s; for example, count 3 waits 60–120 s.
        if (count == 10) {
            return Long.MAX_VALUE;
        } else if (count == 0) {
            return 0;
        } else {
            return count * 20 * 1000 + (int) (Math.random() * 60.0 * 1000.0);
        }
    }
}
