/*
 * Two kinds of metadata operation: adding new metadata or modifying existing.
 */
package kd.hdtc.hrdbs.common.enums;

/**
 * @Description : 元数据操作类型
 */
public enum MetadataOperateTypeEnum {
    ADD,
    MODIFY
}
