/*
 * Base activity for the account pages. It gives every page a loading dialog and a local-broadcast
 * receiver that closes the page when the exit-all-pages action is sent. It also routes server
 * error codes and builds the request objects the pages send. onCreate must run first, because it
 * creates the dialog and registers the receiver that the show, hide and destroy methods rely on.
 * handleError sends codes 91000–91999 to a verify URL through the page event interface. Codes
 * 430001/430002 go to the picture-verify activity, started with request code 1; onActivityResult
 * hands its answer or cancel to the stored VerifyCallback. Any other code becomes a toast.
 */
package com.fenvolin.android.lib.kdaccount.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.fenvolin.android.lib.kdaccount.api.UploadDeviceStatusRequest;
import com.fenvolin.android.lib.kdaccount.net.ACHttpClient;
import com.fenvolin.android.lib.kdaccount.outward.ACConfig;
import com.fenvolin.android.lib.kdaccount.outward.ACPageEventInterface;
import com.fenvolin.android.lib.kdaccount.request.BindCheckRequest;
import com.fenvolin.android.lib.kdaccount.request.BindOauthRequest;
import com.fenvolin.android.lib.kdaccount.request.LoginRequest;
import com.fenvolin.android.lib.kdaccount.request.MediaVcodeRequest;
import com.fenvolin.android.lib.kdaccount.request.MsgVcodeRequest;
import com.fenvolin.android.lib.kdaccount.request.PasswordRecoverRequest;
import com.fenvolin.android.lib.kdaccount.request.PictureVcodeRequest;
import com.fenvolin.android.lib.kdaccount.request.RecoverLoginRequest;
import com.fenvolin.android.lib.kdaccount.request.RegisterRequest;
import com.fenvolin.android.lib.kdaccount.request.VcodeVerifyRequest;
import com.fenvolin.android.lib.kdaccount.request.WechatCallbackRequest;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;
import com.fenvolin.android.lib.kdaccount.ui.view.ACLoadingDialog;
import com.fenvolin.android.lib.kdaccount.util.AccountUtil;
import com.fenvolin.android.lib.kdaccount.util.ExitAction;
import com.fenvolin.android.lib.kdaccount.util.ToastUtil;
import com.fenvolin.android.lib.kdaccount.util.UrlConfig;
import com.qualator.framework.bundle.PluginStubFragmentActivity_;

public class ACBaseActivity extends PluginStubFragmentActivity_ {

    /**
     * Created in onCreate; it is null before then, so showLoading, hideLoading or onDestroy would
     * throw if called earlier.
     */
    protected ACLoadingDialog loadingDialog = null;
    /**
     * Static, so it is shared by every account page; each onCreate reassigns it, and
     * LocalBroadcastManager.getInstance returns the same per-application instance anyway.
     */
    protected static LocalBroadcastManager localBroadcastManager;
    /**
     * Set by startPictureVerify and read in onActivityResult; only the most recent callback is
     * kept, so a second verify request replaces the first one's callback.
     */
    protected VerifyCallback verifyCallback = null;
    /**
     * Each page instance registers its own copy, so one exit-all-pages broadcast finishes every
     * account page that is still alive.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ExitAction.getExitAllPagesAction().equals(action)) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new ACLoadingDialog(this);
        // Registered here and unregistered in onDestroy; the two must stay paired or the receiver
        // outlives the page.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ExitAction.getExitAllPagesAction());
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        localBroadcastManager.registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(receiver);
        // Dismissing a dialog that is still showing while its activity is destroyed avoids leaking
        // its window.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK and CANCELED results with request code 1 are acted on; every other combination
        // is ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                // request code 1 is the picture verify page
                if (requestCode == 1) {
                    if (verifyCallback != null) {
                        // On RESULT_OK the result Intent is read without a null check, so the
                        // verify page must return one carrying the sessionId and answer extras.
                        String sessionId = data.getStringExtra("sessionId");
                        String answer = data.getStringExtra("answer");
                        verifyCallback.onAnswer(sessionId, answer);
                    }
                }
                break;
            case Activity.RESULT_CANCELED:
                if (requestCode == 1) {
                    if (verifyCallback != null) {
                        verifyCallback.onCancel();
                    }
                }
                break;
        }
    }

    /**
     * Returns true only for 430001 or 430002, after launching the verify page; for 430002 the
     * server message is also shown as a toast. Any other code returns false and does nothing, so
     * the caller can fall back to its own handling.
     */
    protected boolean startPictureVerify(String statusCode, String msg, VerifyCallback callback) {
        boolean result = false;
        // these status codes require a picture verify code
        if ("430001".equals(statusCode)
                || "430002".equals(statusCode)) {
            result = true;
            Intent intent = new Intent(this, ACPictureVerifyCodeActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a verify page already on the stack instead of
            // stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 1);
            // Storing the callback after startActivityForResult is fine, because the result is
            // delivered later through onActivityResult on the same thread.
            this.verifyCallback = callback;

            if ("430002".equals(statusCode)) {
                ToastUtil.showText(AccountUtil.getAppContext(), msg);
            }
        }
        return result;
    }

    /**
     * Only for area "86": keeps at most 11 characters, then inserts spaces at indexes 3 and 8
     * unless a space is already there; e.g. "13812345678" becomes "138 12345678" and then "138
     * 1234 5678". Other areas are returned unchanged, and a null area throws.
     */
    public String formatPhone(String area, String phone) {
        if (area.equals("86")) {
            StringBuilder str;
            if (phone.length() > 11) {
                str = new StringBuilder(phone.substring(0, 11));
            } else {
                str = new StringBuilder(phone);
            }
            if (str.length() > 3 && str.charAt(3) != ' ') {
                str.insert(3, " ");
            }
            if (str.length() > 8 && str.charAt(8) != ' ') {
                str.insert(8, " ");
            }
            phone = str.toString();
        }
        return phone;
    }

    public void hideLoading() {
        // isDestroyed exists only from API 17, so the version check comes first and short-circuits
        // on older devices; the guard keeps dialog calls off a finishing or destroyed page.
        if (!isFinishing() && !(Build.VERSION.SDK_INT >= 17 && isDestroyed())) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    public void showLoading() {
        if (!isFinishing() && !(Build.VERSION.SDK_INT >= 17 && isDestroyed())) {
            loadingDialog.show();
        }
    }

    /**
     * An empty or non-numeric status code leaves the parsed value at 0; a parse failure is logged.
     * Either case then goes through the picture-verify check and, failing that, a toast.
     */
    protected void handleError(String status_code, String msg, VerifyCallback callback) {
        int statusCodeInt = 0;
        try {
            if(!TextUtils.isEmpty(status_code)){
                statusCodeInt = Integer.parseInt(status_code);
            }
        } catch (NumberFormatException e) {
            AccountUtil.getLogger().errorWithThrowable("ACBaseActivity handingErrors error", e);
        }

        // status codes 91000-91999 are handled by opening the verify page
        if (statusCodeInt >= 91000 && statusCodeInt <= 91999) {
            ACPageEventInterface pageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
            // The raw status code string is appended to the URL along with the configured appid
            // and cuid.
            String refreshUrlTemplete = UrlConfig.getRequestAddress() + "/login/verify.php?appid=" + ACConfig.appid + "&cuid=" + ACConfig.cuid + "&status_code=" + status_code;
            if (pageEventInterface != null) {
                pageEventInterface.onOpenUrl(null, refreshUrlTemplete, null);
            }
        } else if (!startPictureVerify(status_code, msg, callback)) {
            ToastUtil.showText(AccountUtil.getAppContext(), msg);
        }
    }

    /**
     * This and the factories below each build a fresh request object and copy the arguments into
     * it unchanged, with no checks; the method name tells which request type it returns only
     * through its return type.
     */
    protected LoginRequest createLoginParams(String countryCode, String editTxtPhoneNum, String editTxtPassword, String vCode, String mediaVcode) {

        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setCountryCode(countryCode);
        loginRequest.setPhone(editTxtPhoneNum);
        loginRequest.setPassword(editTxtPassword);
        loginRequest.setVcode(vCode);
        loginRequest.setMediaVcode(mediaVcode);

        return loginRequest;
    }
    /**
     * The captcha answer and session carried here have the same shape as the pair delivered to
     * VerifyCallback.onAnswer.
     */
    protected MsgVcodeRequest createRegisterParams(String countryCode, String editTxtPhoneNum, String action, String captchaAnswer, String lbCaptchaSession) {

        MsgVcodeRequest msgVcodeRequest = new MsgVcodeRequest();
        msgVcodeRequest.setCountryCode(countryCode);
        msgVcodeRequest.setPhone(editTxtPhoneNum);
        msgVcodeRequest.setAction(action);
        msgVcodeRequest.setCaptchaAnswer(captchaAnswer);
        msgVcodeRequest.setCaptchaSession(lbCaptchaSession);

        return msgVcodeRequest;
    }
    protected MediaVcodeRequest createResetParams(String countryCode, String editTxtPhoneNum, String action, String captchaAnswer, String lbCaptchaSession) {

        MediaVcodeRequest mediaVcodeRequest = new MediaVcodeRequest();
        mediaVcodeRequest.setCountryCode(countryCode);
        mediaVcodeRequest.setPhone(editTxtPhoneNum);
        mediaVcodeRequest.setAction(action);
        mediaVcodeRequest.setCaptchaAnswer(captchaAnswer);
        mediaVcodeRequest.setCaptchaSession(lbCaptchaSession);

        return mediaVcodeRequest;
    }

    protected BindCheckRequest createBindParams(String countryCode, String editTxtPhoneNum, String action, String captchaAnswer, String lbCaptchaSession) {

        BindCheckRequest bindCheckRequest = new BindCheckRequest();
        bindCheckRequest.setCountryCode(countryCode);
        bindCheckRequest.setPhone(editTxtPhoneNum);
        bindCheckRequest.setAction(action);
        bindCheckRequest.setCaptchaAnswer(captchaAnswer);
        bindCheckRequest.setCaptchaSession(lbCaptchaSession);

        return bindCheckRequest;
    }

    /**
     * Carries only a session id, unlike the other factories.
     */
    protected PictureVcodeRequest createSingleParam(String sessionId) {

        PictureVcodeRequest pictureVcodeRequest = new PictureVcodeRequest();
        pictureVcodeRequest.setSessionId(sessionId);

        return pictureVcodeRequest;
    }

    protected VcodeVerifyRequest createThirdPartyParams(String countryCode, String editTxtPhoneNum, String vCode, String action, String session) {

        VcodeVerifyRequest vcodeVerifyRequest = new VcodeVerifyRequest();
        vcodeVerifyRequest.setCountryCode(countryCode);
        vcodeVerifyRequest.setPhone(editTxtPhoneNum);
        vcodeVerifyRequest.setVcode(vCode);
        vcodeVerifyRequest.setAction(action);
        vcodeVerifyRequest.setSession(session);

        return vcodeVerifyRequest;
    }

    protected RegisterRequest createExtendedParams(String countryCode, String editTxtPhoneNum, String pwd, String session, String vCode, String mediaVcode) {
        RegisterRequest registerRequest = new RegisterRequest();
        registerRequest.setCountryCode(countryCode);
        registerRequest.setPhone(editTxtPhoneNum);
        registerRequest.setPassword(pwd);
        registerRequest.setSession(session);
        registerRequest.setVcode(vCode);
        registerRequest.setMediaVcode(mediaVcode);

        return registerRequest;
    }

    /**
     * No phone or country code is set here, unlike the login and register builders.
     */
    protected RecoverLoginRequest createCodeParams(String pwd, String session, String vCode, String mediaVcode) {

        RecoverLoginRequest recoverLoginRequest = new RecoverLoginRequest();
        recoverLoginRequest.setPassword(pwd);
        recoverLoginRequest.setSession(session);
        recoverLoginRequest.setVcode(vCode);
        recoverLoginRequest.setMediaVcode(mediaVcode);

        return recoverLoginRequest;
    }

    protected PasswordRecoverRequest createShortParams(String password, String session, String vCode, String mediaVcode) {

        PasswordRecoverRequest passwordRecoverRequest = new PasswordRecoverRequest();
        passwordRecoverRequest.setPassword(password);
        passwordRecoverRequest.setSession(session);
        passwordRecoverRequest.setVcode(vCode);
        passwordRecoverRequest.setMediaVcode(mediaVcode);

        return passwordRecoverRequest;
    }

    protected WechatCallbackRequest createTokenParams(String code, String vCode, String mediaVcode) {
        WechatCallbackRequest wechatCallbackRequest = new WechatCallbackRequest();
        wechatCallbackRequest.setCode(code);
        wechatCallbackRequest.setVcode(vCode);
        wechatCallbackRequest.setMediaVcode(mediaVcode);

        return wechatCallbackRequest;
    }

    protected BindOauthRequest createModifyParams(String countryCode, String editTxtPhoneNum, String session, String vCode, String mediaVcode) {
        BindOauthRequest bindOauthRequest = new BindOauthRequest();
        bindOauthRequest.setCountryCode(countryCode);
        bindOauthRequest.setPhone(editTxtPhoneNum);
        bindOauthRequest.setSession(session);
        bindOauthRequest.setVcode(vCode);
        bindOauthRequest.setMediaVcode(mediaVcode);

        return bindOauthRequest;
    }

    /**
     * Sent with a null callback, so the server's response to the device-status upload is ignored.
     */
    protected void submitRequest(String actionType) {
        UploadDeviceStatusRequest request = new UploadDeviceStatusRequest();
        request.setActionType(actionType);
        ACHttpClient.send(request, null);
    }


    /**
     * onAnswer gets the sessionId and answer extras from a successful verify page; onCancel is
     * called when that page returns RESULT_CANCELED.
     */
    public interface VerifyCallback {
        void onCancel();

        void onAnswer(String sessionId, String answer);
    }

}
