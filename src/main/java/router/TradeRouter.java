package router;

import android.app.Application;

/**
 * The app's router: initialised with the Application, reset at logout.
 */
public final class TradeRouter implements TradeRouterInterface {
    public static final TradeRouter INSTANCE = new TradeRouter();

    private Application application;

    private TradeRouter() {
    }

    @Override
    public void init(Application application) {
        this.application = application;
    }

    @Override
    public void reset() {
        application = null;
    }
}
