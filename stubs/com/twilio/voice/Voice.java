// Stand-in for Twilio Voice (its native library cannot load under Robolectric): calls connect at once and keep their mute state.
package com.twilio.voice;

import android.content.Context;

public final class Voice {
    private Voice() {}

    public static Call connect(Context context, ConnectOptions connectOptions, Call.Listener listener) {
        Call call = new Call(connectOptions, listener);
        call.start();
        return call;
    }
}
