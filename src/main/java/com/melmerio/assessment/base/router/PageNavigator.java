/*
 * Routes named page-open requests to activities through BoostBus. init reads the app's activities,
 * stores each one's PAGE_ALIAS meta-data value under its simple class name, registers a
 * NativePageHandler per alias and installs DefaultLoginInterceptor. An open call passes the login
 * check, then dispatchPage packs flags, request code and fragment key into the bundle for the
 * handler that starts the activity. Callbacks wait in a static map keyed by page name until a
 * result broadcast or the default handler removes them.
 */
package com.melmerio.assessment.base.router;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.LocalBroadcastUtil;
import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;
import com.qualator.boostbus.BoostBus;
import com.qualator.boostbus.routecenter.PageHandler;
import com.qualator.boostbus.routecenter.RoutePageParams;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class PageNavigator {

  /**
   * When false, no login check runs before opening.
   */
  public static boolean interceptEnabled = true;
  private static Logger2 logger = LoggerFactory.getDefaultLogger();
  /**
   * Null until setInterceptor or init sets it; openPageInternal calls it whenever interceptEnabled
   * is true.
   */
  private static LoginInterceptor interceptor;
  /**
   * Maps an activity's simple class name to its PAGE_ALIAS meta-data; loadMetaData fills it.
   */
  private static Map<String, PageAlias> aliases = new ConcurrentHashMap<>();
  /**
   * Keyed by fragment class name, so two instances of one class share a slot and the later one
   * wins.
   */
  private static Map<String, WeakReference<Fragment>> fragmentRefs = new HashMap<>();
  /**
   * Keyed by page name; a second pending open of the same name replaces the first callback.
   */
  private static Map<String, PageRouter.OpenPageCallback> pendingCallbacks = new HashMap<>();

  static {
    // Registered once, at class load, for the two actions that OpenPageResultReceiver handles.
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.melmerio.action.openpage.ok");
    filter.addAction("com.melmerio.action.openpage.cancel");
    LocalBroadcastUtil
        .registerLocalReceiver(AppUtil.getAppContext(), new OpenPageResultReceiver(), filter);

  }

  public static void setInterceptor(LoginInterceptor interceptor) {
    PageNavigator.interceptor = interceptor;
  }

  /**
   * 初始化，完成 1.类名->别名的映射 2.注册跳转处理器 3.登录拦截初始化
   */
  public static void init(Context context) {
    try {
      // GET_META_DATA makes each ActivityInfo carry the metaData bundle that loadMetaData reads.
      PackageInfo pi = context.getPackageManager()
          .getPackageInfo(context.getPackageName(),
              PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
      ActivityInfo[] activityInfos = pi.activities;
      if (activityInfos == null || activityInfos.length == 0) {
        return;
      }

      // Aliases must be loaded before registration, because registerPage resolves each class name
      // through the alias map.
      PageNavigator.validateNames(activityInfos);
      PageNavigator.loadMetaData(activityInfos);
      for (int i = 0; i < activityInfos.length; i++) {
        String className = activityInfos[i].name;
        PageNavigator.registerPage(context, className);
      }
      // Skipped when the package lists no activities or the lookup fails, which leaves any earlier
      // interceptor in place.
      PageNavigator.setInterceptor(new DefaultLoginInterceptor());
    } catch (PackageManager.NameNotFoundException e) {
      logger.errorWithThrowable("init app app page handler error", e);
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // implementation
  ///////////////////////////////////////////////////////////////////////////
  private static void validateNames(ActivityInfo[] activityInfos) {
    if (activityInfos == null || activityInfos.length == 0) {
      return;
    }

    // Simple names clash once the package and one trailing underscore are removed, so a.Main and
    // b.Main_ abort init with a RuntimeException.
    Set<String> activityNameRepo = new HashSet<>();
    for (int i = 0; i < activityInfos.length; i++) {
      String name = activityInfos[i].name;
      String simpleName = toSimpleName(name);
      if (activityNameRepo.contains(simpleName)) {
        throw new RuntimeException("activity name[" + simpleName + "] has existed");
      } else {
        activityNameRepo.add(simpleName);
      }
    }
  }

  public static void openPage(Context context, String activityName) {
    openPage(context, activityName, null);
  }

  public static void openPage(Context context, String activityName, Bundle bundle) {
    openPage(context, resolveAlias(activityName), bundle, -1);
  }

  public static void openPage(Context context, String activityName, int activityFlags) {
    activityName = resolveAlias(activityName);
    openPage(context, activityName, null, activityFlags);
  }

  public static void openPage(Context context, final String activityName, Bundle bundle,
      int activityFlags) {
    // -1 means no flags are added, and as a request code it means a plain startActivity.
    openPageInternal(context, activityName, bundle, activityFlags, -1, null, null);
  }

  public static void openPage(Activity context, String activityName, Bundle bundle,
      int requestCode) {
    openPage(context, activityName, bundle, -1, requestCode);
  }

  public static void openPage(Context context, final String activityName, Bundle bundle,
      int activityFlags, int requestCode) {
    openPageInternal(context, activityName, bundle, activityFlags, requestCode, null, null);
  }

  public static void openPage(Fragment fragment, final String activityName, Bundle bundle,
      int requestCode) {
    openPage(fragment, activityName, bundle, -1, requestCode);
  }

  public static void openPage(Fragment fragment, final String activityName, Bundle bundle,
      int activityFlags, int requestCode) {
    openPageInternal(fragment.getActivity(), activityName, bundle, activityFlags, requestCode,
        fragment, null);
  }

  private static void openPageInternal(final Context context, final String activityName,
      final Bundle bundle, final int activityFlags, final int requestCode, final Fragment fragment,
      final PageRouter.OpenPageCallback callback) {
    if (TextUtils.isEmpty(activityName)) {
      throw new IllegalArgumentException("activity name should not be null");
    }
    // The check sees the alias, or the raw name when there is none, so PageLoginRule's whitelist
    // holds aliases.
    if (interceptEnabled && interceptor.requiresLogin(resolveAlias(activityName))) {
      interceptor.intercept(context, new InterceptCallback() {
        @Override
        public void onResult(boolean pass) {
          // On false nothing opens and no callback fires.
          if (pass) {
            dispatchPage(context, activityName, bundle, activityFlags, requestCode, fragment,
                callback);
          }
        }
      });
    } else {
      dispatchPage(context, activityName, bundle, activityFlags, requestCode, fragment, callback);
    }
  }

  private static void dispatchPage(final Context context, final String activityName, Bundle bundle,
      int activityFlags, int requestCode, Fragment fragment,
      final PageRouter.OpenPageCallback callback) {

    if (TextUtils.isEmpty(activityName)) {
      throw new IllegalArgumentException("activity name should not be null");
    }
    // 保存状态，保证在切换到处理器中时能取得回
    if (bundle == null) {
      // A fresh bundle ensures the flags and request code always reach NativePageHandler, which
      // reads both with -1 as the default.
      bundle = new Bundle();
    }
    bundle.putInt("key_activity_flags", activityFlags);
    bundle.putInt("KEY_REQUEST_CODE", requestCode);
    if (fragment != null) {
      String key = fragment.getClass().getName();
      // The class name keys fragmentRefs so startFromFragment can find the fragment again.
      bundle.putString("key_fragment_name", key);
      fragmentRefs.put(key, new WeakReference<>(fragment));
    }

    if (callback != null) {
      // The unresolved page name is the callback id; the finishing page's broadcast must echo it
      // under this key to be matched.
      bundle.putString("$key_callback_id$", activityName);
      pendingCallbacks.put(activityName, callback);
    }

    // Replaced on every dispatch, so it captures the latest page name. When invoked, it fails that
    // name's pending callback and logs a missing handler.
    BoostBus.getInstance().setDefaultPageHandler(new PageHandler() {
      @Override
      public void handler(String s, RoutePageParams routePageParams) {
        // 确保只回调一次
        PageRouter.OpenPageCallback cb = pendingCallbacks.remove(activityName);
        if (cb != null) {
          cb.onFail(0, activityName + " page not found");
        }
        logger.debug(
            "can't find page handler for activityName:" + resolveAlias(activityName) + "-"
                + activityName);
      }
    });

    // BoostBus is asked for the resolved name, the same form registerPage used: with FooActivity
    // aliased "FXHome", both "FooActivity" and "FXHome" open it.
    String realActivityName = resolveAlias(activityName);
    bundle.putString("PAGE_ALIAS", realActivityName);
    if (!TextUtils.isEmpty(realActivityName)) {
    }
    BoostBus.getInstance().openPage(context, realActivityName, bundle);
  }


  ///////////////////////////////////////////////////////////////////////////
  // 处理默认接受到结果的BroadcastReceiver
  ///////////////////////////////////////////////////////////////////////////
  private static class OpenPageResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      String id = intent.getStringExtra("$key_callback_id$");
      // Removal makes a repeated broadcast for the same id do nothing.
      PageRouter.OpenPageCallback cb = pendingCallbacks.remove(id);
      if (cb != null) {
        if ("com.melmerio.action.openpage.ok".equals(action)) {
          Intent result = intent.getParcelableExtra("$key_result$");
          cb.onResult(result);
        } else {
          // 处理cancel
          cb.onCancel();
        }
      }
    }
  }


  ///////////////////////////////////////////////////////////////////////////
  // 启动Activity的框架内处理器
  ///////////////////////////////////////////////////////////////////////////
  private static class NativePageHandler implements PageHandler {

    private Context context;

    public NativePageHandler(Context context) {
      this.context = context;
    }

    @Override
    public void handler(String className, RoutePageParams params) {
      try {
        // context优先原则
        Context targetContext = (Context) params.getContext().get();
        if (targetContext == null) {
          targetContext = context;
        }
        Bundle bundle = params.getParamsBundle();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(targetContext.getPackageName(), className));
        if (bundle != null) {
          intent.putExtras(bundle);
        }
        // bundle中没有url时使用路由的url
        if (!TextUtils.isEmpty(params.getUrl()) && TextUtils
            .isEmpty(intent.getStringExtra("url"))) {
          intent.putExtra("url", params.getUrl());
        }
        // 处理页面启动模式
        if (bundle != null) {
          // -1 is dispatchPage's marker for no flags; any other value is added to the intent.
          int flags = bundle.getInt("key_activity_flags", -1);
          if (flags != -1) {
            intent.addFlags(flags);
          }
        }

        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(targetContext instanceof Activity)) {
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // 处理requestCode
        int requestCode = bundle == null ? -1 :
            bundle.getInt("KEY_REQUEST_CODE", -1);
        // Only an Activity can receive a result, so from any other context the request code is
        // ignored.
        if ((requestCode == -1) || !(targetContext instanceof Activity)) {
          targetContext.startActivity(intent);
        } else {
          startFromFragment((Activity) targetContext, intent, requestCode, bundle);
        }
      } catch (Exception e) {
        // Failures such as an unresolvable class are logged, not thrown to the caller.
        logger.errorWithThrowable("switch native error for class name:" + className, e);
      }
    }

    private void startFromFragment(Activity activity, Intent intent, int requestCode,
        Bundle bundle) {
      String fragmentClass = bundle.getString("key_fragment_name");
      // A missing name becomes the key "null", so the lookup falls through to the activity.
      WeakReference<Fragment> fragmentRef = fragmentRefs.get("" + fragmentClass);
      // The activity takes the result when no fragment was recorded, the fragment was collected,
      // or the host is not a FragmentActivity.
      if (fragmentRef == null || fragmentRef.get() == null || !(activity instanceof FragmentActivity)) {
        activity.startActivityForResult(intent, requestCode);
      } else {
        ((FragmentActivity) activity).startActivityFromFragment(fragmentRef.get(), intent, requestCode);
        // Entries are removed only here; a fallback to the activity leaves the entry in place.
        fragmentRefs.remove(fragmentClass);
      }
    }
  }


  ///////////////////////////////////////////////////////////////////////////
  // 别名解析
  ///////////////////////////////////////////////////////////////////////////
  static class PageAlias {

    /**
     * PAGE_ALIAS meta-data: null, one name, or JSON array text of names.
     */
    public String alias;

    @Override
    public String toString() {
      return alias;
    }
  }

  private static void registerPage(Context context, String className) {
    String invokeName = toSimpleName(className);
    // Falls back to the simple class name when no alias exists.
    String uniformName = resolveAlias(invokeName);

    try {
      // 有可能会注册的名字是多个别名，通过 “,” 分割
      if (uniformName.contains(",")) {
        // The alias must then be a JSON array such as ["FXHome","FXMain"], with each element
        // registered to the same class; text that fails to parse is logged and registers nothing.
        JSONArray names = new JSONArray(uniformName);
        if (names != null && names.length() > 0) {
          int nameCount = names.length();
          for (int k = 0; k < nameCount; k++) {
            BoostBus.getInstance()
                .registerOpenPageHandler(names.getString(k), className,
                    new NativePageHandler(context));
          }
        }
      } else {
        BoostBus.getInstance().registerOpenPageHandler(uniformName, className,
            new NativePageHandler(context));
      }
    } catch (JSONException e1) {
      logger.errorWithThrowable("parse activity meta info failed", e1);
    }
  }

  private static void loadMetaData(ActivityInfo[] activityInfos) {
    // No meta-data means no entry; meta-data without PAGE_ALIAS stores a null alias, which
    // resolveAlias treats as absent.
    for (ActivityInfo ai : activityInfos) {
      Bundle data = ai.metaData;
      if (data == null) {
        continue;
      }

      PageAlias pageAlias = new PageAlias();
      pageAlias.alias = data.getString("PAGE_ALIAS");
      aliases.put(toSimpleName(ai.name), pageAlias);
    }
  }

  /**
   * Returns the alias for a simple class name, or the input when there is none or it is empty:
   * with FooActivity aliased "FXHome", "FooActivity" gives "FXHome" and "Other" stays "Other".
   */
  private static String resolveAlias(String activityName) {
    String value = null;
    if (aliases != null && aliases.size() > 0) {
      PageAlias alias = aliases.get(activityName);
      value = alias != null ? alias.alias : null;
    }

    return TextUtils.isEmpty(value) ? activityName : value;
  }

  /**
   * Keeps the text after the last dot minus one trailing underscore: "com.x.MainActivity_" gives
   * "MainActivity", a dotless name is kept whole, and null or empty input gives an empty name.
   */
  private static String toSimpleName(String className) {
    String name = "";
    if (!TextUtils.isEmpty(className)) {
      String lastSegment = className.substring(className.lastIndexOf(".") + 1, className.length());
      name = lastSegment;
      if (lastSegment.endsWith("_")) {
        name = lastSegment.substring(0, lastSegment.length() - 1);
      }
    }

    return name;
  }
}
