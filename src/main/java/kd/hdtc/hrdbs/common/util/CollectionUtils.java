/*
 * Emptiness checks that treat null as empty, for both collections and maps.
 */
package kd.hdtc.hrdbs.common.util;

import java.util.Collection;
import java.util.Map;

/**
 * @Description : 集合工具
 */
public class CollectionUtils {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * Applies the same null-as-empty rule to maps.
     */
    public static boolean isNotEmpty(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }
}
