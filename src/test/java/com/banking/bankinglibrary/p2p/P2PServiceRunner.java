package com.banking.bankinglibrary.p2p;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.banking.bankinglibrary.services.P2PService;

import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

/** Runs each P2PService the app has started, as Android would, then the main looper's tasks. */
public final class P2PServiceRunner {

    private P2PServiceRunner() {
    }

    /** requests, when given, gets each start's request types, e.g. "[1034, 1035]". */
    public static void runStarted(final Application app, final List<String> requests) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (requests != null) {
                requests.add(Arrays.toString(intent.getIntArrayExtra("p2p_service_requesttypes")));
            }
            Robolectric.buildService(P2PService.class, intent).create().startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
