/*
 * Maps a field's type string to the control type names used for its list column, fast filter,
 * common filter and scheme filter. Both constants share the same scheme filter control name.
 * getFieldType scans values() in order and matches the exact, case-sensitive type string. A caller
 * resolves a field type to a constant once, then reads whichever control name it needs from the
 * getters.
 */
package kd.hdtc.hrdbs.common.enums;

/**
 * @Description : 字段类型对应的列表列、快速过滤、常用过滤、方案过滤控件类型
 */
public enum ListFieldTypeEnum {
    BASEDATA("BasedataField", "ListColumnAp", "FilterColumnAp", "CommonBaseDataFilterColumnAp", "SchemeFilterColumnAp"),
    DATE("DateField", "DateListColumnAp", "DateFilterColumnAp", "CommonDateFilterColumnAp", "SchemeFilterColumnAp");

    private final String fieldType;
    private final String listColumnAp;
    private final String fastFilterColumnAp;
    private final String normalFilterColumnAp;
    private final String schemeFilterColumnAp;

    ListFieldTypeEnum(String fieldType, String listColumnAp, String fastFilterColumnAp, String normalFilterColumnAp, String schemeFilterColumnAp) {
        this.fieldType = fieldType;
        this.listColumnAp = listColumnAp;
        this.fastFilterColumnAp = fastFilterColumnAp;
        this.normalFilterColumnAp = normalFilterColumnAp;
        this.schemeFilterColumnAp = schemeFilterColumnAp;
    }

    /**
     * 字段类型（实体节点的_Type_）对应的枚举，未知类型返回null
     */
    public static ListFieldTypeEnum getFieldType(String fieldType) {
        for (ListFieldTypeEnum value : values()) {
            // Each constant's fieldType is a non-null literal, so a null argument matches nothing
            // and falls through to null.
            if (value.fieldType.equals(fieldType)) {
                return value;
            }
        }
        return null;
    }

    public String getListColumnAp() {
        return listColumnAp;
    }

    public String getFastFilterColumnAp() {
        return fastFilterColumnAp;
    }

    public String getNormalFilterColumnAp() {
        return normalFilterColumnAp;
    }

    public String getSchemeFilterColumnAp() {
        return schemeFilterColumnAp;
    }
}
