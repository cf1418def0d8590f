/*
 * Builds placeholder lists: getQuestionList(3) yields an immutable [?, ?, ?], and a negative size
 * throws.
 */
package kd.hdtc.hrdbs.common.util;

import java.util.Collections;
import java.util.List;

/**
 * @Description : SQL工具
 */
public class SqlUtils {
    /**
     * size个占位符"?"，用于拼接in条件
     */
    public static List<String> getQuestionList(int size) {
        return Collections.nCopies(size, "?");
    }
}
