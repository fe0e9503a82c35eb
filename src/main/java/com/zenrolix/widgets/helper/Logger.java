package com.zenrolix.widgets.helper;

import com.zenrolix.androidsdk.LoggingAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The widgets' logger; the SDK hands it its adapters at init.
 */
public final class Logger {
    public static final Logger INSTANCE = new Logger();
    private static final List<LoggingAdapter> adapters = new CopyOnWriteArrayList<>();

    private Logger() {}

    static void addAdapter(LoggingAdapter adapter) {
        adapters.add(adapter);
    }

    public static List<LoggingAdapter> getAdapters() {
        return adapters;
    }
}
