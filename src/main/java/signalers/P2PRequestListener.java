package signalers;

/**
 * Told when the P2P service has processed all the types of one request, and when a retry wait
 * has passed.
 */
public interface P2PRequestListener {

    void onRequestProcessingComplete(long requestId);

    void onWaitComplete();
}
