package com.mx.welvilor.utils;

import java.util.Collection;

/** Small app helpers; written with only the members the beans and views call. */
public final class AppUtils {
    private AppUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
