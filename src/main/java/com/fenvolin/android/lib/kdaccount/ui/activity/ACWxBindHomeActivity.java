/*
 * Finishes a WeChat account bind using the authorization code passed in the "wxCode" extra.
 * onCreate sends the bind request at once. On success the host's page-event interface is told, and
 * its confirmation callback broadcasts a local exit-all-pages action. On failure handleBindError
 * maps the server error code to a next step: an SMS or voice verification screen, a web
 * verification page, number binding, password reset, or a toast followed by closing.
 */
package com.fenvolin.android.lib.kdaccount.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.fenvolin.android.lib.kdaccount.R;
import com.fenvolin.android.lib.kdaccount.net.ACHttpClient;
import com.fenvolin.android.lib.kdaccount.outward.ACConfig;
import com.fenvolin.android.lib.kdaccount.outward.ACHelper;
import com.fenvolin.android.lib.kdaccount.outward.ACMasterMsgDefault;
import com.fenvolin.android.lib.kdaccount.outward.ACPageEventInterface;
import com.fenvolin.android.lib.kdaccount.outward.ACRequestDefault;
import com.fenvolin.android.lib.kdaccount.request.WechatCallbackRequest;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;
import com.fenvolin.android.lib.kdaccount.util.AccountUtil;
import com.fenvolin.android.lib.kdaccount.util.ExitAction;
import com.fenvolin.android.lib.kdaccount.util.ToastUtil;
import com.fenvolin.android.lib.kdaccount.util.UrlConfig;

public class ACWxBindHomeActivity extends ACBaseActivity{

	/**
	 * Kept so openCheckMsgCode can pass the same code on to the verification screen.
	 */
	private String wxCode = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_wxlogin_activity);
		
		wxCode = getIntent().getStringExtra("wxCode");
		if(!TextUtils.isEmpty(wxCode)){
			bindWxAccount(createTokenParams(wxCode, null, null));
		}else{
			// Without a code no request is sent; only the toast is shown.
			ToastUtil.showText(AccountUtil.getAppContext(), getString(R.string.ac_wx_authorization_failure));
		}
	}
	
	/**
	 * The loading indicator shown here is hidden on failure. On success it is hidden only inside
	 * the host's onConfirmAccountFinish callback.
	 */
	private void bindWxAccount(WechatCallbackRequest request){
		showLoading();
		ACHttpClient.send(request, new ACRequestDefault(){
			@Override
			public void onRequestSuccess() {
				super.onRequestSuccess();
				ACPageEventInterface master = AccountStore.INSTANCE.getPageEventInterface();
				if(master != null){
					master.onReportEvent(getString(R.string.ac_report_130021), null, null);
					master.onWxBindSuccess(new ACMasterMsgDefault(){
	                    @Override
	                    public void onConfirmAccountFinish() {
	                        hideLoading();
	                        Intent intent = new Intent();
	                        intent.setAction(ExitAction.getExitAllPagesAction());
	                        intent.addCategory(Intent.CATEGORY_DEFAULT);
	                        // Sent through the local broadcast manager, so only receivers in this
	                        // app process get the exit action.
	                        localBroadcastManager.sendBroadcast(intent);
	                    }
	                });
				}
			}
			@Override
			public void onRequestFail(String errorCode, String errorMsg) {
				super.onRequestFail(errorCode, errorMsg);
				hideLoading();
				handleBindError(errorCode,errorMsg);
			}
		});
	}
	
	private void handleBindError(String errorCode, String message){
		int code = 0;
		// A missing or non-numeric errorCode leaves code at 0, which skips the 91000-91999 branch
		// and ends in the generic toast-and-finish path.
		try {
			if (!TextUtils.isEmpty(errorCode)) {
				code = Integer.parseInt(errorCode);
			}
		} catch (NumberFormatException e) {
			AccountUtil.getLogger().errorWithThrowable(
					"ACWxBindHomeActivity get ZoneCode error", e);
		}
		// codes 91000-91999 lead to a verification step
        if(code >= 91000 && code <= 91999){
        	ACPageEventInterface master = 
        			AccountStore.INSTANCE.getPageEventInterface();
    		// These three codes are compared as strings, so errorCode must match exactly, with no
    		// padding.
    		if("91102".equals(errorCode)){
    			openCheckMsgCode("SMS");
    		}else if("91104".equals(errorCode)){
    			openCheckMsgCode("voice");
    		}else if("91130".equals(errorCode)){
    			ToastUtil.showText(AccountUtil.getAppContext(), message);
    			if(master != null){
    				master.onReportEvent(getString(R.string.ac_report_110012), null, null);
    			}
    			finish();
    		}else{
    			// Any other code in the range opens a verify page built from the request address,
    			// appid, cuid and the raw errorCode. This activity stays open, and nothing opens
    			// if no host interface is registered.
    			String url = UrlConfig.getRequestAddress() + "/login/verify.php"+ "?appid=" + ACConfig.appid + 
    					"&cuid=" + ACConfig.cuid + "&status_code=" + errorCode;
    			if(master != null){
    				master.onOpenUrl(null, url, null);
    			}
    		}
        }else{
        	// CLEAR_TOP with SINGLE_TOP brings back an existing instance of the target in this
        	// task and clears the activities above it, instead of stacking a copy.
        	if("420017".equals(errorCode)){
				Intent intent = new Intent(ACWxBindHomeActivity.this, ACBindingNumActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
        	}else if("44020".equals(errorCode)){
        		// The zone and phone are read from the saved login info. An empty zone falls back
        		// to "86" so the reset screen always gets a zone value.
        		String zoneCode = ACHelper.loadLoginInfo(this).getCode();
				String phoneNum = ACHelper.loadLoginInfo(this).getPhone();
				if(TextUtils.isEmpty(zoneCode)){
					zoneCode = "86";
				}
				
				Intent intent = new Intent(ACWxBindHomeActivity.this, ACForgetPwdActivity.class);
				intent.putExtra("source", "wxBindHomeToForgetPwd");
				intent.putExtra("zoneCode", zoneCode);
				intent.putExtra("phoneNum", phoneNum);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
				
			}else{
        		// A blank server message is replaced by the network-failure text so the toast is
        		// never empty.
        		if(TextUtils.isEmpty(message)){
        			message = getString(R.string.ac_error_net_fail);
        		}
        		ToastUtil.showText(AccountUtil.getAppContext(), message);
        		finish();
        	}
        }
	}
	
	/**
	 * type is "SMS" or "voice" from handleBindError. requestType "wxLogin" and wxCode let the
	 * verification screen resume this bind.
	 */
	private void openCheckMsgCode(String type){
		Intent intent = new Intent(this, ACCheckMsgCodeActivity.class);
		intent.putExtra("zoneCode", ACHelper.loadLoginInfo(this).getCode());
		intent.putExtra("phoneNum", ACHelper.loadLoginInfo(this).getPhone());
		intent.putExtra("wxCode", wxCode);
		intent.putExtra("type", type);
		intent.putExtra("requestType", "wxLogin");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

}
