package com.melmerio.assessment.business.module.my;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.base.FXBaseActivity;
import com.melmerio.assessment.business.base.FXBaseFragment;

/**
 * Hosts one list fragment chosen by the from_where extra and sets the matching title.
 */
public class FXMyListActivity extends FXBaseActivity {
    public static final String FROM_KEY = "from_where";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String fromWhere;
        setContentView(R.layout.fx_activity_my_list);
        fromWhere = getIntent().getExtras().getString(FROM_KEY);
        FXBaseFragment fragment = null;
        // The test is whether the extra ends with the literal, so "attention" or a value such as
        // "my_attention" selects this branch. With no match, only a log line is written and no
        // fragment is added.
        if (fromWhere.endsWith("attention")) {
            fragment = new FXMyAttentionListFragment();
            setCustomTitle("我的关注");
        } else if (fromWhere.endsWith("score")) {
            fragment = new FXMyScoreListFragment();
            setCustomTitle("我的评分");
        } else if (fromWhere.endsWith("group")) {
            fragment = new FXGroupFragment();
            setCustomTitle("我的小组");
        } else {
            logger.debug("from_key is error");
        }
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content, fragment);
            transaction.commit();
        }
    }

    @Override
    protected boolean isNeedTitleBar() {
        return true;
    }
}
