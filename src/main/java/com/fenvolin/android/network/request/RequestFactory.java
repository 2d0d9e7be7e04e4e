/*
 * Turns a request class into a request object. GetRequest, TextRequest, FileRequest and
 * MultipartRequest are created once when the class loads, and that same object is returned for
 * every lookup, so its fields carry over between uses. Any other class is resolved through its
 * @RequestType annotation into a new instance per call.
 */
package com.fenvolin.android.network.request;

import java.lang.reflect.Type;
import java.util.HashMap;

public class RequestFactory {
    private static final HashMap<Type, BaseRequest> REQUEST_MAP = new HashMap<>();

    static {
        REQUEST_MAP.put(GetRequest.class, new GetRequest());
        REQUEST_MAP.put(TextRequest.class, new TextRequest());
        REQUEST_MAP.put(FileRequest.class, new FileRequest());
        REQUEST_MAP.put(MultipartRequest.class, new MultipartRequest());
    }

    public static BaseRequest getRequest(Type type) {
        BaseRequest request = REQUEST_MAP.get(type);
        if (request != null) {
            return request;
        }
        return resolveRequest(type);
    }

    /**
     * A type that is not a Class gives null; any failure is printed and also gives null, which
     * NetworkClient.createRequest turns into a RuntimeException.
     */
    private static BaseRequest resolveRequest(Type type) {
        BaseRequest request = null;
        if (type instanceof Class) {
            try {
                request = newRequestFromAnnotation((Class<?>) type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return request;
    }

    private static BaseRequest newRequestFromAnnotation(Class<?> type) throws Exception {
        RequestType annotation = type.getAnnotation(RequestType.class);
        if (annotation == null) {
            throw new IllegalArgumentException("not found @RequestType from " + type.getName());
        }
        Class<? extends BaseRequest> requestClass = annotation.value();
        // The annotation's value class needs an accessible no-argument constructor.
        BaseRequest result = requestClass.newInstance();
        if (result != null) {
            return result;
        } else {
            return newRequestFromAnnotation(type.getSuperclass());
        }
    }
}
