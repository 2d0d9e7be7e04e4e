/*
 * Holds the fields that Protocol.parseParamData extracts from one bridge URL; any of them may be
 * null.
 */
package com.qualator.lib.jsbridge.model;

import com.qualator.framework.annotation.Export;

import org.json.JSONObject;

/**
 * JSBridge 参数组装类
 *
 */
@Export
public class ParamData {

    public String module;
    public String identifier;
    public JSONObject param;
    public BridgeParam bridgeParam;

}
