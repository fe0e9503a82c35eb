/*
 * Keeps comparable items in ascending order without duplicates, holding at most capacity of them
 * by evicting from the front, where the smallest items sit. Items go in through add, which addAll
 * repeats for each item, and positional insertion is refused. Callers then take items in order
 * with drainFirst or trim the low end with removeLessThan. The mutating and size methods
 * synchronize on the list itself.
 */
package com.zenrolix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BoundedSortedList<T extends Comparable<T>> extends ArrayList<T> {

    private final int capacity;

    public BoundedSortedList(int capacity) {
        super();
        this.capacity = capacity;
    }

    @Override
    public synchronized boolean add(T item) {
        // Duplicates are judged by equals through contains, not by compareTo, so each insert first
        // scans the whole list.
        if (item == null || super.contains(item))
            return false;

        // When full, the item at index 0 is evicted first even if the new item is smaller still;
        // e.g. capacity 3 holding [2,5,7], adding 1 gives [1,5,7].
        while (super.size() >= capacity) {
            super.remove(0);
        }

        // Scans back from the end for the slot; an item comparing equal stops the scan, so ties
        // keep their insertion order.
        int index = super.size();
        while (index > 0 && item.compareTo(super.get(index - 1)) < 0) {
            index--;
        }
        super.add(index, item);
        return true;
    }

    @Override
    public synchronized boolean addAll(Collection<? extends T> c) {
        boolean result = false;
        for (T item : c) {
            // add is called before the or, so every item is tried even after an earlier success;
            // the result is true if any one was inserted.
            result = add(item) || result;
        }
        return result;
    }

    @Deprecated
    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        throw new IllegalStateException("method not supported");
    }

    public synchronized List<T> drainFirst(int num) {
        if (num < 0) {
            throw new IllegalStateException("Cant return list with negative size");
        }
        // Asking for more than is held returns everything held, and 0 returns an empty list.
        int listSize = Math.min(num, super.size());
        List<T> drained = new ArrayList<>(listSize);
        for (int i = 0; i < listSize; i++) {
            drained.add(super.get(0));
            super.remove(0);
        }
        return drained;
    }

    @Deprecated
    @Override
    public void add(int index, T element) {
        throw new IllegalStateException("method not supported");
    }

    public synchronized void removeLessThan(T item) {
        if (item == null) {
            return;
        }
        // Relies on the ascending order: trimming stops at the first item not less than the
        // argument.
        while (!super.isEmpty() && super.get(0).compareTo(item) < 0) {
            super.remove(0);
        }
    }

    @Override
    public synchronized void clear() {
        super.clear();
    }

    @Override
    public synchronized boolean isEmpty() {
        return super.isEmpty();
    }

    @Override
    public synchronized int size() {
        return super.size();
    }
}
