/*
 * Throws IllegalStateException unless called on the main looper's thread; threads that have no
 * looper also fail.
 */
package app.webbridge;

import android.os.Looper;

public class MainThreadCheck {
    public static void checkMainThread() {
        Looper mainLooper = Looper.getMainLooper();
        Looper currentLooper = Looper.myLooper();

        if (mainLooper != currentLooper) {
            throw new IllegalStateException(Strings.decrypt("", 166));
        }
    }
}
