/*
 * Opens a page through PageRouter when the subclass allows it. The subclass supplies the path, the
 * extras and the yes-or-no decision, and navigate() adds the fake-data flag before routing. Null
 * extras are replaced by an empty Bundle.
 */
package com.melmerio.assessment.business.base;

import android.content.Context;
import android.os.Bundle;

import com.melmerio.assessment.base.router.PageRouter;

public abstract class ActivityNavigator {

    private int flags;
    private int requestCode;
    private boolean isFakeData;
    private Context context;

    public ActivityNavigator(Context context) {
        this.context = context;
    }

    public void navigate() {
        if (shouldNavigate()) {
            Bundle bundle = getExtras();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putBoolean("extra_is_fake", isFakeData);
            // Only a positive request code takes the overload that carries flags. With zero or a
            // negative code, the flags are not passed.
            if (requestCode > 0) {
                PageRouter.getInstance().open(context, getPath(), bundle, flags, requestCode);
            } else {
                PageRouter.getInstance().open(context, getPath(), bundle);
            }
        }
    }

    protected abstract String getPath();

    protected abstract Bundle getExtras();

    protected abstract boolean shouldNavigate();
}
