/*
 * Adapts BarcodeCallback so implementers supply only onResult; scan results are forwarded there,
 * and candidate point lists go to onResults, which ignores them unless overridden.
 */
package app.webbridge;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.util.List;

public interface ResultListener extends BarcodeCallback {
    void onResult(BarcodeResult r);
    default void onResults(List<ResultPoint> items) {}

    @Override
    default void barcodeResult(BarcodeResult result) {
        onResult(result);
    }

    @Override
    default void possibleResultPoints(List<ResultPoint> resultPoints) {
        onResults(resultPoints);
    }
}
