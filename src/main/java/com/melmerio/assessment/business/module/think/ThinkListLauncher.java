/*
 * Builder that collects a uid and an optional title, then opens the list page through the page
 * router. The uid, the title and the fake flag go in as extras. Nothing opens when the uid is null
 * or empty.
 */
package com.melmerio.assessment.business.module.think;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.melmerio.assessment.base.router.PageRouter;

public class ThinkListLauncher {

    private Context context;

    private String uid;

    /**
     * 标题
     */
    private String title;

    private boolean fake;

    private int enterAnim = -1;

    private int exitAnim;

    public ThinkListLauncher(@NonNull Context context) {
        this.context = context;
    }

    public ThinkListLauncher setTitle(String title) {
        this.title = title;
        return this;
    }

    public ThinkListLauncher setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public void open() {
        if (hasUid()) {
            final Bundle extras = new Bundle();
            extras.putBoolean("extra_is_fake", fake);
            extras.putString("extra_uid", uid);
            extras.putString("extra_title", title);
            // The animated open is chosen only when exitAnim is positive. With its default of 0,
            // the plain open is used and the -1 in enterAnim is never passed.
            if (exitAnim > 0) {
                PageRouter.getInstance().open(context, "FXMyThinkList", extras, enterAnim, exitAnim);
            } else {
                PageRouter.getInstance().open(context, "FXMyThinkList", extras);
            }
        }
    }

    private boolean hasUid() {
        return !TextUtils.isEmpty(uid);
    }

}
