/*
 * Mutable holder for the current business app number and unit id used when generating query
 * metadata; both start null and nothing checks them.
 */
package kd.hdtc.hrdbs.common.pojo.metadata;

/**
 * @Description : 查询元数据生成参数
 */
public class QueryMetadataGenParam {
    private String currentBizAppNumber;
    private String currentUnitId;

    public String getCurrentBizAppNumber() {
        return currentBizAppNumber;
    }

    public void setCurrentBizAppNumber(String currentBizAppNumber) {
        this.currentBizAppNumber = currentBizAppNumber;
    }

    public String getCurrentUnitId() {
        return currentUnitId;
    }

    public void setCurrentUnitId(String currentUnitId) {
        this.currentUnitId = currentUnitId;
    }
}
