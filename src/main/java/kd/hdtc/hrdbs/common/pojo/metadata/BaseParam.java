/*
 * Mutable holder for the identity of metadata to generate: its number, display name, generation
 * type, a parent metadata number, the owning business app id and the physical table name. Every
 * field starts null and has a plain getter and setter. Nothing here validates or defaults them, so
 * whoever builds a MetadataGenParam must fill what the chosen type needs.
 */
package kd.hdtc.hrdbs.common.pojo.metadata;

import kd.hdtc.hrdbs.common.enums.MetadataGenTypeEnum;

/**
 * @Description : 元数据基础参数
 */
public class BaseParam {
    private String metadataNumber;
    private String metadataName;
    private MetadataGenTypeEnum type;
    private String parentNumber;
    private String bizAppId;
    private String tableName;

    public String getMetadataNumber() {
        return metadataNumber;
    }

    public void setMetadataNumber(String metadataNumber) {
        this.metadataNumber = metadataNumber;
    }

    public String getMetadataName() {
        return metadataName;
    }

    public void setMetadataName(String metadataName) {
        this.metadataName = metadataName;
    }

    public MetadataGenTypeEnum getType() {
        return type;
    }

    public void setType(MetadataGenTypeEnum type) {
        this.type = type;
    }

    public String getParentNumber() {
        return parentNumber;
    }

    public void setParentNumber(String parentNumber) {
        this.parentNumber = parentNumber;
    }

    public String getBizAppId() {
        return bizAppId;
    }

    public void setBizAppId(String bizAppId) {
        this.bizAppId = bizAppId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
