/*
 * Delays a call to the listener. Set the listener and the wait time before execute, because
 * doInBackground reads waitTime only once and an unset value of 0 ends the sleep at once. After
 * the sleep, AsyncTask runs onPostExecute on the main thread, which calls onWaitComplete.
 */
package p2ptools;

import android.os.AsyncTask;

import signalers.P2PRequestListener;

/**
 * Waits the given number of milliseconds in the background, then tells its listener on the main
 * thread.
 */
public class P2PWaitTask extends AsyncTask<Void, Void, Void> {

    private P2PRequestListener listener;
    private long waitTime;

    public void setListener(final P2PRequestListener listenerX) {
        listener = listenerX;
    }

    public void setWaitTime(final long waitTimeX) {
        waitTime = waitTimeX;
    }

    @Override
    protected Void doInBackground(final Void... params) {
        try {
            Thread.sleep(waitTime);
        }
        catch (final InterruptedException e) {
            // Restores the interrupt flag and returns normally, so an interrupted wait just ends
            // early.
            Thread.currentThread().interrupt();
        }
        return null;
    }

    @Override
    protected void onPostExecute(final Void result) {
        if (listener != null) {
            listener.onWaitComplete();
        }
    }
}
