/*
 * Checks a MetadataGenParam before generation and records each missing value as a failure on the
 * result instead of throwing. It requires the base parameter, the metadata number and the name,
 * then a parent number or a table name depending on the type. It also checks the number, name and
 * type of every header field and every entry field. Only a missing base parameter stops validation
 * early, because every later check reads from it.
 */
package kd.hdtc.hrdbs.business.domain.metadata.impl.validator;

import java.util.List;

import kd.hdtc.hrdbs.common.enums.MetadataGenTypeEnum;
import kd.hdtc.hrdbs.common.pojo.metadata.BaseParam;
import kd.hdtc.hrdbs.common.pojo.metadata.EntryParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenResult;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;

/**
 * @Description : 元数据生成参数校验，不合法时把失败信息写入结果，不抛异常
 */
public class ParamValidator {
    private final MetadataGenParam metadataGenParam;
    private final MetadataGenResult metadataGenResult;

    public ParamValidator(MetadataGenParam metadataGenParam, MetadataGenResult metadataGenResult) {
        this.metadataGenParam = metadataGenParam;
        this.metadataGenResult = metadataGenResult;
    }

    public void validate() {
        BaseParam baseParam = metadataGenParam == null ? null : metadataGenParam.getBaseParam();
        if (baseParam == null) {
            metadataGenResult.fail("baseParam is required");
            return;
        }
        require(baseParam.getMetadataNumber(), "metadataNumber");
        require(baseParam.getMetadataName(), "metadataName");
        MetadataGenTypeEnum type = baseParam.getType();
        // 中间表以外的类型都从已有元数据（模板或父元数据）生成
        boolean middleTable = type == null || type == MetadataGenTypeEnum.MIDDLE_TABLE;
        if (!middleTable) {
            require(baseParam.getParentNumber(), "parentNumber");
        }
        if (middleTable || type == MetadataGenTypeEnum.NORMAL_METADATA) {
            require(baseParam.getTableName(), "tableName");
        }
        validateFields(metadataGenParam.getFieldParamList());
        if (metadataGenParam.getEntryParamList() != null) {
            for (EntryParam entryParam : metadataGenParam.getEntryParamList()) {
                validateFields(entryParam.getFieldParamList());
            }
        }
    }

    private void validateFields(List<FieldParam> fieldParamList) {
        // A null or empty list has nothing to check, so fields are optional.
        if (CollectionUtils.isEmpty(fieldParamList)) {
            return;
        }
        for (FieldParam fieldParam : fieldParamList) {
            // The field's own number labels its messages: field age with no name gives "field age
            // name is required", and a missing number prints as "field null number is required".
            String field = "field " + fieldParam.getNumber() + " ";
            require(fieldParam.getNumber(), field + "number");
            require(fieldParam.getName(), field + "name");
            require(fieldParam.getType(), field + "type");
        }
    }

    private void require(String value, String name) {
        if (StringUtils.isEmpty(value)) {
            // There is no return or throw, so each missing value produces its own fail call.
            metadataGenResult.fail(name + " is required");
        }
    }
}
