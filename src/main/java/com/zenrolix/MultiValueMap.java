/*
 * Maps each key to a list of values and keeps a running count of all values across all keys, not
 * of the keys. Values added under a key go into a list from createList, which subclasses may
 * override. Reads return an unmodifiable view or an empty list.
 */
package com.zenrolix;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class MultiValueMap<K, V> {
    private final ArrayMap<K, List<V>> map;
    /**
     * Example: adding 1 and 2 under a and 3 under b gives 3, and removeAll on a then leaves 1.
     */
    private transient int size;

    public MultiValueMap() {
        this.map = new ArrayMap<>();
    }

    public boolean addValue(K key, V value) {
        List<V> valueList = map.get(key);
        if (valueList == null) {
            valueList = createList();
            if (valueList.add(value)) {
                size++;
            } else {
                // Reached only if a list from createList rejects its first value.
                throw new AssertionError("New List violated the List spec");
            }
            map.put(key, valueList);
            return true;
        } else if (valueList.add(value)) {
            size++;
            return true;
        }

        return false;
    }

    public boolean removeValue(final K key, final V value) {
        final List<V> list = map.get(key);
        // Removing the last value keeps the key with an empty list, so containsKey stays true
        // while getValues returns an empty list.
        final boolean wasRemoved = list != null && list.remove(value);
        if (wasRemoved) {
            size--;
        }
        return wasRemoved;
    }

    public List<V> removeAll(final K key) {
        final List<V> list = map.remove(key);
        if (list != null) {
            size -= list.size();
        }
        return list;
    }

    public Set<K> keySet() {
        return map.keySet();
    }

    public List<V> getValues(K key) {
        List<V> valueList = map.get(key);

        return (valueList == null || valueList.isEmpty()) ?
                Collections.emptyList() :
                Collections.unmodifiableList(valueList);
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public List<V> createList() {
        return new ArrayList<>();
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    public int size() {
        return size;
    }
}
