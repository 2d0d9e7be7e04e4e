/*
 * Sends account requests as form POSTs and turns the JSON reply into client callbacks. send
 * serializes the request object into a parameter map and lets the request add client parameters or
 * cancel. It then builds the request with buildRequest and posts it through postRequest, which
 * adapts the network library's callback to the internal ResponseCallback. A status_code of "0"
 * lets the request's handler class parse result into shared account state before onRequestSuccess,
 * and other codes lead to onRequestFail. Success, failure and finish callbacks are posted to the
 * main thread, while a cancel is reported directly on the calling thread.
 */
package com.fenvolin.android.lib.kdaccount.net;

import com.google.gson.Gson;
import com.fenvolin.android.kdnetworkadapter.HttpManager;
import com.fenvolin.android.kdnetworkadapter.RequestInfo;
import com.fenvolin.android.lib.kdaccount.handler.CookieLoginHandler;
import com.fenvolin.android.lib.kdaccount.handler.LoginInfoHandler;
import com.fenvolin.android.lib.kdaccount.handler.LoginResultHandler;
import com.fenvolin.android.lib.kdaccount.handler.ResponseHandler;
import com.fenvolin.android.lib.kdaccount.api.LogoutRequest;
import com.fenvolin.android.lib.kdaccount.request.BaseRequest;
import com.fenvolin.android.lib.kdaccount.util.AccountUtil;
import com.fenvolin.android.lib.kdaccount.util.UrlConfig;
import com.fenvolin.android.lib.kdaccount.outward.ACRequestInterface;
import com.fenvolin.weishop.network.Callback;
import com.fenvolin.weishop.network.HttpMethod;
import com.fenvolin.weishop.network.api.IRequestError;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ACHttpClient
{
    /**
     * Builds a POST request for url with params and logs its URL plus only the names of its
     * headers and parameters; headers are read back from the built request, since none are passed
     * in.
     */
    private static RequestInfo buildRequest(String url, Map<String, String> params)
    {
        RequestInfo request = new RequestInfo.Builder().url(url).addParams(params).httpMethod(HttpMethod.POST).build();
        AccountUtil.getLogger().debug("request's URL:" + request.getUrl());
        Map<String, String> headers = request.getHeaders();
        if (headers != null)
        {
            Set<String> keySet = headers.keySet();
            for (String key : keySet)
            {
                // 只记录参数名，避免把cookie等敏感值写入日志
                AccountUtil.getLogger().debug("request's headers param-" + key);
            }
        }
        else
        {
            AccountUtil.getLogger().debug("headers is null!");
        }
        Map<String, String> param = request.getParams();
        if (param != null)
        {
            Set<String> keySet = param.keySet();
            for (String key : keySet)
            {
                // Only keys are logged, as with headers, so values such as the phone number never
                // reach the log.
                AccountUtil.getLogger().debug("request's param-" + key);
            }
        }
        else
        {
            AccountUtil.getLogger().debug("param is null!");
        }
        return request;
    }

    /**
     * 发起账户登录态相关的请求
     */
    public static void send(final BaseRequest request, final ACRequestInterface callback)
    {
        // The endpoint is the configured base address with the request's own API path appended
        // directly, so any separator must come from one of the two parts.
        final String url = UrlConfig.getRequestAddress() + request.getApiPath();
        Gson gson = new Gson();
        // Round-trips the request object through Gson so each serialized field becomes one POST
        // parameter keyed by its JSON name; params is read again later to copy countryCode and
        // phone into login results.
        final HashMap<String, String> params = gson.fromJson(gson.toJson(request), HashMap.class);
        // addClientParams may add entries to params; a null return cancels before anything is
        // sent, and then only onRequestCancel fires, on the calling thread, with no finish
        // callback.
        if (request.addClientParams(params) == null)
        {
            if (callback != null)
            {
                callback.onRequestCancel();
            }
            return;
        }
        RequestInfo requestInfo = buildRequest(url, params);

        // Parsing and handler work run on whatever thread the network layer calls back on; only
        // the client callbacks are posted to the main thread.
        postRequest(requestInfo, new ResponseCallback()
        {
            @Override
            public void onSuccess(String response)
            {
                JSONObject root;
                try
                {
                    AccountUtil.getLogger().error(url);
                    root = new JSONObject(response);
                    // A reply without a status object, or a status without status_code, produces
                    // neither success nor failure, so the client gets only onRequestFinish.
                    if (root.has("status"))
                    {
                        JSONObject status = root.getJSONObject("status");
                        if (status.has("status_code"))
                        {
                            final String statusCode = status.getString("status_code");
                            // status_code is compared as text, so only the exact string "0" counts
                            // as success.
                            if ("0".equals(statusCode))
                            {
                                // 获取Response
                                if (request.getResponseClass() != null)
                                {
                                    ResponseHandler dataParser = null;
                                    try
                                    {
                                        // newInstance needs an accessible no-argument constructor;
                                        // if it fails the error is logged, parsing is skipped and
                                        // onRequestSuccess still fires.
                                        dataParser = request.getResponseClass().newInstance();
                                    }
                                    catch (InstantiationException e)
                                    {
                                        AccountUtil.getLogger().errorWithThrowable("ACHttpClient get response error", e);
                                    }
                                    catch (IllegalAccessException e)
                                    {
                                        AccountUtil.getLogger().errorWithThrowable("ACHttpClient get response error", e);
                                    }
                                    if (dataParser != null)
                                    {
                                        // A missing or non-object result hands the parser an empty
                                        // JSONObject, so in the success path a handler is never
                                        // given null.
                                        if (root.has("result") && root.optJSONObject("result") != null)
                                        {
                                            JSONObject rawData = root.optJSONObject("result");
                                            if (null != rawData)
                                            {
                                                // 登录类响应，将请求中的国家码和手机号写回result中
                                                if (dataParser instanceof LoginInfoHandler || dataParser instanceof CookieLoginHandler)
                                                {
                                                    // The request's countryCode is written into result
                                                    // as code, while phone keeps its name; a missing
                                                    // parameter puts null, which Android's
                                                    // JSONObject.put treats as removing the key.
                                                    rawData.put("code", params.get("countryCode"));
                                                    rawData.put("phone", params.get("phone"));
                                                }
                                                // The handler runs before the success callback is
                                                // posted, so any state it writes is in place when
                                                // onRequestSuccess runs.
                                                dataParser.handle(rawData);
                                            }
                                        }
                                        else
                                        {
                                            dataParser.handle(new JSONObject());
                                        }
                                    }
                                }
                                // 请求成功，发起成功回调
                                AccountUtil.runOnMainThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        if (callback != null)
                                        {
                                            callback.onRequestSuccess();
                                        }
                                    }
                                });
                            }
                            else
                            {
                                // 获取Response
                                if (request.getResponseClass() != null)
                                {
                                    ResponseHandler dataParser = null;
                                    try
                                    {
                                        dataParser = request.getResponseClass().newInstance();
                                        // On failure only a LoginResultHandler gets the result,
                                        // and only for these four codes; status_code is added to
                                        // result so the handler can tell which one occurred.
                                        if (dataParser != null && dataParser instanceof LoginResultHandler
                                                && ("420017".equals(statusCode) || "44020".equals(statusCode)
                                                || "91102".equals(statusCode) || "91104".equals(statusCode)))
                                        {
                                            // getJSONObject throws if result is absent or not an
                                            // object; the outer catch then logs it and the failure
                                            // callback below is skipped, leaving only
                                            // onRequestFinish.
                                            JSONObject result = root.getJSONObject("result");
                                            result.put("status_code", statusCode);
                                            dataParser.handle(result);
                                        }
                                    }
                                    catch (InstantiationException e)
                                    {
                                        AccountUtil.getLogger().errorWithThrowable("ACHttpClient get response error", e);
                                    }
                                    catch (IllegalAccessException e)
                                    {
                                        AccountUtil.getLogger().errorWithThrowable("ACHttpClient get response error", e);
                                    }
                                }
                                // 请求失败的处理
                                final String statusReason = status.getString("status_reason");
                                // 请求失败，发起失败回调
                                AccountUtil.runOnMainThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        if (callback != null)
                                        {
                                            callback.onRequestFail(statusCode, statusReason);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
                catch (JSONException e)
                {
                    // Any JSON error, including a body that is not JSON at all, is only logged;
                    // the client hears neither success nor failure.
                    AccountUtil.getLogger().errorWithThrowable("ACHttpClient get response error", e);
                }
            }

            @Override
            public void onError(final int code, final Throwable ex)
            {
                // Transport errors pass the HTTP error code as a string plus a fixed user-facing
                // text: a generic check-your-network message, or for a LogoutRequest a message
                // asking the user to reconnect to protect their information.
                AccountUtil.runOnMainThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (callback != null)
                        {
                            String alarmText = "网络似乎存在问题，请检查后重试";
                            if (request instanceof LogoutRequest)
                            {
                                alarmText = "为保障您的信息安全，请联网后重试";
                            }
                            callback.onRequestFail("" + code, alarmText);
                        }
                    }
                });
            }

            @Override
            public void onFinish()
            {
                // Success and failure callbacks are also posted to the main thread, so
                // onRequestFinish runs after them only when the network layer signals finish after
                // its success or fail callback.
                AccountUtil.runOnMainThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (callback != null)
                        {
                            callback.onRequestFinish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Same as send.
     */
    public static void execute(BaseRequest request, ACRequestInterface callback)
    {
        send(request, callback);
    }

    /**
     * Same as send.
     */
    public static void sendRequest(BaseRequest request, ACRequestInterface callback)
    {
        send(request, callback);
    }

    /**
     * Adapts the network library's callback to ResponseCallback so send never handles
     * IRequestError directly: a failure becomes the HTTP error code plus a RuntimeException
     * carrying the error message.
     */
    private static void postRequest(RequestInfo requestInfo, ResponseCallback callback)
    {
        final String url = requestInfo.getUrl();
        final ResponseCallback cb = callback;
        HttpManager.getInstance().asyncPost(requestInfo, new Callback.DefaultCommonCallback()
        {
            @Override
            public void onSuccess(Object response)
            {
                // The body is cast to String; a body of any other type throws ClassCastException
                // here.
                handleResponse((String)response);
            }

            public void handleResponse(String response)
            {
                if (cb != null)
                {
                    // Only the URL is logged, not the body, which can carry cookies.
                    AccountUtil.getLogger().debug("request's respose:" + url + " 返回结果：");
                    cb.onSuccess(response);
                }
            }

            @Override
            public void onFail(IRequestError error)
            {
                // With a null callback each of the three events is dropped without logging.
                if (cb != null)
                {
                    AccountUtil.getLogger().debug("request's respose:" + url + " 返回错误码：" + error.getHttpErrorCode() + ";错误原因" + error.getErrorMsg());
                    cb.onError(error.getHttpErrorCode(), new RuntimeException(error.getErrorMsg()));
                }
            }

            @Override
            public void onFinished()
            {
                if (cb != null)
                {
                    AccountUtil.getLogger().debug("request's respose:" + url + " 请求结束");
                    cb.onFinish();
                }
            }
        });
    }

    /**
     * Internal bridge between the network callback and send(). onSuccess receives the raw
     * response body text.
     */
    interface ResponseCallback
    {
        /**
         * Receives the raw body; send parses it and routes it to success or failure by
         * status_code.
         */
        void onSuccess(String response);

        /**
         * statusCode is the HTTP error code from the network layer, not a status_code from the
         * body.
         */
        void onError(int statusCode, Throwable error);

        /**
         * Forwarded from the network layer's finished signal; send turns it into onRequestFinish
         * on the main thread.
         */
        void onFinish();
    }
}
