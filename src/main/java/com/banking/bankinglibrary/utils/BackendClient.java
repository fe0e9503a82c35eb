/*
 * Builds GET and POST requests from baseUrl plus a path and runs them asynchronously on one shared
 * OkHttp client. Each outcome ends in deliver, which posts the callback to the main looper. A
 * network failure reports status 0 with an empty object, and a body that is empty, not JSON or not
 * a JSON object also arrives as an empty object.
 */
package com.banking.bankinglibrary.utils;

import android.os.Handler;
import android.os.Looper;

import com.banking.bankinglibrary.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;

import auth.AuthPreferences;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Calls the bank's backend with the session token and answers on the main thread. Its address is
 * the system property "bank.backend.url", else the string resource banking_backend_url.
 */
public final class BackendClient {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /** The answer: the HTTP status (0 when the backend could not be reached) and the JSON body. */
    public interface Callback {
        void onResult(int status, JsonObject body);
    }

    private BackendClient() {
    }

    public static String baseUrl() {
        // A set property overrides the resource. Paths are appended as they are, so the base must
        // end with a slash for paths such as "oauth/token".
        String url = System.getProperty("bank.backend.url");
        return url != null ? url : Utils.getResourceString(R.string.banking_backend_url);
    }

    public static void get(String path, Callback callback) {
        send(new Request.Builder().url(baseUrl() + path).get(), callback);
    }

    public static void post(String path, JsonObject body, Callback callback) {
        send(new Request.Builder().url(baseUrl() + path).post(RequestBody.create(body.toString(), JSON)), callback);
    }

    private static void send(Request.Builder builder, Callback callback) {
        // With no token the request goes out without an Authorization header rather than with
        // "Bearer null".
        String token = AuthPreferences.getAuthToken();
        if (token != null) {
            builder.header("Authorization", "Bearer " + token);
        }
        CLIENT.newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, 0, new JsonObject());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full here on OkHttp's thread; a missing body counts as empty
                // text.
                String text = response.body() != null ? response.body().string() : "";
                JsonElement json;
                // Parse errors are swallowed so the callback still gets the status code, e.g. a
                // 502 with an HTML page arrives as 502 and an empty object.
                try {
                    json = text.isEmpty() ? null : JsonParser.parseString(text);
                } catch (JsonParseException e) {
                    json = null;
                }
                deliver(callback, response.code(),
                        json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject());
            }
        });
    }

    private static void deliver(Callback callback, int status, JsonObject body) {
        // A null callback, as LogoutCommand passes, drops the result.
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(status, body));
        }
    }
}
