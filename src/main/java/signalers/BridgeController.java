package signalers;

import android.os.Message;

/**
 * Takes the result messages a service posts under the key it was registered with in DataStore.
 */
public interface BridgeController {

    void handleMessage(Message message);
}
