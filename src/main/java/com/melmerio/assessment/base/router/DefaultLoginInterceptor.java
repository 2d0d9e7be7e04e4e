/*
 * Login interceptor that combines the page whitelist in PageLoginRule with the network service's
 * login state.
 */
package com.melmerio.assessment.base.router;

import android.content.Context;

import com.melmerio.assessment.service.ServiceLocator;

public class DefaultLoginInterceptor implements LoginInterceptor {

  @Override
  public boolean requiresLogin(String alias) {
    // True only when the alias is off the whitelist and no user is logged in.
    return PageLoginRule.requiresLogin(alias) && !ServiceLocator.getNetworkService().isLoggedIn();
  }

  @Override
  public void intercept(Context context, InterceptCallback callback) {
    ServiceLocator.getNetworkService().login(context);
    // false代表不继续进行页面逻辑了
    if (callback != null) {
      callback.onResult(false);
    }
  }
}
