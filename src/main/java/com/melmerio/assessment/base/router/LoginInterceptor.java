/*
 * Contract for deciding whether an alias needs login and for handling it.
 */
package com.melmerio.assessment.base.router;

import android.content.Context;

public interface LoginInterceptor {

  boolean requiresLogin(String alias);

  void intercept(Context context, InterceptCallback callback);
}
