/*
 * Collects a dialling zone code and phone number for registration, asks the server whether that
 * number is already registered, and then sends the user either to set a password or to the login
 * page. onCreate pre-fills zone and number from the launching intent when the source is
 * "loginToRegister", then initViews wires two text watchers that keep mZoneCode, mZoneName and
 * mPhoneNum in step with the fields and decide whether the submit button is enabled. Submitting
 * runs submitRegister, then sendRegisterRequest; on success a registered flag read from
 * SessionHelper selects one of two dialogs, and on failure handleError may return a captcha answer
 * that is put on the same request before it is resent. ZoneCodeTable is loaded in onCreate before
 * initViews and before either watcher is attached.
 */
package com.fenvolin.android.lib.kdaccount.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.fenvolin.android.lib.kdaccount.R;
import com.fenvolin.android.lib.kdaccount.net.ACHttpClient;
import com.fenvolin.android.lib.kdaccount.outward.ACConfig;
import com.fenvolin.android.lib.kdaccount.outward.ACPageEventInterface;
import com.fenvolin.android.lib.kdaccount.outward.ACRequestDefault;
import com.fenvolin.android.lib.kdaccount.request.BindCheckRequest;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;
import com.fenvolin.android.lib.kdaccount.util.AccountUtil;
import com.fenvolin.android.lib.kdaccount.util.PreferenceUtil;
import com.fenvolin.android.lib.kdaccount.util.SessionHelper;
import com.fenvolin.android.lib.kdaccount.util.ToastUtil;
import com.fenvolin.android.lib.kdaccount.util.UrlConfig;
import com.fenvolin.android.lib.kdaccount.util.ZoneCodeTable;
import com.fenvolin.lib.design.widget.dialog.TextAlertDialog;

/**
 * 注册输入页面
 */
public class ACRegisterInputActivity extends ACBaseActivity implements OnClickListener{

	private TextView mTitleText;
	private ImageView mBackButton;
	private EditText mZoneCodeEdit;
	private TextView mZoneNameText;
	private View mZoneNameView;
	private EditText mPhoneNumEdit;
	private Button mSubmitButton;
	private View mPhoneNumClear;
	/**
	 * Zone shown next to the code; submit is enabled only while this name is a key of
	 * ZoneCodeTable.nameToCode.
	 */
	private String mZoneName = "中国";
	/**
	 * Zone code as typed, normalised by zoneCodeWatcher to a decimal string without leading zeros;
	 * the value "86" turns on 3-4-4 grouping and the 11-digit check.
	 */
	private String mZoneCode = "86";
	/**
	 * Phone digits with grouping spaces removed, kept current by phoneNumWatcher.afterTextChanged.
	 */
	private String mPhoneNum = "";

	/**
	 * Launch source; only "loginToRegister" pre-fills zone and number, and an empty extra becomes
	 * "default".
	 */
	private String mSource = "default";
	private TextView mAgreementText;
	private CheckBox mAgreementCheck;
	/**
	 * Mirrors the agreement checkbox and starts true, so when the agreement row is hidden it stays
	 * true and never blocks submitting.
	 */
	private boolean mAgreed = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom layout id of 0 means none was supplied, so the built-in layout is used.
		if(AccountStore.INSTANCE.getCustomLayouts() != null){
			int layout = AccountStore.INSTANCE.getCustomLayouts().getACRegisterInputLayout();
			setContentView(layout==0 ? R.layout.ac_register_activity : layout);
		}else {
			setContentView(R.layout.ac_register_activity);
		}
		//页面事件上报
		ACPageEventInterface acPageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
		if(acPageEventInterface != null) {
			acPageEventInterface.onReportEvent(getString(R.string.ac_report_120115),null,null);
		}

		ACSelectZoneActitvity.selectedZone = null;
		// Loaded before getZoneName below and before initViews, since both watchers read
		// ZoneCodeTable.nameToCode.
		ZoneCodeTable.loadZoneCodes(this);
		Intent intent = getIntent();
		mSource = intent.getStringExtra("source");
		if(TextUtils.isEmpty(mSource)) {
			mSource = "default";
		}
		if(mSource.equals("loginToRegister")) {
			mZoneCode = intent.getStringExtra("zoneCode");
			if(TextUtils.isEmpty(mZoneCode)) {
				mZoneCode = "86";
			}
			mPhoneNum = intent.getStringExtra("phoneNum");
			if(TextUtils.isEmpty(mPhoneNum)) {
				mPhoneNum = "";
			}
			// A zone code that is not a number is logged and leaves code at 0, so getZoneName is
			// asked for zone 0; for example an extra of "8a6" shows the name returned for 0.
			int code = 0;
			try {
				code = Integer.valueOf(mZoneCode);
			}catch (NumberFormatException e){
				AccountUtil.getLogger().errorWithThrowable("ACRegisterInputActivity get zoneCode error",e);
			}
			mZoneName = ZoneCodeTable.getZoneName(this, code);
		}
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Focus goes to the phone field with the caret at the end, and the soft keyboard is
		// requested 200 ms later through a posted runnable.
		mPhoneNumEdit.requestFocus();
		mPhoneNumEdit.setSelection(mPhoneNumEdit.getText().toString().length());

		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				AccountUtil.showInputMethod(ACRegisterInputActivity.this,
						mPhoneNumEdit);
			}
		}, 200);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 4 with request code 2 comes from the zone picker opened in onClick; setting
		// the code text fires zoneCodeWatcher first, then the picker's name overwrites the name
		// label, and a missing code extra falls back to 86.
		switch (resultCode) {
		case 4:
			if (2 == requestCode) {
				int code = data.getIntExtra("mCode", 86);
				mZoneCodeEdit.setText(code + "");
				mZoneNameText.setText(data.getStringExtra("mZoneName"));
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			//页面事件上报
			ACPageEventInterface acPageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
			if(acPageEventInterface != null) {
				acPageEventInterface.onReportEvent(getString(R.string.ac_report_120109),null,null);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initViews() {
		mTitleText = (TextView) findViewById(R.id.ac_title_text);
		mBackButton = (ImageView) findViewById(R.id.ac_title_back);
		mTitleText.setText(getString(R.string.ac_login_register));
		mZoneCodeEdit = (EditText) findViewById(R.id.ac_zonecode_edit);
		mZoneNameText = (TextView) findViewById(R.id.ac_zonename_text);
		mZoneNameView = findViewById(R.id.ac_zonename_view);
		mPhoneNumEdit = (EditText) findViewById(R.id.ac_phonenum_edit);
		mPhoneNumClear = findViewById(R.id.ac_phonenum_clear);
		mSubmitButton = (Button) findViewById(R.id.ac_submit);
		// Starts disabled; it turns on only when agreed, a number is present and the zone name is
		// known.
		mSubmitButton.setEnabled(false);
		mAgreementCheck = (CheckBox) findViewById(R.id.ac_agreement_check);
		mAgreementCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mAgreed = isChecked;
				// Re-checked here because ticking the box changes mAgreed without any text change
				// that would fire the watchers.
				boolean zoneNameRight = ZoneCodeTable.nameToCode.containsKey(mZoneName);
				if(mAgreed
						&& !TextUtils.isEmpty(mPhoneNum)
						&&zoneNameRight){
					mSubmitButton.setEnabled(true);
				}else {
					mSubmitButton.setEnabled(false);
				}
			}
		});
		mAgreementText = (TextView) findViewById(R.id.ac_agreement_text);

		mZoneCodeEdit.setText(mZoneCode);
		mZoneNameText.setText(mZoneName);
		
		// The watchers are not attached yet, so filling the number here does not run
		// phoneNumWatcher, and the submit button is enabled by hand instead.
		if(!TextUtils.isEmpty(mPhoneNum)) {
			mPhoneNumEdit.setText(formatPhone(mZoneCode,mPhoneNum));
			boolean zoneNameRight = ZoneCodeTable.nameToCode.containsKey(mZoneName);
			if(mAgreed && zoneNameRight) {
				mSubmitButton.setEnabled(true);
			}
		}

		mPhoneNumEdit.requestFocus();
		mPhoneNumEdit.setSelection(mPhoneNumEdit.getText().length());

		// 区号输入框的退格
		mZoneCodeEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (mPhoneNumClear.getVisibility() == View.VISIBLE) {
						mPhoneNumClear.setVisibility(View.GONE);
					}
				}
			}
		});
		// 手机输入框的退格
		mPhoneNumEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Shown again on phone focus only when a number has been entered.
					if (mPhoneNum.length() > 0 && mPhoneNumClear.getVisibility() != View.VISIBLE) {
						mPhoneNumClear.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		// Attached after the initial setText calls above so those calls do not run the watchers.
		mZoneCodeEdit.addTextChangedListener(zoneCodeWatcher);
		mPhoneNumEdit.addTextChangedListener(phoneNumWatcher);

		mBackButton.setOnClickListener(this);;
		mZoneNameView.setOnClickListener(this);
		mPhoneNumClear.setOnClickListener(this);
		mSubmitButton.setOnClickListener(this);
		mPhoneNumEdit.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// The keyboard's Done action submits only when the zone code is in the table and a
				// number is present; otherwise false is returned and the editor's default handling
				// applies.
				if ( ZoneCodeTable.hasZoneCode(mZoneCode) && mPhoneNum.length() > 0 && actionId == EditorInfo.IME_ACTION_DONE) {
					//页面事件上报
					ACPageEventInterface acPageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
					if(acPageEventInterface != null) {
						acPageEventInterface.onReportEvent(getString(R.string.ac_report_120116),null,null);
					}
					submitRegister();
					handled = true;
				}
				return handled;
			}
		});

		// Builds HTML with one or two links; the three branches depend on which of the two link
		// label strings is non-empty, and with both empty the last branch still adds a link with
		// an empty label.
		if(ACConfig.bNeedAgreement) {
			String textAgreement;

			if(!TextUtils.isEmpty(ACRegisterInputActivity.this.getString(R.string.ac_login_qualator_agreement))
					&&!TextUtils.isEmpty(ACRegisterInputActivity.this.getString(R.string.ac_login_prohibit_goods))) {
				textAgreement = ACRegisterInputActivity.this.getString(R.string.ac_login_reed_and_agree) +
						" <a href='"+ UrlConfig.getRegisterRuleUrl() + "'>"+ACRegisterInputActivity.this.getString(R.string.ac_login_qualator_agreement) +"</a> " +
						ACRegisterInputActivity.this.getString(R.string.ac_login_and) +
						" <a href='"+ UrlConfig.getProhibitListUrl() +"'>"+ACRegisterInputActivity.this.getString(R.string.ac_login_prohibit_goods)+"</a>";
			}else if(!TextUtils.isEmpty(ACRegisterInputActivity.this.getString(R.string.ac_login_qualator_agreement))){
				textAgreement = ACRegisterInputActivity.this.getString(R.string.ac_login_reed_and_agree) +
						" <a href='"+ UrlConfig.getRegisterRuleUrl() + "'>"+ACRegisterInputActivity.this.getString(R.string.ac_login_qualator_agreement) +"</a> ";
			}else {
				textAgreement = ACRegisterInputActivity.this.getString(R.string.ac_login_reed_and_agree) +
						" <a href='"+ UrlConfig.getProhibitListUrl() +"'>"+ACRegisterInputActivity.this.getString(R.string.ac_login_prohibit_goods)+"</a>";
			}

			mAgreementText.setText(Html.fromHtml(textAgreement));
			mAgreementText.setMovementMethod(LinkMovementMethod.getInstance());
			//替换span内容
			if(mAgreementText.getText() instanceof Spannable) {
				int end = textAgreement.length();
				Spannable s = (Spannable)mAgreementText.getText();
				URLSpan[] spans = s.getSpans(0, end, URLSpan.class);
				SpannableStringBuilder ssb = new SpannableStringBuilder(Html.fromHtml(textAgreement));
				ssb.clearSpans();
				for (URLSpan span: spans) {
					UrlClickableSpan clickableSpan = new UrlClickableSpan(span.getURL());
					ssb.setSpan(clickableSpan,s.getSpanStart(span),s.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				mAgreementText.setText(ssb);
			}
		}else {
			// With no agreement required both views are hidden and mAgreed keeps its initial true.
			mAgreementText.setVisibility(View.GONE);
			mAgreementCheck.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ac_title_back) {
			//页面事件上报
			ACPageEventInterface acPageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
			if(acPageEventInterface != null) {
				acPageEventInterface.onReportEvent(getString(R.string.ac_report_120109),null,null);
			}
			finish();
		} else if (v.getId() == R.id.ac_zonename_view) {
			// Request code 2 ties the picker's result to the branch in onActivityResult.
			Intent intent = new Intent(this, ACSelectZoneActitvity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 2);
		} else if (v.getId() == R.id.ac_phonenum_clear) {
			// Clearing the text runs phoneNumWatcher, which empties mPhoneNum, disables submit and
			// hides this button.
			mPhoneNumEdit.setText("");
		}else if (v.getId() == R.id.ac_submit) {
			//页面事件上报
			ACPageEventInterface acPageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
			if(acPageEventInterface != null) {
				acPageEventInterface.onReportEvent(getString(R.string.ac_report_120116),null,null);
			}
			submitRegister();
		}
	}

	private void submitRegister(){
		// Only zone 86 has a length check: "1381234567" has 10 digits and is rejected with a
		// toast, while other zones accept any non-empty number; agreement is checked after the
		// length.
		if(mZoneCode.equals("86") && mPhoneNum.length()<11){
			ToastUtil.showResId(ACRegisterInputActivity.this,R.string.ac_phonenum_format_error);
		}else if(!mAgreed){
			ToastUtil.showResId(ACRegisterInputActivity.this,R.string.ac_re_agree_toast);
		}else {
			AccountUtil.hideInputMethod(ACRegisterInputActivity.this,mPhoneNumEdit);
			// Built with null captcha fields; sendRegisterRequest fills them in when it retries
			// after a captcha prompt.
			BindCheckRequest request = createBindParams(mZoneCode, mPhoneNum, "regist",null,null);
			sendRegisterRequest(request);
		}
	}

	TextWatcher zoneCodeWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Normalises the code: "086" parses to 86 and is stored as "86"; text that is not a
			// number is kept as typed with zoneCode 0, and empty text leaves mZoneCode empty.
			mZoneCode = s.toString();
			int zoneCode = 0;
			if(!TextUtils.isEmpty(mZoneCode)) {
				try {
					zoneCode = Integer.valueOf(mZoneCode);
					mZoneCode = zoneCode+"";
				}catch (NumberFormatException e){
					AccountUtil.getLogger().errorWithThrowable("ACRegisterInputActivity get zoneCode error",e);
				}
			}

			// The name is looked up again only when the shown name does not map to the new code;
			// deleting the 6 from "86" under the name for "86" gives "8", which no longer matches,
			// so the name for 8 is shown.
			mZoneName = mZoneNameText.getText().toString();
			if(!ZoneCodeTable.nameToCode.containsKey(mZoneName)
					|| !mZoneCode.equals(ZoneCodeTable.nameToCode.get(mZoneName))){
				mZoneNameText.setText(ZoneCodeTable.getZoneName(ACRegisterInputActivity.this, zoneCode));
				mZoneName = mZoneNameText.getText().toString();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after onTextChanged has updated mZoneName, so the enable check sees the name
			// for the new code.
			boolean zoneNameRight = ZoneCodeTable.nameToCode.containsKey(mZoneName);
			if(mPhoneNum.length() > 0 && zoneNameRight && mAgreed){
				mSubmitButton.setEnabled(true);
			}else {
				mSubmitButton.setEnabled(false);
			}

			// Zone 86 gets the phone-number input filters and every other zone the unlimited ones;
			// the number is then reformatted for the new zone, which runs phoneNumWatcher.
			if(!mZoneCode.equals("86")) {
				mPhoneNumEdit.setFilters(UrlConfig.unlimitedFilters);
			} else {
				mPhoneNumEdit.setFilters(UrlConfig.phoneNumFilters);
			}
			mPhoneNumEdit.setText(formatPhone(mZoneCode,mPhoneNum));
		}
	};


	TextWatcher phoneNumWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// For zone 86 the text is grouped 3-4-4 with spaces only at index 3 and 8: stray
			// spaces elsewhere are removed and missing ones inserted, so "13812345678" becomes
			// "138 1234 5678"; other zones are left as typed.
			Editable ed = mPhoneNumEdit.getText();
			if(mZoneCode.equals("86")) {
				for (int i = 0; i < ed.length(); i++) {
					if (i == 3 || i == 8) {
						continue;
					}
					if (ed.charAt(i) == ' ') {
						ed.delete(i, i + 1);
					}
				}

				if (ed.length() > 3 && ed.charAt(3) != ' ') {
					ed.insert(3, " ");
				}
				if (ed.length() > 8 && ed.charAt(8) != ' ') {
					ed.insert(8, " ");
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Spaces added by the grouping are dropped, so "138 1234 5678" is stored as
			// "13812345678".
			mPhoneNum = s.toString().replace(" ", "");
			boolean zoneNameRight = ZoneCodeTable.nameToCode.containsKey(mZoneName);
			if(mPhoneNum.length() > 0 && zoneNameRight && mAgreed){
				mSubmitButton.setEnabled(true);
			}else {
				mSubmitButton.setEnabled(false);
			}
			if (mPhoneNum.length() > 0) {
				mPhoneNumClear.setVisibility(View.VISIBLE);
			} else {
				mPhoneNumClear.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * The loading indicator is hidden in both callbacks and shown again by every retry.
	 */
	private void sendRegisterRequest(final BindCheckRequest request) {
		showLoading();
		ACHttpClient.sendRequest(request, new ACRequestDefault() {
			@Override
			public void onRequestSuccess() {
				super.onRequestSuccess();
				hideLoading();
				String registeredFlag = SessionHelper.getRegistedFlag();
				// A flag of "1" means the number is already registered and "0" means it is free;
				// null or any other value is shown as a network failure toast.
				if(null != registeredFlag && registeredFlag.equals("1")) {
					showRegisteredDialog();
				} else if(null != registeredFlag && registeredFlag.equals("0")) {
					showConfirmDialog();
				} else {
					ToastUtil.showResId(AccountUtil.getAppContext(),R.string.ac_error_net_fail);
				}
			}
			@Override
			public void onRequestFail(String errCode, String errMsg) {
				super.onRequestFail(errCode, errMsg);
				hideLoading();

				//页面事件上报
				if ("430001".equals(errCode)) {
					ACPageEventInterface acPageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
					if(acPageEventInterface != null) {
						acPageEventInterface.onReportEvent(getString(R.string.ac_report_120120),null,null);
					}
				}

				if ("430002".equals(errCode)) {
					ACPageEventInterface acPageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
					if(acPageEventInterface != null) {
						acPageEventInterface.onReportEvent(getString(R.string.ac_report_120122),null,null);
					}
				}

				// On a captcha answer the same request object gets the session and answer and is
				// sent again through this method; cancelling does nothing.
				handleError(errCode, errMsg, new VerifyCallback() {

					@Override
					public void onAnswer(String captchaSession,
							String captchaAnswer) {
						//页面事件上报
						ACPageEventInterface acPageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
						if(acPageEventInterface != null) {
							acPageEventInterface.onReportEvent(getString(R.string.ac_report_120121),null,null);
						}
						request.setCaptchaAnswer(captchaAnswer);
						request.setCaptchaSession(captchaSession);
						sendRegisterRequest(request);
					}

					@Override
					public void onCancel() {
					}
				});
			}
		});
	}



	/**
	 * 发送验证码
	 */
	private void showConfirmDialog(){
		// No dialog is shown once the activity is finishing, or destroyed on API 17 and later
		// where isDestroyed exists.
		if(isFinishing() || (Build.VERSION.SDK_INT >= 17 && isDestroyed())) {
			return;
		}
		//页面事件上报
		ACPageEventInterface acPageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
		if(acPageEventInterface != null) {
			acPageEventInterface.onReportEvent(getString(R.string.ac_report_120123),null,null);
		}

		// Shows the number to confirm, for example "+86 13812345678" under the prompt text.
		String dlgMsg = getString(R.string.ac_apply_msgcode) + "\n" + "+" + mZoneCode + " " + mPhoneNum;
		Dialog dialog = new TextAlertDialog.Builder(ACRegisterInputActivity.this)
				.setTitle(getString(R.string.ac_login_confirm_tele))
				.setMessage(dlgMsg)
				.setPositiveButton(getString(R.string.ac_com_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//页面事件上报
						ACPageEventInterface acPageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
						if(acPageEventInterface != null) {
							acPageEventInterface.onReportEvent(getString(R.string.ac_report_120124),null,null);
						}
						// Passes the zone, number and password-set type on to the password page;
						// this page is not finished here.
						Intent intent = new Intent(ACRegisterInputActivity.this, ACSetPwdActivity.class);
						intent.putExtra("zoneCode", mZoneCode);
						intent.putExtra("phoneNum", mPhoneNum);
						intent.putExtra("setPassWordType", UrlConfig.typeThreeValue);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						ACRegisterInputActivity.this.startActivity(intent);
					}
				})
				.setNegativeButton(getString(R.string.ac_com_cancel), null)
				.create();
		// Not cancelable, so only the two buttons close the dialog.
		dialog.setCancelable(false);
		if(!isFinishing()) {
			dialog.show();
		}
	}

	private void showRegisteredDialog(){
		//页面事件上报
		ACPageEventInterface acPageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
		if(acPageEventInterface != null) {
			acPageEventInterface.onReportEvent(getString(R.string.ac_report_120117),null,null);
		}
		Dialog dialog = new TextAlertDialog.Builder(ACRegisterInputActivity.this)
				.setMessage(getString(R.string.ac_phonenum_registeac_red))
				.setPositiveButton(getString(R.string.ac_go_login), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//页面事件上报
						ACPageEventInterface acPageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
						if(acPageEventInterface != null) {
							acPageEventInterface.onReportEvent(getString(R.string.ac_report_120119),null,null);
						}
						// Hands the number and zone to the login page, marked with source
						// "registerToLogin", and closes this page.
						Intent intent = new Intent(ACRegisterInputActivity.this, ACLoginInputActivity.class);
						intent.putExtra("source","registerToLogin");
						intent.putExtra("phoneNum", mPhoneNum);
						intent.putExtra("zoneCode", mZoneCode);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						ACRegisterInputActivity.this.startActivity(intent);
						ACRegisterInputActivity.this.finish();
					}
				})
				.setNegativeButton(getString(R.string.ac_input_again), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//页面事件上报
						ACPageEventInterface acPageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
						if(acPageEventInterface != null) {
							acPageEventInterface.onReportEvent(getString(R.string.ac_report_120118),null,null);
						}
					}
				})
				.create();
		// Not cancelable; the negative button only reports an event and leaves the user here to
		// edit the number.
		dialog.setCancelable(false);
		if(!isFinishing()) {
			dialog.show();
		}
	}


	/** 协议文本中链接的自定义 span */
	private class UrlClickableSpan extends ClickableSpan {
		/**
		 * URL taken from the replaced URLSpan; onClick compares it with the two UrlConfig links.
		 */
		private String url;

		public UrlClickableSpan(String mUrl) {
			url = mUrl;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// Links are drawn without underline in a fixed blue.
			ds.setUnderlineText(false);
			ds.setColor(0xFF386EE5);
		}

		@Override
		public void onClick(View v) {
			// A URL saved in preferences takes priority and the UrlConfig link is the fallback;
			// the page is opened through onOpenUrl with the link's label as title, and nothing
			// opens when no page event interface is set or the label is empty.
			if(UrlConfig.getRegisterRuleUrl().equals(url)) {
				String goURL = PreferenceUtil.getString("sp_key_regAgreementUrl", "");
				if (TextUtils.isEmpty(goURL)) {
					goURL = UrlConfig.getRegisterRuleUrl();
				}

				// 页面事件上报
				ACPageEventInterface acPageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
				if(acPageEventInterface != null && !TextUtils.isEmpty(getString(R.string.ac_login_qualator_agreement))){
					acPageEventInterface.onOpenUrl(getString(R.string.ac_login_qualator_agreement),goURL,null);
				}
			} else if(UrlConfig.getProhibitListUrl().equals(url)) {
				String goURL = PreferenceUtil.getString("sp_key_forbiddenAgreementUrl", "");
				if (TextUtils.isEmpty(goURL)) {
					goURL = UrlConfig.getProhibitListUrl();
				}

				// 页面事件上报
				ACPageEventInterface acPageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
				if(acPageEventInterface != null && !TextUtils.isEmpty(getString(R.string.ac_login_prohibit_goods))){
					acPageEventInterface.onOpenUrl(getString(R.string.ac_login_prohibit_goods),goURL,null);
				}
			}
		}
	}
}
