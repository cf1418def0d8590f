/*
 * Contract for metadata domain operations: seven generate methods that each take the request and a
 * result object in which the implementation records failures, plus deletion and the ISV extension
 * app lookup. ServiceFactory registers DynamicMetadataDomainServiceImpl for this interface.
 */
package kd.hdtc.hrdbs.business.domain.metadata;

import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenResult;

/**
 * @Description : 元数据领域服务，失败信息写入metadataGenResult
 */
public interface IDynamicMetadataDomainService {
    void generateNormalMetadata(MetadataGenParam metadataGenParam, MetadataGenResult metadataGenResult);

    void generateExtendMetadata(MetadataGenParam metadataGenParam, MetadataGenResult metadataGenResult);

    void generateExtendEntryMetadata(MetadataGenParam metadataGenParam, MetadataGenResult metadataGenResult);

    void generateMobileLayoutMetadata(MetadataGenParam metadataGenParam, MetadataGenResult metadataGenResult);

    void generateExtendMobileLayoutMetadata(MetadataGenParam metadataGenParam, MetadataGenResult metadataGenResult);

    void generatePCLayoutMetadata(MetadataGenParam metadataGenParam, MetadataGenResult metadataGenResult);

    void generateMiddleTable(MetadataGenParam metadataGenParam, MetadataGenResult metadataGenResult);

    void deleteMetadata(String number, boolean dropTable);

    String getOrCreateExtIsvAppId(String appNumber);
}
