// Stand-in for Google Play services' Wearable API: keeps each data item put, by path, so getDataItem reads it back.
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataClient {

    final Map<String, PutDataRequest> items = new LinkedHashMap<>();

    DataClient() {
    }

    public Task<PutDataRequest> putDataItem(final PutDataRequest request) {
        synchronized (Wearable.class) {
            items.put(request.getPath(), request);
        }
        return Tasks.forResult(request);
    }

    /** The data last put at path, or null. */
    public DataMap getDataItem(final String path) {
        synchronized (Wearable.class) {
            final PutDataRequest request = items.get(path);
            return request == null ? null : request.getDataMap();
        }
    }
}
