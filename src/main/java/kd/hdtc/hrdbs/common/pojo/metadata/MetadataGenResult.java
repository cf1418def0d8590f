/*
 * Starts successful; each fail call marks it failed and appends its message, so messages
 * accumulate in call order and success never returns to true.
 */
package kd.hdtc.hrdbs.common.pojo.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 元数据生成结果，失败时带有失败信息
 */
public class MetadataGenResult {
    private boolean success = true;
    /**
     * Final; the getter hands out this list itself.
     */
    private final List<String> msgList = new ArrayList<>();

    public static MetadataGenResult success() {
        return new MetadataGenResult();
    }

    /**
     * 标记失败并记录失败信息
     */
    public void fail(String msg) {
        this.success = false;
        this.msgList.add(msg);
    }

    public boolean isSuccess() {
        return success;
    }

    public List<String> getMsgList() {
        return msgList;
    }
}
