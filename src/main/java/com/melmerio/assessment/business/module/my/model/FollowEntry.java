/*
 * Builder that collects a Context, a guest user id and a follow type through chained calls, each
 * returning the same instance, ahead of a final start() call.
 */
package com.melmerio.assessment.business.module.my.model;

import android.content.Context;
import android.support.annotation.NonNull;

public class FollowEntry {

    private Context context;

    private String guestUid;
    /**
     * Stays 0 until any of the four follow methods runs, and each of them sets it to 1.
     */
    private int followType = 0;
    
    public FollowEntry(@NonNull Context context) {
        this.context = context;
    }

    public FollowEntry guestUid(String guestUid) {
        this.guestUid = guestUid;
        return this;
    }

    public FollowEntry followToME() {
        this.followType = 1;
        return this;
    }

    public FollowEntry followOfME() {
        this.followType = 1;
        return this;
    }

    public FollowEntry followToTA() {
        this.followType = 1;
        return this;
    }

    public FollowEntry followOfTA() {
        this.followType = 1;
        return this;
    }

    public void start() {

    }
}
