/*
 * Fetches push tags from the server for PushHelper.obtainPushTag. A background request with a
 * retry policy built from 15000 and 1 goes to the "wd/pb/push/get_pushtag" path. The response
 * strings are collected from result.pushTag and passed to the callback, and a request failure
 * passes on only the error message.
 */
package com.fenvolin.lib.push;

import android.content.Context;

import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.net.DefaultRetryPolicy;
import com.fenvolin.net.HttpExecManager;
import com.fenvolin.net.handler.EncrptResponseHandler;
import com.fenvolin.net.handler.ResponseError;
import com.fenvolin.net.request.IRequest;
import com.qualator.framework.annotation.Export;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Export
public class WDObtainPushTagDelegate implements IObtainPushTagDelegate {

    private static final Logger2 logger = LoggerFactory.getLoggerForName("kdpush");

    private Context mContext;

    public WDObtainPushTagDelegate(Context context) {
        mContext = context;
    }

    @Override
    public void obtainPushTag(final PushTagCallback obtainPushTagCallback) {
        DefaultHttpRequest httpRequest = new DefaultHttpRequest(mContext, PushUtils.buildUrl(mContext, "wd/pb/push/get_pushtag"));
        httpRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1));
        httpRequest.setIsBackgroudRequest(true);
        HttpExecManager.doRequest(httpRequest, new EncrptResponseHandler() {
            @Override
            public void onSuccess(IRequest completedRequest, Header[] headers, JSONObject rspJSONObj) {
                // A missing result object or tag array yields an empty list, and onObtainSuccess
                // is still called. PushHelper treats an empty list as a no-op and does not update
                // the fetch time.
                List<String> tagList = new ArrayList<String>();
                JSONObject result = rspJSONObj.optJSONObject("result");
                JSONArray tagArray = result == null ? null : result.optJSONArray("pushTag");
                if (tagArray != null && tagArray.length() > 0) {
                    for(int i = 0; i < tagArray.length(); i++) {
                        try {
                            tagList.add(tagArray.getString(i));
                        } catch (JSONException e) {
                            logger.errorWithThrowable("parse push tag error", e);
                        }
                    }
                }

                if (obtainPushTagCallback != null) {
                    obtainPushTagCallback.onObtainSuccess(tagList);
                }
            }

            @Override
            public void onFailure(IRequest completedRequest, Header[] headers, ResponseError error) {
                if (obtainPushTagCallback != null) {
                    obtainPushTagCallback.onObtainFailure(error.getErrorMessage());
                }
            }
        });
    }
}
