/*
 * Handler that ignores the result, so a request using it changes no account state on success.
 */
package com.fenvolin.android.lib.kdaccount.response;

import com.fenvolin.android.lib.kdaccount.handler.ResponseHandler;

import org.json.JSONObject;

/**
 * 空的响应处理接口，不解析返回数据，这里不做任何操作。
 */
public class NoopHandler extends ResponseHandler
{
    @Override
    public void handle(JSONObject response)
    {
        //空实现
    }
}
