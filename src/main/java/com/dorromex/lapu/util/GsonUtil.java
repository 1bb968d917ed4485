/*
 * Converts objects to and from JSON through one shared Gson instance with default settings.
 */
package com.dorromex.lapu.util;

import com.google.gson.Gson;

/**
 * 功能：对象与 json 互转。
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T getObject(String json, Class<T> cls) {
        // Fields are filled by name into a new cls instance; malformed JSON throws
        // JsonSyntaxException.
        return GSON.fromJson(json, cls);
    }
}
