package com.cmcm.cmgame.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/** Gson in and out. */
public class JsonUtils {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /** The text as the token's type, or null when it is no such JSON. */
    public static Object fromJson(TypeToken<?> typeToken, String json) {
        // Any error while parsing gives null, and an empty text gives null as well.
        try {
            return gson.fromJson(json, typeToken.getType());
        } catch (Exception e) {
            return null;
        }
    }
}
