// Stand-in for Google Play services' Wearable API: a data item to put, as PutDataMapRequest made it.
package com.google.android.gms.wearable;

public class PutDataRequest {

    private final String path;
    private final DataMap dataMap;

    PutDataRequest(final String path, final DataMap dataMap) {
        this.path = path;
        this.dataMap = dataMap;
    }

    public String getPath() {
        return path;
    }

    public DataMap getDataMap() {
        return dataMap;
    }
}
