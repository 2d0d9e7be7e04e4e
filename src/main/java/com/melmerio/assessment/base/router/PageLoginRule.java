/*
 * Whitelist of page names that open without login; every other name, including unknown ones, is
 * treated as requiring login.
 */
package com.melmerio.assessment.base.router;

import java.util.HashSet;
import java.util.Set;

public class PageLoginRule {

  // 无需登录即可打开的页面
  private static final Set<String> knownPages = new HashSet<>();

  static {
    knownPages.add("FXAd");
    knownPages.add("FXGuide");
    knownPages.add("FXTest");
    knownPages.add("FXHome");
    knownPages.add("FXSplash");
    knownPages.add("FXGroupDetail");
    knownPages.add("FXTrendDetail");
    knownPages.add("FXSearchResult");
    knownPages.add("FXSearch");
    knownPages.add("FXProductList");
    knownPages.add("FXPostList");
    knownPages.add("FXWebView");
    knownPages.add("FXBarcodeScanner");
    knownPages.add("FXScannerResult");
    knownPages.add("FXACLogin");
    knownPages.add("FXCategory");
    knownPages.add("FXQuestionCommon");
    knownPages.add("FXQuestionDetail");
    knownPages.add("FXAnswerDetail");
    knownPages.add("FXZoomPicPage");
    knownPages.add("FXTestReport");
    knownPages.add("FXTestDetail");
    knownPages.add("FXVideo");
    knownPages.add("FXSurveyProgress");
    knownPages.add("FXTestToplist");
    knownPages.add("FXTestSearch");
  }

  /**
   * Exact, case-sensitive lookup, so a null or misspelled name requires login: "FXHome" gives
   * false while "FXHome2" gives true.
   */
  static boolean requiresLogin(String activityName) {
    return !knownPages.contains(activityName);
  }
}
