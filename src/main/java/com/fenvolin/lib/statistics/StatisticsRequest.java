package com.fenvolin.lib.statistics;

import android.content.Context;

import com.fenvolin.lib.analysis.request.params.BaseParams;

/**
 * An encrypted analysis request whose form carries the extra params as they are.
 */
public class StatisticsRequest extends BaseParams {
    private Integer requestType;

    public StatisticsRequest(Context context, String url) {
        super(context, url);
    }

    /**
     * The HTTP method: 0 GET, 1 POST (the default).
     */
    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    @Override
    public int getMethod() {
        // null while the super constructor runs
        return requestType == null ? super.getMethod() : requestType;
    }
}
