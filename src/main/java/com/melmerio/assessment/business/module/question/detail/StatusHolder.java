/*
 * Mutable status plus a like count and icon resource.
 */
package com.melmerio.assessment.business.module.question.detail;

public final class StatusHolder {

    public static final int STATUS_INIT = 0;
    public static final int STATUS_ACTIVE = 1;

    /**
     * Status starts at STATUS_INIT, so isActive is false until status is set to STATUS_ACTIVE.
     */
    public int status = STATUS_INIT;

    public int likeCount = 0;
    public int likeIconRes = 0;

    public boolean isActive() {
        return status == STATUS_ACTIVE;
    }
}
