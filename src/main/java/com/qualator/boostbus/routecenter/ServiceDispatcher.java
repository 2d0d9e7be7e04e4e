/*
 * Maps names from @ServiceAlias annotations to methods on registered objects and invokes them by
 * reflection with a Bundle. Registration scans an object's declared methods and stores each
 * annotated one, with its target and thread flag, in one static concurrent map shared by every
 * dispatcher instance. callService looks up the name and either invokes it on the caller's thread
 * or hands it to asyncCallService. asyncCallService runs syncCallService on the shared executor
 * and reports back on the main thread. Every failure path reaches the callback through onError.
 */
package com.qualator.boostbus.routecenter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;
import com.qualator.boostbus.GlobalParams;
import com.qualator.boostbus.annotation.ServiceAlias;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceDispatcher {
    /**
     * A later registration under the same name replaces the earlier one.
     */
    private static Map<String, MethodInfo> methodInfoMap = new ConcurrentHashMap<String, MethodInfo>();
    private static final Logger2 logger = LoggerFactory.getLoggerForName("boostbus");

    public void registerServiceSubscriber(Object localService) {
        if(localService == null) {
            return;
        }
        // getDeclaredMethods returns only methods declared on the runtime class itself, private
        // ones included, and no inherited ones.
        Method[] methods = localService.getClass().getDeclaredMethods();
        if(methods == null || methods.length == 0) {
            return;
        }
        for(int i=0; i<methods.length; i++) {
            if(!methods[i].isAnnotationPresent(ServiceAlias.class)) {
                continue;
            }
            ServiceAlias annotation = methods[i].getAnnotation(ServiceAlias.class);
            // A duplicate is only logged; the put below still overwrites it, so the last
            // registration wins.
            if(methodInfoMap.containsKey(annotation.name())) {
                logger.error("service [" +annotation.name() + "] has exist");
            }
            methodInfoMap.put(annotation.name(), new MethodInfo(localService, methods[i], annotation.runInBackground()));
        }
    }

    /**
     * An empty or unknown name goes to onError; a background service is dispatched asynchronously,
     * otherwise the method runs on the calling thread and onResult fires before callService
     * returns.
     */
    public <T> void callService(String serviceName, Bundle params, ResultCallback<T> resultCallback) {
        if (TextUtils.isEmpty(serviceName)) {
            sendCallbackFail(resultCallback, new FunctionCallException("service name is null"));
            return;
        }
        MethodInfo methodInfo = methodInfoMap.get(serviceName);
        if (methodInfo == null) {
            sendCallbackFail(resultCallback, new FunctionCallException("can't find service, serviceName:" + serviceName));
            return;
        }
        if (methodInfo.runInBackground) {
            this.asyncCallService(serviceName, params, resultCallback);
        } else {
            try {
                T result = this.syncCallService(serviceName, params);
                // With a null callback, the result is dropped.
                if (resultCallback != null)
                    resultCallback.onResult(result);
            } catch (FunctionCallException e) {
                sendCallbackFail(resultCallback, e);
            }
        }
    }


    /**
     * The name is looked up only when the task runs, so a service unregistered in the meantime
     * fails with "can't find service".
     */
    public <T> void asyncCallService(final String serviceName, final Bundle params,
                                     final ResultCallback<T> callback, Object... otherValues) {
        new AsyncTask<Void, Void, T>() {
            // Written in doInBackground and read in onPostExecute of the same task instance.
            private FunctionCallException error;

            @Override
            protected T doInBackground(Void... voids) {
                // A failure is kept and reported by onError from onPostExecute instead of onResult.
                T result = null;
                try {
                    result = syncCallService(serviceName, params);
                } catch (FunctionCallException e) {
                    error = e;
                }
                return result;
            }

            @Override
            protected void onPostExecute(T result) {
                if (callback == null) {
                    return;
                }
                if (error != null) {
                    callback.onError(error);
                    return;
                }
                // A null result (a void service too) is delivered as well, as the sync branch does.
                callback.onResult(result);
            }
        }.executeOnExecutor(GlobalParams.getInstance().getTaskExecutor());
    }




    /**
     * params is passed as the sole argument, so the target must take one parameter that accepts a
     * Bundle; exceptions thrown inside the service arrive as InvocationTargetException and are
     * wrapped in FunctionCallException. The returned value is cast to T unchecked.
     */
    public <T> T syncCallService(String serviceName, Bundle params) throws FunctionCallException {
        if(TextUtils.isEmpty(serviceName)) {
            throw new FunctionCallException("service name is null");
        }
        MethodInfo methodInfo = methodInfoMap.get(serviceName);
        if(methodInfo == null) {
            throw new FunctionCallException("can't find service, serviceName:" + serviceName);
        }
        try {
            return (T) methodInfo.method.invoke(methodInfo.localService, params);
        } catch (IllegalAccessException e) {
            throw new FunctionCallException(e);
        } catch (InvocationTargetException e) {
            throw new FunctionCallException(e);
        }
    }



    /**
     * Entries are removed by alias name only, so this also removes a same-named entry that a
     * different object registered.
     */
    public void unRegisterServiceSubscriber(Object localService) {
        if(localService == null) {
            return;
        }
        Method[] methods = localService.getClass().getDeclaredMethods();
        if(methods == null || methods.length == 0) {
            return;
        }
        for(int i=0; i<methods.length; i++) {
            if(!methods[i].isAnnotationPresent(ServiceAlias.class)) {
                continue;
            }
            ServiceAlias annotation = methods[i].getAnnotation(ServiceAlias.class);
            methodInfoMap.remove(annotation.name());
        }
    }

    /**
     * Tolerates a null callback, which leaves the error unreported.
     */
    private void sendCallbackFail(ResultCallback resultCallback, FunctionCallException e) {
        if (resultCallback != null)
            resultCallback.onError(e);
    }

    /**
     * Holds a strong reference to the service object until unRegisterServiceSubscriber removes it.
     */
    private static class MethodInfo {
        private Method method;
        private Object localService;
        private boolean runInBackground;

        public MethodInfo(Object localService, Method method, boolean runInBackground) {
            this.localService = localService;
            this.method = method;
            this.runInBackground = runInBackground;
        }
    }

}
