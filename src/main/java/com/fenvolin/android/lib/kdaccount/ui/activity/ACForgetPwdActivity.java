/*
 * Collects a zone code and phone number for password recovery, asks the server whether that number
 * is registered, and then opens either the set-password screen or the register screen. onCreate
 * seeds the zoneCode, zoneName, phoneNum and source fields from intent extras, and initViews binds
 * the views and attaches listeners. From then on, the two TextWatchers keep those fields in step
 * with the edit texts and toggle the submit button. The IME done action and the submit button both
 * go through submit, then sendRequest. On success, sendRequest reads the registered flag from
 * SessionHelper and shows one of two dialogs; on failure, it hands a VerifyCallback to
 * handleError, which can resend the request with verification data.
 */
package com.fenvolin.android.lib.kdaccount.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.fenvolin.android.lib.kdaccount.outward.ACPageEventInterface;
import com.fenvolin.android.lib.kdaccount.outward.ACRequestDefault;
import com.fenvolin.android.lib.kdaccount.request.BindCheckRequest;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;
import com.fenvolin.android.lib.kdaccount.util.AccountUtil;
import com.fenvolin.android.lib.kdaccount.util.SessionHelper;
import com.fenvolin.android.lib.kdaccount.util.ToastUtil;
import com.fenvolin.android.lib.kdaccount.util.UrlConfig;
import com.fenvolin.android.lib.kdaccount.util.ZoneCodeTable;
import com.fenvolin.lib.design.widget.dialog.TextAlertDialog;

public class ACForgetPwdActivity extends ACBaseActivity implements View.OnClickListener {

    // binding
    private TextView titleText;
    private ImageView backButton;
    private EditText zoneCodeEdit;
    private TextView zoneNameText;
    private View zoneNameView;
    private EditText phoneNumEdit;
    private View phoneNumClear;
    private Button submitButton;

    // data
    private String zoneCode = "86";
    /**
     * Replaced in onCreate by the name ZoneCodeTable gives for the incoming code, and later kept
     * in line with zoneCodeEdit by zoneCodeWatcher.
     */
    private String zoneName = "中国";
    /**
     * Holds the number without the display spaces, because phoneNumWatcher strips them, and it is
     * what validation and requests use; it is never null after onCreate.
     */
    private String phoneNum = "";
    /**
     * Only the value "default" turns on the page event reports below; it is also forwarded to the
     * set-password screen.
     */
    private String source = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A custom layout id of 0 means none was supplied, so the built-in layout is used; any
        // custom layout must contain every view id that initViews looks up.
        if (AccountStore.INSTANCE.getCustomLayouts() != null) {
            int layoutId = AccountStore.INSTANCE.getCustomLayouts().getACForgetPwdLayout();
            int defaultLayoutId = (layoutId != 0) ? layoutId : R.layout.ac_forgetpwd_activity;
            setContentView(defaultLayoutId);
        } else {
            setContentView(R.layout.ac_forgetpwd_activity);
        }
        Intent intent = getIntent();
        // Missing or empty extras fall back to defaults, so the later equals and length calls on
        // these fields never see null.
        source = intent.getStringExtra("source");
        if (TextUtils.isEmpty(source)) {
            source = "default";
        }
        zoneCode = intent.getStringExtra("zoneCode");
        if (TextUtils.isEmpty(zoneCode)) {
            zoneCode = "86";
        }
        phoneNum = intent.getStringExtra("phoneNum");
        if (TextUtils.isEmpty(phoneNum)) {
            phoneNum = "";
        }
        // A non-numeric zone code is logged and leaves zc at 0 for the name lookup.
        int zc = 0;
        try {
            zc = Integer.valueOf(zoneCode);
        } catch (NumberFormatException e) {
            AccountUtil.getLogger().errorWithThrowable("ACFrogetPwdActivity get zoneCode error", e);
        }
        zoneName = ZoneCodeTable.getZoneName(this, zc);
        ACSelectZoneActitvity.selectedZone = null;
        ZoneCodeTable.loadZoneCodes(this);
        // initViews must run last because it writes the fields set above into the views.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears a loading indicator that may still be up from sendRequest when the user comes
        // back to this screen.
        hideLoading();
        phoneNumEdit.requestFocus();
        int phoneNumLength = phoneNumEdit.getEditableText().toString().length();
        phoneNumEdit.setSelection(phoneNumLength);
        // Focuses the phone field with the cursor at the end, and shows the keyboard in a runnable
        // posted 200 ms later rather than at once.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                AccountUtil.showInputMethod(ACForgetPwdActivity.this, phoneNumEdit);
            }
        }, 200);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 4:
                // Request code 2 is the one onClick uses to open ACSelectZoneActitvity, and result
                // code 4 carries the picked code under "mCode" (86 if absent) and the name under
                // "mZoneName". Setting the code text fires zoneCodeWatcher, which may replace the
                // name label from the old label's mismatch, so the picked name is written
                // afterwards and wins.
                if (2 == requestCode) {
                    zoneCodeEdit.setText("" + data.getIntExtra("mCode", 86));
                    zoneNameText.setText(data.getStringExtra("mZoneName"));
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.ac_title_text);
        titleText.setText(R.string.ac_input_phonenum);
        backButton = (ImageView) findViewById(R.id.ac_title_back);
        backButton.setOnClickListener(this);
        zoneCodeEdit = (EditText) findViewById(R.id.ac_zonecode_edit);
        zoneNameText = (TextView) findViewById(R.id.ac_zonename_text);
        zoneNameView = findViewById(R.id.ac_zonename_view);
        phoneNumEdit = (EditText) findViewById(R.id.ac_phonenum_edit);
        phoneNumClear = findViewById(R.id.ac_phonenum_clear);
        submitButton = (Button) findViewById(R.id.ac_submit);
        // Stays disabled until a known zone and a non-empty number are present; the watchers and
        // the block below re-evaluate it.
        submitButton.setEnabled(false);

        // set value
        zoneCodeEdit.setText(zoneCode);
        zoneNameText.setText(zoneName);
        if (!TextUtils.isEmpty(phoneNum)) {
            phoneNumEdit.setText(formatPhone(zoneCode, phoneNum));
            // A pre-filled number enables submit only when hasZoneCode accepts the incoming zone
            // code.
            submitButton.setEnabled(ZoneCodeTable.hasZoneCode(zoneCode));
        }
        phoneNumEdit.requestFocus();
        phoneNumEdit.setSelection(phoneNumEdit.getText().length());

        zoneCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Moving focus to the zone code field hides the phone clear button.
                if (b && phoneNumClear.getVisibility() == View.VISIBLE) {
                    phoneNumClear.setVisibility(View.GONE);
                }
            }
        });

        phoneNumEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // On regaining focus, the clear button comes back only if a number has been
                    // typed.
                    if (phoneNum.length() != 0 && phoneNumClear.getVisibility() != View.VISIBLE) {
                        phoneNumClear.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        phoneNumEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submits on the IME done action only with a known zone code and a non-empty
                // number. Otherwise it returns false, so the keyboard's default handling still
                // runs.
                if (ZoneCodeTable.hasZoneCode(zoneCode) && phoneNum.length() > 0 && actionId == EditorInfo.IME_ACTION_DONE) {
                    if (source.equals("default")) {
                        ACPageEventInterface eventInterface = AccountStore.INSTANCE.getPageEventInterface();
                        if (eventInterface != null) {
                            eventInterface.onReportEvent(getString(R.string.ac_report_110224), null, null);
                        }
                    }
                    submit();
                    return true;
                }
                return false;
            }
        });

        // Attached last so that the initial setText calls above do not trigger them.
        zoneCodeEdit.addTextChangedListener(zoneCodeWatcher);
        phoneNumEdit.addTextChangedListener(phoneNumWatcher);
        zoneNameView.setOnClickListener(this);
        phoneNumClear.setOnClickListener(this);
        submitButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ac_title_back) {
            finish();
        } else if (id == R.id.ac_zonename_view) {
            Intent intent = new Intent(this, ACSelectZoneActitvity.class);
            // Opens the zone picker with request code 2; the result comes back through
            // onActivityResult.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 2);
        } else if (id == R.id.ac_phonenum_clear) {
            // Emptying the text runs phoneNumWatcher, which clears phoneNum, hides this button and
            // disables submit.
            phoneNumEdit.setText("");
        } else if (id == R.id.ac_submit) {
            if (source.equals("default")) {
                ACPageEventInterface eventInterface = AccountStore.INSTANCE.getPageEventInterface();
                if (eventInterface != null) {
                    eventInterface.onReportEvent(getString(R.string.ac_report_110224), null, null);
                }
            }
            submit();
        }
    }

    private void submit() {
        // Zone 86 needs at least 11 digits, and other zones accept any length. For example, the
        // text "138 0013 8000" leaves phoneNum as 13800138000, which is 11 digits and is sent. The
        // text "138 0013" gives 7 digits and shows the format error toast instead.
        if (!zoneCode.equals("86") ||
                (zoneCode.equals("86") && phoneNum.length() >= 11)) {
            AccountUtil.hideInputMethod(this, phoneNumEdit);
            // The three nulls are the slots that the verification retry in sendRequest fills with
            // the answer and key.
            sendRequest(createBindParams(zoneCode, phoneNum, null, null, null));
        } else {
            ToastUtil.showResId(this, R.string.ac_phonenum_format_error);
        }
    }

    private void showConfirmDialog() {
        // For example, this gives the prompt string, a newline, and then "+86 13800138000".
        String msg = getString(R.string.ac_apply_msgcode) + "\n" + "+" + zoneCode + " " + phoneNum;
        Dialog dialog = ((TextAlertDialog.Builder) new TextAlertDialog.Builder(this)
                .setTitle(getString(R.string.ac_login_confirm_tele))
                .setMessage(msg)
                .setPositiveButton(getString(R.string.ac_com_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (source.equals("default")) {
                            ACPageEventInterface eventInterface = AccountStore.INSTANCE.getPageEventInterface();
                            if (eventInterface != null) {
                                eventInterface.onReportEvent(getString(R.string.ac_report_110228), null, null);
                            }
                        }
                        Intent intent = new Intent(ACForgetPwdActivity.this, ACSetPwdActivity.class);
                        intent.putExtra("source", source);
                        intent.putExtra("zoneCode", zoneCode);
                        intent.putExtra("phoneNum", phoneNum);
                        // The zone code and the stripped number go to the set-password screen
                        // along with the type value from UrlConfig.
                        intent.putExtra("setPassWordType", UrlConfig.typeTwoValue);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.ac_com_cancel), null))
                .create();
        // The dialog closes only through its buttons. It is shown only while the activity is not
        // finishing, because it is opened from a network callback that can arrive after finish.
        dialog.setCancelable(false);
        if(!isFinishing())
            dialog.show();

    }

    private void sendRequest(BindCheckRequest request) {
        // Every path through both callbacks calls hideLoading, pairing it with this showLoading.
        showLoading();
        ACHttpClient.send(request, new ACRequestDefault() {
            @Override
            public void onRequestSuccess() {
                super.onRequestSuccess();
                hideLoading();
                String registeredFlag = SessionHelper.getRegistedFlag();
                // The flag "1" leads to the confirm dialog and "0" to the unregistered dialog.
                // Null or any other value shows the network failure toast through the application
                // context.
                if (registeredFlag != null && registeredFlag.equals("1")) {
                    showConfirmDialog();
                } else if (registeredFlag != null && registeredFlag.equals("0")) {
                    showUnregisteredDialog();
                } else {
                    ToastUtil.showResId(AccountUtil.getAppContext(), R.string.ac_error_net_fail);
                }
            }

            @Override
            public void onRequestFail(String errorCode, String description) {
                super.onRequestFail(errorCode, description);
                hideLoading();
                // These two error codes only add an extra page event report; every failure,
                // including these, still goes on to handleError.
                if ("430001".equals(errorCode) ||
                        "430002".equals(errorCode)) {
                    if (source.equals("default")) {
                        ACPageEventInterface eventInterface = AccountStore.INSTANCE.getPageEventInterface();
                        if (eventInterface != null) {
                            eventInterface.onReportEvent(getString(R.string.ac_report_110225), null, null);
                        }
                    }
                }

                // onCancel leaves the screen as it is. onAnswer rebuilds the request with the same
                // zone and number plus the verification data, with the answer placed before the
                // key in createBindParams. It then re-enters sendRequest, so a further failure can
                // prompt again.
                VerifyCallback cb = new VerifyCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onAnswer(String verifyKey, String verifyAnswer) {

                        if (source.equals("default")) {
                            ACPageEventInterface eventInterface = AccountStore.INSTANCE.getPageEventInterface();
                            if (eventInterface != null) {
                                eventInterface.onReportEvent(getString(R.string.ac_report_110226), null, null);
                            }
                        }
                        BindCheckRequest request = createBindParams(
                                zoneCode,
                                phoneNum,
                                null,
                                verifyAnswer,
                                verifyKey
                        );
                        sendRequest(request);
                    }
                };
                // handleError, from the base class, receives the error and the callback above.
                handleError(errorCode, description, cb);
            }
        });
    }

    private void showUnregisteredDialog() {
        // Offers registration for the number just checked. The register screen gets the source
        // "loginToRegister" with the current number and zone, and the negative button only closes
        // the dialog so the user can edit.
        Dialog dialog = ((TextAlertDialog.Builder) new TextAlertDialog.Builder(this)
                .setMessage(getString(R.string.ac_phonenum_unregister))
                .setPositiveButton(getString(R.string.ac_go_register), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(ACForgetPwdActivity.this, ACRegisterInputActivity.class);
                        intent.putExtra("source", "loginToRegister");
                        intent.putExtra("phoneNum", phoneNum);
                        intent.putExtra("zoneCode", zoneCode);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.ac_input_again),null))
                .create();
        dialog.setCancelable(false);
        if(!isFinishing())
            dialog.show();
    }

    /**
     * Runs on every change to the zone code field. It normalizes zoneCode, keeps the name label
     * consistent with it, re-evaluates submit, and re-applies the phone filters and formatting for
     * the new zone.
     */
    TextWatcher zoneCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Parsing and re-stringifying normalizes the field but not the visible text; for
            // example, "086" becomes 86 and then "86". Text that is not a number stays raw, and zc
            // stays 0.
            zoneCode = charSequence.toString();
            int zc = 0;
            if (!TextUtils.isEmpty(zoneCode)) {
                try {
                    zc = Integer.valueOf(zoneCode);
                    zoneCode = zc + "";
                } catch (NumberFormatException e) {
                    AccountUtil.getLogger().errorWithThrowable("ACFrogetPwdActivity get zoneCode error", e);
                }
            }
            zoneName = zoneNameText.getText().toString();
            // The label is replaced by getZoneName for zc when the current label is not a known
            // name or maps to a different code than the one typed.
            if (!ZoneCodeTable.nameToCode.containsKey(zoneName) ||
                    !zoneCode.equals(ZoneCodeTable.nameToCode.get(zoneName))) {
                zoneNameText.setText(ZoneCodeTable.getZoneName(ACForgetPwdActivity.this, zc));
                zoneName = zoneNameText.getText().toString();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The check is on zoneName being a key of nameToCode, not on zoneCode itself.
            if (ZoneCodeTable.nameToCode.containsKey(zoneName) && phoneNum.length() > 0) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
            // Zone 86 gets phoneNumFilters and every other zone gets unlimitedFilters.
            if(!zoneCode.equals("86")) {
                phoneNumEdit.setFilters(UrlConfig.unlimitedFilters);
            } else {
                phoneNumEdit.setFilters(UrlConfig.phoneNumFilters);
            }
            // Rewriting the text for the new zone fires phoneNumWatcher, which regroups the digits
            // and recomputes phoneNum.
            phoneNumEdit.setText(formatPhone(zoneCode, phoneNum));
        }
    };

    /**
     * Groups zone-86 numbers as they are typed and mirrors the field into phoneNum, the clear
     * button and the submit state.
     */
    TextWatcher phoneNumWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Edits to this Editable fire the watcher again in nested calls; each nested pass
            // finds the spaces already in place and changes nothing.
            Editable text = phoneNumEdit.getText();
            // mainland numbers are shown grouped as "xxx xxxx xxxx"
            if (zoneCode.equals("86")) {
                for (int index = 0; index < text.length(); index++) {
                    // First removes any space that is not at index 3 or 8, such as one typed by
                    // the user.
                    if (index != 3 && index != 8 && text.charAt(index) == ' ') {
                        text.delete(index, index + 1);
                    }
                }
                // Then inserts the group separators. For example, "13800138000" becomes "138
                // 00138000", and then index 8 holds a digit, so a second space there gives "138
                // 0013 8000".
                if (text.length() > 3) {
                    if (text.charAt(3) != ' ') {
                        text.insert(3, " ");
                    }
                }
                if (text.length() > 8) {
                    if (text.charAt(8) != ' ') {
                        text.insert(8, " ");
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            phoneNum = editable.toString();
            phoneNum = phoneNum.replace(" ", "");
            // Submit depends on the zone name being known, not on hasZoneCode for zoneCode as in
            // onEditorAction.
            boolean hasZoneCode = ZoneCodeTable.nameToCode.containsKey(zoneName);
            if (phoneNum.length() > 0 && hasZoneCode) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
            if(phoneNum.length() > 0) {
                phoneNumClear.setVisibility(View.VISIBLE);
            } else {
                phoneNumClear.setVisibility(View.GONE);
            }
        }
    };

}
