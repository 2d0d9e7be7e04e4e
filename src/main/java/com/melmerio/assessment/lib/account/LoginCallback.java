/*
 * Base class with empty hooks; subclasses override only the outcomes needed.
 */
package com.melmerio.assessment.lib.account;

public class LoginCallback {
    public void onSuccess() {

    }

    public void onFailure(int code, String msg) {

    }

    public void onFinish() {

    }
}
