package com.melmerio.assessment.business.module.account;

import com.melmerio.assessment.R;
import com.fenvolin.android.lib.kdaccount.ui.activity.ACModifyPwdHomeActivity;

/**
 * Account modify pwd, closing with a slide-down animation.
 */
public class FXACModifyPwdHomeActivity extends ACModifyPwdHomeActivity {
    /**
     * Applies the slide-down exit animation on both finish and back press.
     */
    @Override
    public void finish() {
        super.finish();
        // "stay" holds the screen underneath still while this one slides out. The call comes right
        // after finishing so it applies to this exit transition.
        overridePendingTransition(R.anim.stay, R.anim.fx_push_bottom_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.fx_push_bottom_out);
    }
}
