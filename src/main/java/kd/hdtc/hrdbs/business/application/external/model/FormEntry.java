/*
 * Mutable bean holding four strings for one entity of an application: its business app id, entity
 * number, model type and entity name. It has no logic, checks or defaults, so any value never set
 * stays null.
 */
package kd.hdtc.hrdbs.business.application.external.model;

/**
 * @Description : 应用中的实体信息
 */
public class FormEntry {
    private String bizAppId;
    private String entityNumber;
    private String modelType;
    private String entityName;

    public String getBizAppId() {
        return bizAppId;
    }

    public void setBizAppId(String bizAppId) {
        this.bizAppId = bizAppId;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }
}
