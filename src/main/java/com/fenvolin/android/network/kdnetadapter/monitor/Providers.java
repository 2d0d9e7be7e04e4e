/*
 * Holds two process-wide hooks: a ParamProvider whose map DeviceParams merges into the header, and
 * a Signer that BaseRequest uses to rewrite the URL before enqueueing. Both are null until set,
 * and callers check for null.
 */
package com.fenvolin.android.network.kdnetadapter.monitor;

import java.util.Map;

public class Providers {

    public interface ParamProvider {
        Map<String, String> provide();
    }

    private static ParamProvider paramProvider;

    public static ParamProvider getParamProvider() {
        return paramProvider;
    }

    public interface Signer {
        String transform(String url);
    }

    private static Signer signer;

    public static Signer getSigner() {
        return signer;
    }

}
