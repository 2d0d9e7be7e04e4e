/*
 * Fetches the switch configuration from configUrl with device info parameters. It stores the raw
 * JSON in preferences and turns it into a SwitchModelConfig, which DirectRequest delivers.
 */
package com.fenvolin.lib.analysis.request;

import android.content.Context;

import com.fenvolin.lib.analysis.ServerUrlConfig;
import com.fenvolin.lib.analysis.SwitchModelConfig;
import com.fenvolin.lib.analysis.config.SwitchConfigParser;
import com.fenvolin.lib.analysis.request.params.BaseParams;
import com.fenvolin.lib.analysis.request.params.DeviceInfoParams;
import com.fenvolin.lib.statistics.PrefsUtils;
import com.fenvolin.lib.statistics.StatisticsUtils;

import java.util.Map;

import org.json.JSONObject;

public class ConfigRequest extends DirectRequest<SwitchModelConfig> {
	
	public ConfigRequest(Map<String, String> params, BaseRequest.Callback2<SwitchModelConfig> callback) {
		super(params, callback);
	}
	
	/**
	 * The JSON is written under key_config before parsing, so a response that SwitchConfigParser
	 * rejects is still stored.
	 */
	protected SwitchModelConfig parseConfig(JSONObject json) throws Exception {
		// 保存配置
		PrefsUtils.putString(StatisticsUtils.appContext, "key_config", json.toString());
		// 解析配置
		return new SwitchConfigParser().parse(json);
	}

	@Override
	protected SwitchModelConfig parse(JSONObject json) throws Exception {
		return parseConfig(json);
	}

	@Override
	protected BaseParams createBuilder(Context context) {
		return new DeviceInfoParams(context, ServerUrlConfig.Urls.configUrl);
	}
	
}
