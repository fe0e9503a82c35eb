package config;

import android.os.Message;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.utils.AppConstants;
import com.banking.bankinglibrary.utils.BackendClient;
import com.banking.bankinglibrary.utils.Utils;
import com.google.gson.Gson;

import listeners.ResponseListener;

/**
 * Fetches the app's configurations from the bank's backend ("config/NAME"); the pre-login one is
 * kept in ConfigLoader as the FISpecificConfiguration the screens read.
 */
public final class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /** Requests the named configuration; the listener is told on the main thread. */
    public void requestConfig(final String name, final ResponseListener listener) {
        BackendClient.get("config/" + name, (status, body) -> {
            final Message message = Message.obtain();
            message.arg1 = status;
            message.obj = body;
            if (200 == status) {
                if (AppConstants.PRE_LOGIN_CONFIG.equals(name)) {
                    ConfigLoader.store(new Gson().fromJson(body, FISpecificConfiguration.class));
                }
                listener.onResponseSuccess(message);
            }
            else {
                listener.onResponseFailure(message);
            }
        });
    }

    /** Whether the institution lets the app fetch OAuth tokens (for the watch's quick balance). */
    public boolean isOAuthEnabled() {
        return Utils.getAppContext().getResources().getBoolean(R.bool.banking_oauth_enabled);
    }
}
