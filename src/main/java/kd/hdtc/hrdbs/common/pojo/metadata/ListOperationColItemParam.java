/*
 * Mutable holder for one item of a list operation column: the key, id and type of the parent
 * column it belongs to, plus the item's operation key, control type and display name. Every field
 * starts null and nothing is checked. In the shown test some items omit parentType and every item
 * omits parentId.
 */
package kd.hdtc.hrdbs.common.pojo.metadata;

/**
 * @Description : 列表操作列参数
 */
public class ListOperationColItemParam {
    private String parentKey;
    private String parentId;
    private String parentType;
    private String operationKey;
    private String type;
    private String operationName;

    public String getParentKey() {
        return parentKey;
    }

    public void setParentKey(String parentKey) {
        this.parentKey = parentKey;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentType() {
        return parentType;
    }

    public void setParentType(String parentType) {
        this.parentType = parentType;
    }

    public String getOperationKey() {
        return operationKey;
    }

    public void setOperationKey(String operationKey) {
        this.operationKey = operationKey;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }
}
