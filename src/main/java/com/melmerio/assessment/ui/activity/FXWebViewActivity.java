package com.melmerio.assessment.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.base.FXBaseActivity;
import com.melmerio.assessment.business.webview.FXWebViewFragment;

public class FXWebViewActivity extends FXBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_activity_webview);
        // The extras are passed on to the web fragment, with the callers' keys copied to the keys
        // the fragment reads. The commit is asynchronous, so the fragment attaches after onCreate
        // returns.
        Bundle bundle = new Bundle(getIntent().getExtras());
        bundle.putBoolean(FXWebViewFragment.EXTRA_BACK_ENABLED, bundle.getBoolean("is_need_back", true));
        bundle.putString(FXWebViewFragment.EXTRA_IFR, bundle.getString("share_ifr"));
        bundle.putString(FXWebViewFragment.EXTRA_ANALYSIS_ID, bundle.getString("extra_analysis_id"));
        bundle.putString(FXWebViewFragment.EXTRA_GROUP_ID, bundle.getString("group_id"));
        bundle.putString(FXWebViewFragment.EXTRA_TOPIC_ID, bundle.getString("topic_id"));
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		Fragment fragment = new FXWebViewFragment();
		fragment.setArguments(bundle);
		fragmentTransaction.replace(R.id.webview_content, fragment);
		fragmentTransaction.commit();
    }

}
