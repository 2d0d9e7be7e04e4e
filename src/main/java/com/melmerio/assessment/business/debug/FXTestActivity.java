/*
 * Debug screen titled 工程模式 that asks for a title bar and, once its layout is set, places an
 * FXTestFragment into the content container.
 */
package com.melmerio.assessment.business.debug;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.base.FXBaseActivity;

/**
 * 测试页面
 */

public class FXTestActivity extends FXBaseActivity {

    @Override protected boolean isNeedTitleBar() {
        return true;
    }

    @Override protected String getCustomerTitle() {
        return "工程模式";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_activity_test);
        showTestFragment();
    }

    /**
     * Runs after setContentView so that R.id.contentContainer exists. commitAllowingStateLoss lets
     * the replace go through even after state has been saved, accepting that it may be lost on
     * restore.
     */
    private void showTestFragment() {
        FXTestFragment fragment = new FXTestFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.contentContainer, fragment, "test_for_tool_mode");
        transaction.commitAllowingStateLoss();
    }
}
