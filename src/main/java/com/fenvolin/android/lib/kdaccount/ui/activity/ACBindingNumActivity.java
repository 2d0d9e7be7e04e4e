/*
 * Runs the screen where a user binds a phone number: they pick or type a zone code, enter a
 * number, request a verification code by SMS or voice, then submit the code to complete the bind.
 * Three text watchers copy the inputs into the shared fields zoneCode, phoneNum and msgCode, and
 * enable the submit button only when all three are usable; click handlers and network callbacks
 * read those fields. Requesting a code goes through sendBindCode, and on success startCountdown
 * schedules messages on the handler that tick the resend countdown and may offer a voice code.
 * Submitting runs two requests in order: requestWxBindToken verifies the code, and on success
 * confirmWxBind binds using the verify session. Failures from every request are sent through
 * handleError, which picks a page, dialog or toast based on the error code.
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
import com.fenvolin.android.lib.kdaccount.request.BindOauthRequest;
import com.fenvolin.android.lib.kdaccount.request.MediaVcodeRequest;
import com.fenvolin.android.lib.kdaccount.request.MsgVcodeRequest;
import com.fenvolin.android.lib.kdaccount.request.VcodeVerifyRequest;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;
import com.fenvolin.android.lib.kdaccount.util.AccountUtil;
import com.fenvolin.android.lib.kdaccount.util.ExitAction;
import com.fenvolin.android.lib.kdaccount.util.SessionHelper;
import com.fenvolin.android.lib.kdaccount.util.ToastUtil;
import com.fenvolin.android.lib.kdaccount.util.UrlConfig;
import com.fenvolin.android.lib.kdaccount.util.ZoneCodeTable;
import com.fenvolin.android.lib.kdaccount.outward.ACConfig;
import com.fenvolin.android.lib.kdaccount.outward.ACMasterMsgDefault;
import com.fenvolin.android.lib.kdaccount.outward.ACPageEventInterface;
import com.fenvolin.android.lib.kdaccount.outward.ACRequestDefault;
import com.fenvolin.lib.design.widget.dialog.TextAlertDialog;

public class ACBindingNumActivity extends ACBaseActivity implements View.OnClickListener {
    private TextView titleText;
    private ImageView backButton;
    private EditText zoneCodeEdit;
    private TextView zoneNameText;
    private View zoneNameView;
    private EditText phoneEdit;
    private View phoneClearView;
    private EditText msgCodeEdit;
    private TextView getMsgText;
    private TextView failGetMsgText;
    private TextView reGetMsgText;
    private TextView countdownText;
    private View msgClearView;
    private Button submitButton;

    /**
     * Counts 1002 handler ticks after a resend; once it reaches 15 (about 15 seconds at one tick
     * per second) the tick chain stops and the voice-code dialog may be offered.
     */
    private int retryCount = 0;
    /**
     * Seconds left before resending is allowed; startCountdown resets it to 60 and each 1001
     * message takes one off.
     */
    private int countdownSeconds = 60;

    // state status
    private boolean paused = false;
    /**
     * Once true, 1002 messages are ignored, which ends the retry chain; startCountdown clears it
     * again on each successful resend.
     */
    private boolean speechHintShown = false;

    // values
    private String zoneCode = "86";
    /**
     * Default zone name shown with the default code "86"; the watchers check this name against
     * ZoneCodeTable.nameToCode to decide whether the zone is valid.
     */
    private String zoneName = "中国";
    /**
     * Set by the re-get link and never cleared in this class, so every later successful SMS send
     * also restarts the retry counter and shows the resent toast.
     */
    private boolean resendRequested = false;
    /**
     * Gates all handler work and the keyboard Done submit; set by a successful SMS or voice code
     * request.
     */
    private boolean codeSent = false;
    /**
     * Kept without spaces, so the length checks against 11 count digits only.
     */
    private String phoneNum = "";
    private String msgCode = "";

    // dialogs
    private Dialog backDialog = null;

    /**
     * Drives two self-rescheduling one-second chains: what 1001 runs the resend countdown and what
     * 1002 counts toward the voice-code offer. Both do nothing while codeSent is false, and
     * onDestroy clears any that are pending.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (codeSent) {
                if (msg.what == 1001) {
                    // Worked case: starting at 60, the first tick shows 59, and the tick that
                    // reaches 0 hides the countdown and shows the re-get link, about 60 seconds
                    // after the send.
                    countdownSeconds--;
                    countdownText.setText(getString(R.string.ac_recieve_sms_tips, countdownSeconds));
                    if (countdownSeconds > 0) {
                        msg = handler.obtainMessage(1001);
                        handler.sendMessageDelayed(msg, 1000);
                    } else {
                        countdownText.setVisibility(View.GONE);
                        reGetMsgText.setVisibility(View.VISIBLE);
                    }
                } else if (msg.what == 1002 && !speechHintShown) {
                    retryCount ++;
                    if (retryCount >= 15) {
                        if (!paused && msgCode.length() == 0) { // and msg is empty
                            showSpeechDialog();
                        }
                    } else {
                        msg = handler.obtainMessage(1002);
                        handler.sendMessageDelayed(msg, 1000);
                    }
                }
            }
        }
    };

    /**
     * Keeps the zone name and the phone field in step with the typed zone code: onTextChanged
     * normalizes the code and fixes the name, then afterTextChanged updates the button, filters
     * and phone text.
     */
    TextWatcher zoneCodeWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable arg0) {
            // The submit rule is repeated in all three watchers: a known zone name plus non-empty
            // code and phone.
            if (ZoneCodeTable.nameToCode.containsKey(zoneName)
                    && msgCode.length() > 0 && phoneNum.length() > 0) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
            // Only zone "86" gets the phone-number filters; any other zone takes unlimited input.
            if (!zoneCode.equals("86"))
                phoneEdit.setFilters(UrlConfig.unlimitedFilters);
            else
                phoneEdit.setFilters(UrlConfig.phoneNumFilters);
            // Writing the phone field fires phoneWatcher, which reapplies or skips the "86"
            // spacing for the new zone and refreshes phoneNum.
            phoneEdit.setText(formatPhone(zoneCode, phoneNum));
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence stringValue,
                                  int arg1, int arg2, int arg3) {
            // Parsing through Integer strips leading zeros, so "086" becomes "86"; text that does
            // not parse is logged and kept as typed, with zoneCodeNum left at 0.
            zoneCode = stringValue.toString();
            int zoneCodeNum = 0;
            if (!TextUtils.isEmpty(zoneCode)) {
                try {
                    zoneCodeNum = Integer.valueOf(zoneCode);
                    zoneCode = zoneCodeNum + "";
                } catch (NumberFormatException e) {
                    AccountUtil.getLogger().errorWithThrowable("ACBindingNumActivity get zoneCode error", e);
                }
            }
            zoneName = zoneNameText.getText().toString();
            // If the shown name already maps to this code it is kept; otherwise the name is looked
            // up by number, with 0 used for empty or unparsable input.
            if (ZoneCodeTable.nameToCode.containsKey(zoneName)
                    && zoneCode.equals(ZoneCodeTable.nameToCode.get(zoneName))) {
                // do nothing
            } else {
                zoneNameText.setText(ZoneCodeTable.getZoneName(ACBindingNumActivity.this, zoneCodeNum));
                zoneName = zoneNameText.getText().toString();
            }
        }
    };

    /**
     * Formats the phone field as it is typed and keeps phoneNum, the submit button and the clear
     * icon current.
     */
    TextWatcher phoneWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable edt) {
            // Example: "138 1234 5678" becomes "13812345678", 11 digits.
            phoneNum = edt.toString().replace(" ","");
            boolean validNumber = ZoneCodeTable.nameToCode.containsKey(zoneName);
            if (phoneNum.length() > 0 && validNumber && msgCode.length() > 0) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }

            if (phoneNum.length() > 0) {
                phoneClearView.setVisibility(View.VISIBLE);
            } else {
                phoneClearView.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            // keep spaces only at positions 3 and 8 for mainland numbers
            Editable edt = phoneEdit.getText();
            // For "86" the text is forced into the 3-4-4 form, e.g. "13812345678" becomes "138
            // 1234 5678". Editing the Editable here fires the watchers again, and the checks for a
            // space already at index 3 or 8 stop repeated passes from changing it further.
            if (zoneCode.equals("86")) {
                for (int i = 0; i < edt.length(); i++) {
                    if (i != 3 && i != 8 && edt.charAt(i) == ' ') {
                        edt.delete(i, i + 1);
                    }
                }

                if (edt.length() > 3 && edt.charAt(3) != ' ')
                    edt.insert(3, " ");
                if (edt.length() > 8 && edt.charAt(8) != ' ')
                    edt.insert(8, " ");
            }
        }
    };

    /**
     * Tracks the typed code, recomputes the submit button and shows the clear icon only when the
     * field has text.
     */
    TextWatcher msgCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable edt) {
            msgCode = edt.toString();
            if (ZoneCodeTable.nameToCode.containsKey(zoneName)
                    && msgCode.length() > 0 && phoneNum.length() > 0) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
            if (msgCode.length() > 0) {
                msgClearView.setVisibility(View.VISIBLE);
            } else {
                msgClearView.setVisibility(View.GONE);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A custom layout is used only when the store provides one with a non-zero id; otherwise
        // the built-in layout is used.
        if (AccountStore.INSTANCE.getCustomLayouts() != null){
            int layout = AccountStore.INSTANCE.getCustomLayouts().getACBindingNumLayout();
            setContentView(layout != 0 ? layout : R.layout.ac_bindingnum_activity);
        } else {
            setContentView(R.layout.ac_bindingnum_activity);
        }
        // Clears the static selection held by ACSelectZoneActitvity and loads the zone table
        // before the views and watchers are wired up.
        ACSelectZoneActitvity.selectedZone = null;
        ZoneCodeTable.loadZoneCodes(this);
        initViews();
        ACPageEventInterface eventInterface = AccountStore.INSTANCE.getPageEventInterface();
        if (eventInterface != null) {
            eventInterface.onReportEvent(getString(R.string.ac_report_130020), null, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing paused lets a later 1002 tick offer the voice dialog again.
        paused = false;
        phoneEdit.requestFocus();
        // Puts the cursor after any existing text, then opens the keyboard 200 ms later.
        phoneEdit.setSelection(phoneEdit.getEditableText().toString().length());
        // show the input method after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AccountUtil.showInputMethod(ACBindingNumActivity.this, phoneEdit);
            }
        },200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 4 for request 2, the zone picker started in onClick, is handled here.
        // The code is set first, and its watcher may rewrite the name from the table; the returned
        // name then overrides it. A missing code extra falls back to 86.
        switch (resultCode) {
            case 4:
                if (2 == requestCode) {
                    zoneCodeEdit.setText(data.getIntExtra("mCode", 86) + "");
                    zoneNameText.setText(data.getStringExtra("mZoneName"));
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, a 1002 chain that reaches its limit ends without showing the voice dialog.
        paused = true;
    }

    @Override
    protected void onDestroy() {
        // Drops pending 1001 and 1002 messages so no countdown tick touches views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 shows the dialog once when the key is held down. The back key is
        // consumed here, and other keys are passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            showBackDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finds the views, sets up focus and editor listeners, attaches the watchers and routes clicks
     * to onClick. The submit button starts disabled until the watchers enable it.
     */
    private void initViews(){
        titleText = (TextView)findViewById(R.id.ac_title_text);
        backButton = (ImageView)findViewById(R.id.ac_title_back);
        titleText.setText(getString(R.string.ac_binding_phonenum));
        backButton.setOnClickListener(this);

        zoneCodeEdit = (EditText)findViewById(R.id.ac_zonecode_edit);
        zoneNameText = (TextView)findViewById(R.id.ac_zonename_text);
        zoneNameView = findViewById(R.id.ac_zonename_view);
        phoneEdit = (EditText)findViewById(R.id.ac_phonenum_edit);
        phoneEdit.requestFocus();
        phoneEdit.setSelection(0);
        phoneClearView = findViewById(R.id.ac_phonenum_clear);
        countdownText = (TextView)findViewById(R.id.ac_countdown);
        getMsgText = (TextView)findViewById(R.id.ac_getmsg);
        reGetMsgText = (TextView)findViewById(R.id.ac_regetmsg);
        msgCodeEdit = (EditText)findViewById(R.id.ac_msgcode_edit);
        msgClearView = findViewById(R.id.ac_msg_clear);
        submitButton = (Button)findViewById(R.id.ac_submit);
        submitButton.setEnabled(false);
        failGetMsgText = (TextView)findViewById(R.id.ac_fail_getmsg);

        // The three focus listeners make sure only the focused field's clear icon can be visible,
        // and only when that field has text.
        zoneCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (phoneClearView.getVisibility() == View.VISIBLE){
                        phoneClearView.setVisibility(View.GONE);
                    }
                    if (msgClearView.getVisibility() == View.VISIBLE) {
                        msgClearView.setVisibility(View.GONE);
                    }
                }
            }
        });

        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (msgClearView.getVisibility() == View.VISIBLE) {
                        msgClearView.setVisibility(View.GONE);
                    }
                    if (phoneNum.length() > 0 &&
                            phoneClearView.getVisibility() != View.VISIBLE) {
                        phoneClearView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        msgCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (phoneClearView.getVisibility() == View.VISIBLE) {
                        phoneClearView.setVisibility(View.GONE);
                    }
                    if (msgCode.length() > 0 && msgClearView.getVisibility() != View.VISIBLE) {
                        msgClearView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        msgCodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int actionId,
                                          KeyEvent event) {
                // Pressing Done on the code field submits the same way as the button, but it also
                // needs codeSent and checks the zone by code through hasZoneCode rather than by
                // name. Returning false for any other case leaves the key to default handling.
                if (ZoneCodeTable.hasZoneCode(zoneCode)
                        && phoneNum.length() > 0
                        && codeSent && msgCode.length() > 0) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        ACPageEventInterface eventInterface = AccountStore.INSTANCE.getPageEventInterface();
                        if (eventInterface != null) {
                            eventInterface.onReportEvent(getString(R.string.ac_report_130019), null, null);
                        }
                        String bindSession = SessionHelper.getBindSession();
                        VcodeVerifyRequest bindingNumRequest = createThirdPartyParams(zoneCode, phoneNum, msgCode,
                                "bindWx", bindSession);
                        requestWxBindToken(bindingNumRequest);
                        return true;
                    }
                }
                return false;
            }
        });

        zoneCodeEdit.addTextChangedListener(zoneCodeWatcher);
        phoneEdit.addTextChangedListener(phoneWatcher);
        msgCodeEdit.addTextChangedListener(msgCodeWatcher);

        zoneNameView.setOnClickListener(this);
        phoneClearView.setOnClickListener(this);
        getMsgText.setOnClickListener(this);
        reGetMsgText.setOnClickListener(this);
        msgClearView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        failGetMsgText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; each branch reports its own event through the page event
        // interface when one is set.
        int vID = v.getId();
        if (vID == R.id.ac_title_back) {
            showBackDialog();
        } else if (vID == R.id.ac_zonename_view) {
            Intent zoneCodeIntent = new Intent(this, ACSelectZoneActitvity.class);
            zoneCodeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 2 is the one onActivityResult checks for the picker's reply.
            startActivityForResult(zoneCodeIntent, 2);
        } else if (vID == R.id.ac_phonenum_clear) {
            phoneEdit.setText("");
        } else if (vID == R.id.ac_msg_clear) {
            msgCodeEdit.setText("");
        } else if (vID == R.id.ac_getmsg) {
            // Checks run in order: the zone code must be in the table, then "86" needs at least 11
            // digits while other zones need at least one. Example: "86" with "1381234" (7 digits)
            // gets the format-error toast and no request.
            if (!ZoneCodeTable.hasZoneCode(zoneCode)) {
                ToastUtil.showText(AccountUtil.getAppContext(), "国家代码无效");
            } else if ((zoneCode.equals("86") && phoneNum.length() < 11) || phoneNum.length() == 0) {
                ToastUtil.showResId(this, R.string.ac_phonenum_format_error);
            } else {
                ACPageEventInterface eventInterface = AccountStore.INSTANCE.getPageEventInterface();
                if (eventInterface != null) {
                    eventInterface.onReportEvent(getString(R.string.ac_report_130008), null, null);
                }
                // The first request carries null code and session; handleError's retry callback
                // fills them in.
                MsgVcodeRequest bindCodeRequest = createRegisterParams(zoneCode, phoneNum,
                        "bind", null, null);
                sendBindCode(bindCodeRequest);
            }
        } else if (vID == R.id.ac_regetmsg) {// request vcode again
            ACPageEventInterface eventInterface = AccountStore.INSTANCE.getPageEventInterface();
            if (eventInterface != null) {
                eventInterface.onReportEvent(getString(R.string.ac_report_130008), null, null);
            }
            // The flag is set before validation, so even a rejected tap marks later successful
            // sends as resends; this branch does not check the zone code.
            resendRequested = true;
            if ((zoneCode.equals("86") && phoneNum.length() < 11) || phoneNum.length() == 0) {
                ToastUtil.showResId(this, R.string.ac_phonenum_format_error);
            } else { // send msg request again
                MsgVcodeRequest bindCodeRequest = createRegisterParams(zoneCode, phoneNum,
                        "bind", null, null);
                sendBindCode(bindCodeRequest);
            }
        } else if (vID == R.id.ac_submit) {
            ACPageEventInterface eventInterface = AccountStore.INSTANCE.getPageEventInterface();
            if (eventInterface != null) {
                eventInterface.onReportEvent(getString(R.string.ac_report_130019), null, null);
            }
            // Relies on the button's enabled state for validation; unlike the Done path, it does
            // not check codeSent.
            String bindSession = SessionHelper.getBindSession();
            VcodeVerifyRequest bindingNumRequest = createThirdPartyParams(zoneCode, phoneNum, msgCode,
                    "bindWx", bindSession);
            requestWxBindToken(bindingNumRequest);
        } else if (vID == R.id.ac_fail_getmsg){
            // Offers the voice code through the hint dialog only after the same phone-length check
            // used for SMS.
            if ((zoneCode.equals("86") && phoneNum.length() < 11) || phoneNum.length() == 0) {
                ToastUtil.showResId(AccountUtil.getAppContext(), R.string.ac_phonenum_format_error);
            } else {
                showSpeechHintDialog();
            }
        }
    }

    /**
     * Called after a successful SMS send: it resets the countdown to 60, swaps the get link for
     * the countdown text and schedules the first 1001 tick one second later. On a resend it also
     * resets the retry state and starts the 1002 chain.
     */
    public void startCountdown() {//start count down timer
        if (resendRequested) {
            retryCount = 0;
            speechHintShown = false;
            Message msg = handler.obtainMessage(1002);
            handler.sendMessageDelayed(msg, 1000);
            ToastUtil.showResId(AccountUtil.getAppContext(), R.string.ac_warn_have_resend_check_code);
        }
        codeSent = true;
        countdownSeconds = 60;
        countdownText.setText(getString(R.string.ac_recieve_sms_tips, countdownSeconds));
        getMsgText.setVisibility(View.GONE);
        countdownText.setVisibility(View.VISIBLE);
        reGetMsgText.setVisibility(View.GONE);
        handler.sendMessageDelayed(handler.obtainMessage(1001), 1000);
    }

    /**
     * Shown when the retry chain expires with no code typed; confirming requests a voice code. It
     * can only be closed with its buttons, and it is not shown while the activity is finishing.
     */
    private void showSpeechDialog() {
        ACPageEventInterface eventInterface = AccountStore.INSTANCE.getPageEventInterface();
        if (eventInterface != null) {
            eventInterface.onReportEvent(getString(R.string.ac_report_130017), null, null);
        }
        Dialog speechDialog = new TextAlertDialog.Builder(this)
                .setMessage(getString(R.string.ac_login_speech_dialog_guide))
                .setPositiveButton(getString(R.string.ac_com_confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ACPageEventInterface eventInterface = AccountStore.INSTANCE.getPageEventInterface();
                        if (eventInterface != null) {
                            eventInterface.onReportEvent(getString(R.string.ac_report_130018), null, null);
                        }
                        MediaVcodeRequest mediaVcodeRequest = createResetParams(zoneCode, phoneNum, "bind", null, null);
                        sendSpeechCode(mediaVcodeRequest);
                    }
                })
                .setNegativeButton(getString(R.string.ac_com_cancel), null)
                .create();
        speechDialog.setCancelable(false);
        if (!isFinishing())
            speechDialog.show();
    }

    /**
     * Shown from the fail-to-get link; confirming requests a voice code through sendSpeechCode.
     */
    private void showSpeechHintDialog() {
        ACPageEventInterface eventInterface = AccountStore.INSTANCE.getPageEventInterface();
        if (eventInterface != null) {
            eventInterface.onReportEvent(getString(R.string.ac_report_130014), null, null);
        }
        String title = getString(R.string.ac_login_speech_dialog_title);
        String content = getString(R.string.ac_login_speech_dialog_content);
        Dialog speechDialog = new TextAlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(getString(R.string.ac_com_confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ACPageEventInterface eventInterface = AccountStore.INSTANCE.getPageEventInterface();
                        if (eventInterface != null) {
                            eventInterface.onReportEvent(getString(R.string.ac_report_130016), null, null);
                        }
                        MediaVcodeRequest mediaVcodeRequest = createResetParams(zoneCode, phoneNum, "bind", null, null);
                        sendSpeechCode(mediaVcodeRequest);
                    }
                })
                .setNegativeButton(getString(R.string.ac_com_cancel), null)
                .create();
        speechDialog.setCancelable(false);
        if (!isFinishing())
            speechDialog.show();
        // Set even when the dialog was not shown, which stops any running 1002 chain from offering
        // the other dialog.
        speechHintShown = true;
    }

    /**
     * Falls back to the built-in message when the server text is empty. Confirming opens the login
     * page with the current phone and zone code and finishes this screen.
     */
    private void showPhoneUsedDialog(String errorMesg){
        ACPageEventInterface eventInterface = AccountStore.INSTANCE.getPageEventInterface();
        if (eventInterface != null) {
            eventInterface.onReportEvent(getString(R.string.ac_report_130010), null, null);
        }
        if (TextUtils.isEmpty(errorMesg))
            errorMesg = getString(R.string.ac_binding_phonenum_used);
        Dialog boundPhoneDialog = new TextAlertDialog.Builder(this)
                .setMessage(errorMesg)
                .setPositiveButton(getString(R.string.ac_go_login), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (eventInterface != null) {
                            eventInterface.onReportEvent(getString(R.string.ac_report_130023), null, null);
                        }
                        Intent intentLogin = new Intent(ACBindingNumActivity.this, ACLoginInputActivity.class);
                        intentLogin.putExtra("source", "wxbindingToLogin");
                        intentLogin.putExtra("phoneNum", phoneNum);
                        intentLogin.putExtra("zoneCode", zoneCode);
                        startActivity(intentLogin);
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.ac_com_cancel), null)
                .create();
        boundPhoneDialog.setCancelable(false);
        if (!isFinishing())
            boundPhoneDialog.show();
    }

    /**
     * Built once and reused. The negative button finishes the activity, and the positive button
     * has no listener, so it only closes the dialog.
     */
    private void showBackDialog(){
        if (backDialog == null) {
            backDialog = new TextAlertDialog.Builder(this)
                    .setMessage(getString(R.string.ac_wxbind_back_toast))
                    .setNegativeButton(getString(R.string.ac_wxbind_back_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                    .setPositiveButton(getString(R.string.ac_wxbind_back_confirm), null)
                    .create();
            backDialog.setCancelable(false);
        }
        if (!isFinishing())
            backDialog.show();
    }

    /**
     * Shows loading, sends the SMS code request, and hides loading on either outcome. On success
     * it starts the countdown and moves focus to the code field.
     */
    private void sendBindCode(MsgVcodeRequest bindCodeRequest){
        showLoading();
        ACHttpClient.execute(bindCodeRequest, new ACRequestDefault() {
            @Override
            public void onRequestSuccess() {
                super.onRequestSuccess();
                hideLoading();
                startCountdown();
                msgCodeEdit.requestFocus();
                msgCodeEdit.setSelection(msgCodeEdit.getText().length());
            }

            @Override
            public void onRequestFail(String errorCode, String errorMsg) {
                super.onRequestFail(errorCode, errorMsg);
                hideLoading();
                ACPageEventInterface eventInterface = AccountStore.INSTANCE.getPageEventInterface();
                // Error-specific reports: 430001 reports event 130011, and 430002 reports both
                // 130011 and 130013.
                if ("420012".equals(errorCode) || "420004".equals(errorCode)) {
                    if (eventInterface != null) {
                        eventInterface.onReportEvent(getString(R.string.ac_report_130009), null, null);
                    }
                }
                if ("430001".equals(errorCode) || "430002".equals(errorCode)) {
                    if (eventInterface != null) {
                        eventInterface.onReportEvent(getString(R.string.ac_report_130011), null, null);
                    }
                    if ("430002".equals(errorCode) && eventInterface != null) {
                        eventInterface.onReportEvent(getString(R.string.ac_report_130013), null, null);
                    }
                }
                // If handleError opens a verification and gets an answer, the request is sent
                // again through this method with that code and session, so each answer starts a
                // new round.
                handleError(errorCode, errorMsg, new VerifyCallback() {

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onAnswer(String session, String code) {
                        ACPageEventInterface eventInterface = AccountStore.INSTANCE.getPageEventInterface();
                        if (eventInterface != null) {
                            eventInterface.onReportEvent(getString(R.string.ac_report_130012), null, null);
                        }
                        MsgVcodeRequest bindRequest = createRegisterParams(zoneCode, phoneNum,
                                "bind", code, session);
                        sendBindCode(bindRequest);
                    }
                });
            }
        });
    }

    /**
     * Same shape as sendBindCode for the voice code, but success only sets codeSent and moves
     * focus; no countdown is started.
     */
    private void sendSpeechCode(MediaVcodeRequest mediaVcodeRequest) {
        showLoading();
        ACHttpClient.execute(mediaVcodeRequest, new ACRequestDefault() {
            @Override
            public void onRequestSuccess() {
                super.onRequestSuccess();
                ToastUtil.showText(AccountUtil.getAppContext(), getString(R.string.ac_warn_speech_success));
                hideLoading();
                codeSent = true;
                msgCodeEdit.requestFocus();
                msgCodeEdit.setSelection(msgCodeEdit.getText().length());
            }

            @Override
            public void onRequestFail(String errorCode, String errorMsg) {
                super.onRequestFail(errorCode, errorMsg);
                hideLoading();
                if ("420012".equals(errorCode) || "420004".equals(errorCode)) {
                    ACPageEventInterface eventInterface = AccountStore.INSTANCE.getPageEventInterface();
                    if (eventInterface != null) {
                        eventInterface.onReportEvent(getString(R.string.ac_report_130009), null, null);
                    }
                }
                // Codes 420007 and 420008 open the phone-used dialog here and skip handleError
                // below.
                if ("420007".equals(errorCode) || "420008".equals(errorCode)) {
                    showPhoneUsedDialog(errorMsg);
                    return;
                }
                handleError(errorCode, errorMsg, new VerifyCallback() {

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onAnswer(String session, String code) {
                        MediaVcodeRequest mediaVcodeRequest = createResetParams(zoneCode, phoneNum, "bind", code, session);
                        sendSpeechCode(mediaVcodeRequest);
                    }
                });
            }
        });
    }

    /**
     * First of the two submit requests. On success loading stays visible and confirmWxBind runs
     * with the verify session from SessionHelper; on failure handleError gets no callback, so any
     * verification it opens has nothing to resend.
     */
    private void requestWxBindToken(VcodeVerifyRequest bindingNumRequest) {
        showLoading();
        ACHttpClient.execute(bindingNumRequest, new ACRequestDefault() {
            @Override
            public void onRequestSuccess() {
                super.onRequestSuccess();
                String verifySession = SessionHelper.getVerifySession();
                BindOauthRequest wxOauthBindRequest = createModifyParams(zoneCode, phoneNum, verifySession, null, null);
                confirmWxBind(wxOauthBindRequest);
            }

            @Override
            public void onRequestFail(String errorCode, String errorMsg) {
                super.onRequestFail(errorCode, errorMsg);
                hideLoading();
                handleError(errorCode, errorMsg, null);
            }
        });
    }

    /**
     * Second submit request. On success it reports the event and hands control to the host through
     * onWxBindSuccess; only when the host calls onConfirmAccountFinish does it hide loading and
     * broadcast the exit-all-pages action.
     */
    private void confirmWxBind(BindOauthRequest wxOauthBindRequest) {
        showLoading();
        ACHttpClient.execute(wxOauthBindRequest, new ACRequestDefault() {
            @Override
            public void onRequestSuccess() {
                super.onRequestSuccess();
                final ACPageEventInterface eventInterface = AccountStore.INSTANCE.getPageEventInterface();
                if (eventInterface != null) {
                    eventInterface.onReportEvent(getString(R.string.ac_report_130022), null, null);
                    eventInterface.onWxBindSuccess(new ACMasterMsgDefault() {

                        @Override
                        public void onConfirmAccountFinish() {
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
            public void onRequestFail(String errorCode, String errorMsg) {
                super.onRequestFail(errorCode, errorMsg);
                hideLoading();
                handleError(errorCode, errorMsg, null);
            }
        });
    }

    @Override
    protected void handleError(String errorCode, String errorMsg, final VerifyCallback verifyWindowCallBack) {
        // An empty or non-numeric code leaves errorNum at 0, so it skips the 91000-91999 branch
        // and goes to the later checks.
        int errorNum = 0;
        try {
            errorNum = TextUtils.isEmpty(errorCode) ? 0 : Integer.parseInt(errorCode);
        } catch (NumberFormatException e) {
            AccountUtil.getLogger().errorWithThrowable("ACBindingNumActivity handingErrors error", e);
        }
        // Within 91000-91999: 91102 opens the SMS check, 91104 the voice check, 91108 shows a
        // toast, and any other code opens the verify page. Example: "91200" opens
        // ".../login/verify.php?appid=...&cuid=...&status_code=91200".
        if (errorNum >= 91000 && errorNum <= 91999){
            final ACPageEventInterface eventInterface = AccountStore.INSTANCE.getPageEventInterface();
            if ("91102".equals(errorCode)) {
                goToCheckMsgCode("SMS");
            } else if ("91104".equals(errorCode)) {
                goToCheckMsgCode("voice");
            } else if ("91108".equals(errorCode)) {
                ToastUtil.showText(this, errorMsg);
                if (eventInterface != null) {
                    eventInterface.onReportEvent(getString(R.string.ac_report_110015), null, null);
                }
            } else {
                String goUrl = UrlConfig.getRequestAddress() + "/login/verify.php?appid=" + ACConfig.appid + "&cuid=" +
                        ACConfig.cuid + "&status_code=" + errorCode;
                if (eventInterface != null) {
                    eventInterface.onOpenUrl(null,goUrl, null);
                }
            }
        } else if (startPictureVerify(errorCode, errorMsg, verifyWindowCallBack)) {
            // do nothing here
        } else if ("420007".equals(errorCode) || "420008".equals(errorCode)) {
            showPhoneUsedDialog(errorMsg);
        } else {
            ToastUtil.showText(AccountUtil.getAppContext(), errorMsg);
        }
    }

    /**
     * Opens the code-check page with the zone, phone, check type, a "wxBind" request type and the
     * current verify session.
     */
    private void goToCheckMsgCode(String type) {
        Intent intent = new Intent(this, ACCheckMsgCodeActivity.class);
        intent.putExtra("zoneCode", zoneCode);
        intent.putExtra("phoneNum", phoneNum);
        intent.putExtra("type", type);
        intent.putExtra("requestType", "wxBind");
        intent.putExtra("session", SessionHelper.getVerifySession());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
