package com.banking.bankinglibrary.utils;

import android.os.Handler;
import android.os.Looper;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;

import config.ConfigLoader;

/**
 * Times the user's inactivity on the resumed screen; when the session time passes with no touch or
 * key, the screen's onSessionTimeout is called.
 */
public final class InactivityTimer {
    public static final int TIMEOUT_INACTIVITY = 1;

    private static final InactivityTimer INSTANCE = new InactivityTimer();

    private final Runnable expire = this::expire;
    private Handler handler;
    private long lastActivityTime;
    private IFSActivityController activity;

    private InactivityTimer() {
    }

    public static InactivityTimer getInstance() {
        return INSTANCE;
    }

    public void setLastActivityTime(long time) {
        lastActivityTime = time;
    }

    public void cancel() {
        if (handler != null) {
            handler.removeCallbacks(expire);
        }
    }

    /** Points the timer at the resumed screen and starts timing; null when it pauses. */
    public void setActivity(IFSActivityController activity) {
        this.activity = activity;
        if (activity != null) {
            restart();
        }
    }

    public boolean hasTimedOut(long now) {
        return lastActivityTime > 0 && now - lastActivityTime >= timeoutMillis();
    }

    public void onUserInteraction() {
        lastActivityTime = System.currentTimeMillis();
    }

    public void restart() {
        cancel();
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(expire, timeoutMillis());
    }

    /** The institution's session time, else the app's default. */
    public long timeoutMillis() {
        FISpecificConfiguration config = ConfigLoader.load(FISpecificConfiguration.class);
        int seconds = config != null && config.getSessionTimeoutSeconds() > 0
                ? config.getSessionTimeoutSeconds()
                : Utils.getInteger(R.integer.banking_session_timeout_seconds);
        return seconds * 1000L;
    }

    private void expire() {
        if (activity != null) {
            activity.onSessionTimeout(TIMEOUT_INACTIVITY);
        }
    }
}
