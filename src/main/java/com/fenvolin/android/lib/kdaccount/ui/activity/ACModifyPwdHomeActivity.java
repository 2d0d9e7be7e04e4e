/*
 * Asks the user to confirm a phone number before a password change. On creation it reads a country
 * code and phone number from the launching intent and reports a page event. If either value is
 * empty it closes at once; otherwise it shows a confirmation dialog that can't be dismissed
 * without choosing a button. Confirming reports a second event, opens ACSetPwdActivity with the
 * number and a set-password type, and finishes; cancelling only finishes.
 */
package com.fenvolin.android.lib.kdaccount.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.fenvolin.android.lib.kdaccount.R;
import com.fenvolin.android.lib.kdaccount.outward.ACPageEventInterface;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;
import com.fenvolin.android.lib.kdaccount.util.UrlConfig;
import com.fenvolin.lib.design.widget.dialog.TextAlertDialog;

public class ACModifyPwdHomeActivity extends ACBaseActivity {
    /**
     * These defaults are always overwritten in onCreate by the intent extras, which may be null;
     * the later TextUtils.isEmpty check treats null and empty alike.
     */
    private String countryCode = "86";
    private String phoneNum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_wxlogin_activity);

        // getExtras() must be non-null, so the launcher has to supply extras. The value read under
        // "code" is forwarded under the key "zoneCode".
        countryCode = getIntent().getExtras().getString("code");
        phoneNum = getIntent().getExtras().getString("phoneNum");

        ACPageEventInterface acpei = AccountStore.INSTANCE.getPageEventInterface();
        if (acpei != null) {
            acpei.onReportEvent(getString(R.string.ac_report_090010), null, null);
        }

        if (TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(phoneNum)) {
            finish();
        } else {
            //跳转确认手机号界面
            showConfirmDialog();
        }
    }

    private void showConfirmDialog(){
        // Example: code 86 and number 5550100 give the prompt text, a newline, then "+86 5550100".
        String msg = getString(R.string.ac_apply_msgcode) + "\n+" + countryCode + " " + phoneNum;
        Dialog dialog = ((TextAlertDialog.Builder) new TextAlertDialog.Builder(ACModifyPwdHomeActivity.this)
                .setTitle(getString(R.string.ac_login_forget_password_title))
                .setMessage(msg)
                .setPositiveButton(getString(R.string.ac_com_confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        ACPageEventInterface acpei = AccountStore.INSTANCE.getPageEventInterface();
                        if (acpei != null) {
                            acpei.onReportEvent(getString(R.string.ac_report_090014), null, null);
                        }
                        Intent intent = new Intent(ACModifyPwdHomeActivity.this, ACSetPwdActivity.class);
                        intent.putExtra("zoneCode", countryCode);
                        intent.putExtra("phoneNum", phoneNum);
                        intent.putExtra("setPassWordType", UrlConfig.typeOneValue);
                        // CLEAR_TOP with SINGLE_TOP reuses an ACSetPwdActivity already on the back
                        // stack and drops the activities above it, instead of stacking a second
                        // copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.ac_com_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })).create();
        // Back presses and outside touches can't close the dialog, so the activity is never left
        // open with no UI. Both buttons finish it.
        dialog.setCancelable(false);
        // Showing a dialog for an activity that is already finishing can fail because its window
        // is going away, so the show is skipped.
        if (!isFinishing()){
            dialog.show();
        }
    }
}
