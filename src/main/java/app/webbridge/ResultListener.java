package app.webbridge;

import java.util.List;

public interface ResultListener {
    void onResult(DecodeResult r);
    default void onResults(List<ResultItem> items) {}
}
