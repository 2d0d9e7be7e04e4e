/*
 * Runs a phone-number password screen in three modes, chosen by the setPassWordType extra and
 * compared against UrlConfig typeOneValue (modify password), typeTwoValue (reset) and
 * typeThreeValue (register). An SMS code is sent, either right away in onCreate when a phone
 * number is passed or from a button, and a success starts a 60-second countdown on timerHandler;
 * after a resend, a second message chain can offer a voice-call code. On submit the six-character
 * code and the password are checked locally. Modify and reset then reuse a verify session held in
 * SessionHelper, or first verify the code with VcodeVerifyRequest; register always verifies first,
 * and the session is passed into the final request. The shared session is cleared on pause and
 * after each successful code send or final request, so a stale session forces a fresh
 * verification. Failures go to the inherited handleError with a retry callback, or to
 * handleRequestError, which can open ACCheckMsgCodeActivity or a verification URL.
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
import com.fenvolin.android.lib.kdaccount.net.ACHttpClient;
import com.fenvolin.android.lib.kdaccount.request.MediaVcodeRequest;
import com.fenvolin.android.lib.kdaccount.request.MsgVcodeRequest;
import com.fenvolin.android.lib.kdaccount.request.PasswordRecoverRequest;
import com.fenvolin.android.lib.kdaccount.request.RecoverLoginRequest;
import com.fenvolin.android.lib.kdaccount.request.RegisterRequest;
import com.fenvolin.android.lib.kdaccount.request.VcodeVerifyRequest;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;
import com.fenvolin.android.lib.kdaccount.util.AccountUtil;
import com.fenvolin.android.lib.kdaccount.util.ExitAction;
import com.fenvolin.android.lib.kdaccount.util.SessionHelper;
import com.fenvolin.android.lib.kdaccount.util.ToastUtil;
import com.fenvolin.android.lib.kdaccount.util.UrlConfig;
import com.fenvolin.android.lib.kdaccount.outward.ACConfig;
import com.fenvolin.android.lib.kdaccount.outward.ACMasterMsgDefault;
import com.fenvolin.android.lib.kdaccount.outward.ACPageEventInterface;
import com.fenvolin.android.lib.kdaccount.outward.ACRequestDefault;
import com.fenvolin.lib.design.widget.dialog.TextAlertDialog;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that a single onClick dispatches every tappable view by its id.
 */
public class ACSetPwdActivity extends ACBaseActivity implements View.OnClickListener
{
    private TextView countdownView;
    /**
     * Counts 1002 ticks since the last resend; startCountdown resets it to 0 and timerHandler
     * compares it with 15.
     */
    private int resendRetryCount = 0;
    /**
     * Seconds left in the SMS countdown; startCountdown sets it to 60 and each 1001 message lowers
     * it by one.
     */
    private int countdownSeconds = 60;
    /**
     * Set in onPause and cleared only by a resend in startCountdown; while it is true, the 15th
     * 1002 tick drops the voice guide dialog.
     */
    private boolean paused = false;
    /**
     * Becomes true once the voice confirm dialog has been opened; from then on every 1002 message
     * returns without rescheduling, so the guide dialog no longer appears.
     */
    private boolean speechDialogShown = false;
    /**
     * onCreate overwrites this mode from the intent and falls back to typeTwoValue, not to this
     * initial value.
     */
    private String passwordType = UrlConfig.typeThreeValue;
    private String zoneCode = "86";
    /**
     * Never null after onCreate; an empty value means no SMS code is requested automatically.
     */
    private String phoneNumber = "";
    /**
     * Mirrors of the two EditTexts, kept current by the TextWatchers; both start empty, so length
     * checks never meet null.
     */
    private String password = "";
    private String msgCode = "";
    private TextView getMsgView;
    private TextView resendView;
    private EditText passwordInput;
    private EditText msgCodeInput;
    private View msgClearView;
    private Button submitButton;
    private View passwordClearView;
    private TextView titleView;
    private ImageView backImageView;
    private String titleText;
    private String submitText;
    /**
     * Set only by the resend link; it makes startCountdown start the voice-offer timer, and it
     * keeps the get-code button hidden when a send fails.
     */
    private boolean resendRequested = false;
    /**
     * Gates timerHandler: no message does anything until the first startCountdown sets this flag.
     */
    private boolean countingDown = false;
    /**
     * Entry tag from the intent, defaulting to "default"; several report events fire only when it
     * is "default".
     */
    private String source = "";
    private TextView failGetMsgView;
    /**
     * Built-in rule: 6 to 16 characters, not all digits, not all letters and not all symbols. For
     * example "123456", "abcdef" and "!!!!!!" fail, "abc" is too short, and "abc123" and "abc!!!"
     * pass.
     */
    private String passwordRegex = "^(?![0-9]+$)(?![a-zA-Z]+$)(?![^a-zA-Z0-9]+$).{6,16}$";
    /**
     * Hint and error toast text, taken from the configuration or from string resources by
     * loadPasswordRules.
     */
    private String passwordHint;
    private String passwordErrorMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A custom layout provider can replace the screen layout; a returned id of 0 means no
        // override, so the bundled layout is used.
        if (AccountStore.INSTANCE.getCustomLayouts() != null)
        {
            int layout = AccountStore.INSTANCE.getCustomLayouts().getACSetPwdLayout();
            setContentView(layout == 0 ? R.layout.ac_setpwd_activity : layout);
        }
        else
        {
            setContentView(R.layout.ac_setpwd_activity);
        }
        Intent intent = getIntent();
        // Each extra falls back to a default when it is missing or empty, so later code calls
        // equals and length on these fields without null checks.
        source = intent.getStringExtra("source");
        if (TextUtils.isEmpty(source))
        {
            source = "default";
        }
        passwordType = intent.getStringExtra("setPassWordType");
        if (TextUtils.isEmpty(passwordType))
        {
            passwordType = UrlConfig.typeTwoValue;
        }
        zoneCode = intent.getStringExtra("zoneCode");
        if (TextUtils.isEmpty(zoneCode))
        {
            zoneCode = "86";
        }
        phoneNumber = intent.getStringExtra("phoneNum");
        if (TextUtils.isEmpty(phoneNumber))
        {
            phoneNumber = "";
        }
        // Must run before initViews, which applies the passwordHint loaded here to the password
        // field.
        loadPasswordRules();
        initViews();
        // With a phone number present, the first SMS code is sent at once, without the loading
        // indicator that the get-code button shows.
        if (!TextUtils.isEmpty(phoneNumber))
        {
            MsgVcodeRequest request = createRegisterParams(zoneCode, phoneNumber, null, null, null);
            requestSmsCode(request);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Marks the screen as paused for timerHandler and drops any verify session, so a submit
        // after returning verifies the SMS code again.
        paused = true;
        SessionHelper.clearVerifySession();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes every pending 1001 and 1002 message, so the handler no longer updates views of a
        // destroyed activity.
        timerHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Picks title and button text by mode, binds the views and wires all listeners; a mode
     * matching none of the three leaves both texts null.
     */
    private void initViews()
    {
        if (passwordType.equals(UrlConfig.typeThreeValue))
        {
            submitText = getString(R.string.ac_setpwd_register_btn);
            titleText = getString(R.string.ac_login_set_password);
        }
        else if (passwordType.equals(UrlConfig.typeTwoValue))
        {
            titleText = getString(R.string.ac_login_reset_password);
            submitText = getString(R.string.ac_com_confirm);
        }
        else if (passwordType.equals(UrlConfig.typeOneValue))
        {
            titleText = getString(R.string.ac_userinfo_modify_passord);
            submitText = getString(R.string.ac_com_confirm);
        }
        titleView = findViewById(R.id.ac_title_text);
        backImageView = findViewById(R.id.ac_title_back);
        titleView.setText(titleText);
        msgCodeInput = findViewById(R.id.ac_msgcode_edit);
        msgClearView = findViewById(R.id.ac_msg_clear);
        countdownView = findViewById(R.id.ac_countdown);
        getMsgView = findViewById(R.id.ac_getmsg);
        resendView = findViewById(R.id.ac_regetmsg);
        passwordInput = findViewById(R.id.ac_pwd_edit);
        passwordInput.setHint(passwordHint);
        passwordClearView = findViewById(R.id.ac_pwd_clear);
        submitButton = findViewById(R.id.ac_submit);
        submitButton.setText(submitText);
        // Stays disabled until both the code and password fields are non-empty; the TextWatchers
        // toggle it from then on.
        submitButton.setEnabled(false);
        failGetMsgView = findViewById(R.id.ac_fail_getmsg);
        // The two focus listeners show only the focused field's clear icon, and only when that
        // field already holds text.
        msgCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    if (passwordClearView.getVisibility() == View.VISIBLE)
                    {
                        passwordClearView.setVisibility(View.GONE);
                    }
                    if (msgCode.length() > 0)
                    {
                        if (msgClearView.getVisibility() != View.VISIBLE)
                        {
                            msgClearView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    if (msgClearView.getVisibility() == View.VISIBLE)
                    {
                        msgClearView.setVisibility(View.GONE);
                    }
                    if (password.length() > 0)
                    {
                        if (passwordClearView.getVisibility() != View.VISIBLE)
                        {
                            passwordClearView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        // The keyboard's Done action submits only when both fields have text; otherwise it returns
        // false so the keyboard keeps its default behaviour.
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean result = false;
                if (msgCode.length() > 0 && password.length() > 0)
                {
                    if (actionId == EditorInfo.IME_ACTION_DONE)
                    {
                        submitPassword();
                        result = true;
                    }
                }
                return result;
            }
        });
        // Listeners are attached after the views are bound, because the watchers touch
        // msgClearView, passwordClearView and submitButton.
        msgCodeInput.addTextChangedListener(msgCodeWatcher);
        passwordInput.addTextChangedListener(passwordWatcher);
        backImageView.setOnClickListener(this);
        msgClearView.setOnClickListener(this);
        getMsgView.setOnClickListener(this);
        resendView.setOnClickListener(this);
        passwordClearView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        failGetMsgView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.ac_title_back)
        {
            finish();
        }
        else if (id == R.id.ac_msg_clear)
        {
            msgCodeInput.setText("");
        }
        else if (id == R.id.ac_getmsg)
        {
            // Uses the zone and number fixed in onCreate; with no verification answer yet, the
            // last three arguments are null.
            MsgVcodeRequest request = createRegisterParams(zoneCode, phoneNumber, null, null, null);
            showLoading();
            requestSmsCode(request);
        }
        else if (id == R.id.ac_regetmsg)
        {
            // The resend is flagged before the request so that startCountdown, which runs on
            // success, starts the voice-offer timer and shows the resent toast.
            resendRequested = true;
            MsgVcodeRequest request = createRegisterParams(zoneCode, phoneNumber, null, null, null);
            showLoading();
            requestSmsCode(request);
            // Reports one event per mode; reset mode reports only for source "default".
            if (passwordType.equals(UrlConfig.typeOneValue))
            {
                ACPageEventInterface acPageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
                if (acPageEventInterface != null)
                {
                    acPageEventInterface.onReportEvent(getString(R.string.ac_report_090015), null, null);
                }
            }
            if (passwordType.equals(UrlConfig.typeTwoValue) && source.equals("default"))
            {
                ACPageEventInterface acPageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
                if (acPageEventInterface != null)
                {
                    acPageEventInterface.onReportEvent(getString(R.string.ac_report_110229), null, null);
                }
            }
            if (passwordType.equals(UrlConfig.typeThreeValue))
            {
                ACPageEventInterface acPageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
                if (acPageEventInterface != null)
                {
                    acPageEventInterface.onReportEvent(getString(R.string.ac_report_120125), null, null);
                }
            }
        }
        else if (id == R.id.ac_pwd_clear)
        {
            passwordInput.setText("");
        }
        else if (id == R.id.ac_submit)
        {
            submitPassword();
        }
        else if (id == R.id.ac_fail_getmsg)
        {
            // The cannot-receive link opens the voice confirm dialog, and that also ends the
            // voice-offer timer through speechDialogShown.
            showSpeechConfirmDialog();
        }
    }

    /**
     * Called after each successful SMS send. Worked case: the view shows 60 at once, each 1001
     * message a second later lowers the count, and after 60 ticks it reaches 0, the countdown
     * hides and the resend link appears.
     */
    public void startCountdown()
    {
        // After a resend, restarts the 1002 poll from zero and clears paused; about 15 seconds
        // later the voice guide dialog appears if the code field is still empty.
        if (resendRequested)
        {
            resendRetryCount = 0;
            paused = false;
            Message msg = timerHandler.obtainMessage(1002);
            timerHandler.sendMessageDelayed(msg, 1000);
            ToastUtil.showResId(AccountUtil.getAppContext(), R.string.ac_warn_have_resend_check_code);
        }
        countingDown = true;
        countdownSeconds = 60;
        countdownView.setText(getString(R.string.ac_login_recieve_sms_tips, countdownSeconds));
        countdownView.setVisibility(View.VISIBLE);
        getMsgView.setVisibility(View.GONE);
        resendView.setVisibility(View.GONE);
        // A pending 1001 is removed first so a repeated call cannot run two tick chains, which
        // would count down twice per second.
        timerHandler.removeMessages(1001);
        Message mess = timerHandler.obtainMessage(1001);
        timerHandler.sendMessageDelayed(mess, 1000);
    }

    private void submitPassword()
    {
        // The code must be exactly six characters: "12345" or "1234567" shows the format toast and
        // nothing is sent.
        if (msgCode.length() != 6)
        {
            ToastUtil.showText(this, getString(R.string.ac_msgcode_format_error));
        }
        else
        {
            // The pattern is compiled on every submit from passwordRegex, which loadPasswordRules
            // may have replaced with the configured pattern.
            Pattern pattern = Pattern.compile(passwordRegex);
            Matcher matcher = pattern.matcher(password);
            if (!matcher.matches())
            {
                ToastUtil.showText(this, passwordErrorMessage);
            }
            else
            {
                AccountUtil.hideInputMethod(this, passwordInput);
                if (!TextUtils.isEmpty(passwordType))
                {
                    // Modify: a verify session still held skips code verification; otherwise the
                    // code is verified with the modifyPassword scene, and requestVerifyMsgCode
                    // then chains on to requestModifyPassword.
                    if (passwordType.equals(UrlConfig.typeOneValue))
                    {
                        ACPageEventInterface acPageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
                        if (acPageEventInterface != null)
                        {
                            acPageEventInterface.onReportEvent(getString(R.string.ac_report_090022), null, null);
                        }
                        if (!TextUtils.isEmpty(SessionHelper.getVerifySession()))
                        {
                            PasswordRecoverRequest request = createShortParams(password, SessionHelper.getVerifySession(), null, null);
                            requestModifyPassword(request);
                        }
                        else
                        {
                            VcodeVerifyRequest request = createThirdPartyParams(zoneCode, phoneNumber, msgCode, "modifyPassword", null);
                            requestVerifyMsgCode(request);
                        }
                    }
                    else if (passwordType.equals(UrlConfig.typeTwoValue))
                    {
                        // Reset follows the same rule as modify, but with the forgetPassword scene
                        // and requestResetPassword.
                        if (!TextUtils.isEmpty(SessionHelper.getVerifySession()))
                        {
                            RecoverLoginRequest request = createCodeParams(password, SessionHelper.getVerifySession(), null, null);
                            requestResetPassword(request);
                        }
                        else
                        {
                            VcodeVerifyRequest request = createThirdPartyParams(zoneCode, phoneNumber, msgCode, "forgetPassword", null);
                            requestVerifyMsgCode(request);
                        }
                    }
                    else if (passwordType.equals(UrlConfig.typeThreeValue))
                    {
                        // Register always verifies the code first, even when a session exists, and
                        // then chains on to requestRegister.
                        ACPageEventInterface acPageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
                        if (acPageEventInterface != null)
                        {
                            acPageEventInterface.onReportEvent(getString(R.string.ac_report_120127), null, null);
                        }
                        VcodeVerifyRequest request = createThirdPartyParams(zoneCode, phoneNumber, msgCode, "reigister", null);
                        requestVerifyMsgCode(request);
                    }
                }
            }
        }
    }

    /**
     * Shown by timerHandler when no code has been typed about 15 seconds after a resend;
     * confirming builds a voice request and calls requestSpeechCode.
     */
    private void showSpeechGuideDialog()
    {
        ACPageEventInterface acPageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
        if (passwordType.equals(UrlConfig.typeTwoValue) && acPageEventInterface != null && source.equals("default"))
        {
            acPageEventInterface.onReportEvent(getString(R.string.ac_report_110234), null, null);
        }
        if (passwordType.equals(UrlConfig.typeThreeValue) && acPageEventInterface != null)
        {
            acPageEventInterface.onReportEvent(getString(R.string.ac_report_120131), null, null);
        }
        if (passwordType.equals(UrlConfig.typeOneValue) && acPageEventInterface != null)
        {
            acPageEventInterface.onReportEvent(getString(R.string.ac_report_090020), null, null);
        }
        String msg = getString(R.string.ac_login_speech_dialog_guide);
        TextAlertDialog.Builder builder = new TextAlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.ac_com_confirm), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                ACPageEventInterface acPageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
                if (passwordType.equals(UrlConfig.typeTwoValue) && acPageEventInterface != null && source.equals("default"))
                {
                    acPageEventInterface.onReportEvent(getString(R.string.ac_report_110235), null, null);
                }
                if (passwordType.equals(UrlConfig.typeThreeValue) && acPageEventInterface != null)
                {
                    acPageEventInterface.onReportEvent(getString(R.string.ac_report_120132), null, null);
                }
                // The voice request is built without a verification session or answer; a retry
                // with them comes only from handleError in requestSpeechCode.
                MediaVcodeRequest request = createResetParams(zoneCode, phoneNumber, null, null, null);
                if (passwordType.equals(UrlConfig.typeOneValue) && acPageEventInterface != null)
                {
                    acPageEventInterface.onReportEvent(getString(R.string.ac_report_090021), null, null);
                }
                requestSpeechCode(request);
            }
        });
        builder.setNegativeButton(getString(R.string.ac_com_cancel), null);
        Dialog dialog = builder.create();
        // Not cancelable, so only its two buttons close it; nothing is shown if the activity is
        // already finishing.
        dialog.setCancelable(false);
        if (!isFinishing())
        {
            dialog.show();
        }
    }

    /**
     * Opened from the cannot-receive link; confirming requests a voice-call code just as the guide
     * dialog does, but it reports different events.
     */
    private void showSpeechConfirmDialog()
    {
        ACPageEventInterface acPageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
        if (passwordType.equals(UrlConfig.typeTwoValue) && acPageEventInterface != null && source.equals("default"))
        {
            acPageEventInterface.onReportEvent(getString(R.string.ac_report_110231), null, null);
        }
        if (passwordType.equals(UrlConfig.typeThreeValue) && acPageEventInterface != null)
        {
            acPageEventInterface.onReportEvent(getString(R.string.ac_report_120128), null, null);
        }
        if (passwordType.equals(UrlConfig.typeOneValue) && acPageEventInterface != null)
        {
            acPageEventInterface.onReportEvent(getString(R.string.ac_report_090017), null, null);
        }
        String title = getString(R.string.ac_login_speech_dialog_title);
        String msg = getString(R.string.ac_login_speech_dialog_content);
        TextAlertDialog.Builder builder = new TextAlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.ac_com_confirm), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                ACPageEventInterface acPageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
                if (passwordType.equals(UrlConfig.typeTwoValue) && acPageEventInterface != null && source.equals("default"))
                {
                    acPageEventInterface.onReportEvent(getString(R.string.ac_report_110233), null, null);
                }
                if (passwordType.equals(UrlConfig.typeThreeValue) && acPageEventInterface != null)
                {
                    acPageEventInterface.onReportEvent(getString(R.string.ac_report_120130), null, null);
                }
                MediaVcodeRequest request = createResetParams(zoneCode, phoneNumber, null, null, null);
                if (passwordType.equals(UrlConfig.typeOneValue) && acPageEventInterface != null)
                {
                    acPageEventInterface.onReportEvent(getString(R.string.ac_report_090019), null, null);
                }
                requestSpeechCode(request);
            }
        });
        builder.setNegativeButton(getString(R.string.ac_com_cancel), null);
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        if (!isFinishing())
        {
            dialog.show();
        }
        // Set even when the dialog was skipped because the activity was finishing; the next 1002
        // message sees it and stops the poll.
        speechDialogShown = true;
    }

    /**
     * Sends an SMS code request; every caller except onCreate shows the loading indicator first.
     * Success clears any earlier verify session, since that belonged to an earlier code, then
     * hides loading and starts the countdown.
     */
    private void requestSmsCode(MsgVcodeRequest request)
    {
        ACHttpClient.sendRequest(request, new ACRequestDefault()
        {
            @Override
            public void onRequestSuccess()
            {
                super.onRequestSuccess();
                SessionHelper.clearVerifySession();
                hideLoading();
                startCountdown();
            }

            @Override
            public void onRequestFail(String errorCode, String errorMsg)
            {
                super.onRequestFail(errorCode, errorMsg);
                hideLoading();
                // After a failed first send the get-code button comes back so the user can try
                // again; after a failed resend the current links stay as they are.
                if (!resendRequested)
                {
                    getMsgView.setVisibility(View.VISIBLE);
                    countdownView.setVisibility(View.GONE);
                }
                // These two error codes, and the pair below, only trigger report events that
                // depend on mode and source; the user-facing handling is left to handleError.
                if ("420012".equals(errorCode) || "420004".equals(errorCode))
                {
                    ACPageEventInterface acPageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
                    if (UrlConfig.typeTwoValue.equals(passwordType) && "default".equals(source))
                    {
                        if (acPageEventInterface != null)
                        {
                            acPageEventInterface.onReportEvent(getString(R.string.ac_report_110230), null, null);
                        }
                    }
                    if (UrlConfig.typeThreeValue.equals(passwordType))
                    {
                        if (acPageEventInterface != null)
                        {
                            acPageEventInterface.onReportEvent(getString(R.string.ac_report_120126), null, null);
                        }
                    }
                    if (UrlConfig.typeOneValue.equals(passwordType))
                    {
                        if (acPageEventInterface != null)
                        {
                            acPageEventInterface.onReportEvent(getString(R.string.ac_report_090016), null, null);
                        }
                    }
                }
                if ("430001".equals(errorCode) || "430002".equals(errorCode))
                {
                    ACPageEventInterface acPageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
                    if (source.equals("default"))
                    {
                        if (acPageEventInterface != null)
                        {
                            acPageEventInterface.onReportEvent(getString(R.string.ac_report_110225), null, null);
                        }
                    }
                    if (UrlConfig.typeThreeValue.equals(passwordType))
                    {
                        if (acPageEventInterface != null)
                        {
                            acPageEventInterface.onReportEvent(getString(R.string.ac_report_120120), null, null);
                        }
                        // In register mode the second code of the pair reports one more event on
                        // top of the shared one.
                        if ("430002".equals(errorCode))
                        {
                            if (acPageEventInterface != null)
                            {
                                acPageEventInterface.onReportEvent(getString(R.string.ac_report_120122), null, null);
                            }
                        }
                    }
                }
                // handleError receives a callback; when onAnswer supplies an answer and a session,
                // the same SMS request is rebuilt with them and sent again through this method,
                // which can repeat if the retry fails the same way. onCancel does nothing.
                handleError(errorCode, errorMsg, new VerifyCallback()
                {
                    @Override
                    public void onCancel()
                    {

                    }

                    @Override
                    public void onAnswer(String answer, String session)
                    {
                        ACPageEventInterface acPageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
                        if (source.equals("default"))
                        {
                            if (acPageEventInterface != null)
                            {
                                acPageEventInterface.onReportEvent(getString(R.string.ac_report_110226), null, null);
                            }
                        }
                        if (UrlConfig.typeThreeValue.equals(passwordType))
                        {
                            if (acPageEventInterface != null)
                            {
                                acPageEventInterface.onReportEvent(getString(R.string.ac_report_120121), null, null);
                            }
                        }
                        MsgVcodeRequest request = createRegisterParams(zoneCode, phoneNumber, null,
                                session, answer);
                        requestSmsCode(request);
                    }
                });
            }
        });
    }

    /**
     * Requests a voice-call code and shows loading itself; unlike requestSmsCode, success only
     * clears the session and shows a toast, and the countdown is not started.
     */
    private void requestSpeechCode(MediaVcodeRequest request)
    {
        showLoading();
        ACHttpClient.sendRequest(request, new ACRequestDefault()
        {
            @Override
            public void onRequestSuccess()
            {
                super.onRequestSuccess();
                SessionHelper.clearVerifySession();
                ToastUtil.showText(AccountUtil.getAppContext(), getString(R.string.ac_warn_speech_success));
                hideLoading();
            }

            @Override
            public void onRequestFail(String errorCode, String errorMsg)
            {
                super.onRequestFail(errorCode, errorMsg);
                hideLoading();
                if ("420012".equals(errorCode) || "420004".equals(errorCode))
                {
                    ACPageEventInterface acPageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
                    if (UrlConfig.typeTwoValue.equals(passwordType) && "default".equals(source))
                    {
                        if (acPageEventInterface != null)
                        {
                            acPageEventInterface.onReportEvent(getString(R.string.ac_report_110230), null, null);
                        }
                    }
                    if (UrlConfig.typeThreeValue.equals(passwordType))
                    {
                        if (acPageEventInterface != null)
                        {
                            acPageEventInterface.onReportEvent(getString(R.string.ac_report_120126), null, null);
                        }
                    }
                    if (UrlConfig.typeOneValue.equals(passwordType))
                    {
                        if (acPageEventInterface != null)
                        {
                            acPageEventInterface.onReportEvent(getString(R.string.ac_report_090016), null, null);
                        }
                    }
                }
                // Like the SMS path, a verification answer from handleError is retried by
                // rebuilding the voice request with the session and answer.
                handleError(errorCode, errorMsg, new VerifyCallback()
                {
                    @Override
                    public void onCancel()
                    {

                    }

                    @Override
                    public void onAnswer(String answer, String session)
                    {
                        MediaVcodeRequest request = createResetParams(zoneCode, phoneNumber, null,
                                session, answer);
                        requestSpeechCode(request);
                    }
                });
            }
        });
    }

    /**
     * Verifies the typed code. On success it picks the follow-up request by mode and passes
     * SessionHelper.getVerifySession() as that request's session.
     */
    private void requestVerifyMsgCode(VcodeVerifyRequest request)
    {
        showLoading();
        ACHttpClient.sendRequest(request, new ACRequestDefault()
        {
            @Override
            public void onRequestSuccess()
            {
                // Loading is not hidden here: each follow-up calls showLoading again and hides it
                // on its own result, so the indicator stays up across the two requests.
                super.onRequestSuccess();
                if (passwordType.equals(UrlConfig.typeOneValue))
                {
                    PasswordRecoverRequest request = createShortParams(password, SessionHelper.getVerifySession(), null, null);
                    requestModifyPassword(request);
                }
                else if (passwordType.equals(UrlConfig.typeTwoValue))
                {
                    RecoverLoginRequest request = createCodeParams(password, SessionHelper.getVerifySession(), null, null);
                    requestResetPassword(request);
                }
                else if (passwordType.equals(UrlConfig.typeThreeValue))
                {
                    RegisterRequest request = createExtendedParams(zoneCode, phoneNumber, password, SessionHelper.getVerifySession(), null, null);
                    requestRegister(request);
                }
            }

            @Override
            public void onRequestFail(String errorCode, String errorMsg)
            {
                super.onRequestFail(errorCode, errorMsg);
                hideLoading();
                // The failure is reported with errorMsg as param1 only for source "default",
                // whatever the mode.
                if (source.equals("default"))
                {
                    ACPageEventInterface acPageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
                    if (acPageEventInterface != null)
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("param1", errorMsg);
                        acPageEventInterface.onReportEvent(getString(R.string.ac_report_110238), bundle, null);
                    }
                }
                // A null callback is passed, so no retry is built for a failed verification; the
                // user has to submit again.
                handleError(errorCode, errorMsg, null);
            }
        });
    }

    /**
     * Final step for register mode, called only after a successful code verification.
     */
    private void requestRegister(RegisterRequest request)
    {
        showLoading();
        ACHttpClient.sendRequest(request, new ACRequestDefault()
        {
            @Override
            public void onRequestSuccess()
            {
                super.onRequestSuccess();
                // The session is single-use: clearing it here means a later submit has to verify a
                // code again.
                SessionHelper.clearVerifySession();
                ACPageEventInterface acPageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
                if (acPageEventInterface != null)
                {
                    acPageEventInterface.onReportEvent(getString(R.string.ac_report_120133), null, null);
                    // Loading stays up until the host calls onConfirmAccountFinish; then an
                    // exit-all-pages broadcast with the default category goes out on the inherited
                    // localBroadcastManager.
                    acPageEventInterface.onRegisterSuccess(new ACMasterMsgDefault()
                    {
                        @Override
                        public void onConfirmAccountFinish()
                        {
                            hideLoading();
                            Intent intent = new Intent();
                            intent.setAction(ExitAction.getExitAllPagesAction());
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            localBroadcastManager.sendBroadcast(intent);
                        }
                    });
                }
            }

            @Override
            public void onRequestFail(String errorCode, String errorMsg)
            {
                super.onRequestFail(errorCode, errorMsg);
                hideLoading();
                // The "register" tag travels through handleRequestError as requestType into
                // ACCheckMsgCodeActivity.
                handleRequestError("register", errorCode, errorMsg);
            }
        });
    }

    /**
     * Final step for reset mode, reached either directly with a held session or after
     * requestVerifyMsgCode.
     */
    private void requestResetPassword(RecoverLoginRequest request)
    {
        showLoading();
        ACHttpClient.sendRequest(request, new ACRequestDefault()
        {
            @Override
            public void onRequestSuccess()
            {
                super.onRequestSuccess();
                SessionHelper.clearVerifySession();
                ACPageEventInterface acPageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
                if (acPageEventInterface != null)
                {
                    // The same event goes out with a different fixed source label for the
                    // "default" and "wxBindHomeToForgetPwd" entries; other sources send none.
                    if(source.equals("default")){
                        Bundle bundle = new Bundle();
                        bundle.putString("source","忘记密码");
                        acPageEventInterface.onReportEvent(getString(R.string.ac_report_110240), bundle, null);
                    }
                    if(source.equals("wxBindHomeToForgetPwd")){
                        Bundle bundle = new Bundle();
                        bundle.putString("source","普通登录");
                        acPageEventInterface.onReportEvent(getString(R.string.ac_report_110240), bundle, null);
                    }
                    // As in register, loading is hidden only when the host confirms, and then the
                    // exit-all-pages broadcast is sent.
                    acPageEventInterface.onResetPasswordSuccess(new ACMasterMsgDefault()
                    {
                        @Override
                        public void onConfirmAccountFinish()
                        {
                            hideLoading();
                            Intent intent = new Intent();
                            intent.setAction(ExitAction.getExitAllPagesAction());
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            localBroadcastManager.sendBroadcast(intent);
                        }
                    });
                }

            }

            @Override
            public void onRequestFail(String errorCode, String errorMsg)
            {
                super.onRequestFail(errorCode, errorMsg);
                hideLoading();
                submitRequest("common");
                if(source.equals("default")){
                    ACPageEventInterface acPageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
                    if (acPageEventInterface != null)
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("param1",errorMsg);
                        acPageEventInterface.onReportEvent(getString(R.string.ac_report_110238), bundle, null);
                    }
                }
                // Tagged "reSetPwd" so that a check-code page opened from here knows which request
                // to redo.
                handleRequestError("reSetPwd", errorCode, errorMsg);
            }
        });
    }

    /**
     * Final step for modify mode; any failure is reported with errorMsg before it reaches
     * handleRequestError.
     */
    private void requestModifyPassword(PasswordRecoverRequest request)
    {
        showLoading();
        ACHttpClient.sendRequest(request, new ACRequestDefault()
        {
            @Override
            public void onRequestSuccess()
            {
                super.onRequestSuccess();
                SessionHelper.clearVerifySession();
                ACPageEventInterface acPageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
                if (acPageEventInterface != null)
                {
                    // Unlike register and reset, confirming here only finishes this activity, with
                    // no exit-all-pages broadcast.
                    acPageEventInterface.onModifyPasswordSuccess(new ACMasterMsgDefault()
                    {
                        @Override
                        public void onConfirmAccountFinish()
                        {
                            hideLoading();
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onRequestFail(String errorCode, String errorMsg)
            {
                super.onRequestFail(errorCode, errorMsg);
                hideLoading();
                ACPageEventInterface acPageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
                if (acPageEventInterface != null)
                {
                    Bundle param = new Bundle();
                    param.putString("param1", errorMsg);
                    acPageEventInterface.onReportEvent(getString(R.string.ac_report_090023), param, null);
                }
                handleRequestError("modifyPwd", errorCode, errorMsg);
            }
        });
    }

    /**
     * Loads the regex, hint and error text from the stored configuration JSON, falling back per
     * value to the built-in pattern and string resources when the configuration is empty or a
     * value is missing.
     */
    private void loadPasswordRules()
    {
        String info = AccountStore.INSTANCE.getConfigureInfo();
        if(TextUtils.isEmpty(info)){
            this.passwordRegex = "^(?![0-9]+$)(?![a-zA-Z]+$)(?![^a-zA-Z0-9]+$).{6,16}$";
            this.passwordHint = getString(R.string.ac_setpwd_hint);
            this.passwordErrorMessage = getString(R.string.ac_setpwd_format_error);
        }else {
            try {
                JSONObject jsonObject = new JSONObject(info);
                // optString gives an empty string for a missing key, and the fallbacks below catch
                // that.
                this.passwordRegex = jsonObject.optString("passwordRegex");
                this.passwordHint = jsonObject.optString("passwordTitle");
                this.passwordErrorMessage = jsonObject.optString("passwordErrorCopy");
                // The regex is URL-decoded after reading, so percent escapes become characters and
                // a plain + turns into a space; a literal + therefore has to arrive as %2B.
                this.passwordRegex = URLDecoder.decode(passwordRegex);

            } catch (JSONException e) {
                // A parse failure empties all three values, so each one falls back below.
                e.printStackTrace();
                this.passwordRegex = "";
                this.passwordHint = "";
                this.passwordErrorMessage = "";
            }
            // Each value falls back on its own: a configuration holding only a regex still gets
            // the default hint and error text.
            if(TextUtils.isEmpty(passwordRegex)){
                passwordRegex = "^(?![0-9]+$)(?![a-zA-Z]+$)(?![^a-zA-Z0-9]+$).{6,16}$";
            }
            if(TextUtils.isEmpty(passwordHint)){
                passwordHint = getString(R.string.ac_setpwd_hint);
            }
            if(TextUtils.isEmpty(passwordErrorMessage)){
                passwordErrorMessage = getString(R.string.ac_setpwd_format_error);
            }
        }
    }

    /**
     * Turns a failure code from a final request into UI. requestType ("register", "reSetPwd" or
     * "modifyPwd") is forwarded to any check-code page.
     */
    private void handleRequestError(String requestType, String errorCode, String errorMsg)
    {
        // An empty or non-numeric code stays 0 and falls to the plain toast; for example "abc"
        // logs the parse error and then shows errorMsg.
        int code = 0;
        try
        {
            if (!TextUtils.isEmpty(errorCode))
            {
                code = Integer.parseInt(errorCode);
            }
        }
        catch (NumberFormatException e)
        {
            AccountUtil.getLogger().errorWithThrowable("ACSetPwdActivity get failCode error", e);
        }
        // codes 91000-91999 ask for an extra verification step
        if (code >= 91000 && code <= 91999)
        {
            ACPageEventInterface event = AccountStore.INSTANCE.getPageEventInterface();
            // 91102 and 91104 open ACCheckMsgCodeActivity for SMS or voice; 91106 and 91107 show
            // errorMsg and report an event; the rest of the range opens a URL.
            if ("91102".equals(errorCode))
            {
                openCheckMsgCodeActivity("SMS", requestType);
            }
            else if ("91104".equals(errorCode))
            {
                openCheckMsgCodeActivity("voice", requestType);
            }
            else if ("91106".equals(errorCode))
            {
                ToastUtil.showText(AccountUtil.getAppContext(), errorMsg);
                if (event != null)
                {
                    event.onReportEvent(getString(R.string.ac_report_110006), null, null);
                }
            }
            else if ("91107".equals(errorCode))
            {
                ToastUtil.showText(AccountUtil.getAppContext(), errorMsg);
                if (event != null)
                {
                    event.onReportEvent(getString(R.string.ac_report_110009), null, null);
                }
            }
            else
            {
                // Any other code in the range, for example 91200, builds a verify page URL from
                // appid, cuid and the raw code string; it is opened only if a page event interface
                // is registered.
                String url = UrlConfig.getRequestAddress() + "/login/verify.php?appid="
                        + ACConfig.appid
                        + "&cuid=" + ACConfig.cuid
                        + "&status_code=" + errorCode;
                if(event != null)
                {
                    event.onOpenUrl(null, url, null);
                }
            }
        }
        else
        {
            ToastUtil.showText(AccountUtil.getAppContext(), errorMsg);
        }
    }

    // 1001 ticks the SMS countdown, 1002 waits for a code before offering a voice call
    private Handler timerHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Both message kinds are ignored until the first startCountdown has set countingDown.
            if (!countingDown)
            {
                return;
            }
            if (msg.what == 1001)
            {
                // Each tick lowers the count and reschedules itself one second later while the
                // count is above zero; at zero the chain ends.
                countdownSeconds--;
                countdownView.setText(getString(R.string.ac_recieve_sms_tips, countdownSeconds));
                if (countdownSeconds > 0)
                {
                    Message mess = timerHandler.obtainMessage(1001);
                    timerHandler.sendMessageDelayed(mess, 1000);
                }
                else
                {
                    countdownView.setVisibility(View.GONE);
                    resendView.setVisibility(View.VISIBLE);
                }
            }
            else if (msg.what == 1002)
            {
                // Returning without rescheduling ends the 1002 chain for good once the voice
                // confirm dialog has been shown.
                if (speechDialogShown)
                {
                    return;
                }
                // Counts one-second ticks: the 15th arrives about 15 seconds after the resend, and
                // from then on nothing is rescheduled, whether or not the dialog shows.
                resendRetryCount++;
                if (resendRetryCount >= 15)
                {
                    // A paused screen drops the offer, and text already in the code field skips it
                    // too; either way this was the final 1002 tick.
                    if (paused)
                    {
                        return;
                    }
                    if (msgCode.length() == 0)
                    {
                        showSpeechGuideDialog();
                    }
                }
                else
                {
                    Message mess = timerHandler.obtainMessage(1002);
                    timerHandler.sendMessageDelayed(mess, 1000);
                }
            }
        }
    };
    /**
     * Keeps msgCode in sync, toggles the code clear icon and re-evaluates the submit button, which
     * needs both fields non-empty.
     */
    TextWatcher msgCodeWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            msgCode = s.toString();
            if (msgCode.length() > 0)
            {
                msgClearView.setVisibility(View.VISIBLE);
            }
            else
            {
                msgClearView.setVisibility(View.GONE);
            }
            if (msgCode.length() > 0 && password.length() > 0)
            {
                submitButton.setEnabled(true);
            }
            else
            {
                submitButton.setEnabled(false);
            }
        }
    };
    /**
     * Mirror of msgCodeWatcher for the password; both watchers must re-check the two fields,
     * because either edit can change whether submit is allowed.
     */
    TextWatcher passwordWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // The raw text is kept as typed, with no trimming; submitPassword matches it against
            // the regex as it is.
            password = s.toString();
            if (password.length() > 0)
            {
                passwordClearView.setVisibility(View.VISIBLE);
            }
            else
            {
                passwordClearView.setVisibility(View.GONE);
            }
            if (msgCode.length() > 0 && password.length() > 0)
            {
                submitButton.setEnabled(true);
            }
            else
            {
                submitButton.setEnabled(false);
            }
        }
    };

    /**
     * Passes the entered zone, number, password, source, channel ("SMS" or "voice"), request type
     * and current verify session to ACCheckMsgCodeActivity. CLEAR_TOP with SINGLE_TOP reuses an
     * instance already in the task and drops the activities above it, instead of stacking a new
     * one.
     */
    private void openCheckMsgCodeActivity(String type, String requestType)
    {
        Intent intent = new Intent(this, ACCheckMsgCodeActivity.class);
        intent.putExtra("zoneCode", zoneCode);
        intent.putExtra("phoneNum", phoneNumber);
        intent.putExtra("password", password);
        intent.putExtra("source", source);
        intent.putExtra("type", type);
        intent.putExtra("requestType", requestType);
        intent.putExtra("session", SessionHelper.getVerifySession());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
