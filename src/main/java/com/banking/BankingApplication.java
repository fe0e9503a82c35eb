package com.banking;

import android.app.Application;

/**
 * The app's Application: created first in the process, it is the context that
 * Utils.getAppContext() serves.
 */
public class BankingApplication extends Application {
    private static BankingApplication instance;

    public static BankingApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
