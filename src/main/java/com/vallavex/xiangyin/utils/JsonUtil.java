package com.vallavex.xiangyin.utils;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Gson conversions. Maps keep JSON numbers as Double, objects as Map, arrays as List.
 */
public class JsonUtil {
    private static final Gson gson = new Gson();

    /** The JSON object as a map, or null when the text is no JSON object. */
    public static Map<String, Object> jsonToMap(String json) {
        try {
            return gson.fromJson(json, new MapTypeToken().getType());
        } catch (Exception e) {
            return null;
        }
    }

    /** The JSON as a bean of the class; null for null or blank text. */
    public static <T> T jsonToBean(String json, Class<T> cls) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        return gson.fromJson(json, cls);
    }

    public static String objectToJson(Object object) {
        return gson.toJson(object);
    }

    /** The JSON array as a list, parsed leniently; null for null or "null". */
    public static <T> List<T> stringToArray(String json, Class<T[]> cls) {
        if (json == null || json.equals("null")) {
            return null;
        }
        T[] array = gson.fromJson(json, cls);
        return array == null ? null : Arrays.asList(array);
    }

    @SuppressWarnings("unchecked")
    public static void addList(List<Map<String, Object>> target, List source) {
        target.addAll(source);
    }
}
