/*
 * Log contract: recordLog inserts an entry and returns its id, which callers pass back to success
 * or fail to set the entry's final state.
 */
package kd.hdtc.hrdbs.business.domain.metadata;

import kd.hdtc.hrdbs.common.enums.MetadataOperateStatusEnum;
import kd.hdtc.hrdbs.common.enums.MetadataOperateTypeEnum;

/**
 * @Description : 元数据生成日志领域服务
 */
public interface IMetadataLogDomainService {
    /**
     * 新增日志，返回日志id
     */
    Long recordLog(String metadataNumber, MetadataOperateTypeEnum operateType, MetadataOperateStatusEnum status);

    void success(Long logId);

    void fail(Long logId, String message);
}
