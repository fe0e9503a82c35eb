// Stand-in for Google Play services' Wearable API: a map of values put on a data item.
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class DataMap {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putAll(final DataMap dataMap) {
        values.putAll(dataMap.values);
    }

    public void putString(final String key, final String value) {
        values.put(key, value);
    }

    /**
     * A value of another type throws ClassCastException here; Play services' DataMap returns null
     * instead.
     */
    public String getString(final String key) {
        return (String) values.get(key);
    }

    public void putDataMapArrayList(final String key, final ArrayList<DataMap> value) {
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public ArrayList<DataMap> getDataMapArrayList(final String key) {
        return (ArrayList<DataMap>) values.get(key);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
