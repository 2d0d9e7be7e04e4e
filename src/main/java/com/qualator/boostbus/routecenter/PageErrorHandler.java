/*
 * Handles an open-page request that no page handler could serve.
 */
package com.qualator.boostbus.routecenter;

import android.os.Bundle;

public interface PageErrorHandler {
    void onError(String pageName, Bundle params);
}
