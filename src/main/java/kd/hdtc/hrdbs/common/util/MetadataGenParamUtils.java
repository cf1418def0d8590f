/*
 * Fills in list display defaults for base-data fields before metadata generation. The public
 * method walks the header field list, then every entry's field list, and skips null lists. A
 * base-data field that has list settings but no list field number gets its own number suffixed
 * with .name. The passed objects are changed in place.
 */
package kd.hdtc.hrdbs.common.util;

import java.util.List;

import kd.hdtc.hrdbs.common.enums.ListFieldTypeEnum;
import kd.hdtc.hrdbs.common.pojo.metadata.EntryParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldListParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;

/**
 * @Description : 元数据生成参数的统一处理
 */
public class MetadataGenParamUtils {
    /**
     * 基础资料字段（表头及分录）的列表设置未指定列表字段时，列表显示其名称：number.name
     */
    public static void handleBaseDataPropParam(MetadataGenParam metadataGenParam) {
        if (metadataGenParam == null) {
            return;
        }
        handleBaseDataProp(metadataGenParam.getFieldParamList());
        if (metadataGenParam.getEntryParamList() != null) {
            for (EntryParam entryParam : metadataGenParam.getEntryParamList()) {
                handleBaseDataProp(entryParam.getFieldParamList());
            }
        }
    }

    private static void handleBaseDataProp(List<FieldParam> fieldParamList) {
        if (fieldParamList == null) {
            return;
        }
        for (FieldParam fieldParam : fieldParamList) {
            FieldListParam fieldListParam = fieldParam.getFieldListParam();
            // Example: field emp of type BasedataField with an empty fieldListNumber gets
            // emp.name; a DateField, or a field without list settings, is left unchanged.
            if (ListFieldTypeEnum.getFieldType(fieldParam.getType()) == ListFieldTypeEnum.BASEDATA && fieldListParam != null
                    && StringUtils.isEmpty(fieldListParam.getFieldListNumber())) {
                fieldListParam.setFieldListNumber(fieldParam.getNumber() + ".name");
            }
        }
    }
}
