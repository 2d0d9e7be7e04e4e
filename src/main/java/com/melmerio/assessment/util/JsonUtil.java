/*
 * Serializes and parses JSON through one shared Gson instance built when the class loads.
 */
package com.melmerio.assessment.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class JsonUtil {

    private static Gson gson;

    static {
        // disableHtmlEscaping keeps characters such as <, >, & and = literal instead of writing
        // them as unicode escapes.
        gson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
