package com.project.mmhretail.chat.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * One shared Gson for turning reply JSON into beans and lists.
 */
public class JsonUtils {
    private static JsonUtils jsonUtils;
    private final Gson gson = new Gson();

    private JsonUtils() {
    }

    public static JsonUtils getJsonUtils() {
        if (jsonUtils == null) {
            jsonUtils = new JsonUtils();
        }
        return jsonUtils;
    }

    /**
     * type is usually a TypeToken's type, such as List&lt;X&gt;.
     */
    public <T> T toObject(Type type, String json) {
        return gson.fromJson(json, type);
    }
}
