/*
 * Many-to-many association kept as two MultiValueMaps, one from each key to its values and one
 * from each value to its keys. put writes both directions, and removeValue drops a value from
 * every key it was paired with. The synchronized methods share the instance lock, while
 * containsKey, keySet and isEmpty read without it.
 */
package com.zenrolix;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class BiMap<K, V> {

    MultiValueMap<K, V> keyToValue = new MultiValueMap<>();
    MultiValueMap<V, K> valueToKey = new MultiValueMap<>();

    private void putReversed(V value, K key) {
        put(key, value);
    }

    private void removeReversed(V value, K key) {
        keyToValue.removeValue(key, value);
    }

    public synchronized void put(K key, V value) {
        this.keyToValue.addValue(key, value);
        this.valueToKey.addValue(value, key);
    }

    public synchronized void putForKeys(Iterable<? extends K> keys, V value) {
        keys.forEach(key -> putReversed(value, key));
    }

    public synchronized Collection<V> getValues(K key) {
        return keyToValue.getValues(key);
    }

    public boolean containsKey(K key) {
        if (key == null) {
            return false;
        }
        return this.keyToValue.containsKey(key);
    }

    public Set<K> keySet() {
        return keyToValue.keySet();
    }

    public synchronized void removeValue(V value) {
        this.valueToKey.removeAll(value);
        // Walks a copy of the key set so that removals inside the loop don't change the set being
        // iterated; every key is visited, not only those paired with the value.
        copyKeys().forEach(key -> removeReversed(value, key));
    }

    public boolean isEmpty() {
        return keyToValue.isEmpty() && valueToKey.isEmpty();
    }

    public Set<K> copyKeys() {
        return new HashSet<>(keySet());
    }

    @Override
    public synchronized String toString() {
        return BiMap.class.getSimpleName()
                + " [keyToValue=" + keyToValue
                + ", valueToKey=" + valueToKey
                + "]";
    }

}
