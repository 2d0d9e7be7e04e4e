/*
 * Plain mutable holder for reporting settings, with defaults of enabled, sample rate 100, level 0
 * and zero delays; toString prints every field.
 */
package com.fenvolin.lib.analysis;

/**
 * 和上报相关的一些配置参数和状态管理
 */
public class StatsConfig {

    public boolean isOpen = true; // 是否开启，默认开启
    public int sampleRate = 100; // 上报采样率，默认是100
    public int level = 0; // 上报日志级别，默认是0
    public String key;
    public int initialDelay = 0; // 首次延迟上报时间
    public int delay = 0;

    @Override
    public String toString() {
        return "StatsConfig{" +
                "delay=" + delay +
                ", isOpen=" + isOpen +
                ", sampleRate=" + sampleRate +
                ", level=" + level +
                ", key='" + key + '\'' +
                ", initialDelay=" + initialDelay +
                '}';
    }
}
