/*
 * Wraps a single integer message type, set once in the constructor and kept public.
 */
package com.melmerio.assessment.push.model;

public final class FXPushMsgBean {
    public static final int TYPE_LIKE = 0;
    public static final int TYPE_COMMENT = 0;
    public static final int TYPE_SYSTEM = 0;

    public int type;
    public FXPushMsgBean(int type) {
        this.type = type;
    }
}
