/*
 * Runs the screen where a user enters a phone verification code, received by SMS or by voice call,
 * and submits it for one of several account flows chosen by the intent's "requestType". onCreate
 * reads the intent arguments, sets a host-supplied or default layout and wires the views. Sending
 * a code starts a 60-second countdown driven by countdownHandler; after a resend, a second
 * 15-second timer may offer to switch to a voice code. Submitting a 6-character code builds a
 * flow-specific request and sends it through ACHttpClient. On success the host's page-event
 * interface is told, and its confirmation callback hides the loading state and broadcasts the
 * exit-all-pages action; reportStep sends analytics for each step of each flow.
 */
package com.fenvolin.android.lib.kdaccount.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.android.lib.kdaccount.R;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;
import com.fenvolin.android.lib.kdaccount.net.ACHttpClient;
import com.fenvolin.android.lib.kdaccount.outward.ACMasterMsgDefault;
import com.fenvolin.android.lib.kdaccount.outward.ACPageEventInterface;
import com.fenvolin.android.lib.kdaccount.outward.ACRequestDefault;
import com.fenvolin.android.lib.kdaccount.request.BindOauthRequest;
import com.fenvolin.android.lib.kdaccount.request.LoginRequest;
import com.fenvolin.android.lib.kdaccount.request.MediaVcodeRequest;
import com.fenvolin.android.lib.kdaccount.request.MsgVcodeRequest;
import com.fenvolin.android.lib.kdaccount.request.PasswordRecoverRequest;
import com.fenvolin.android.lib.kdaccount.request.RecoverLoginRequest;
import com.fenvolin.android.lib.kdaccount.request.RegisterRequest;
import com.fenvolin.android.lib.kdaccount.request.WechatCallbackRequest;
import com.fenvolin.android.lib.kdaccount.util.AccountUtil;
import com.fenvolin.android.lib.kdaccount.util.ExitAction;
import com.fenvolin.android.lib.kdaccount.util.SessionHelper;
import com.fenvolin.android.lib.kdaccount.util.ToastUtil;
import com.fenvolin.lib.design.widget.dialog.TextAlertDialog;

public class ACCheckMsgCodeActivity extends ACBaseActivity implements View.OnClickListener {
    
    private ImageView backImage;
    private TextView  titleText;
    private TextView  zoneCodeText;
    private TextView  phoneNumText;
    private EditText  msgCodeEdit;
    private View      clearView;
    private TextView  getMsgButton;
    private TextView  countdownText;
    private TextView  reGetMsgText;
    private TextView  voiceRemindText;
    private Button    submitButton;
    /**
     * Set only by showSpeechConfirmDialog; once true, a pending 1002 tick stops the resend timer
     * without rescheduling, so the guide dialog can no longer appear.
     */
    private boolean speechGuideShown = false;
    /**
     * Number of 1002 ticks since the last resend; startCountdown resets it to 0 and the handler
     * stops rescheduling at 15.
     */
    private int retryTicks=0;
    /**
     * Set in onPause and cleared only when a resend arms the 1002 timer; while true, the voice
     * guide dialog is suppressed.
     */
    private boolean paused = false;
    private TextView failGetMsgText;

    /**
     * Seconds left in the resend countdown; startCountdown sets it to 60 and each 1001 message
     * takes one off.
     */
    private int countdownSeconds = 60;
    private String zoneCode = "86";
    private String phoneNum = "";
    private String password = "";
    /**
     * "SMS" or "voice"; in initViews and sendCode any value other than "voice" is handled as SMS.
     */
    private String msgType  = "SMS";
    /**
     * One of "login", "register", "reSetPwd", "modifyPwd", "wxLogin" or "wxBind"; it selects the
     * intent extras read, the request built in submitCode and the event ids in reportStep.
     */
    private String requestType = "login";
    /**
     * The edit text's content with spaces removed, kept current by codeWatcher; every length check
     * reads this field rather than the view.
     */
    private String inputCode = "";
    /**
     * Read from the intent for every password-carrying flow except "login"; passed into the
     * register, reset, modify and WeChat-bind requests.
     */
    private String session;
    /**
     * Read only for "reSetPwd"; requestResetPassword uses it to choose the "source" label and
     * whether to report a failure event.
     */
    private String sourceFlag;
    /**
     * Read only for "wxLogin" and passed as the first argument of the WeChat callback request.
     */
    private String wxCode;

    //flag
    private boolean resending = false;
    /**
     * Set when the first "get code" button is tapped; the SMS success handler uses it to choose
     * the "sent" toast over the "resent" toast, then clears it.
     */
    private boolean getMsgClicked = false;
    /**
     * Set by startCountdown; while false, countdownHandler ignores both the 1001 and the 1002
     * messages.
     */
    private boolean countdownRunning = false;

    /**
     * loadIntentArgs must run before initViews, because initViews writes zoneCode and phoneNum
     * into views and picks its texts from msgType.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 加载参数
        this.loadIntentArgs(getIntent());

        // 设置layout
        if(AccountStore.INSTANCE.getCustomLayouts() != null){
            // A host layout provider that returns 0 falls back to the default layout; a custom
            // layout must still contain every view id that initViews looks up.
            int layoutId =  AccountStore.INSTANCE.getCustomLayouts().getACCheckMsgCodeLayout();
            setContentView(layoutId == 0 ? R.layout.ac_msgcode_activity : layoutId);
        } else {
            setContentView(R.layout.ac_msgcode_activity);
        }

        // 初始化
        this.initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused is true, the 1002 timer will not show the voice guide dialog, even after it
        // reaches 15 ticks.
        paused = true;
    }

    @Override
    protected void onDestroy() {
        // Drops pending 1001 and 1002 messages, so no tick runs and updates views or shows a
        // dialog after the activity is destroyed.
        this.countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        // Only the first back press, with repeat count 0, calls finish; the event is still passed
        // to super, so the default back handling also runs.
        if ( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
            this.finish();
        }
        return super.onKeyDown( keyCode, event );
    }

    /**
     * Analytics steps; buildReportBundle turns each one into the "param1" label sent with the
     * event.
     */
    private enum ReportStep {
        PAGE, SMS, VOICE, PIC, PICCONFIRM,PICCANCEL,PICERROR,SUMMIT,
        CODEERROR
    }

    //加载传入参数
    private void loadIntentArgs(Intent intent){
        //国家区号
        this.zoneCode = intent.getStringExtra("zoneCode");
        // A missing or empty zone code defaults to "86".
        if (TextUtils.isEmpty(zoneCode)) {
            this.zoneCode = "86";
        }
        //手机号码
        this.phoneNum = intent.getStringExtra("phoneNum");
        // A missing phone number becomes ""; sendCode then sends nothing, because it requires a
        // non-empty number.
        if (TextUtils.isEmpty(this.phoneNum)) {
            this.phoneNum = "";
        }
        //获取验证码方式 SMS voice
        this.msgType = intent.getStringExtra("type");
        //请求类型
        this.requestType = intent.getStringExtra("requestType");
        // The password is read only for these five flows, and the session for all of them except
        // "login"; "wxLogin" reads only the WeChat code.
        if("login".equals(requestType) || "register".equals(requestType) || "reSetPwd".equals(requestType)|| "modifyPwd".equals(requestType) || "wxBind".equals(requestType)){
            this.password = intent.getStringExtra("password");
            if ("reSetPwd".equals(requestType)) {
                this.sourceFlag = intent.getStringExtra("source");
            }
            if (!"login".equals(requestType)) {
                this.session = intent.getStringExtra("session");
            }
        }
        if("wxLogin".equals(requestType)){
            wxCode = intent.getStringExtra("wxCode");
        }
    }

    /**
     * Looks up each view, attaches this activity as the click listener and sets texts for the SMS
     * or voice mode; it reads zoneCode, phoneNum and msgType, so it must run after loadIntentArgs.
     */
    private void initViews() {
        //回退btn
        this.backImage = (ImageView) findViewById(R.id.ac_title_back);
        this.backImage.setOnClickListener(this);
        //标题
        this.titleText = (TextView) findViewById(R.id.ac_title_text);
        this.titleText.setText(getString(R.string.ac_checkmsgcode_title));
        //国家区号
        this.zoneCodeText = (TextView) findViewById(R.id.ac_zonecode_text);
        this.zoneCodeText.setText(zoneCode);
        this.phoneNumText = (TextView) findViewById(R.id.ac_phonenum_text);
        this.phoneNumText.setText(this.phoneNum);
        //验证码
        this.msgCodeEdit = (EditText) findViewById(R.id.ac_msgcode_edit);
        this.msgCodeEdit.addTextChangedListener(this.codeWatcher);
        // When the field gains focus, the clear button appears only if inputCode is non-empty;
        // losing focus leaves the button as it was.
        this.msgCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (inputCode.length()>0) {
                        clearView.setVisibility(View.VISIBLE);
                    } else {
                        clearView.setVisibility(View.GONE);
                    }
                }
            }
        });
        this.msgCodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action submits only when there is text; otherwise it returns
                // false, so the default editor action still happens.
                if (ACCheckMsgCodeActivity.this.inputCode.length()>0 && actionId == EditorInfo.IME_ACTION_DONE) {
                    ACCheckMsgCodeActivity.this.submitCode();
                    return true;
                }
                return false;
            }
        });
        //验证码清除按钮
        this.clearView = findViewById(R.id.ac_msg_clear);
        this.clearView.setOnClickListener(this);
        //获取验证码按钮
        this.getMsgButton = (TextView) findViewById(R.id.ac_getmsg);
        this.getMsgButton.setOnClickListener(this);
        //倒计时文本
        this.countdownText = (TextView) findViewById(R.id.ac_countdown);
        //重新获取验证码文本
        this.reGetMsgText = (TextView) findViewById(R.id.ac_regetmsg);
        this.reGetMsgText.setOnClickListener(this);
        //收听提示文本
        this.voiceRemindText = (TextView) findViewById(R.id.ac_voice_remind);
        //提交验证码按钮
        this.submitButton = (Button) findViewById(R.id.ac_submit);
        // The submit button stays disabled until codeWatcher sees at least one non-space
        // character.
        this.submitButton.setEnabled(false);
        this.submitButton.setOnClickListener(this);
        //没有收到验证码文本
        this.failGetMsgText = (TextView) findViewById(R.id.ac_fail_getmsg);
        this.failGetMsgText.setOnClickListener(this);

        //如果是语音验证则没有“没有收到验证码”按钮
        if("voice".equals(this.msgType)){
            this.getMsgButton.setText(getString(R.string.ac_msg_getVoice));
            this.reGetMsgText.setText(getString(R.string.ac_msg_regetVoice));
            this.voiceRemindText.setVisibility(View.VISIBLE);
            this.failGetMsgText.setVisibility(View.GONE);
        } else{
            this.getMsgButton.setText(getString(R.string.ac_msg_getSMS));
            this.reGetMsgText.setText(getString(R.string.ac_msg_regetSms));
            this.voiceRemindText.setVisibility(View.GONE);
            this.failGetMsgText.setVisibility(View.VISIBLE);
        }

        // Reports the PAGE step once per onCreate; reportStep sends it only if a page-event
        // interface is registered.
        reportStep(this.msgType, ReportStep.PAGE);
    }

    /**
     * Keeps inputCode, the clear button and the submit button in step with the field. For example,
     * typing "12 34 56" gives inputCode "123456", so both buttons are enabled; a field holding
     * only spaces gives "", which hides the clear button and disables submit.
     */
    TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            //设置清除按钮可见性
            ACCheckMsgCodeActivity.this.inputCode = s.toString().replace(" ", "");
            if (ACCheckMsgCodeActivity.this.inputCode.length() > 0) {
                ACCheckMsgCodeActivity.this.clearView.setVisibility(View.VISIBLE);
            } else {
                ACCheckMsgCodeActivity.this.clearView.setVisibility(View.GONE);
            }

            //设置确定按钮可用性
            if (ACCheckMsgCodeActivity.this.inputCode.length() > 0 ) {
                ACCheckMsgCodeActivity.this.submitButton.setEnabled(true);
            } else {
                ACCheckMsgCodeActivity.this.submitButton.setEnabled(false);
            }
        }
    };

    /**
     * Both "get code" buttons call sendCode with canResend true. "Resend" sets resending, so
     * startCountdown also arms the 15-second voice timer. The first "get" sets getMsgClicked, so
     * the success toast says "sent" instead of "resent".
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ac_title_back) {
            this.finish();
        } else if (id == R.id.ac_regetmsg) {
            this.resending = true;
            this.sendCode(this.zoneCode, this.phoneNum, this.msgType,true);
        } else if (id == R.id.ac_msg_clear) {
            // Clearing the field fires codeWatcher, which hides the clear button and disables
            // submit.
            this.msgCodeEdit.setText("");
        } else if (id == R.id.ac_submit) {
            // Repeats the enabled-state rule, so a click can never submit an empty code.
            if (this.inputCode.length()>0) {
                this.submitCode();
            }
        } else if (id == R.id.ac_fail_getmsg) {
            this.showSpeechConfirmDialog();
        } else if (id == R.id.ac_getmsg) {
            //获取验证码
            this.getMsgClicked = true;
            this.sendCode(this.zoneCode, this.phoneNum, this.msgType,true);
        }
    }

    /**
     * Hides the keyboard and reports SUMMIT before validating, so rejected codes are counted too.
     * The code must be exactly 6 characters after spaces are removed: "12345" only shows the
     * format toast. Otherwise the request for the current flow is built with the code in the SMS
     * slot when msgType is "SMS" and in the voice slot otherwise. A requestType that matches no
     * case sends nothing.
     */
    private void submitCode() {
        AccountUtil.hideInputMethod(ACCheckMsgCodeActivity.this,msgCodeEdit);
        //上报确定事件
        reportStep(this.msgType, ReportStep.SUMMIT);
        if (this.inputCode.length() != 6) {
            ToastUtil.showText(AccountUtil.getAppContext(), getString(R.string.ac_msgcode_format_error));
            return;
        }
        switch(requestType){
            case "login":
                LoginRequest loginRequest;
                if (msgType.equals("SMS")) {
                    loginRequest = createLoginParams(this.zoneCode, this.phoneNum, this.password, this.inputCode, null);
                } else {
                    loginRequest = createLoginParams(this.zoneCode, this.phoneNum, this.password, null, this.inputCode);
                }
                requestLogin(loginRequest);
                break;
            case "register":
                RegisterRequest registerRequest;
                if (msgType.equals("SMS")) {
                    // Registration also carries the session from the intent, which was read for
                    // every flow except "login".
                    registerRequest = createExtendedParams(this.zoneCode, this.phoneNum, this.password, this.session,this.inputCode, null);
                } else {
                    registerRequest = createExtendedParams(this.zoneCode, this.phoneNum, this.password, this.session,null, this.inputCode);
                }
                requestRegister(registerRequest);
                break;
            case "reSetPwd":
                RecoverLoginRequest recoverLoginRequest;
                if (msgType.equals("SMS")) {
                    // Password reset sends the new password, session and code, without zone or
                    // phone number.
                    recoverLoginRequest = createCodeParams(this.password, this.session, this.inputCode, null);
                } else {
                    recoverLoginRequest = createCodeParams(this.password, this.session, null, this.inputCode);
                }
                requestResetPassword(recoverLoginRequest);
                break;
            case "modifyPwd":
                PasswordRecoverRequest passwordRecoverRequest;
                if (msgType.equals("SMS")) {
                    passwordRecoverRequest = createShortParams(this.password, this.session, this.inputCode, null);
                } else {
                    passwordRecoverRequest = createShortParams(this.password, this.session, null, this.inputCode);
                }
                requestModifyPassword(passwordRecoverRequest);
                break;
            case "wxLogin":
                WechatCallbackRequest wechatCallbackRequest;
                if (msgType.equals("SMS")) {
                    // WeChat login sends only the WeChat code from the intent plus the
                    // verification code.
                    wechatCallbackRequest = createTokenParams(wxCode, this.inputCode, null);
                } else {
                    wechatCallbackRequest = createTokenParams(wxCode, null, this.inputCode);
                }
                requestWxLogin(wechatCallbackRequest);
                break;
            case "wxBind":
                BindOauthRequest bindOauthRequest;
                if (msgType.equals("SMS")) {
                    // WeChat binding sends zone, phone, session and code, but no password.
                    bindOauthRequest = createModifyParams(this.zoneCode,this.phoneNum,this.session,this.inputCode, null);
                } else {
                    bindOauthRequest = createModifyParams(this.zoneCode,this.phoneNum,this.session,null,this.inputCode);
                }
                requestWxBind(bindOauthRequest);
                break;
        }
    }
    
    /**
     * Does nothing when canResend is false, which is what the voice dialogs pass, so a voice code
     * sent from them leaves the current countdown alone. After a resend it resets retryTicks and
     * paused, posts the first 1002 tick one second later and clears resending. It then restarts
     * the countdown at 60, shows its text, hides both "get code" buttons and posts the first 1001
     * tick.
     */
    public void startCountdown(boolean canResend) {
        if (canResend) {
            //重新获取时开始计时，超时后提示语音验证
            if (this.resending) {
                this.retryTicks=0;
                this.paused=false;
                Message tickMsg2 = this.countdownHandler.obtainMessage(1002);
                this.countdownHandler.sendMessageDelayed(tickMsg2, 1000);
                this.resending = false;
            }
            //倒计时
            this.countdownRunning = true;
            this.countdownSeconds = 60;
            this.countdownText.setText(getString(R.string.ac_login_recieve_sms_tips,this.countdownSeconds));
            this.countdownText.setVisibility(View.VISIBLE);
            this.reGetMsgText.setVisibility(View.GONE);
            this.getMsgButton.setVisibility(View.GONE);
            this.countdownHandler.sendMessageDelayed(this.countdownHandler.obtainMessage(1001), 1000);
        }
    }
    
    // 1001: 倒计时；1002: 重新获取后的语音提示计时
    private Handler countdownHandler = new Handler() {
                        // 1001 ticks once a second: 60 becomes 59 and so on; after the tick that
                        // reaches 0 (about 60 seconds), the countdown text is hidden and "resend"
                        // is shown, and no further 1001 message is posted. 1002 adds 1 to
                        // retryTicks each second: ticks 1 to 14 reschedule, and the 15th checks
                        // for the guide dialog and stops either way. If speechGuideShown is
                        // already true, a 1002 message stops the timer without counting.
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (ACCheckMsgCodeActivity.this.countdownRunning) {
                                if ( msg.what == 1001 ) {
                                    ACCheckMsgCodeActivity.this.countdownSeconds--;
                                    ACCheckMsgCodeActivity.this.countdownText.setText(getString(R.string.ac_login_recieve_sms_tips,countdownSeconds));
                                    if ( ACCheckMsgCodeActivity.this.countdownSeconds > 0 ) {
                                        Message tickMsg = ACCheckMsgCodeActivity.this.countdownHandler.obtainMessage(1001);
                                        ACCheckMsgCodeActivity.this.countdownHandler.sendMessageDelayed( tickMsg, 1000 );
                                    } else {
                                        ACCheckMsgCodeActivity.this.countdownText.setVisibility(View.GONE);
                                        ACCheckMsgCodeActivity.this.reGetMsgText.setVisibility(View.VISIBLE);
                                    }
                                } else if(msg.what == 1002){//重新获取后15秒仍未输入验证码则弹出语音提示弹框
                                    if(!ACCheckMsgCodeActivity.this.speechGuideShown){
                                        ACCheckMsgCodeActivity.this.retryTicks++;
                                        if(ACCheckMsgCodeActivity.this.retryTicks>=15){
                                            //页面未进入过后台且验证码为空时才提示
                                            if(!paused && ACCheckMsgCodeActivity.this.inputCode.length()==0 && "SMS".equals(msgType)){
                                                ACCheckMsgCodeActivity.this.showSpeechGuideDialog();
                                            }
                                        }else{
                                            Message tickMsg = ACCheckMsgCodeActivity.this.countdownHandler.obtainMessage(1002);
                                            ACCheckMsgCodeActivity.this.countdownHandler.sendMessageDelayed( tickMsg, 1000);
                                        }
                                    }
                                }
                            }
                        }
                    };

    /**
     * Does nothing, and shows no loading, when the phone number or zone code is empty. "voice"
     * sends a voice-code request and anything else an SMS request; the request builders get only
     * zone and phone, and the remaining fields start as null.
     */
    private void sendCode(String zoneCode, String phoneNum, String type, final boolean canResend) {
        if(!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(zoneCode)){
            if ("voice".equals(type)) {
                MediaVcodeRequest request = createResetParams(zoneCode, phoneNum, null, null, null);
                requestVoice(request, canResend);
                reportStep(type, ReportStep.VOICE);
            } else {
                MsgVcodeRequest request = createRegisterParams(zoneCode, phoneNum, null, null, null);
                requestSms(request, canResend);
                reportStep(type, ReportStep.SMS);
            }
        }
    }

    /**
     * Shows loading and sends the SMS request. On success it starts the countdown and shows a
     * toast; on failure it reports analytics for two error codes and passes the error to
     * handleError. If handleError's VerifyCallback delivers a captcha session and answer, they are
     * set on this same request object, which is resent with the same canResend.
     */
    private void requestSms(final MsgVcodeRequest request, final boolean canResend) {
        this.showLoading();
        ACHttpClient.sendRequest(request, new ACRequestDefault() {

            @Override
            public void onRequestSuccess() {
                super.onRequestSuccess();
                ACCheckMsgCodeActivity.this.hideLoading();
                ACCheckMsgCodeActivity.this.startCountdown(canResend);
                // For example, the first "get code" tap shows the "sent" toast and clears the
                // flag; a later "resend" tap leaves it false, so the "resent" toast is shown.
                if (ACCheckMsgCodeActivity.this.getMsgClicked) {
                    ToastUtil.showResId(AccountUtil.getAppContext(), R.string.ac_warn_have_send_check_code);
                    ACCheckMsgCodeActivity.this.getMsgClicked = false;
                } else {
                    ToastUtil.showResId(AccountUtil.getAppContext(), R.string.ac_warn_have_resend_check_code);
                }
            }

            @Override
            public void onRequestFail(String errorCode, String errorMsg) {
                super.onRequestFail(errorCode, errorMsg);
                ACCheckMsgCodeActivity.this.hideLoading();
                // Both codes report PIC, and "430002" also reports PICERROR; any other code only
                // reaches handleError.
                if ("430001".equals(errorCode) || "430002".equals(errorCode)) {
                    reportStep(msgType, ReportStep.PIC);
                    if("430002".equals(errorCode)){
                        reportStep(msgType, ReportStep.PICERROR);
                    }
                }
                handleError(errorCode, errorMsg,new VerifyCallback() {
                    @Override
                    public void onCancel() {
                        reportStep(msgType, ReportStep.PICCANCEL);
                    }

                    @Override
                    public void onAnswer(String captchaSession, String captchaAnswer) {
                        request.setCaptchaSession(captchaSession);
                        request.setCaptchaAnswer(captchaAnswer);
                        requestSms(request, canResend);
                        reportStep(msgType, ReportStep.PICCONFIRM);
                    }
                });
            }
        });
    }

    /**
     * Works like requestSms for voice codes, but picture-step analytics are reported only when the
     * page itself is in voice mode. On an SMS page, voice requests come from the two voice
     * dialogs, which pass canResend false, so a success there shows the voice toast without
     * touching the countdown.
     */
    private void requestVoice(final MediaVcodeRequest request, final boolean canResend) {
        this.showLoading();
        ACHttpClient.sendRequest(request, new ACRequestDefault() {

            @Override
            public void onRequestSuccess() {
                super.onRequestSuccess();
                ACCheckMsgCodeActivity.this.hideLoading();
                ACCheckMsgCodeActivity.this.startCountdown(canResend);
                ToastUtil.showResId(AccountUtil.getAppContext(), R.string.ac_warn_speech_success);
            }

            @Override
            public void onRequestFail(String errorCode, String errorMsg) {
                super.onRequestFail(errorCode, errorMsg);
                ACCheckMsgCodeActivity.this.hideLoading();
                if(msgType.equals("voice") && ( "430001".equals(errorCode) || "430002".equals(errorCode))){
                    reportStep(msgType, ReportStep.PIC);
                    if("430002".equals(errorCode)){
                        reportStep(msgType, ReportStep.PICERROR);
                    }
                }
                handleError(errorCode, errorMsg,new VerifyCallback() {
                    @Override
                    public void onCancel() {
                        if(msgType.equals("voice")){
                            reportStep(msgType, ReportStep.PICCANCEL);
                        }
                    }

                    @Override
                    public void onAnswer(String captchaSession, String captchaAnswer) {
                        request.setCaptchaSession(captchaSession);
                        request.setCaptchaAnswer(captchaAnswer);
                        requestVoice(request, canResend);
                        if(msgType.equals("voice")){
                            reportStep(msgType, ReportStep.PICCONFIRM);
                        }
                    }
                });
            }
        });
    }

    /**
     * On success it reports the login event with source and mode, then hands control to the host
     * through onLoginSuccess. On failure it hides loading, calls submitRequest("common"), reports
     * CODEERROR for two error codes in SMS mode and passes the error to handleError without a
     * captcha callback.
     */
    private void requestLogin(final LoginRequest request) {
        this.showLoading();
        ACHttpClient.sendRequest(request, new ACRequestDefault() {
                    @Override
                    public void onRequestSuccess() {
                        super.onRequestSuccess();
                        //成功统计事件
                        ACPageEventInterface acpei = AccountStore.INSTANCE.getPageEventInterface();
                        if ( null != acpei ) {
                            Bundle reportBundle = new Bundle();
                            reportBundle.putString("source", "普通登录");
                            if(msgType.equals("SMS")){
                                reportBundle.putString("param1", "短信验证");
                            }else{
                                reportBundle.putString("param1", "语音验证");
                            }
                            acpei.onReportEvent(
                                    getString(R.string.ac_report_110240),
                                    reportBundle,
                                    null
                            );

                            // With a page event interface set, hideLoading and the exit broadcast
                            // happen when the host calls back onConfirmAccountFinish. Without one
                            // they happen at once in the else branch below.
                            acpei.onLoginSuccess(new ACMasterMsgDefault() {
                                @Override
                                public void onConfirmAccountFinish() {
                                    ACCheckMsgCodeActivity.this.hideLoading();
                                    Intent intent = new Intent();
                                    intent.setAction(ExitAction.getExitAllPagesAction());
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    localBroadcastManager.sendBroadcast(intent);
                                }
                            });
                        }else{
                            ACCheckMsgCodeActivity.this.hideLoading();
                            Intent intent = new Intent();
                            intent.setAction(ExitAction.getExitAllPagesAction());
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            localBroadcastManager.sendBroadcast(intent);
                        }
                    }

                    @Override
                    public void onRequestFail(String errorCode, String errorMsg) {
                        super.onRequestFail(errorCode, errorMsg);
                        ACCheckMsgCodeActivity.this.hideLoading();
                        submitRequest("common");
						// Only in SMS mode do these two codes report CODEERROR; in voice mode
						// nothing is reported here.
						if (msgType.equals("SMS") && ("420005".equals(errorCode) || "420023".equals(errorCode))) {
                            reportStep(msgType, ReportStep.CODEERROR);
                        }
                        handleError(errorCode, errorMsg,null);
                    }
        });
    }

    /**
     * On success it clears the verify session through SessionHelper before reporting, then calls
     * the host's onRegisterSuccess. Loading is hidden and the exit-all-pages broadcast is sent
     * only inside the host's onConfirmAccountFinish callback.
     */
    private void requestRegister(final RegisterRequest request) {
        this.showLoading();
        ACHttpClient.sendRequest(request, new ACRequestDefault() {
                    @Override
                    public void onRequestSuccess() {
                        super.onRequestSuccess();
                        SessionHelper.clearVerifySession();
                        //成功统计事件
                        ACPageEventInterface acpei = AccountStore.INSTANCE.getPageEventInterface();
                        if(null != acpei){
                            Bundle reportBundle = new Bundle();
                            if(msgType.equals("SMS")){
                                reportBundle.putString("param1", "短信验证");
                            }else{
                                reportBundle.putString("param1", "语音验证");
                            }
                            acpei.onReportEvent(
                                    getString(R.string.ac_report_120133),
                                    reportBundle,
                                    null
                            );

                            acpei.onRegisterSuccess(new ACMasterMsgDefault() {
                                @Override
                                public void onConfirmAccountFinish() {
                                    ACCheckMsgCodeActivity.this.hideLoading();
                                    Intent intent = new Intent();
                                    intent.setAction(ExitAction.getExitAllPagesAction());
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    localBroadcastManager.sendBroadcast(intent);
                                }
                            });
                        }
                    }

                    @Override
                    public void onRequestFail(String errorCode, String errorMsg) {
                        super.onRequestFail(errorCode, errorMsg);
                        ACCheckMsgCodeActivity.this.hideLoading();
                        if (msgType.equals("SMS") && ("420005".equals(errorCode) || "420023".equals(errorCode))) {
                            reportStep(msgType, ReportStep.CODEERROR);
                        }
                        handleError(errorCode, errorMsg,null);
                    }
        });
    }
    
    /**
     * On success it clears the verify session and reports the same event id as login, labelled by
     * sourceFlag: "default" gives 忘记密码, "wxBindHomeToForgetPwd" gives 普通登录, and any other value
     * adds no source. It then calls the host's onResetPasswordSuccess. On failure an extra event
     * carrying errorMsg is reported only when sourceFlag is "default".
     */
    private void requestResetPassword(final RecoverLoginRequest request) {
        this.showLoading();
        ACHttpClient.sendRequest(request, new ACRequestDefault() {
                    @Override
                    public void onRequestSuccess() {
                        super.onRequestSuccess();
                        SessionHelper.clearVerifySession();
                        ACPageEventInterface acpei = AccountStore.INSTANCE.getPageEventInterface();
                        if ( null != acpei ) {
                            Bundle reportBundle = new Bundle();
                            if(sourceFlag.equals("default")){
                                reportBundle.putString("source", "忘记密码");
                            }
                            if(sourceFlag.equals("wxBindHomeToForgetPwd")){
                                reportBundle.putString("source", "普通登录");
                            }
                            if(msgType.equals("SMS")){
                                reportBundle.putString("param1", "短信验证");
                            }else{
                                reportBundle.putString("param1", "语音验证");
                            }
                            acpei.onReportEvent(getString(R.string.ac_report_110240), reportBundle, null);

                            acpei.onResetPasswordSuccess(new ACMasterMsgDefault() {
                                @Override
                                public void onConfirmAccountFinish() {
                                    ACCheckMsgCodeActivity.this.hideLoading();
                                    Intent intent = new Intent();
                                    intent.setAction(ExitAction.getExitAllPagesAction());
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    localBroadcastManager.sendBroadcast(intent);
                                }
                            });
                        }
                    }

                    @Override
                    public void onRequestFail(String errorCode, String errorMsg) {
                        super.onRequestFail(errorCode, errorMsg);
                        ACCheckMsgCodeActivity.this.hideLoading();
                        submitRequest("common");
                        ACPageEventInterface acpei = AccountStore.INSTANCE.getPageEventInterface();
                        if(sourceFlag.equals("default") && acpei!=null){
                            Bundle reportBundle = new Bundle();
                            reportBundle.putString("param1", errorMsg);
                            acpei.onReportEvent(ACCheckMsgCodeActivity.this.getString(R.string.ac_report_110238), reportBundle, null);
                        }
                        if (msgType.equals("SMS") 
                                && ("420005".equals(errorCode) || "420023".equals(errorCode))) {
                            reportStep(msgType, ReportStep.CODEERROR);
                        }
						handleError(errorCode, errorMsg,null);
                    }
        });
    }

    /**
     * Success sends no analytics; the host's confirmation callback finishes only this activity
     * instead of broadcasting exit-all-pages. Failure reports an event carrying errorMsg, and no
     * CODEERROR step is sent, since reportStep has no case for "modifyPwd".
     */
    private void requestModifyPassword(final PasswordRecoverRequest request) {
        this.showLoading();
        ACHttpClient.sendRequest(request, new ACRequestDefault() {
                    @Override
                    public void onRequestSuccess() {
                        super.onRequestSuccess();
                        SessionHelper.clearVerifySession();
                        ACPageEventInterface acpei = AccountStore.INSTANCE.getPageEventInterface();
                        if ( null != acpei ) {
                            acpei.onModifyPasswordSuccess(new ACMasterMsgDefault() {
                                @Override
                                public void onConfirmAccountFinish() {
                                    ACCheckMsgCodeActivity.this.hideLoading();
                                    ACCheckMsgCodeActivity.this.finish();
                                }
                            });
                        }
                    }
                    @Override
                    public void onRequestFail(String errorCode, String errorMsg) {
                        super.onRequestFail(errorCode, errorMsg);
                        ACCheckMsgCodeActivity.this.hideLoading();
                        ACPageEventInterface acpei = AccountStore.INSTANCE.getPageEventInterface();
                        if ( null != acpei ) {
                            Bundle reportBundle = new Bundle();
                            reportBundle.putString("param1", errorMsg);
                            acpei.onReportEvent(getString(R.string.ac_report_090023), reportBundle,null);
                        }
                        handleError(errorCode, errorMsg,null);
                    }
        });
    }

    /**
     * On success it reports the WeChat-bind event and waits for the host's onWxBindSuccess
     * confirmation before the exit broadcast. Failures do not go to handleError: each is shown as
     * a toast, and "420049" also finishes this page.
     */
    private void requestWxBind(final BindOauthRequest request) {
        this.showLoading();
        ACHttpClient.sendRequest(request, new ACRequestDefault() {
            @Override
            public void onRequestSuccess() {
                super.onRequestSuccess();
                ACPageEventInterface acpei = AccountStore.INSTANCE.getPageEventInterface();
                if ( null != acpei ) {
                    Bundle reportBundle = new Bundle();
                    if(msgType.equals("SMS")){
                        reportBundle.putString("param1", "短信验证");
                    }else{
                        reportBundle.putString("param1", "语音验证");
                    }
                    acpei.onReportEvent(
                            getString(R.string.ac_report_130021),
                            reportBundle,
                            null
                    );

                    acpei.onWxBindSuccess(new ACMasterMsgDefault() {
                        @Override
                        public void onConfirmAccountFinish() {
                            ACCheckMsgCodeActivity.this.hideLoading();
                            Intent intent = new Intent();
                            intent.setAction(ExitAction.getExitAllPagesAction());
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            localBroadcastManager.sendBroadcast(intent);
                        }
                    });
                }
            }

            @Override
            public void onRequestFail(String errorCode, String errorMsg) {
                super.onRequestFail(errorCode, errorMsg);
                ACCheckMsgCodeActivity.this.hideLoading();
                if ( "420005".equals(errorCode)
                        || "420006".equals(errorCode)
                        || "420023".equals(errorCode)
                        || "420024".equals(errorCode)){
                    //弹出提示错误信息
                    ToastUtil.showText(AccountUtil.getAppContext(), errorMsg);
                }else if ("420049".equals(errorCode)) {
                    // An empty message for "420049" falls back to the ac_login_timeout text.
                    if ( TextUtils.isEmpty(errorMsg) ) {
                        ToastUtil.showText(AccountUtil.getAppContext(), getString(R.string.ac_login_timeout));
                    } else {
                        ToastUtil.showText(AccountUtil.getAppContext(), errorMsg);
                    }
                    ACCheckMsgCodeActivity.this.finish();
                }else {
                    ToastUtil.showText(AccountUtil.getAppContext(), errorMsg);
                }
                // CODEERROR is reported after the toast, only in SMS mode and only for these two
                // codes.
                if (msgType.equals("SMS") && ("420005".equals(errorCode) || "420023".equals(errorCode))) {
                    reportStep(msgType, ReportStep.CODEERROR);
                }
            }
        });
    }

    /**
     * Success reports the WeChat-login event and then uses the host's onWxBindSuccess callback,
     * with the same exit broadcast on confirmation. Failure goes to handleError first, and
     * CODEERROR follows for the same two codes in SMS mode.
     */
    private void requestWxLogin(final WechatCallbackRequest request) {
        this.showLoading();
        ACHttpClient.sendRequest(request, new ACRequestDefault() {
            @Override
            public void onRequestSuccess() {
                super.onRequestSuccess();
                ACPageEventInterface acpei = AccountStore.INSTANCE.getPageEventInterface();
                if ( null != acpei ) {
                    Bundle reportBundle = new Bundle();
                    if(msgType.equals("SMS")){
                        reportBundle.putString("param1", "短信验证");
                    }else{
                        reportBundle.putString("param1", "语音验证");
                    }
                    acpei.onReportEvent(
                            getString(R.string.ac_report_130022),
                            reportBundle,
                            null
                    );

                    acpei.onWxBindSuccess(new ACMasterMsgDefault() {
                        @Override
                        public void onConfirmAccountFinish() {
                            ACCheckMsgCodeActivity.this.hideLoading();
                            Intent intent = new Intent();
                            intent.setAction(ExitAction.getExitAllPagesAction());
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            localBroadcastManager.sendBroadcast(intent);
                        }
                    });
                }
            }

            @Override
            public void onRequestFail(String errorCode, String errorMsg) {
                super.onRequestFail(errorCode, errorMsg);
                ACCheckMsgCodeActivity.this.hideLoading();
                handleError(errorCode, errorMsg,null);
                if (msgType.equals("SMS") && ("420005".equals(errorCode) || "420023".equals(errorCode))) {
                    reportStep(msgType, ReportStep.CODEERROR);
                }
            }
        });
    }
    
    /**
     * Opened by the 1002 timer. Confirm reports an event if an interface is registered and
     * requests a voice code with canResend false, so the SMS countdown keeps running; cancel only
     * dismisses. It cannot be cancelled by back or an outside tap, and it is not shown once the
     * activity is finishing.
     */
    private void showSpeechGuideDialog() {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ACPageEventInterface acpei = AccountStore.INSTANCE.getPageEventInterface();
                if(null != acpei)
                    acpei.onReportEvent(getString(R.string.ac_report_110239),null,null);
                MediaVcodeRequest request = createResetParams(zoneCode, phoneNum, null, null, null);
                requestVoice(request, false);
            }
        };

        Dialog dialog = ((TextAlertDialog.Builder) new TextAlertDialog.Builder(this)
                .setMessage(this.getString(R.string.ac_login_speech_dialog_guide))
                .setPositiveButton(this.getString(R.string.ac_com_confirm), onClickListener)
                .setNegativeButton(this.getString(R.string.ac_com_cancel), null))
                .create();
        dialog.setCancelable(false);
        if (!this.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Opened from the "didn't receive the code" link, which initViews shows only in SMS mode.
     * Confirm requests a voice code without restarting the countdown.
     */
    private void showSpeechConfirmDialog() {
        final String speechTitle = getString(R.string.ac_login_speech_dialog_title);
        final String speechContent = getString(R.string.ac_login_speech_dialog_content);

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MediaVcodeRequest request = createResetParams(zoneCode, phoneNum, null, null, null);
                requestVoice(request, false);
            }

        };

        Dialog dialog = ((TextAlertDialog.Builder) new TextAlertDialog.Builder(this)
                .setTitle(speechTitle)
                .setMessage(speechContent)
                .setPositiveButton(this.getString(R.string.ac_com_confirm), onClickListener)
                .setNegativeButton(this.getString(R.string.ac_com_cancel), null))
                .create();
        dialog.setCancelable(false);
        if (!this.isFinishing()) {
            dialog.show();
        }

        // Set even when the dialog was skipped because the activity is finishing; any running 1002
        // timer stops on its next tick, so the guide dialog cannot follow this one.
        this.speechGuideShown = true;
    }

    /**
     * Does nothing without a registered page-event interface. Each flow has an SMS and a voice
     * event id, chosen by reportEvent from type; "modifyPwd" and any other requestType report
     * nothing.
     */
    private void reportStep(String type,ReportStep step){
        ACPageEventInterface pageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
        if( null != pageEventInterface){
            switch(requestType){
                case "login":
                   reportEvent(pageEventInterface, type, getString(R.string.ac_report_110001),
                           getString(R.string.ac_report_110002), buildReportBundle(step));
                    break;
                case "register":
                    reportEvent(pageEventInterface, type, getString(R.string.ac_report_110004),
                            getString(R.string.ac_report_110005), buildReportBundle(step));
                    break;
                case "reSetPwd":
                    reportEvent(pageEventInterface, type, getString(R.string.ac_report_110007),
                            getString(R.string.ac_report_110008), buildReportBundle(step));
                    break;
                case "wxLogin":
                    reportEvent(pageEventInterface, type, getString(R.string.ac_report_110010),
                            getString(R.string.ac_report_110011), buildReportBundle(step));
                    break;
                case "wxBind":
                    reportEvent(pageEventInterface, type, getString(R.string.ac_report_110013),
                            getString(R.string.ac_report_110014), buildReportBundle(step));
                    break;
            }
        }
    }

    /**
     * A type that is neither "SMS" nor "voice", including null, reports nothing.
     */
    private void reportEvent(ACPageEventInterface pageEventInterface, String type, String smsEventId, String voiceEventId, Bundle bundle) {
        if( "SMS".equals(type) ){
            pageEventInterface.onReportEvent(smsEventId, bundle, null);
        }else if( "voice".equals(type) ){
            pageEventInterface.onReportEvent(voiceEventId, bundle, null);
        }
    }

    /**
     * The PIC, PICCONFIRM, PICCANCEL and PICERROR labels depend on the page's msgType, not on the
     * type passed to reportStep. A step with no case here leaves the bundle empty.
     */
    private Bundle buildReportBundle(ReportStep step){
        Bundle bundle = new Bundle();
        switch(step){
            case PAGE:
                bundle.putString("param1", "页面");
                break;
            case SMS:
                bundle.putString("param1", "获取验证码");
                break;
            case VOICE:
                bundle.putString("param1", "收听验证码");
                break;
            case PIC:
                if(msgType.equals("SMS")){
                    bundle.putString("param1", "短信图形验证弹窗");
                }else{
                    bundle.putString("param1", "图形验证弹窗");
                }
                break;
            case PICCONFIRM:
                if(msgType.equals("SMS")){
                    bundle.putString("param1", "短信图文验证确认");
                }else{
                    bundle.putString("param1", "图文验证确认");
                }
                break;
            case PICCANCEL:
                if(msgType.equals("SMS")){
                    bundle.putString("param1", "短信图文验证取消");
                }else{
                    bundle.putString("param1", "图文验证取消");
                }
                break;
            case PICERROR:
                if(msgType.equals("SMS")){
                    bundle.putString("param1", "短信图文验证toast验证码错误");
                }else{
                    bundle.putString("param1", "图文验证toast验证码错误");
                }

                break;
            case SUMMIT:
                bundle.putString("param1", "确定");
                break;
            case CODEERROR:
                bundle.putString("param1", "toast验证码错误");
        }
        return bundle;
    }
}
