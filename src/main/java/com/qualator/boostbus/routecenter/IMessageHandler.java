/*
 * Single-method callback that receives a message carried in an Intent.
 */
package com.qualator.boostbus.routecenter;

import android.content.Intent;

public interface IMessageHandler {
    void handleMessage(Intent message);
}
