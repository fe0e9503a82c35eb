/*
 * Starts a Twilio Voice connection by posting Voice.connect to the Android main thread, so
 * connectOnMainThread can be called from any thread.
 */
package com.zenrolix;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.twilio.voice.Call;
import com.twilio.voice.ConnectOptions;
import com.twilio.voice.Voice;

class VoiceConnector {

    public VoiceConnector() {
        // Intentionally empty
    }

    public void connectOnMainThread(
            Context applicationContext,
            ConnectOptions connectOptions,
            Call.Listener callListener
    ) {
        // Returns before the connection starts. The result is reported only through callListener,
        // and the Call returned by Voice.connect is not kept.
        new Handler(Looper.getMainLooper()).post(() -> connectVoice(
                applicationContext,
                connectOptions,
                callListener
        ));
    }

    private static void connectVoice(Context applicationContext,
                                     ConnectOptions connectOptions,
                                     Call.Listener callListener) {
        Voice.connect(applicationContext, connectOptions, callListener);
    }

}
