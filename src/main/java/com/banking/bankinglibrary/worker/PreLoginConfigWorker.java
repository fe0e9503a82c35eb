/*
 * Runs one blocking GET to baseUrl plus "config/prelogin" on WorkManager's background thread, with
 * no Authorization header. Gson parses a successful body into FISpecificConfiguration and hands it
 * to ConfigLoader, which the session timeout, call and secure-screen checks read. A non-2xx status
 * or an I/O error returns retry, so WorkManager schedules the work again.
 */
package com.banking.bankinglibrary.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.utils.AppConstants;
import com.banking.bankinglibrary.utils.BackendClient;
import com.google.gson.Gson;

import java.io.IOException;

import config.ConfigLoader;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the pre-login configuration in the background and keeps it in ConfigLoader; retried
 * while the backend cannot answer.
 */
public class PreLoginConfigWorker extends Worker {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public PreLoginConfigWorker(@NonNull final Context context, @NonNull final WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        final Request request = new Request.Builder()
            .url(BackendClient.baseUrl() + "config/" + AppConstants.PRE_LOGIN_CONFIG)
            .build();
        // try-with-resources closes the response on every path, including the retry return.
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return Result.retry();
            }
            ConfigLoader.store(new Gson().fromJson(response.body().string(), FISpecificConfiguration.class));
            return Result.success();
        }
        catch (final IOException e) {
            return Result.retry();
        }
    }
}
