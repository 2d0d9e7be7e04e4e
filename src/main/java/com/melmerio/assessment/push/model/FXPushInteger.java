/*
 * An AtomicInteger that also remembers the last PushId. isSamePush is false while that id is null
 * or empty, so pushes without a PushId always get a fresh notification id.
 */
package com.melmerio.assessment.push.model;

import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class FXPushInteger extends AtomicInteger {
    /** 记录上次的推送id */
    public String mLastPushId;

    public FXPushInteger(int initailValue) {
        super(initailValue);
    }

    public void setLastPushId(String pushId) {
        mLastPushId = pushId;
    }

    public boolean isSamePush(String id) {
        boolean rst = false;
        if (!TextUtils.isEmpty(mLastPushId) && mLastPushId.equals(id)) {
            rst = true;
        }
        return rst;
    }
}
