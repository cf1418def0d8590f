/*
 * Null-preserving toString: returns null for null instead of the text null.
 */
package kd.hdtc.hrdbs.common.util;

/**
 * @Description : 类型转换工具
 */
public class ConvertUtils {
    public static String toString(Object value) {
        return value == null ? null : value.toString();
    }
}
