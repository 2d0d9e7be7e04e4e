/*
 * Title-bar activity that shows the account's bound phone number and offers a password reset.
 * onCreate binds the two setting rows from the layout, fills the phone row from the network
 * service and attaches the click handlers. A successful reset shows a toast, logs out and finishes
 * the activity, so the user has to sign in again.
 */
package com.melmerio.assessment.business.module.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.base.FXBaseActivity;
import com.melmerio.assessment.business.module.setting.view.CommonSettingItem;
import com.melmerio.assessment.lib.account.LoginCallback;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.ToastUtil;
import com.melmerio.assessment.view.TitlebarView;

public class FXSettingActivity extends FXBaseActivity {

    private CommonSettingItem bindPhoneItem;
    private CommonSettingItem resetPwdItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_setting_activity);
        TitlebarView titlebarView = (TitlebarView) getDecorViewDelegate().getTitleBar();
        // Receives a colour resource id, not a resolved colour value.
        titlebarView.setTitleBackgroundColor(R.color.white);
        bindPhoneItem = (CommonSettingItem) findViewById(R.id.bind_phone_num);
        resetPwdItem = (CommonSettingItem) findViewById(R.id.reset_pwd);
        // The phone number is read once at creation and is not refreshed while the screen stays
        // open.
        bindPhoneItem.setEndText(ServiceLocator.getNetworkService().getPhoneNumber());
        bindPhoneItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        resetPwdItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only success is overridden here; every other outcome is left to LoginCallback's
                // own behaviour.
                ServiceLocator.getNetworkService().resetPassword(FXSettingActivity.this, new LoginCallback() {
                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        ToastUtil.show("修改密码成功，请重新登录");
                        // Logging out before finish makes sure no screen is left running on the
                        // old session after the password changes.
                        ServiceLocator.getNetworkService().logout(FXSettingActivity.this);
                        FXSettingActivity.this.finish();
                    }

                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Prints the request code to standard output after the base handling.
        System.out.println("onActivityResult -> " + requestCode);
    }

    @Override
    protected boolean isNeedTitleBar() {
        // onCreate casts getTitleBar() to TitlebarView, which assumes a title bar is present.
        return true;
    }

    @Override
    protected String getCustomerTitle() {
        return "个人资料";
    }
}
