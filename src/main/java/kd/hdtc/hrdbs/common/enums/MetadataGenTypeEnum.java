package kd.hdtc.hrdbs.common.enums;

/**
 * @Description : 元数据生成类型
 */
public enum MetadataGenTypeEnum {
    /** 新建单据元数据 */
    NORMAL_METADATA,
    /** 扩展元数据：增加表头字段 */
    EXTEND_METADATA,
    /** 扩展元数据：增加分录 */
    EXTEND_ENTRY_METADATA,
    /** 移动端布局 */
    MOBILE_LAYOUT_METADATA,
    /** 扩展移动端布局 */
    EXTEND_MOBILE_LAYOUT_METADATA,
    /** PC端布局 */
    PC_LAYOUT_METADATA,
    /** 中间表 */
    MIDDLE_TABLE
}
