/*
 * Routes calls to module code by name, either to live actor objects through reflection or to
 * service classes created from a route map entry. registerSubscriberForActor records each @Actor
 * interface of an object under its annotation name, with a weak reference to the object and its
 * methods by name. The actor-call overloads that take a URL or request object then resolve the
 * name through routeTo, look up that object and method, and build the invoke arguments from a
 * Bundle. Protocol calls map a service name to a class name, create or reuse an IModuleInterface
 * and pass it a copy of the Bundle. Each async overload runs the matching sync call on the global
 * task executor and reports through ResultCallback.
 */
package com.qualator.boostbus.routecenter;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.qualator.boostbus.BoostBusLogger;
import com.qualator.boostbus.GlobalParams;
import com.qualator.boostbus.annotation.Actor;
import com.qualator.boostbus.annotation.ActorProtocol;
import com.qualator.boostbus.annotation.Parameter;
import com.qualator.boostbus.annotation.Protocol;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 集中管理模块方法的路由调用
 */
final class ModuleFunctionRouteCenter {
    private Map<Class<?>, WeakReference<Object>> typesByActors = new ConcurrentHashMap<>();
    private Map<Class<?>, Map<String, Method>> typesByMethods = new ConcurrentHashMap<>();
    private Map<String, Class<?>> actorsByName = new ConcurrentHashMap<>();
    /**
     * routeTo consults serverRouteMap before this map, so a server entry for the same name wins.
     */
    private RouteMap localRouteMap;
    private RouteMap serverRouteMap;
    /**
     * Keyed by service class name; a persistent call reuses the instance until the GC clears the
     * soft reference, and a non-persistent call to the same class evicts it.
     */
    private Map<String, SoftReference<IModuleInterface<?>>> persistentModelInterface = new ConcurrentHashMap<>();
    private ServiceDispatcher serviceDispatcher = new ServiceDispatcher();

    public ModuleFunctionRouteCenter(RouteMap localRouteMap, RouteMap serverRouteMap) {
        this.localRouteMap = localRouteMap;
        this.serverRouteMap = serverRouteMap;
    }

    /**
     * Only interfaces declared directly by the object's own class are examined, because
     * getInterfaces leaves out those inherited through superclasses; an object with none is
     * ignored.
     */
    void registerSubscriberForActor(Object actor) {
        Class<?>[] interfaceClass = actor.getClass().getInterfaces();
        if (interfaceClass == null || interfaceClass.length <= 0) {
            return;
        }
        for (Class<?> key : interfaceClass) {
            if (!isActor(key)) {
                continue;
            }
            Actor annotation = key.getAnnotation(Actor.class);
            // A later registration under the same @Actor name replaces the earlier interface, and
            // a later object for the same interface replaces the earlier weak reference.
            actorsByName.put(annotation.name(), key);
            typesByActors.put(key, new WeakReference<Object>(actor));
            Method[] methods = key.getMethods();
            Map<String, Method> methodsByName = typesByMethods.get(key);
            // An existing method map is reused, so methods accumulate across registrations of the
            // same interface rather than being rebuilt.
            if (methodsByName == null) {
                methodsByName = new ConcurrentHashMap<>();
                typesByMethods.put(key, methodsByName);
            }
            for (Method method : methods) {
                methodsByName.put(method.getName(), method);
            }
        }
    }

    void unRegisterSubscriberForActor(Object actor) {
        Class<?>[] interfaceClass = actor.getClass().getInterfaces();
        if (interfaceClass == null || interfaceClass.length <= 0) {
            return;
        }
        for (Class<?> key : interfaceClass) {
            if (isActor(key)) {
                Actor annotation = key.getAnnotation(Actor.class);
                actorsByName.remove(annotation.name());
                WeakReference<Object> objectWeakReference = typesByActors.remove(key);
                if (objectWeakReference != null) {
                    // Clearing makes a caller that already fetched this reference see null, so
                    // that call returns null instead of reaching the removed actor.
                    objectWeakReference.clear();
                }
                Map<String, Method> methodMap = typesByMethods.remove(key);
                if (methodMap != null) {
                    methodMap.clear();
                }
            }
        }
    }

    <T> void asyncCallModuleByProtocol(final IBusProtocolObject event, final ResultCallback<T> callback, final boolean isPersistent) {
        // A failure is kept and reported by onError from onPostExecute on the main thread, in place
        // of onResult.
        new AsyncTask<Void, Void, T>() {
            // Written on the worker thread in doInBackground and read in onPostExecute on the main
            // thread; AsyncTask makes writes in doInBackground visible to onPostExecute.
            private FunctionCallException error;

            @Override
            protected T doInBackground(Void... params) {
                T result = null;
                try {
                    // Only FunctionCallException is caught here, and result stays null whenever it
                    // is thrown.
                    result = syncCallModuleByProtocol(event, isPersistent);
                } catch (FunctionCallException e) {
                    error = e;
                }
                return result;
            }

            @Override
            protected void onPostExecute(T s) {
                if (error != null) {
                    callback.onError(error);
                    return;
                }
                callback.onResult(s);
            }
        }.executeOnExecutor(GlobalParams.getInstance().getTaskExecutor());
    }


    <T> void asyncCallModuleByActor(final IBusProtocolObject event, final ResultCallback<T> callback) {
        // Same worker/main-thread split as the protocol variant; onResult receives null when the
        // target actor is no longer alive.
        new AsyncTask<Void, Void, T>() {
            private FunctionCallException error;

            @Override
            protected T doInBackground(Void... params) {
                T result = null;
                try {
                    result = syncCallModuleByActor(event);
                } catch (FunctionCallException e) {
                    error = e;
                }
                return result;
            }

            @Override
            protected void onPostExecute(T s) {
                if (error != null) {
                    callback.onError(error);
                    return;
                }
                callback.onResult(s);
            }
        }.executeOnExecutor(GlobalParams.getInstance().getTaskExecutor());
    }

    <T> T syncCallModuleByActor(IBusProtocolObject object) throws FunctionCallException {
        try {
            Class<? extends IBusProtocolObject> objectClass = object.getClass();
            // Actor and method names come from @ActorProtocol on the request class; without it
            // both stay null and routing has nothing to resolve.
            ActorProtocol protocol = objectClass.getAnnotation(ActorProtocol.class);
            String actorName = null;
            String methodName = null;
            if (protocol != null) {
                actorName = protocol.actorName();
                methodName = protocol.methodName();
            }
            // Reflection and JSON checked exceptions are wrapped below in FunctionCallException so
            // callers handle one type.
            Bundle bundle = fieldsToBundle(object, objectClass);
            return syncCallModuleByActor(actorName, methodName, bundle);
        } catch (IllegalArgumentException e) {
            throw new FunctionCallException(e);
        } catch (IllegalAccessException e) {
            throw new FunctionCallException(e);
        } catch (ClassNotFoundException e) {
            throw new FunctionCallException(e);
        } catch (JSONException e) {
            throw new FunctionCallException(e);
        } catch (InvocationTargetException e) {
            throw new FunctionCallException(e);
        }
    }


    <T> T syncCallModuleByProtocol(IBusProtocolObject object, boolean isPersistent) throws FunctionCallException {
        try {
            Class<? extends IBusProtocolObject> objectClass = object.getClass();
            // The service name comes from @Protocol on the request class; without it serviceName
            // stays null.
            Protocol protocol = objectClass.getAnnotation(Protocol.class);
            String serviceName = null;
            if (protocol != null) {
                serviceName = protocol.serviceName();
            }
            Bundle bundle = fieldsToBundle(object, objectClass);
            return syncCallModuleByProtocol(serviceName, bundle, isPersistent);
        } catch (IllegalArgumentException e) {
            throw new FunctionCallException(e);
        } catch (IllegalAccessException e) {
            throw new FunctionCallException(e);
        } catch (ClassNotFoundException e) {
            throw new FunctionCallException(e);
        } catch (InstantiationException e) {
            throw new FunctionCallException(e);
        }
    }

    /**
     * 通过actor异步调用模块方法
     *
     * @param url
     * @param callback
     */
    <T> void asyncCallModuleByActor(final String url, final ResultCallback<T> callback, final Object... callParams) {
        // callParams are appended after the values taken from the query string when the method
        // arguments are built.
        new AsyncTask<Void, Void, T>() {
            private FunctionCallException error;

            @Override
            protected T doInBackground(Void... params) {
                T result = null;
                try {
                    result = syncCallModuleByActor(url, callParams);
                } catch (FunctionCallException e) {
                    error = e;
                }
                return result;
            }

            @Override
            protected void onPostExecute(T s) {
                if (error != null) {
                    callback.onError(error);
                    return;
                }
                callback.onResult(s);
            }
        }.executeOnExecutor(GlobalParams.getInstance().getTaskExecutor());
    }

    <T> void asyncCallModuleByProtocol(final String url, final ResultCallback<T> callback, final boolean isPersistent) {
        new AsyncTask<Void, Void, T>() {
            private FunctionCallException error;

            @Override
            protected T doInBackground(Void... params) {
                T result = null;
                try {
                    result = syncCallModuleByProtocol(url, isPersistent);
                } catch (FunctionCallException e) {
                    error = e;
                }
                return result;
            }

            @Override
            protected void onPostExecute(T s) {
                if (error != null) {
                    callback.onError(error);
                    return;
                }
                callback.onResult(s);
            }
        }.executeOnExecutor(GlobalParams.getInstance().getTaskExecutor());
    }

    /**
     * 通过actor同步调用模块方法
     *
     * @param url
     * @return
     * @throws FunctionCallException
     */
    <T> T syncCallModuleByActor(final String url, Object... callParams) throws FunctionCallException {
        try {
            BoostBusLogger.getInstance().debug("BoostBus", url);
            Uri uri = Uri.parse(url);
            String actorName = uri.getHost();
            String methodName = uri.getPath();
            // Uri.getPath keeps the leading slash, which must go to match Method.getName keys; a
            // path like "/a/b" becomes "a/b" and matches no method.
            if (methodName != null && methodName.startsWith("/")) {
                methodName = methodName.substring(1);
            }
            Bundle bundle = queryParameterToBundle(uri);
            return syncCallModuleByActor(actorName, methodName, bundle, callParams);
        } catch (ClassNotFoundException e) {
            throw new FunctionCallException(e);
        } catch (JSONException e) {
            throw new FunctionCallException(e);
        } catch (InvocationTargetException e) {
            throw new FunctionCallException(e);
        } catch (IllegalAccessException e) {
            throw new FunctionCallException(e);
        }
    }

    <T> T syncCallModuleByProtocol(final String url, boolean isPersistent) throws FunctionCallException {
        try {
            BoostBusLogger.getInstance().debug("BoostBus", url);
            Uri uri = Uri.parse(url);
            // Only the host names the service; any path in the URL is ignored.
            String serviceName = uri.getHost();
            Bundle bundle = queryParameterToBundle(uri);
            return syncCallModuleByProtocol(serviceName, bundle, isPersistent);
        } catch (ClassNotFoundException e) {
            throw new FunctionCallException(e);
        } catch (IllegalAccessException e) {
            throw new FunctionCallException(e);
        } catch (InstantiationException e) {
            throw new FunctionCallException(e);
        }
    }

    private <T> T syncCallModuleByProtocol(String serviceName, Bundle bundle, boolean isPersistent) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // An unrouted name yields an empty class name, which Class.forName rejects with
        // ClassNotFoundException, wrapped by the public callers.
        String serviceClazzName = routeTo(serviceName);
        IModuleInterface<T> clazzObj;
        if (isPersistent) {
            SoftReference<IModuleInterface<?>> modelReference = persistentModelInterface.get(serviceClazzName);
            if (modelReference == null) {
                BoostBusLogger.getInstance().debug(this.getClass().getSimpleName(), "isPersistent is true and save object");
                // newInstance needs a public no-argument constructor on the service class.
                clazzObj = (IModuleInterface<T>) Class.forName(serviceClazzName).newInstance();
                modelReference = new SoftReference<IModuleInterface<?>>(clazzObj);
                persistentModelInterface.put(serviceClazzName, modelReference);
            } else {
                clazzObj = (IModuleInterface<T>) modelReference.get();
                // The soft reference was cleared by the GC, so a fresh instance is created and
                // cached in its place.
                if (clazzObj == null) {
                    clazzObj = (IModuleInterface<T>) Class.forName(serviceClazzName).newInstance();
                    persistentModelInterface.put(serviceClazzName, new SoftReference<IModuleInterface<?>>(clazzObj));
                }
            }
        } else {
            // A non-persistent call discards any cached instance of the same class, so the next
            // persistent call starts from a new object.
            SoftReference<IModuleInterface<?>> modelReference = persistentModelInterface.get(serviceClazzName);
            if (modelReference != null) {
                BoostBusLogger.getInstance().debug(this.getClass().getSimpleName(), "isPersistent is false and remove object");
                persistentModelInterface.remove(serviceClazzName);
                modelReference.clear();
            }
            clazzObj = (IModuleInterface<T>) Class.forName(serviceClazzName).newInstance();
        }
        // The service gets its own Bundle; putAll copies the mappings but the values themselves
        // are shared with the caller's bundle.
        Bundle serviceBundle = new Bundle();
        serviceBundle.putAll(bundle);
        return clazzObj.call(serviceBundle);
    }

    private <T> T syncCallModuleByActor(String actorName, String methodName, Bundle bundle, Object... callParams) throws ClassNotFoundException, JSONException, InvocationTargetException, IllegalAccessException {
        BoostBusLogger.getInstance().debug("BoostBus", "actorName is " + actorName + " methodName is " + methodName);
        Class<?> actorClass = null;
        // An empty route result means the name is treated as a fully qualified interface name;
        // that interface still has to be registered for an object to be found.
        String className = routeTo(actorName);
        if (TextUtils.isEmpty(className)) {
            actorClass = Class.forName(actorName);
        } else {
            actorClass = actorsByName.get(className);
        }
        if (actorClass == null) {
            // This is an unchecked exception, so it is not among those the public overloads wrap
            // in FunctionCallException.
            throw new ClassCastException("no actor for " + actorName);
        }
        WeakReference<?> actorReference = typesByActors.get(actorClass);
        Object clazzObj = actorReference == null ? null : actorReference.get();
        if (clazzObj != null) {
            Map<String, ?> methodsByName = typesByMethods.get(actorClass);
            Method method = (Method) methodsByName.get(methodName);
            Class[] types = method.getParameterTypes();
            if (types != null) {
                BoostBusLogger.getInstance().debug("BoostBus", "method types is " + types.toString());
                int typeLen = types.length;
                Object[] invokeParams = new Object[types.length];
                // Bundle values are matched to parameters by position in the bundle's key
                // iteration order, not by name; keys beyond the parameter count are ignored.
                Set<String> keys = bundle.keySet();
                int i = 0;
                Iterator<String> iterator = keys.iterator();
                while (iterator.hasNext() && i < typeLen) {
                    String key = iterator.next();
                    // Every entry is read as a String, so an entry stored as any other type
                    // reaches the method as null.
                    String param = bundle.getString(key);
                    // JSON object or array text becomes JSONObject/JSONArray; other text is cast
                    // to the declared type, which throws ClassCastException for a non-null value
                    // unless the parameter accepts a String.
                    Object jsonValue = jsonType(param);
                    if (jsonValue != null) {
                        invokeParams[i] = jsonValue;
                    } else {
                        invokeParams[i] = types[i].cast(param);
                    }
                    i++;
                }
                // callParams fill the remaining slots in order: for (String id, Context ctx) with
                // one query key and one call parameter, slot 0 gets the id text and slot 1 the
                // context; extra callParams are dropped and unfilled slots stay null.
                for (int j = 0; j < callParams.length && i < invokeParams.length; ) {
                    invokeParams[i++] = callParams[j++];
                }
                BoostBusLogger.getInstance().debug("BoostBus", "method types is " + invokeParams.toString());
                return (T)method.invoke(clazzObj, invokeParams);
            }
        }
        // Reached when the actor was never registered, was unregistered or has been collected.
        return null;
    }

    /**
     * Returns a parsed JSONObject or JSONArray only when the text starts with an object or array;
     * "abc" or "7" return null, empty text returns null, and malformed text such as "{abc" throws
     * JSONException.
     */
    private Object jsonType(String jsonStr) throws JSONException {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        JSONTokener token = new JSONTokener(jsonStr);
        Object value = token.nextValue();
        if (value instanceof JSONObject) {
            return new JSONObject(jsonStr);
        } else if (value instanceof JSONArray) {
            return new JSONArray(jsonStr);
        }
        return null;
    }

    /**
     * Looks the name up in the server map first, then the local map, and returns "" when neither
     * has it or neither map can work; only the second case is logged.
     */
    private String routeTo(String name) {
        String routeName = "";
        if (localRouteMap.canRouteMapWork() || serverRouteMap.canRouteMapWork()) {
            RouteMapNativeItem item = serverRouteMap.getNativeItem(name);
            if (item == null) {
                item = localRouteMap.getNativeItem(name);
            }
            if (item != null) {
                routeName = item.functionName;
            }
        } else {
            BoostBusLogger.getInstance().error("BoostBus","route map has some problem");
        }
        return routeName;
    }

    /**
     * Every value is stored as a String; for a repeated key Uri.getQueryParameter returns only the
     * first, decoded value.
     */
    private Bundle queryParameterToBundle(Uri uri) {
        Set<String> keys = uri.getQueryParameterNames();
        Iterator<String> iterator = keys.iterator();
        Bundle bundle = new Bundle();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = uri.getQueryParameter(key);
            bundle.putString(key, value);
        }
        return bundle;
    }


    //判断接口是否带有Actor注解
    private boolean isActor(Class<?> key) {
        String name = key.getName();
        // Platform interfaces are skipped before their annotations are read.
        if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")) {
            return false;
        } else {
            return key.getAnnotation(Actor.class) != null;
        }
    }

    private Bundle fieldsToBundle(Object object, Class<?> klass) throws IllegalAccessException, IllegalArgumentException {
        // getFields returns public fields only, including inherited ones; a field is used only
        // when its first annotation is @Parameter.
        Field[] fields = klass.getFields();
        Bundle bundle = new Bundle();
        for (Field field : fields) {
            Annotation[] annotations = field.getAnnotations();
            if (annotations == null || annotations.length <= 0 || !Parameter.class.isInstance(annotations[0])) {
                continue;
            }
            Class<?> fieldType = field.getType();
            String key = field.getName();
            // Types are matched exactly, so boxed types, a field declared as a concrete Parcelable
            // or Serializable class, or any other List type are skipped.
            if (fieldType == int.class) {
                int intValue = field.getInt(object);
                bundle.putInt(key, intValue);
            } else if (fieldType == double.class) {
                double doubleValue = field.getDouble(object);
                bundle.putDouble(key, doubleValue);
            } else if (fieldType == float.class) {
                float floatValue = field.getFloat(object);
                bundle.putFloat(key, floatValue);
            } else if (fieldType == boolean.class) {
                boolean booleanValue = field.getBoolean(object);
                bundle.putBoolean(key, booleanValue);
            } else if (fieldType == long.class) {
                long longValue = field.getLong(object);
                bundle.putLong(key, longValue);
            } else if (fieldType == String.class) {
                String value = (String) field.get(object);
                bundle.putString(key, value);
            } else if (fieldType == Parcelable.class) {
                Parcelable parcelableValue = (Parcelable) field.get(object);
                bundle.putParcelable(key, parcelableValue);
            } else if (fieldType == Serializable.class) {
                Serializable serializableValue = (Serializable) field.get(object);
                bundle.putSerializable(key, serializableValue);
            } else if (fieldType == ArrayList.class) {
                //这里要求ArrayList类型是Parcelable
                Type genericType = field.getGenericType();
                // Only element types that are plain classes are checked; wildcards, type variables
                // and a raw ArrayList pass without a check.
                if (genericType instanceof ParameterizedType) {
                    Type[] actualTypeArguments = ((ParameterizedType) genericType).getActualTypeArguments();
                    for (Type type : actualTypeArguments) {
                        if (type instanceof Class && !Parcelable.class.isAssignableFrom((Class<?>) type)) {
                            throw new IllegalArgumentException("list parameterizedTypes is not Parcelable");
                        }
                    }
                }
                ArrayList<? extends Parcelable> listValue = (ArrayList<? extends Parcelable>) field.get(object);
                bundle.putParcelableArrayList(key, listValue);
            }
        }
        return bundle;
    }

    // Service相关
    public void registerServiceSubscriber(Object subscriber) {
        // Service subscribers and service calls are handled entirely by serviceDispatcher; the
        // actor and protocol maps above are not involved.
        serviceDispatcher.registerServiceSubscriber(subscriber);
    }

    public void unRegisterServiceSubscriber(Object subscriber) {
        serviceDispatcher.unRegisterServiceSubscriber(subscriber);
    }


    public <T> void callService(String serviceName, Bundle bundle, ResultCallback<T> callback) {
        serviceDispatcher.callService(serviceName, bundle, callback);
    }

    public <T> T syncCallService(String serviceName, Bundle bundle, Object... callParams) throws FunctionCallException {
        return serviceDispatcher.syncCallService(serviceName, bundle);
    }


    public <T> void asyncCallService(String serviceName, Bundle bundle, ResultCallback<T> callback ,Object... callParams) {
        serviceDispatcher.asyncCallService(serviceName, bundle,callback);
    }

}
