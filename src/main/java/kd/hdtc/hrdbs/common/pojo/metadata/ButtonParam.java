/*
 * Mutable holder for one list button: its number, display name, control type, operation key and
 * the number of its parent container. All fields start null, nothing is checked, and each value is
 * returned exactly as it was set.
 */
package kd.hdtc.hrdbs.common.pojo.metadata;

/**
 * @Description : 列表按钮参数
 */
public class ButtonParam {
    private String number;
    private String name;
    private String type;
    private String operationKey;
    private String parentNumber;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOperationKey() {
        return operationKey;
    }

    public void setOperationKey(String operationKey) {
        this.operationKey = operationKey;
    }

    public String getParentNumber() {
        return parentNumber;
    }

    public void setParentNumber(String parentNumber) {
        this.parentNumber = parentNumber;
    }
}
