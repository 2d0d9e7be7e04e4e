package com.qualator.hybridlib;

public final class R {
   public static final class id {
      public static final int hybrid_webview = 2131755934;
      public static final int wd_webview = 2131756030;
   }

   public static final class layout {
      public static final int hybrid_fragment = 2130969012;
      public static final int wd_webview_activity_layout = 2130969043;
   }

   public static final class string {
      public static final int app_name = 2131231016;
   }
}
