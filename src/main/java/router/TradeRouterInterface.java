package router;

import android.app.Application;

/**
 * The router that the shell starts with the app and resets at logout.
 */
public interface TradeRouterInterface {
    void init(Application application);

    void reset();
}
