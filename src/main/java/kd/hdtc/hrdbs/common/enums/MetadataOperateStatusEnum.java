/*
 * Three states of a metadata operation: processing, success and failure.
 */
package kd.hdtc.hrdbs.common.enums;

/**
 * @Description : 元数据操作状态
 */
public enum MetadataOperateStatusEnum {
    PROCESSING,
    SUCCESS,
    FAIL
}
