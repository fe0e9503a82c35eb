package com.banking.bankinglibrary.services;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;

import com.banking.bankinglibrary.model.datacontainer.p2p.P2PAccountsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PDataChangesContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PFIDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PUserDataContainer;
import com.banking.bankinglibrary.utils.BackendClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import datastore.DataStore;
import signalers.BridgeController;
import signalers.P2PRequestListener;

/**
 * Fetches P2P data from the bank's backend, one type after another. Each start names its request
 * types ("p2p_service_requesttypes"), a request id ("p2p_service_requestid") and a Bundle of query
 * parameters per type (under "0", "1", ...). Each type's container is put in DataStore under its
 * class name, and a Message goes to the handler registered under MESSAGE_HANDLER_KEY (or waits in
 * DataStore's queue): arg1 2001 with the type in arg2, or 2002 with "p2p_key_request_type" and
 * "p2p_key_request_error" (the HTTP status, 0 when unreachable) in its data. When all the types of
 * a start are done, the handler is told the request id.
 */
public class P2PService extends Service {

    public static final String MESSAGE_HANDLER_KEY = "p2p_service_message_handler";

    private static final Gson GSON = new Gson();

    private boolean stopped;

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        final int[] types = intent.getIntArrayExtra("p2p_service_requesttypes");
        final Bundle[] params = new Bundle[types.length];
        for (int i = 0; i < types.length; i++) {
            params[i] = intent.getBundleExtra(Integer.toString(i));
        }
        fetch(types, params, 0, intent.getLongExtra("p2p_service_requestid", 0L));
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopped = true;
        super.onDestroy();
    }

    /** Fetches types[index], then the next type; after the last, tells the request is complete. */
    private void fetch(final int[] types, final Bundle[] params, final int index,
            final long requestId) {
        if (stopped) {
            return;
        }
        if (index == types.length) {
            final BridgeController handler =
                DataStore.getInstance().getMessageHandler(MESSAGE_HANDLER_KEY);
            if (handler instanceof P2PRequestListener) {
                ((P2PRequestListener) handler).onRequestProcessingComplete(requestId);
            }
            return;
        }
        final int type = types[index];
        final Class<?> containerClass = containerClass(type);
        final BackendClient.Callback callback = (status, body) -> {
            if (stopped) {
                return;
            }
            final Message message = Message.obtain();
            if (200 == status && containerClass != null) {
                DataStore.getInstance().putContainer(containerClass.getName(),
                    GSON.fromJson(body, containerClass));
                message.arg1 = 2001;
                message.arg2 = type;
            }
            else {
                message.arg1 = 2002;
                final Bundle data = new Bundle();
                data.putInt("p2p_key_request_type", type);
                data.putInt("p2p_key_request_error", status);
                message.setData(data);
            }
            deliver(message);
            fetch(types, params, index + 1, requestId);
        };
        if (containerClass == null) {
            callback.onResult(0, new JsonObject());
        }
        else if (1056 == type) {
            BackendClient.post("p2p/user/reload", new JsonObject(), callback);
        }
        else {
            BackendClient.get(path(type, params[index]), callback);
        }
    }

    private static void deliver(final Message message) {
        final BridgeController handler =
            DataStore.getInstance().getMessageHandler(MESSAGE_HANDLER_KEY);
        if (handler != null) {
            handler.handleMessage(message);
        }
        else {
            DataStore.getInstance().getMessageQueue().add(message);
        }
    }

    private static Class<?> containerClass(final int type) {
        switch (type) {
            case 1032:
            case 1056:
                return P2PUserDataContainer.class;
            case 1033:
                return P2PFIDataContainer.class;
            case 1043:
                return P2PDataChangesContainer.class;
            case 1034:
                return P2PAccountsDataContainer.class;
            case 1035:
                return P2PContactsDataContainer.class;
            default:
                return null;
        }
    }

    private static String path(final int type, final Bundle params) {
        final Uri.Builder path = new Uri.Builder().encodedPath(
            1033 == type ? "p2p/fi"
                : 1043 == type ? "p2p/datachanges"
                : 1034 == type ? "p2p/accounts"
                : 1035 == type ? "p2p/contacts"
                : "p2p/user");
        if (params != null) {
            for (final String key : params.keySet()) {
                path.appendQueryParameter(key, String.valueOf(params.get(key)));
            }
        }
        return path.build().toString();
    }
}
