// Stand-in for Twilio Voice (its native library cannot load under Robolectric): calls connect at once and keep their mute state.
package com.twilio.voice;

public class Call {
    public enum State { CONNECTING, RINGING, CONNECTED, RECONNECTING, DISCONNECTED }

    public interface Listener {
        void onConnectFailure(Call call, CallException callException);

        void onRinging(Call call);

        void onConnected(Call call);

        void onReconnecting(Call call, CallException callException);

        void onReconnected(Call call);

        void onDisconnected(Call call, CallException callException);
    }

    private final ConnectOptions options;
    private final Listener listener;
    private State state = State.CONNECTING;
    private boolean muted;

    Call(ConnectOptions options, Listener listener) {
        this.options = options;
        this.listener = listener;
    }

    /**
     * Listeners fire here, before Voice.connect returns; Twilio Voice reports ringing and
     * connection asynchronously and rejects tokens its servers refuse, where this checks only null
     * or empty.
     */
    void start() {
        if (options.getAccessToken() == null || options.getAccessToken().isEmpty()) {
            state = State.DISCONNECTED;
            listener.onConnectFailure(this, new CallException(20101, "Invalid Access Token"));
            return;
        }
        state = State.RINGING;
        listener.onRinging(this);
        state = State.CONNECTED;
        listener.onConnected(this);
    }

    public State getState() {
        return state;
    }

    public void mute(boolean mute) {
        muted = mute;
    }

    public boolean isMuted() {
        return muted;
    }

    public void disconnect() {
        if (state == State.DISCONNECTED) return;
        state = State.DISCONNECTED;
        listener.onDisconnected(this, null);
    }
}
