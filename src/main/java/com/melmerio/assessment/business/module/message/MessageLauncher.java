/*
 * Navigator for the FXMyMsg path that always navigates and puts type under
 * FXMessageActivity.EXTRA_TYPE only when it is non-empty; otherwise the extras bundle is empty.
 */
package com.melmerio.assessment.business.module.message;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.melmerio.assessment.business.base.ActivityNavigator;

public class MessageLauncher extends ActivityNavigator {

    private String type;


    public MessageLauncher(@NonNull Context context) {
        super(context);
    }

    @Override
    protected String getPath() {
        return "FXMyMsg";
    }

    @Override
    protected Bundle getExtras() {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(type)) {
            bundle.putString(FXMessageActivity.EXTRA_TYPE, type);
        }
        return bundle;
    }

    @Override
    public boolean shouldNavigate() {
        return true;
    }

}
