package com.zenrolix;

import java.util.Arrays;

public final class ArrayUtils {
    private ArrayUtils() {}

    /**
     * The items of the first array followed by those of the second.
     */
    public static String[] concat(String[] first, String[] second) {
        String[] all = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }
}
