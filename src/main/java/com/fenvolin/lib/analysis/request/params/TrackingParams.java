/*
 * Adds identity, session, network and location fields to the caller's tracking map. Device ids
 * come from the KDEntity, and StatisticsUtils.debugMode picks which suid is used.
 */
package com.fenvolin.lib.analysis.request.params;

import android.content.Context;

import com.fenvolin.lib.analysis.util.CommonUtil;
import com.fenvolin.lib.statistics.AnalysisCommonHeader;
import com.fenvolin.lib.statistics.AppKeyHolder;
import com.fenvolin.lib.statistics.KDEntity;
import com.fenvolin.lib.statistics.KDEntityManager;
import com.fenvolin.lib.statistics.PrefsUtils;
import com.fenvolin.lib.statistics.StatisticsUtils;

import java.util.HashMap;
import java.util.Map;

public class TrackingParams extends BaseParams {

    public TrackingParams(Context context, HashMap<String, String> params, String url) {
        super(context, url);
        // Kept by reference; createParams writes directly into this map.
        this.params = params;
    }

    @Override
    protected Map<String, String> createParams() {
        KDEntity kdEntity = KDEntityManager.getKDEntity(appContext);
        // Fields are added only when a KDEntity exists; otherwise the map comes back as passed in.
        if (kdEntity != null) {
            params.put("cuid", kdEntity.cuid);
            params.put("suid", StatisticsUtils.debugMode ? kdEntity.suidDebug : kdEntity.suid);
            params.put("guid", AppKeyHolder.guid);
            params.put("machine_name", kdEntity.machineName);
            params.put("session_id", PrefsUtils.getString(appContext, "session_id"));
            params.put("network", AnalysisCommonHeader.getNetworkType(appContext));
            params.put("net_subtype", AnalysisCommonHeader.getNetSubType(appContext));
            // Coordinates are copied from AppKeyHolder as they are, with no default for empty
            // values.
            params.put("longitude", AppKeyHolder.longitude);
            params.put("latitude", AppKeyHolder.latitude);
            params.put("isTest", String.valueOf(CommonUtil.getIsTestFlag(appContext)));
        }
        return params;
    }
}
