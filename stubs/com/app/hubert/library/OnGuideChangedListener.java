// Stand-in for the NewbieGuide library (com.app.hubert, served only from JitPack): told when the guide appears and when it is gone.
package com.app.hubert.library;

public interface OnGuideChangedListener {

    void onShowed(NewbieGuide.Controller controller);

    void onRemoved(NewbieGuide.Controller controller);
}
