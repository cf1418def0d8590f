/*
 * Mutable holder for one field: number, name, a type string matched against ListFieldTypeEnum, and
 * optional list settings.
 */
package kd.hdtc.hrdbs.common.pojo.metadata;

/**
 * @Description : 字段参数
 */
public class FieldParam {
    private String number;
    private String name;
    private String type;
    /**
     * Null means the field has no list settings; MetadataGenParamUtils then leaves it untouched.
     */
    private FieldListParam fieldListParam;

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

    public FieldListParam getFieldListParam() {
        return fieldListParam;
    }

    public void setFieldListParam(FieldListParam fieldListParam) {
        this.fieldListParam = fieldListParam;
    }
}
