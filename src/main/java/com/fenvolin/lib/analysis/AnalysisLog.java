/*
 * Holds the upload policy codes and default priority used by the reporting calls, plus a log id
 * field.
 */
package com.fenvolin.lib.analysis;

import com.qualator.framework.annotation.Export;

@Export
public class AnalysisLog {
    /**
     * 实时上传
     */
    public static final int POLICY_INSTANT = 0;
    /**
     * 批量上传
     */
    public static final int POLICY_BATCH = 1;
    
    /**
     * 服务端指令 上传
     */
    public static final int POLICY_COMMAND_REPORT = 3;
    
    /**
     * 日志ID
     */
    public long id;
    

    /**
     * 默认上报优先级
     */
    public static final int PRIORITY_0 = 0;
}
