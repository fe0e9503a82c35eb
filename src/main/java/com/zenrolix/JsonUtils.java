/*
 * Converts between Gson-mapped objects and org.json JSONObjects by going through a JSON string in
 * both directions. All calls share one Gson instance.
 */
package com.zenrolix;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    private static Gson gson = new Gson();

    public static <T> T fromJson(JSONObject jsonObject, Class<T> valueType) {
        return gson.fromJson(jsonObject.toString(), valueType);
    }

    public static <T> JSONObject toJsonObject(T src) {
        try {
            return new JSONObject(gson.toJson(src));
        } catch (JSONException e) {
            // The JSONException is replaced by a RuntimeException with no message.
            throw new RuntimeException();
        }
    }
}
