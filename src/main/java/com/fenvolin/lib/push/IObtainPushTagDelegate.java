/*
 * Asks the app for push tags; the answer comes later through the given callback.
 */
package com.fenvolin.lib.push;

import com.qualator.framework.annotation.Export;

@Export
public interface IObtainPushTagDelegate {

    void obtainPushTag(PushTagCallback callback);
}
