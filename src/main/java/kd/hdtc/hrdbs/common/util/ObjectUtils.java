/*
 * Emptiness test: null, or any CharSequence of length zero; no other object counts as empty.
 */
package kd.hdtc.hrdbs.common.util;

/**
 * @Description : 对象工具：null和空字符串为空
 */
public class ObjectUtils {
    public static boolean isEmpty(Object value) {
        return value == null || (value instanceof CharSequence && ((CharSequence) value).length() == 0);
    }
}
