/*
 * Stand-in for the game SDK's JSON helper: Gson, with fields named by
 * com.eltator.gson.annotations.SerializedName; null for bad JSON.
 */
package com.eltator.gamesdk.utils;

import com.eltator.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

public class JsonUtils {
    private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(field -> {
        SerializedName name = field.getAnnotation(SerializedName.class);
        return name == null ? field.getName() : name.value();
    }).create();

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
