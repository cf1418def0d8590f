/*
 * Mutable holder for one entry: its number, name and the FieldParam list it contains.
 */
package kd.hdtc.hrdbs.common.pojo.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 分录参数
 */
public class EntryParam {
    private String number;
    private String name;
    /**
     * Initialised empty so an entry built without fields can be iterated directly; the setter may
     * still store null.
     */
    private List<FieldParam> fieldParamList = new ArrayList<>();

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

    public List<FieldParam> getFieldParamList() {
        return fieldParamList;
    }

    public void setFieldParamList(List<FieldParam> fieldParamList) {
        this.fieldParamList = fieldParamList;
    }
}
