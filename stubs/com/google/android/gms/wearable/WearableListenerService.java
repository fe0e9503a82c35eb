// Stand-in for Google Play services' Wearable API: the service Play services hands a watch's messages to.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    public void onMessageReceived(final MessageEvent messageEvent) {
    }
}
