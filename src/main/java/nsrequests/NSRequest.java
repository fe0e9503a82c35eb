package nsrequests;

import com.banking.bankinglibrary.notifications.ns.NSEventEnum;
import com.banking.bankinglibrary.notifications.ns.NSTask;
import com.banking.bankinglibrary.notifications.ns.event.NSErrorEvent;
import com.banking.bankinglibrary.utils.BackendClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;

import nsevents.NSEvent;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request to the notification service, run on a worker thread: its answer goes to the task's
 * onEvent, a refusal or a failed call to its onErrorEvent.
 */
public abstract class NSRequest implements Runnable {

    protected static final Gson GSON = new Gson();

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final NSEventEnum eventType;
    private final NSTask listener;

    protected NSRequest(final NSEventEnum eventTypeX, final NSTask listenerX) {
        eventType = eventTypeX;
        listener = listenerX;
    }

    protected NSTask getListener() {
        return listener;
    }

    /** Makes the call and returns the event for the answer. */
    protected abstract NSEvent perform() throws IOException;

    @Override
    public final void run() {
        final NSEvent event;
        try {
            event = perform();
        }
        catch (final StatusException e) {
            listener.onErrorEvent(new NSErrorEvent(eventType, e.status, e.getMessage()));
            return;
        }
        catch (final IOException e) {
            listener.onErrorEvent(new NSErrorEvent(eventType, 0, e.toString()));
            return;
        }
        listener.onEvent(event);
    }

    /**
     * Calls the notification service at path (relative to the backend's address) and returns the
     * JSON answer; a status other than 2xx throws StatusException.
     */
    protected static JsonObject call(final String method, final String path, final JsonObject body)
        throws IOException {

        final Request request = new Request.Builder()
            .url(BackendClient.baseUrl() + path)
            .method(method, body == null ? null : RequestBody.create(GSON.toJson(body), JSON))
            .build();
        try (Response response = CLIENT.newCall(request).execute()) {
            final String text = response.body().string();
            if (!response.isSuccessful()) {
                throw new StatusException(response.code(), text);
            }
            return GSON.fromJson(text, JsonObject.class);
        }
    }

    /** The service answered with an error status. */
    static final class StatusException extends IOException {

        private static final long serialVersionUID = 1L;

        final int status;

        StatusException(final int statusX, final String message) {
            super(message);
            status = statusX;
        }
    }
}
