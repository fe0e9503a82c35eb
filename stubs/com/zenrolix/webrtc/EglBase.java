// Stand-in for the WebRTC build the SDK ships under com.zenrolix.webrtc: plain objects that keep state, no native media.
package com.zenrolix.webrtc;

public interface EglBase {
    int[] CONFIG_PLAIN = new int[0];

    interface Context {
    }

    static EglBase create() {
        return new EglBase() {
            private final Context context = new Context() {};
            private boolean released;

            @Override
            public Context getEglBaseContext() {
                if (released) throw new IllegalStateException("EglBase released");
                return context;
            }

            @Override
            public void release() {
                released = true;
            }
        };
    }

    Context getEglBaseContext();

    void release();
}
