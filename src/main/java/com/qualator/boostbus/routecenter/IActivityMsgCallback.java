/*
 * Callback that receives a list of activities together with one Intent message.
 */
package com.qualator.boostbus.routecenter;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

public interface IActivityMsgCallback {
    void onReceiveMessage(List<Activity> activities, Intent message);
}
