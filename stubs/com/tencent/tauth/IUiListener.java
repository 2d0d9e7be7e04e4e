// Stand-in for the QQ SDK's IUiListener (com.tencent.tauth, not served by any registry).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
