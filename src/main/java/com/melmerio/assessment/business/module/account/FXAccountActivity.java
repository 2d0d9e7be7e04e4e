/*
 * Entry screen with three buttons. Each hands this activity to the network service to start login,
 * registration or the wxLogin flow. The screen asks for no title bar, and it is registered with
 * the event bus only between onResume and onPause.
 */
package com.melmerio.assessment.business.module.account;

import android.os.Bundle;
import android.view.View;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.EventBusHelper;
import com.melmerio.assessment.business.base.FXBaseActivity;
import com.melmerio.assessment.service.ServiceLocator;

public class FXAccountActivity extends FXBaseActivity {

    private View loginButton;
    private View registerButton;
    private View wxLoginButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_account_activity);
        loginButton = findViewById(R.id.login);
        registerButton = findViewById(R.id.register);
        wxLoginButton = findViewById(R.id.wx_login);

        // Each handler passes the activity itself as the context, so the network service can start
        // its flow from this screen.
        loginButton.setOnClickListener( new View.OnClickListener () {

            @Override
            public void onClick(View v) {
                ServiceLocator.getNetworkService().login(FXAccountActivity.this);
            }
        });

        registerButton.setOnClickListener( new View.OnClickListener () {

            @Override
            public void onClick(View v) {
                ServiceLocator.getNetworkService().register(FXAccountActivity.this);
            }
        });

        wxLoginButton.setOnClickListener( new View.OnClickListener () {

            @Override
            public void onClick(View v) {
                ServiceLocator.getNetworkService().wxLogin(FXAccountActivity.this);
            }
        });
    }



    @Override
    protected boolean isNeedTitleBar() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause limits bus events to the time this
        // screen is in the foreground. These two calls must stay paired, or a resume after a pause
        // would register again without the earlier registration being removed.
        EventBusHelper.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBusHelper.unregister(this);
    }
}
