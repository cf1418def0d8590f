/*
 * Turns a query request into a cts_querydynsource data object and hands it to the metadata
 * facade's generateQuery, which saves it as query metadata. It first checks that the main entity
 * has designer metadata and returns a failed result if it does not. It then copies the number,
 * name and main entity, and writes one relation row and one condition row for each requested
 * relation. The facade is resolved from ServiceFactory once, at construction.
 */
package kd.hdtc.hrdbs.business.domain.metadata.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hdtc.hrdbs.business.application.service.metadata.IDynamicMetadataApplicationService;
import kd.hdtc.hrdbs.business.common.ServiceFactory;
import kd.hdtc.hrdbs.business.domain.metadata.IDynamicQueryDomainService;
import kd.hdtc.hrdbs.business.domain.metadata.impl.util.MetadataUtils;
import kd.hdtc.hrdbs.common.pojo.metadata.QueryMetadataGenParam;
import kd.hdtc.hrdbs.common.pojo.query.QueryGenParam;
import kd.hdtc.hrdbs.common.pojo.query.QueryGenResult;

/**
 * @Description : 查询构建领域服务：由参数构建查询动态数据源，交给元数据服务保存为查询元数据
 */
public class DynamicQueryDomainServiceImpl implements IDynamicQueryDomainService {
    private final IDynamicMetadataApplicationService dynamicMetadataApplicationService;

    public DynamicQueryDomainServiceImpl() {
        // Each instance holds its own facade object, because ServiceFactory builds a new one on
        // every call.
        this.dynamicMetadataApplicationService = ServiceFactory.getService(IDynamicMetadataApplicationService.class);
    }

    @Override
    public QueryGenResult generatePlatformQuery(QueryGenParam queryGenParam) {
        // Only the main entity's existence is checked here.
        if (MetadataUtils.getFormDesign(queryGenParam.getMainEntity()) == null) {
            return QueryGenResult.fail("main entity not found, number = " + queryGenParam.getMainEntity());
        }
        DynamicObject ctsQueryDynSource = BusinessDataServiceHelper.newDynamicObject("cts_querydynsource");
        ctsQueryDynSource.set("number", queryGenParam.getNumber());
        ctsQueryDynSource.set("name", queryGenParam.getName());
        // The main entity number also serves as its alias.
        ctsQueryDynSource.set("mainentityalias", queryGenParam.getMainEntity());
        DynamicObjectCollection relations = ctsQueryDynSource.getDynamicObjectCollection("queryrelationenrtry");
        DynamicObjectCollection conditions = ctsQueryDynSource.getDynamicObjectCollection("queryrelaconditionentry");
        // 关联与关联条件按行号一一对应
        for (QueryGenParam.Relation relation : queryGenParam.getRelationList()) {
            DynamicObject relationRow = relations.addNew();
            relationRow.set("parententityalias", relation.getParentEntityAlias());
            relationRow.set("childentitynumber", relation.getChildEntityNumber());
            // Adding both rows in the same iteration keeps row i of each collection paired; an
            // empty relation list yields a source with no relation rows.
            DynamicObject conditionRow = conditions.addNew();
            conditionRow.set("relaparententityprop", relation.getParentProp());
            conditionRow.set("relaconditiontype", relation.getConditionType());
            conditionRow.set("relachildentityprop", relation.getChildProp());
        }
        QueryMetadataGenParam queryMetadataGenParam = new QueryMetadataGenParam();
        queryMetadataGenParam.setCurrentBizAppNumber(queryGenParam.getBizAppNumber());
        queryMetadataGenParam.setCurrentUnitId(queryGenParam.getUnitId());
        // Exceptions from the facade propagate; success, carrying the requested number, is
        // returned only after the facade returns.
        dynamicMetadataApplicationService.generateQuery(queryMetadataGenParam, ctsQueryDynSource);
        return QueryGenResult.success(queryGenParam.getNumber());
    }
}
