package signalers;

import android.os.Bundle;

import com.banking.bankinglibrary.p2p.P2PDataManager;

/**
 * The listener of P2PDataManager: told of each request's result and of each new data status.
 */
public interface SignalerException {

    void onRequestSuccess(int requestType, Bundle data);

    void onRequestError(int requestType, Bundle data, int errorType);

    void onDataStatusChanged(P2PDataManager.P2PDataStatus status);
}
