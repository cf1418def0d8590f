/*
 * Treats null and a zero-length string as empty; whitespace does not count as empty.
 */
package kd.hdtc.hrdbs.common.util;

/**
 * @Description : 字符串工具
 */
public class StringUtils {
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
