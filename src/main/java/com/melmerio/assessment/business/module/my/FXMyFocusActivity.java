/*
 * When created, opens the FXMyList page with from_where set to "attention", then finishes so this
 * activity does not stay in the back stack.
 */
package com.melmerio.assessment.business.module.my;

import android.os.Bundle;

import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.base.FXBaseActivity;

public class FXMyFocusActivity extends FXBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = new Bundle();
        bundle.putString("from_where", "attention");
        PageRouter.getInstance().open(this, "FXMyList", bundle);
        this.finish();
    }

}
