package datastore;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import signalers.BridgeController;

/**
 * The app's in-memory store: data containers by class name, the message handlers that services
 * post results to (a message for a handler that is not registered waits in the message queue),
 * and the injections (key to "name=value" text) handed to the app.
 */
public final class DataStore {

    private static final DataStore INSTANCE = new DataStore();

    private final Map<String, Object> containers = new ConcurrentHashMap<>();
    private final Map<String, BridgeController> messageHandlers = new ConcurrentHashMap<>();
    private final ConcurrentLinkedQueue<Message> messageQueue = new ConcurrentLinkedQueue<>();
    private final HashMap<String, String> injections = new HashMap<>();

    private DataStore() {
    }

    public static DataStore getInstance() {
        return INSTANCE;
    }

    public Object getContainer(final String key) {
        return containers.get(key);
    }

    public void putContainer(final String key, final Object container) {
        containers.put(key, container);
    }

    public void removeContainer(final String key) {
        containers.remove(key);
    }

    public void registerMessageHandler(final String key, final BridgeController handler) {
        messageHandlers.put(key, handler);
    }

    public void unregisterMessageHandler(final String key) {
        messageHandlers.remove(key);
    }

    public BridgeController getMessageHandler(final String key) {
        return messageHandlers.get(key);
    }

    public ConcurrentLinkedQueue<Message> getMessageQueue() {
        return messageQueue;
    }

    public HashMap<String, String> getInjections() {
        return injections;
    }
}
