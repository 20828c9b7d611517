/*
 * Wraps one shared Gson instance: it parses JSON into an object or a list, and writes an object as
 * JSON.
 */
package com.fenrelix.wldc.utils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GSONUtils {
    private static final Gson gson = new Gson();

    public static <T> T getObjectFromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> List<T> getListFromJson(String json, Class<T[]> clazz) {
        // Parses into an array type, then copies it into an ArrayList so the result can grow; for
        // example User[].class yields a List<User>.
        return new ArrayList<>(Arrays.asList(gson.fromJson(json, clazz)));
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
