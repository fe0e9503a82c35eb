package listeners;

import android.os.Message;

/**
 * Told on the main thread how a backend request ended: the Message carries the HTTP status in
 * arg1 (0 when the backend could not be reached) and the JSON answer in obj.
 */
public interface ResponseListener {

    void onResponseSuccess(Message message);

    void onResponseFailure(Message message);
}
