/*
 * Aggregates everything one metadata generation request carries: a BaseParam naming the target,
 * the operation type, header fields, entries, list settings, the mobile fields to show, mobile
 * buttons and mobile containers. Which parts matter depends on the generation type in BaseParam,
 * and the shown test fills only the parts each type uses. The field and entry lists and the
 * operation type are pre-initialised, while baseParam, listParam and the three mobile lists start
 * null.
 */
package kd.hdtc.hrdbs.common.pojo.metadata;

import java.util.ArrayList;
import java.util.List;

import kd.hdtc.hrdbs.common.enums.MetadataOperateTypeEnum;

/**
 * @Description : 元数据生成参数
 */
public class MetadataGenParam {
    /**
     * Null until set; the shown test expects a request without it to be rejected with a
     * baseParam-required message.
     */
    private BaseParam baseParam;
    /**
     * Defaults to ADD, so a request that omits it carries ADD.
     */
    private MetadataOperateTypeEnum metadataOperateTypeEnum = MetadataOperateTypeEnum.ADD;
    private List<FieldParam> fieldParamList = new ArrayList<>();
    private List<EntryParam> entryParamList = new ArrayList<>();
    private ListParam listParam;
    /**
     * Holds the numbers of the fields to show, not FieldParam objects.
     */
    private List<String> mobileLayoutShowFieldList;
    private List<OperationParam> operationParamList;
    private List<ContainerParam> containerParamList;

    public BaseParam getBaseParam() {
        return baseParam;
    }

    public void setBaseParam(BaseParam baseParam) {
        this.baseParam = baseParam;
    }

    public MetadataOperateTypeEnum getMetadataOperateTypeEnum() {
        return metadataOperateTypeEnum;
    }

    public void setMetadataOperateTypeEnum(MetadataOperateTypeEnum metadataOperateTypeEnum) {
        this.metadataOperateTypeEnum = metadataOperateTypeEnum;
    }

    public List<FieldParam> getFieldParamList() {
        return fieldParamList;
    }

    public void setFieldParamList(List<FieldParam> fieldParamList) {
        this.fieldParamList = fieldParamList;
    }

    public List<EntryParam> getEntryParamList() {
        return entryParamList;
    }

    public void setEntryParamList(List<EntryParam> entryParamList) {
        this.entryParamList = entryParamList;
    }

    public ListParam getListParam() {
        return listParam;
    }

    public void setListParam(ListParam listParam) {
        this.listParam = listParam;
    }

    public List<String> getMobileLayoutShowFieldList() {
        return mobileLayoutShowFieldList;
    }

    public void setMobileLayoutShowFieldList(List<String> mobileLayoutShowFieldList) {
        this.mobileLayoutShowFieldList = mobileLayoutShowFieldList;
    }

    public List<OperationParam> getOperationParamList() {
        return operationParamList;
    }

    public void setOperationParamList(List<OperationParam> operationParamList) {
        this.operationParamList = operationParamList;
    }

    public List<ContainerParam> getContainerParamList() {
        return containerParamList;
    }

    public void setContainerParamList(List<ContainerParam> containerParamList) {
        this.containerParamList = containerParamList;
    }
}
