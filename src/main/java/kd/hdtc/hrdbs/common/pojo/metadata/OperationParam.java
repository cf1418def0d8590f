/*
 * Mutable holder for one mobile button: id, key, display name and operation type, all null until
 * set.
 */
package kd.hdtc.hrdbs.common.pojo.metadata;

/**
 * @Description : 移动端按钮参数
 */
public class OperationParam {
    private String id;
    private String key;
    private String name;
    /**
     * Free-form string; the test passes values such as savehspm and close.
     */
    private String operationType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }
}
