package com.melmerio.assessment.base.network;

import com.melmerio.assessment.R;
import com.melmerio.assessment.application.EnvironmentConfig;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.base.network.request.HttpRequestSender;
import com.melmerio.assessment.lib.account.AccountManager;
import com.melmerio.assessment.lib.account.LoginCallback;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.ResourceUtil;
import com.melmerio.assessment.util.ToastUtil;
import com.fenvolin.android.lib.kdaccount.outward.ACHelper;
import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.lib.update.AppUpdater;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Executor of API requests. Sends the requests, extracts errors from the
 * responses and handles them, queueing requests that need a login and
 * retrying them once the login is done.
 *
 */
public class ApiExecutor {
    private static final Logger2 logger = LoggerFactory.getLoggerForName("apiExecute");
    /**
     * Single instance created eagerly; the constructor is private.
     */
    private static ApiExecutor instance = new ApiExecutor();
    /**
     * Requests waiting for a login, keyed by error code. This map is static and shared by every
     * caller, and a key is removed as soon as its login succeeds or fails.
     */
    private static Map<Integer, List<PendingRequest>> pendingRequests =
            new ConcurrentHashMap<Integer, List<PendingRequest>>();
    private HttpRequestSender httpClient;

    private ApiExecutor() {
    }

    public static ApiExecutor getInstance() {
        return instance;
    }

    private HttpRequestSender getHttpClient() {
        // Created lazily on first send, using the application context.
        if (httpClient == null) {
            httpClient = new HttpRequestSender(AppUtil.getAppContext());
        }
        return httpClient;
    }

    /**
     * Execute the api request with the default version.
     * 
     * @param url the requested url
     * @param params the requested parameters
     * @param callback callback for receiving parsing the acquired result and receiving the result
     * @return request handler
     */
    public <T> RequestHandle execute(String url, Map<String, String> params,
                                     Callback.CommonCallback<T> callback) {
        // Every call through here is sent with version "3.0.1", is signed, and has
        // retry-after-login enabled.
        return executeWithVersion(url, params, "3.0.1", callback);
    }

    /**
     * Execute the api request with the specified version.
     * 
     * @param url the requested url
     * @param params the requested parameters
     * @param version the requested api version
     * @param callback callback for receiving parsing the acquired result and receiving the result
     * @return request handler
     */
    public <T> RequestHandle executeWithVersion(String url, Map<String, String> params,
                                                String version, Callback.CommonCallback<T> callback) {
        return executeWithOptions(url, params, version, callback, true);
    }

    /**
     * Execute the api request with the specified version.
     * 
     * @param url the requested url
     * @param params the requested parameters
     * @param version the requested api version
     * @param callback callback for receiving parsing the acquired result and receiving the result
     * @param retryAfterLogin retry this request once logined if needed 
     * @return request handler
     */
    public <T> RequestHandle executeWithOptions(String url, Map<String, String> params,
                                                String version, Callback.CommonCallback<T> callback, boolean retryAfterLogin) {
        // ApiRequest is always POST; the params are copied into the request, and the request is
        // always signed.
        ApiRequest request = new ApiRequest(url);
        request.addParams(params);
        request.setSigned(true);
        request.setVersion(version);
        return dispatch(request, callback, retryAfterLogin);
    }

    /**
     * Dispatch the request to the underlying http client.
     */
    @SuppressWarnings("unchecked")
    public <T> RequestHandle dispatch(ApiRequest request, Callback.CommonCallback<T> callback,
                                      boolean retryAfterLogin) {
        // The flag only picks sendRetryableRequest over sendRequest. On both paths a 420011
        // failure is still queued and resent after login.
        if (retryAfterLogin) {
            return sendRetryable(request, callback);
        } else {
            return send(request, callback);
        }
    }

    /**
     * Send the request to the http client directly.
     * @param request
     * @param callback callback for receiving parsing the acquired result and receiving the result
     */
    public <T> RequestHandle send(final ApiRequest request, final Callback.CommonCallback<T> callback) {
        // The anonymous wrapper overrides only success and failure; onFinished and onCancel reach
        // the user callback through CallbackWrapper.
        return getHttpClient().post(request,
                new Callback.CallbackWrapper<T>(callback) {

                    @Override
                    public void onSuccess(T result) {
                        // A transport success can still carry an API error in its JSON status
                        // block; such results take the failure path instead of onSuccess.
                        ErrorInfo error = ApiExecutor.parseError(result, callback);
                        if (error == null) {
                            ApiExecutor.deliverSuccess(result, callback); // 将结果回调给业务
                        } else {
                            // false keeps any resend after login on the plain send path.
                            handleFailure(error, request, callback, false);
                        }
                    }

                    @Override
                    public void onFail(ErrorInfo error) {
                        handleFailure(error, request, callback, false);
                    }
                });
    }

    private <T> RequestHandle sendRetryable(final ApiRequest request,
                                            final Callback.CommonCallback<T> callback) {
        return getHttpClient().post(request,
                new Callback.CallbackWrapper<T>(callback) {

                    @Override
                    public void onSuccess(T result) {
                        ErrorInfo error = ApiExecutor.parseError(result, callback);
                        if (error == null) {
                            ApiExecutor.deliverSuccess(result, callback);
                        } else {
                            // true, so a resend after login again uses the retryable sender.
                            handleFailure(error, request, callback, true);
                        }
                    }

                    @Override
                    public void onFail(ErrorInfo error) {
                        handleFailure(error, request, callback, true);
                    }
                });
    }

    private static void deliverSuccess(Object result, Callback.CommonCallback callback) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    private <T> void handleFailure(ErrorInfo error, ApiRequest request,
                                   Callback.CommonCallback<T> callback, boolean retryAfterLogin) {
        // With no callback nothing happens at all: no toasts, no logout, no login, no queueing.
        if (callback != null) {
            // A null error is passed to onFail unchanged and skips all toasts and code handling.
            if (error == null) {
                callback.onFail(error);
            } else {
                // These toasts are shown in addition to the code-specific handling below, not
                // instead of it.
                if (!AppUtil.isNetworkAvailable(ServiceLocator.getApplication())) {
                    ToastUtil.show(ResourceUtil.getResources().getString(R.string.fx_default_network_disable_tip));
                }
                // Codes 40000 to 49999 always show their message as a toast.
                if (error.getCode() >= 40000 && error.getCode() < 50000) {
                    ToastUtil.show(error.getMessage());
                }
                // Codes 10000 to 19999 show a toast only when the environment is not "online".
                if ((error.getCode() >= 10000 && error.getCode() < 20000) && (!EnvironmentConfig.getEnv().equals(
                        "online"))) {
                    // 错误引导抽离出去，用于debug模式下使用
                    ToastUtil.show(error.getMessage());
                }
                // 420011 lies above the 40000 to 49999 range, so it gets no message toast before
                // the login flow.
                switch (error.getCode()) {
                    case 120:
                    case 20011:
                    case 420010:
                        clearSessionAndFail(error, callback);
                        break;
                    case 21011:
                        // Only an update check runs here; the callback receives no onFail for this
                        // code.
                        AppUpdater updater = new AppUpdater(ServiceLocator.getApplication());
                        AppUpdater.setUseTestGateway(!"online".equals(EnvironmentConfig.getEnv()));
                        updater.checkUpdate();
                        break;
                    case 22011:
                        // 22011 is outside both toast ranges above, so its message is shown here.
                        ToastUtil.show(error.getMessage());
                        callback.onFail(error);
                        break;
                    case 420011:
                        handleLoginRequired(error, request, callback, retryAfterLogin);
                        break;
                    default:
                        callback.onFail(error);
                        break;
                }
            }
        }
    }

    private <T> void clearSessionAndFail(ErrorInfo error, Callback.CommonCallback<T> callback) {
        // clear session credentials
        AccountManager.getOperations().logout();
        callback.onFail(error); // and fail the request
    }

    private <T> void handleLoginRequired(ErrorInfo error, ApiRequest request,
                                         Callback.CommonCallback<T> callback, boolean retryAfterLogin) {
        // Only the first request for a code starts a login. Later requests with the same code join
        // its queue and are resent or failed together with it.
        if (!queueRequest(error, request, callback, retryAfterLogin)) {
            // invoke login service and retry after successful login
            AccountManager.getOperations().login(new LoginCallback() {
                @Override
                public void onSuccess() {
                    // retry the failed requests in queue
                    ACHelper.setCookies(ServiceLocator.getApplication());

                    // The queue for this code includes the request that started the login, so that
                    // request is resent too.
                    retryPending(error.getCode());
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    super.onFailure(errorCode, errorMessage);
                    // Every queued request gets onFail with the error it was queued with.
                    failPending(error.getCode());
                }
            });
        }
    }

    /**
     * Queue the request under its error code.
     * @return true: a queue for this error code already existed, false: a new queue was created.
     */
    private <T> boolean queueRequest(ErrorInfo error, ApiRequest origReq,
                                     Callback.CommonCallback<T> callback, boolean retryAfterLogin) {
        PendingRequest<T> req = new PendingRequest<T>();
        req.request = origReq;
        req.error = error;
        req.callback = callback;
        req.retryAfterLogin = retryAfterLogin;
        // Example: two requests failing with 420011 share one list under key 420011.
        int key = error.getCode();
        boolean inQueue = false;
        if (pendingRequests.containsKey(key)) {
            pendingRequests.get(key).add(req);
            inQueue = true;
        } else {
            List<PendingRequest> requests = new ArrayList<PendingRequest>();
            requests.add(req);
            pendingRequests.put(key, requests);
        }
        return inQueue;
    }

    private void retryPending(int key) {
        // The list is removed before resending, so a resend that fails with the same code again
        // starts a new queue and a new login.
        List<PendingRequest> requests = pendingRequests.remove(key);
        if (requests == null || requests.size() == 0) {
            return;
        }
        for (PendingRequest p : requests) {
            p.retry();
        }
    }

    private void failPending(int key) {
        List<PendingRequest> requests = pendingRequests.remove(key);
        if (requests == null || requests.isEmpty()) {
            return;
        }
        for (PendingRequest p : requests) {
            p.fail();
        }
    }

    /**
     * Parse the result and extract the error info from it. Only JSONObject
     * results are inspected.
     * 
     * @param result the given result object
     * @return error information, null if there's no error in result.
     */
    private static ErrorInfo parseError(Object result, Callback.CommonCallback callback) {
        // Returns null for non-JSONObject results, for a missing status object, and for a summed
        // code of 0.
        ApiErrorImpl error = null;
        try {
            if (result instanceof JSONObject) {
                JSONObject json = (JSONObject) result;
                JSONObject status = json.optJSONObject("status");
                if (status == null) {
                    status = new JSONObject();
                    status.put("code", 0);
                }
                // Both fields are summed; for example, code 0 and status_code 420011 give 420011.
                // A status with neither field counts as success.
                int code = 0;
                if (status.has("code")) {
                    code += status.getInt("code");
                }
                if (status.has("status_code")) {
                    code += status.getInt("status_code");
                }
                // optString yields an empty string for a missing key, so the message is both parts
                // joined and may be empty.
                String msg = status.optString("description") + status.optString("status_reason");
                if (code != 0) {
                    error = new ApiErrorImpl(code, msg);
                }
            }
        } catch (Exception ex) {
            logger.errorWithThrowable(
                    "parse result error[" + (result == null ? "" : (result.toString() + "]")), ex);
            // Any parse failure, such as a non-integer code, becomes error -1, which falls to the
            // default case and reaches onFail.
            error = new ApiErrorImpl(-1, "parse result error");
        }
        return error;
    }

    private static class ApiErrorImpl implements ErrorInfo {
        private int code;
        private String message;

        public ApiErrorImpl(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }

    /**
     * Inner, non-static class, so retry can call the executor's send methods.
     */
    private class PendingRequest<T> {
        public ApiRequest request;
        public ErrorInfo error;
        public Callback.CommonCallback<T> callback;
        /**
         * Keeps the original flag so a resend uses the same sender as the first attempt.
         */
        public boolean retryAfterLogin;

        public void retry() {
            if (retryAfterLogin) {
                sendRetryable(request, callback);
            } else {
                send(request, callback);
            }
        }

        public void fail() {
            // callback is never null here, because handleFailure queues only when a callback was
            // given.
            callback.onFail(error);
        }
    }

}
