// Stand-in for the Greenlight SDK's listener interface (the SDK isn't served): the events it reports to its host.
package greenlight;

public interface GreenlightSdkListener {
    void onSendMoney();

    void onUserInteraction();
}
