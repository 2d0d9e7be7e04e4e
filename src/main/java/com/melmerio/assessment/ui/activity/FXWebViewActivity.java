package com.melmerio.assessment.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.melmerio.assessment.R;
import com.melmerio.assessment.ui.fragment.FXWebViewFragment;

public class FXWebViewActivity extends FXBaseActivity {


    @Override
    protected boolean isNeedTitleBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_activity_webview);
        // The "url" extra is passed unchanged to the web fragment. The commit is asynchronous, so
        // the fragment attaches after onCreate returns.
        String url = getIntent().getStringExtra("url");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		Fragment fragment = new FXWebViewFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		fragment.setArguments(bundle);
		fragmentTransaction.replace(R.id.webview_content, fragment);
		fragmentTransaction.commit();
    }

}
