package com.banking;

import android.app.Application;

import com.zenrolix.androidsdk.Glia;
import com.zenrolix.androidsdk.GliaException;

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
        // The engagement SDK registers the app once per process, from here.
        try {
            Glia.onAppCreate(this);
        } catch (GliaException alreadyRegistered) {
            // A test host creates the Application again in one process; the first registration stays.
        }
    }
}
