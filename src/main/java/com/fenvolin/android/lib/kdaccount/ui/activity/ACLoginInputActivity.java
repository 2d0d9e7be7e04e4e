/*
 * Runs the account library's phone-and-password login screen: it fills the zone code, zone name
 * and phone fields from the launching intent, keeps the plain field values in step with the edits
 * through three text watchers, and enables the submit button only when all three are usable.
 * Submitting checks lengths and then sends a login request; success either waits for the host's
 * page event interface to confirm or at once broadcasts the action that closes every account page.
 * A failure code picks the next step: a code check page, a dialog that leads to password reset,
 * set-password or registration, a verify web page, or a toast. The host's page event interface,
 * when set, gets a report event at most user actions.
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
import com.fenvolin.android.lib.kdaccount.request.LoginRequest;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;
import com.fenvolin.android.lib.kdaccount.util.AccountUtil;
import com.fenvolin.android.lib.kdaccount.util.ExitAction;
import com.fenvolin.android.lib.kdaccount.util.ToastUtil;
import com.fenvolin.android.lib.kdaccount.util.UrlConfig;
import com.fenvolin.android.lib.kdaccount.util.ZoneCodeTable;
import com.fenvolin.android.lib.kdaccount.outward.ACConfig;
import com.fenvolin.android.lib.kdaccount.outward.ACMasterMsgDefault;
import com.fenvolin.android.lib.kdaccount.outward.ACPageEventInterface;
import com.fenvolin.android.lib.kdaccount.outward.ACRequestDefault;
import com.fenvolin.lib.design.widget.dialog.TextAlertDialog;

/**
 * 登录页
 */
public class ACLoginInputActivity extends ACBaseActivity implements View.OnClickListener{

    /**
     * View references are bound in initViews, which onCreate calls after setContentView; the
     * chosen layout must contain every id looked up there.
     */
    private TextView titleText;
    private ImageView backButton;

    private EditText zoneCodeEdit;
    private TextView zoneNameText;
    private View zoneNameView;
    private EditText phoneNumEdit;
    private View phoneNumClear;
    private EditText pwdEdit;
    private View pwdClear;
    private Button submitButton;
    private TextView forgetPwdText;
    private TextView loginProblemText;

    /**
     * Plain values behind the edits. The watchers rewrite them on each change; phoneNum never
     * holds the display spaces the phone watcher inserts.
     */
    private String zoneCode = "86";
    private String zoneName = "中国";
    private String phoneNum = "";
    private String password = "";
    /**
     * Read from the "source" extra in onCreate; it decides which fields are prefilled and which
     * field gets focus in onResume.
     */
    private String source = "default";
    /**
     * Never reassigned in this class; showSetPwdDialog passes it on unchanged as
     * "setPassWordType".
     */
    private String setPwdType = UrlConfig.typeTwoValue;

    /**
     * Picks the layout, loads the zone table, then reads the intent before initViews, because
     * initViews copies the fields set here into the edits.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A custom layout id of 0 counts as unset, so the built-in layout is used both with no
        // custom layouts and with a zero id.
        if(AccountStore.INSTANCE.getCustomLayouts() != null){
            int layoutId = AccountStore.INSTANCE.getCustomLayouts().getACLoginInputLayout();
            if(layoutId == 0){
                layoutId = R.layout.ac_newlogin_activity;
            }
            setContentView(layoutId);
        }else{
            setContentView(R.layout.ac_newlogin_activity);
        }
        ACPageEventInterface pageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
        if(pageEventInterface != null){
            pageEventInterface.onReportEvent(getString(R.string.ac_report_110204),null,null);
        }
        // Clears the zone picker's static choice so a zone picked on an earlier visit is not
        // carried into this screen.
        ACSelectZoneActitvity.selectedZone = null;
        // Must run before getZoneName below and before any watcher checks nameToCode.
        ZoneCodeTable.loadZoneCodes(this);

        Intent intent = getIntent();
        source = intent.getStringExtra("source");
        if(TextUtils.isEmpty(source)){
            source = "default";
        }

        //从注册登录获取手机号、国别码、、wx绑定登录
        if(source.equals("registerToLogin") || source.equals("reLogin") || source.equals("wxbindingToLogin")){
            phoneNum = intent.getStringExtra("phoneNum");
            zoneCode = intent.getStringExtra("zoneCode");
            if(TextUtils.isEmpty(zoneCode)){
                zoneCode = "86";
            }
            if(TextUtils.isEmpty(phoneNum)){
                phoneNum = "";
            }
            // A zone code that is not a number is logged and left as text, and 0 is passed to
            // getZoneName for the displayed name.
            int tmpZoneCode = 0;
            try{
                tmpZoneCode = Integer.valueOf(zoneCode);
            }catch (NumberFormatException e){
                AccountUtil.getLogger().errorWithThrowable("ACLoginInputActivity get zoneCode error",e);
            }
            zoneName = ZoneCodeTable.getZoneName(this,tmpZoneCode);
        }
        //手动测试入口
        else if(source.equals("autoLogin")){
            zoneCode = "86";
            phoneNum = intent.getStringExtra("testInNum");
            password = intent.getStringExtra("testInPwd");
        }

        initViews();
    }

    /**
     * Runs on each resume, not only the first, so for "autoLogin" a login request is sent every
     * time the screen comes back to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(source.equals("registerToLogin") || source.equals("reLogin") || source.equals("wxbindingToLogin")){
            pwdEdit.requestFocus();
            pwdEdit.setSelection(pwdEdit.getText().length());
        }else{
            phoneNumEdit.requestFocus();
            phoneNumEdit.setSelection(phoneNumEdit.getText().length());
        }
        if(source.equals("autoLogin")){
            pwdEdit.requestFocus();
            pwdEdit.setSelection(pwdEdit.getText().length());
            login();
        }
        // Shows the keyboard for the phone field 200 ms later, whichever field got focus above,
        // giving the window time to take focus first.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                AccountUtil.showInputMethod(ACLoginInputActivity.this, phoneNumEdit);
            }
        }, 200);
    }

    /**
     * Only result code 4 for request code 2 is handled here; that request code is the one used
     * when the zone picker is opened from onClick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 4:
                if (2 == requestCode) {
                    // Setting the code text runs zoneCodeWatcher, which may set a name from the
                    // table; the returned name is set after it and so is what stays shown. A
                    // missing "mCode" extra gives 86.
                    zoneCodeEdit.setText(data.getIntExtra("mCode", 86) + "");
                    zoneNameText.setText(data.getStringExtra("mZoneName"));
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Reports the back press only when the repeat count is 0, so holding the key reports once; the
     * key is still passed to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            ACPageEventInterface pageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
            if(pageEventInterface != null){
                pageEventInterface.onReportEvent(getString(R.string.ac_report_110102),null,null);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The edits get their starting texts here before the three watchers are added at the end, so
     * those texts run no watcher and the submit button stays disabled until the user changes a
     * field.
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.ac_title_text);
        titleText.setText(getString(R.string.ac_login_login));
        backButton = (ImageView) findViewById(R.id.ac_title_back);
        backButton.setOnClickListener(this);

        zoneCodeEdit = (EditText) findViewById(R.id.ac_zonecode_edit);
        zoneNameText = (TextView) findViewById(R.id.ac_zonename_text);
        zoneNameView = findViewById(R.id.ac_zonename_view);
        phoneNumEdit = (EditText) findViewById(R.id.ac_phonenum_edit);
        phoneNumClear = findViewById(R.id.ac_phonenum_clear);
        pwdEdit = (EditText) findViewById(R.id.ac_pwd_edit);
        pwdClear = findViewById(R.id.ac_pwd_clear);
        submitButton = (Button) findViewById(R.id.ac_submit);
        submitButton.setEnabled(false);
        forgetPwdText = (TextView) findViewById(R.id.ac_forget_pwd);
        loginProblemText = (TextView) findViewById(R.id.ac_login_problem);

        zoneCodeEdit.setText(zoneCode);
        zoneNameText.setText(zoneName);
        // The phone number is shown through formatPhone with the current zone code, while the
        // phoneNum field keeps the unformatted value from the intent.
        if(!TextUtils.isEmpty(phoneNum)){
            phoneNumEdit.setText(formatPhone(zoneCode,phoneNum));
        }
        if(source.equals("autoLogin")){
            pwdEdit.setText(password);
        }

        zoneNameView.setOnClickListener(this);
        phoneNumClear.setOnClickListener(this);
        pwdClear.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Pressing Done on the keyboard logs in only when the zone code is in the table and both
        // phone and password are not empty; returning false otherwise leaves the key to default
        // handling.
        pwdEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                if (ZoneCodeTable.hasZoneCode(zoneCode) && phoneNum.length() > 0
                        && password.length() > 0 && actionId == EditorInfo.IME_ACTION_DONE) {
                    ACPageEventInterface pageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
                    if(pageEventInterface != null){
                        pageEventInterface.onReportEvent(getString(R.string.ac_report_110205),null,null);
                    }
                    login();
                    result = true;
                }
                return result;
            }
        });

        // These three focus listeners keep at most one clear button visible, the one for the
        // focused field, and only when that field has text.
        zoneCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if(phoneNumClear.getVisibility() == View.VISIBLE){
                        phoneNumClear.setVisibility(View.GONE);
                    }
                    if(pwdClear.getVisibility() == View.VISIBLE){
                        pwdClear.setVisibility(View.GONE);
                    }
                }
            }
        });
        phoneNumEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if(phoneNum.length() > 0 && phoneNumClear.getVisibility() != View.VISIBLE){
                        phoneNumClear.setVisibility(View.VISIBLE);
                    }
                    if(pwdClear.getVisibility() == View.VISIBLE){
                        pwdClear.setVisibility(View.GONE);
                    }
                }
            }
        });
        pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if(password.length() > 0 && pwdClear.getVisibility() != View.VISIBLE){
                        pwdClear.setVisibility(View.VISIBLE);
                    }
                    if(phoneNumClear.getVisibility() == View.VISIBLE){
                        phoneNumClear.setVisibility(View.GONE);
                    }
                }
            }
        });
        zoneCodeEdit.addTextChangedListener(zoneCodeWatcher);
        phoneNumEdit.addTextChangedListener(phoneNumWatcher);
        pwdEdit.addTextChangedListener(pwdWatcher);

        forgetPwdText.setText(R.string.ac_login_forget_password);
        forgetPwdText.setOnClickListener(this);
        loginProblemText.setOnClickListener(this);
    }

    /**
     * Dispatches on view id; an id not listed here does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.ac_title_back){
            ACPageEventInterface pageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
            if(pageEventInterface != null){
                pageEventInterface.onReportEvent(getString(R.string.ac_report_110102),null,null);
            }
            finish();
        }else if(id == R.id.ac_zonename_view){
            Intent intent = new Intent(this, ACSelectZoneActitvity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 2 has to match the check in onActivityResult, or the picked zone is
            // ignored.
            startActivityForResult(intent, 2);
        }else if(id == R.id.ac_phonenum_clear){
            phoneNumEdit.setText("");
        }else if(id == R.id.ac_pwd_clear){
            pwdEdit.setText("");
        }else if(id == R.id.ac_submit){
            ACPageEventInterface pageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
            if(pageEventInterface != null){
                pageEventInterface.onReportEvent(getString(R.string.ac_report_110205),null,null);
            }
            login();
        }else if(id == R.id.ac_forget_pwd){
            openForgetPwd();
        }else if(id == R.id.ac_login_problem){
            // The help page is opened only through the page event interface, so with none set this
            // click does nothing.
            ACPageEventInterface pageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
            if(pageEventInterface != null){
                pageEventInterface.onOpenUrl("",UrlConfig.getRequestAddress() + "/login/help/login_help.php",null);
                pageEventInterface.onReportEvent(getString(R.string.ac_report_110016),null,null);
            }
        }
    }

    /**
     * 发送登录请求
     */
    private void login() {
        // Only zone 86 gets a length check on the number: typing "138 1234" leaves phoneNum
        // "1381234", 7 digits, so the format toast shows and no request goes out. Other zones need
        // any non-empty number, which the submit button already requires.
        if(zoneCode.equals("86") && phoneNum.length() < 11){
            ToastUtil.showResId(this,R.string.ac_phonenum_format_error);
        }else if(password.length() < 6){//至少6位密码
            ToastUtil.showResId(this,R.string.ac_password_format_error);
        }else{
            // The keyboard is hidden only once both checks pass, so on a format error it stays
            // open for correction.
            AccountUtil.hideInputMethod(this,phoneNumEdit);
            LoginRequest request = createLoginParams(zoneCode, phoneNum, password, null, null);
            sendLoginRequest(request);
        }
    }

    /**
     * The loading view shown here is hidden on every failure, and on success either at once or
     * when the host confirms.
     */
    private void sendLoginRequest(LoginRequest request){
        showLoading();
        ACHttpClient.send(request, new ACRequestDefault() {
            @Override
            public void onRequestSuccess() {
                super.onRequestSuccess();
                ACPageEventInterface pageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
                if(pageEventInterface != null){
                    Bundle bundle = new Bundle();
                    bundle.putString("source","普通登录");
                    pageEventInterface.onReportEvent(getString(R.string.ac_report_110240),bundle,null);
                    // With a page event interface set, hideLoading and the broadcast that closes the
                    // account pages run through onConfirmAccountFinish. Without one they run at once
                    // in the else branch below.
                    pageEventInterface.onLoginSuccess(new ACMasterMsgDefault() {
                        @Override
                        public void onConfirmAccountFinish() {
                            hideLoading();
                            //关闭所有账户页面
                            Intent intent = new Intent();
                            intent.setAction(ExitAction.getExitAllPagesAction());
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            localBroadcastManager.sendBroadcast(intent);
                        }
                    });
                }else{
                    hideLoading();
                    Intent intent = new Intent();
                    intent.setAction(ExitAction.getExitAllPagesAction());
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    localBroadcastManager.sendBroadcast(intent);
                }
            }
            @Override
            public void onRequestFail(String failCode, String failDesc) {
                // The loading view is hidden before handleLoginFailure runs, because that may show
                // a dialog or open another page.
                super.onRequestFail(failCode, failDesc);
                hideLoading();
                submitRequest("common");
                handleLoginFailure(failCode, failDesc);
            }
        });

    }

    /**
     * 打开忘记密码
     */
    private void openForgetPwd() {
        ACPageEventInterface pageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
        if(pageEventInterface != null){
            pageEventInterface.onReportEvent(getString(R.string.ac_report_110223),null,null);
        }
        if(TextUtils.isEmpty(zoneCodeEdit.getText().toString())){
            zoneCodeEdit.setText("86");
            zoneCodeEdit.requestFocus();
            zoneCodeEdit.setSelection(zoneCodeEdit.getText().toString().length());
        }
        Intent intent = new Intent(this, ACForgetPwdActivity.class);
        intent.putExtra("source","default");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 弹出修改密码弹框
     */
    private void showModifyPwdDialog(String desc){
        ACPageEventInterface pageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
        if(pageEventInterface != null){
            pageEventInterface.onReportEvent(getString(R.string.ac_report_110210),null,null);
        }
        Dialog dialog = new TextAlertDialog.Builder(this)
                .setMessage(desc)
                .setPositiveButton(getString(R.string.ac_login_modify_pwd), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ACPageEventInterface pageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
                        if(pageEventInterface != null){
                            pageEventInterface.onReportEvent(getString(R.string.ac_report_110212),null,null);
                        }
                        // Unlike openForgetPwd, this sends the current zone code and phone number
                        // to the reset page; this page is not finished.
                        Intent intent = new Intent(ACLoginInputActivity.this, ACForgetPwdActivity.class);
                        intent.putExtra("zoneCode", zoneCode); //国别码
                        intent.putExtra("phoneNum", phoneNum); //手机号
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.ac_com_retry_later), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ACPageEventInterface pageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
                        if(pageEventInterface != null){
                            pageEventInterface.onReportEvent(getString(R.string.ac_report_110211),null,null);
                        }
                    }
                }).create();
        dialog.setCancelable(false);
        // The dialog is not shown if the activity is already finishing, as can happen when the
        // request returns after the user leaves.
        if(!this.isFinishing()){
            dialog.show();
        }
    }

    /**
     * Shown for failure code 420009. An empty server text is replaced by the built-in unregistered
     * message, so the dialog never opens blank.
     */
    private void showNotRegisteredDialog(String desc){
        ACPageEventInterface pageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
        if(pageEventInterface != null){
            pageEventInterface.onReportEvent(getString(R.string.ac_report_110206),null,null);
        }
        String notRegisteredDesc = getString(R.string.ac_phonenum_unregister);
        if(TextUtils.isEmpty(desc)){
            desc = notRegisteredDesc;
        }
        Dialog dialog = new TextAlertDialog.Builder(this)
                .setMessage(desc)
                .setPositiveButton(R.string.ac_go_register, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ACPageEventInterface pageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
                        if(pageEventInterface != null){
                            pageEventInterface.onReportEvent(getString(R.string.ac_report_110208),null,null);
                        }
                        Intent intent = new Intent(ACLoginInputActivity.this, ACRegisterInputActivity.class);
                        intent.putExtra("source","loginToRegister");
                        intent.putExtra("phoneNum", phoneNum);
                        intent.putExtra("zoneCode", zoneCode);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);

                        // This login page is finished once the register page starts; the negative
                        // button only reports and leaves the user here to retype.
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.ac_input_again), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ACPageEventInterface pageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
                        if(pageEventInterface != null){
                            pageEventInterface.onReportEvent(getString(R.string.ac_report_110207),null,null);
                        }
                    }
                }).create();
        dialog.setCancelable(false);
        if(!this.isFinishing()){
            dialog.show();
        }
    }

    /**
     * 显示设置密码弹框
     */
    private void showSetPwdDialog(String desc){
        Dialog dialog = new TextAlertDialog.Builder(this)
                .setMessage(desc)
                .setPositiveButton(getString(R.string.ac_login_modify_pwd), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(ACLoginInputActivity.this, ACSetPwdActivity.class);
                        intent.putExtra("zoneCode", zoneCode); //国别码
                        intent.putExtra("phoneNum", phoneNum); //手机号
                        intent.putExtra("setPassWordType",setPwdType);//设置密码类型
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.ac_com_cancel), null).create();
        dialog.setCancelable(false);
        if(!this.isFinishing()){
            dialog.show();
        }
    }

    /**
     * 跳转到校验手机验证码页面
     * @param type 发送验证码类型
     */
    private void openCheckMsgCode(String type){

        Intent intent = new Intent(this,ACCheckMsgCodeActivity.class);
        intent.putExtra("zoneCode", zoneCode); //国别码
        intent.putExtra("phoneNum", phoneNum); //手机号
        intent.putExtra("password", password);
        intent.putExtra("type", type); //SMS,voice
        intent.putExtra("requestType", "login");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    // 国别码输入监听器
    TextWatcher zoneCodeWatcher = new TextWatcher(){
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            zoneCode = s.toString();
            int tmpZoneCode = 0;
            if(!TextUtils.isEmpty(zoneCode)){
                try {
                    // Parsing and printing again strips leading zeros, so "086" becomes "86". Text
                    // that does not parse stays as typed and tmpZoneCode stays 0 for the name
                    // lookup.
                    tmpZoneCode = Integer.valueOf(zoneCode);
                    zoneCode = tmpZoneCode+"";
                } catch (NumberFormatException e) {
                    AccountUtil.getLogger().errorWithThrowable("ACLoginInputActivity get zoneCode error",e);
                }
            }
            zoneName = zoneNameText.getText().toString();
            // The shown name is looked up again only when it is not in the table or is mapped to a
            // different code, so a name that already matches the typed code is kept.
            if(!ZoneCodeTable.nameToCode.containsKey(zoneName) || !zoneCode.equals(ZoneCodeTable.nameToCode.get(zoneName))){
                zoneNameText.setText(ZoneCodeTable.getZoneName(ACLoginInputActivity.this,tmpZoneCode));
                zoneName = zoneNameText.getText().toString();
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void afterTextChanged(Editable s) {
            // Validity is judged by whether the shown name is in nameToCode, so a code with no
            // table entry disables submit through the name getZoneName returns for it.
            boolean hasZoneCode = ZoneCodeTable.nameToCode.containsKey(zoneName);//在国别码中有对应的  国别名
            if(hasZoneCode && phoneNum.length() > 0 && password.length() > 0){
                submitButton.setEnabled(true);
            }else{
                submitButton.setEnabled(false);
            }
            // Code 86 uses the phone input filters and other codes the unlimited ones; setting the
            // text below runs phoneNumWatcher, which updates phoneNum and the buttons again.
            if(!zoneCode.equals("86")){
                phoneNumEdit.setFilters(UrlConfig.unlimitedFilters);
            }else{
                phoneNumEdit.setFilters(UrlConfig.phoneNumFilters);
            }
            phoneNumEdit.setText(formatPhone(zoneCode,phoneNum));
        }
    };

    // 手机号输入监听器
    TextWatcher phoneNumWatcher = new TextWatcher(){
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Editable editable = phoneNumEdit.getText();
            if(zoneCode.equals("86")){
                // First deletes spaces anywhere except indexes 3 and 8, so pasted or moved spaces
                // do not build up.
                for(int i =0; i<editable.length(); i++) {
                    if(i != 3 && i != 8) {
                        if(editable.charAt(i) == ' ') {
                            editable.delete(i, i+1);
                        }
                    }
                }

                // Each insert edits the text again and so runs this watcher again; the checks for
                // a space already in place make those nested runs change nothing.
                if(editable.length() > 3) {
                    if(editable.charAt(3) != ' ') {
                        editable.insert(3, " ");
                    }
                }

                if(editable.length() > 8) {
                    if(editable.charAt(8) != ' ') {
                        editable.insert(8, " ");
                    }
                }
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void afterTextChanged(Editable s) {
            // Stores the number without spaces, so phoneNum stays plain digits whatever grouping
            // is shown.
            phoneNum = s.toString().replace(" ","");
            boolean hasZoneCode = ZoneCodeTable.nameToCode.containsKey(zoneName);//在国别码中有对应的  国别名
            // The same three-part check appears in all three watchers; any new field that should
            // gate submission has to be added to each.
            if(phoneNum.length() > 0 && hasZoneCode && password.length() > 0){
                submitButton.setEnabled(true);
            }else{
                submitButton.setEnabled(false);
            }
            if(phoneNum.length() > 0){
                phoneNumClear.setVisibility(View.VISIBLE);
            }else{
                phoneNumClear.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Copies the password into the field and updates the submit button and clear button; only
     * afterTextChanged does work.
     */
    TextWatcher pwdWatcher = new TextWatcher(){
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void afterTextChanged(Editable s) {
            password = s.toString();
            boolean hasZoneCode = ZoneCodeTable.nameToCode.containsKey(zoneName);//在国别码中有对应的  国别名
            if(password.length() > 0 && hasZoneCode && phoneNum.length() > 0){
                submitButton.setEnabled(true);
            }else{
                submitButton.setEnabled(false);
            }
            if(password.length() > 0){
                pwdClear.setVisibility(View.VISIBLE);
            }else{
                pwdClear.setVisibility(View.GONE);
            }
        }
    };

    /**
     * The failure code is parsed once to test the 91000 to 91999 range, while each case is matched
     * on the original string. Empty or non-numeric codes parse to 0 and go past the range test to
     * the string checks.
     */
    protected void handleLoginFailure(String failCode,String failDesc){

        ACPageEventInterface pageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
        // Example: "091102" parses to 91102, so it falls in the range, but it matches none of the
        // exact strings and so opens the verify page rather than the SMS code page.
        int tmpFailCode = 0;
        try{
            if(!TextUtils.isEmpty(failCode)){
                tmpFailCode = Integer.parseInt(failCode);
            }
        }catch (NumberFormatException e){
            AccountUtil.getLogger().errorWithThrowable("ACLoginInputActivity get failCode error",e);
        }
        if(tmpFailCode >= 91000 && tmpFailCode <= 91999){
            if("91102".equals(failCode)){
                openCheckMsgCode("SMS");
            }else if("91104".equals(failCode)){
                openCheckMsgCode("voice");
            }else if("91120".equals(failCode)){
                showModifyPwdDialog(failDesc);
            }else if("91130".equals(failCode)){
                ToastUtil.showText(AccountUtil.getAppContext(), failDesc);
                if(pageEventInterface != null){
                    pageEventInterface.onReportEvent(getString(R.string.ac_report_110003),null,null);
                }
            }else{
                // Any other code in the range opens the verify page with the app id, client id and
                // raw code, as in "...status_code=91150"; with no page event interface nothing
                // happens.
                String url = UrlConfig.getRequestAddress() + "/login/verify.php?appid=" + ACConfig.appid + "&cuid=" + ACConfig.cuid + "&status_code="+failCode;
                if(pageEventInterface != null){
                    pageEventInterface.onOpenUrl(null,url,null);
                }
            }
        }
        else if ("420009".equals(failCode)) { //手机号未注册
            showNotRegisteredDialog(failDesc);
        }else if("44020".equals(failCode)){
            showSetPwdDialog(failDesc);
        }
        //其他错误
        else {
            // Code 44011 also sends a report carrying the server's text as "param1"; it and every
            // other unmatched code then show that text as a toast.
            if("44011".equals(failCode)){
                if(pageEventInterface != null){
                    Bundle bundle = new Bundle();
                    bundle.putString("param1",failDesc);
                    pageEventInterface.onReportEvent(getString(R.string.ac_report_110209),bundle,null);
                }
            }
            ToastUtil.showText(AccountUtil.getAppContext(), failDesc);
        }
    }
}
