/*
 * Callback through which an interceptor reports whether opening may continue.
 */
package com.melmerio.assessment.base.router;

interface InterceptCallback {

  void onResult(boolean pass);
}
