/*
 * Carries a page name and an optional Bundle of parameters along with a context. The context is
 * held only weakly, so contextRef.get() can return null once the context is collected.
 */
package com.qualator.boostbus.routecenter;

import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class OpenPageEvent {
    public WeakReference<Context> contextRef;
    public String pageName;
    public Bundle paramsBundle;

    public OpenPageEvent(Context context, String pageName) {
        // Without parameters, paramsBundle stays null.
        this(context, pageName, null);
    }

    public OpenPageEvent(Context context, String pageName, Bundle paramsBundle) {
        this.contextRef = new WeakReference<Context>(context);
        this.pageName = pageName;
        this.paramsBundle = paramsBundle;
    }
}
