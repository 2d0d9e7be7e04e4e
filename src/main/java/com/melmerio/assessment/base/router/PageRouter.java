/*
 * Singleton facade whose open overloads each forward to the matching PageNavigator.openPage, and
 * whose init forwards to PageNavigator.init. Call init before any open while interception is on,
 * since the login interceptor is set there along with aliases and page handlers.
 */
package com.melmerio.assessment.base.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class PageRouter {

  private PageRouter() {
  }

  /**
   * Holder idiom: INSTANCE is created when InstanceHolder first loads on the first getInstance
   * call, and class loading makes it a single instance.
   */
  public static PageRouter getInstance() {
    return InstanceHolder.INSTANCE;
  }

  ///////////////////////////////////////////////////////////////////////////
  // 从Activity/Fragment中的open方法，需要在回调中拿到Intent的结果
  ///////////////////////////////////////////////////////////////////////////
  interface OpenPageCallback {
    void onResult(Intent result);

    void onFail(int errCode, String msg);

    void onCancel();
  }

  ///////////////////////////////////////////////////////////////////////////
  // 从Context中的open方法，直接打开
  ///////////////////////////////////////////////////////////////////////////
  // open page
  public void open(Context context, String activityName) {
    PageNavigator.openPage(context, activityName);
  }

  public void open(Context context, String activityName, Bundle bundle) {
    PageNavigator.openPage(context, activityName, bundle);
  }

  public void open(Context context, String activityName, int activityFlags) {
    PageNavigator.openPage(context, activityName, activityFlags);
  }

  public void open(Context context, String activityName, Bundle bundle, int activityFlags) {
    PageNavigator.openPage(context, activityName, bundle, activityFlags);
  }

  /**
   * Takes an Activity, so the last int is a request code rather than flags; flags default to -1.
   */
  public void open(Activity context, String activityName, Bundle bundle, int requestCode) {
    PageNavigator.openPage(context, activityName, bundle, requestCode);
  }

  public void open(Context context, String activityName, Bundle bundle, int activityFlags,
      int requestCode) {
    PageNavigator.openPage(context, activityName, bundle, activityFlags, requestCode);
  }


  ///////////////////////////////////////////////////////////////////////////
  // 从Fragment中的open方法，能在Fragment中的onActivityResult中接收到结果
  ///////////////////////////////////////////////////////////////////////////
  public void open(Fragment fragment, String activityName, Bundle bundle, int requestCode) {
    // The fragment's host activity becomes the context; flags default to -1, so none are added.
    PageNavigator.openPage(fragment, activityName, bundle, requestCode);
  }

  public void open(Fragment fragment, String activityName, Bundle bundle, int activityFlags,
      int requestCode) {
    PageNavigator.openPage(fragment, activityName, bundle, activityFlags, requestCode);
  }

  public void init(Context context) {
    PageNavigator.init(context);
  }

  // 单例
  private static class InstanceHolder {

    public static final PageRouter INSTANCE = new PageRouter();

  }
}
