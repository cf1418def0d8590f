package kd.hdtc.hrdbs.business.application.service.metadata;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenResult;
import kd.hdtc.hrdbs.common.pojo.metadata.QueryMetadataGenParam;

/**
 * @Description : 元数据Facade
 */
public interface IDynamicMetadataApplicationService {
    /**
     * 按类型生成元数据或中间表
     */
    MetadataGenResult generate(MetadataGenParam metadataGenParam);

    /**
     * 删除元数据，dropTable为true时同时删除其物理表
     */
    void deleteMetadata(String number, boolean dropTable);

    /**
     * 当前ISV对该应用的扩展应用id，不存在时创建
     */
    String getOrCreateExtIsvAppId(String appNumber);

    /**
     * 由查询数据源保存查询元数据
     */
    void generateQuery(QueryMetadataGenParam queryMetadataGenParam, DynamicObject ctsQueryDynSource);
}
