package com.banking.bankinglibrary.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import auth.AuthPreferences;

/**
 * Finishes a timed-out session in the background: the stored login state and token are dropped
 * even when the process ends before the screen's logout completes.
 */
public class LogoutWorker extends Worker {
    public LogoutWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        AuthPreferences.setLoginState(false);
        AuthPreferences.setAuthToken(null);
        return Result.success();
    }
}
