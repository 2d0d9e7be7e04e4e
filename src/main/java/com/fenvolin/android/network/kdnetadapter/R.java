package com.fenvolin.android.network.kdnetadapter;

public final class R {
    public static final class string {
        public static final int app_name = 2131231016;
    }

}
