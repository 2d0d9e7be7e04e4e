/*
 * Hosts the list fragment by copying the uid extra from the launching intent into the fragment's
 * arguments, applying an optional title and putting the fragment into the root container. When the
 * intent has no uid, it finishes at once.
 */
package com.melmerio.assessment.business.module.think;

import android.os.Bundle;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.base.FXBaseActivity;

public class FXThinkListActivity extends FXBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_activity_my_think_list);

        FXThinkListFragment fragment = new FXThinkListFragment();
        // Without the extra, no fragment is attached and no request is made. The extra_is_fake
        // extra is not copied, so the presenter reads its default of false.
        if (getIntent().hasExtra("extra_uid")) {

            String uid = getIntent().getStringExtra("extra_uid");
            Bundle bundle = new Bundle();
            bundle.putString("extra_uid", uid);
            fragment.setArguments(bundle);

            if (getIntent().hasExtra("extra_title")) {
                setCustomTitle(getIntent().getStringExtra("extra_title"));
            }

            getSupportFragmentManager().beginTransaction().replace(R.id.root, fragment).commit();
        } else {
            finish();
        }
    }

    @Override
    protected boolean isNeedTitleBar() {
        return true;
    }

    @Override
    protected boolean isNeedLoadStatusView() {
        return false;
    }
}
