package com.fenvolin.android.kdnetworkadapter;

public final class R {
    public static final class style {
        public static final int AppTheme = 2131361975;
    }
    public static final class string {
        public static final int app_name = 2131231016;
    }
    public static final class mipmap {
        public static final int ic_launcher = 2130903040;
        public static final int ic_launcher_round = 2130903041;
    }
    public static final class layout {
        public static final int activity_main = 2130968621;
    }
}
