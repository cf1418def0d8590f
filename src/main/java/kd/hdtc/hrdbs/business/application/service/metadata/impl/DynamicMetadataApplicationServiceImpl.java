/*
 * Exposes metadata generation, deletion, ISV app lookup and query-source saving, passing the real
 * work to the dynamic metadata domain service and logging each generate call through the metadata
 * log service. generate runs a fixed sequence: a configuration gate on the current ISV,
 * normalization of base data props, validation that writes failures into the shared result object,
 * a PROCESSING log record, dispatch by metadata type, then a log update read from that same
 * result. generateQuery builds a view of the query dynamic source form without showing it, fills
 * its page cache with relation conditions, filtered operations and permission settings, and hands
 * the model to the platform helper that saves query metadata.
 */
package kd.hdtc.hrdbs.business.application.service.metadata.impl;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.Uuid8;
import kd.bos.designer.query.QueryDynSourcePlugIn;
import kd.bos.designer.query.QueryMetadataHelper;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.isv.ISVService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.cache.PageCache;
import kd.bos.servicehelper.devportal.BizAppServiceHelp;
import kd.bos.util.ConfigurationUtil;
import kd.hdtc.hrdbs.business.application.service.metadata.IDynamicMetadataApplicationService;
import kd.hdtc.hrdbs.business.common.ServiceFactory;
import kd.hdtc.hrdbs.business.domain.metadata.IDynamicMetadataDomainService;
import kd.hdtc.hrdbs.business.domain.metadata.IMetadataLogDomainService;
import kd.hdtc.hrdbs.business.domain.metadata.impl.context.DesignMetadataParser;
import kd.hdtc.hrdbs.business.domain.metadata.impl.util.MetadataUtils;
import kd.hdtc.hrdbs.business.domain.metadata.impl.validator.ParamValidator;
import kd.hdtc.hrdbs.common.constants.CtsQueryDynSourceConstants;
import kd.hdtc.hrdbs.common.enums.MetadataGenTypeEnum;
import kd.hdtc.hrdbs.common.enums.MetadataOperateStatusEnum;
import kd.hdtc.hrdbs.common.exception.HRDBSBizException;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenResult;
import kd.hdtc.hrdbs.common.pojo.metadata.QueryMetadataGenParam;
import kd.hdtc.hrdbs.common.util.MetadataGenParamUtils;

/**
 * @Description : 元数据Facade实现类，对外暴露方法，接受系统请求
 */
public class DynamicMetadataApplicationServiceImpl implements IDynamicMetadataApplicationService {
    private static final Log LOG = LogFactory.getLog(DynamicMetadataApplicationServiceImpl.class);
    /**
     * kdconf的key
     */
    private static final String REFUSE_KD_GENERATE_METADATA = "refuse_kd_generate_metadata";

    /**
     * Obtained once in the constructor from ServiceFactory; does all type-specific generation as
     * well as deletion and ISV app lookup.
     */
    private final IDynamicMetadataDomainService dynamicMetadataDomainService;

    /**
     * Every generate call that passes validation creates exactly one record here and later marks
     * it success or fail.
     */
    private final IMetadataLogDomainService metadataLogDomainService;

    /**
     * Instantiates a new Dynamic metadata application service.
     */
    public DynamicMetadataApplicationServiceImpl() {
        this.dynamicMetadataDomainService = ServiceFactory.getService(IDynamicMetadataDomainService.class);
        this.metadataLogDomainService=ServiceFactory.getService(IMetadataLogDomainService.class);
    }

    @Override
    public MetadataGenResult generate(MetadataGenParam metadataGenParam) {
        // Starts as success and is changed by the validator and the domain service; its final
        // success flag decides how the log record is closed.
        MetadataGenResult metadataGenResult = MetadataGenResult.success();
        // 配置拒绝时，不允许内置ISV生成设计器元数据和扩展实体元数据
        String refuseKdGenerateMetadata = ConfigurationUtil.getString(REFUSE_KD_GENERATE_METADATA);
        // Boolean.TRUE.toString() is "true", so only that exact lowercase value turns the gate on,
        // and it throws only when the current ISV id equals the literal; this happens before any
        // log record is created.
        if(Boolean.TRUE.toString().equals(refuseKdGenerateMetadata) && "kingdee".equals(ISVService.getISVInfo().getId())) {
            throw new HRDBSBizException("can not generate metadata use current isv, isv = kingdee");
        }
        // 统一处理基础资料数据类型的prop
        MetadataGenParamUtils.handleBaseDataPropParam(metadataGenParam);
        // 参数合法性校验，如果异常，则直接设置失败信息和错误码返回
        ParamValidator paramValidator = new ParamValidator(metadataGenParam, metadataGenResult);
        // validate records problems in metadataGenResult instead of throwing, which is why the
        // success flag is checked right after.
        paramValidator.validate();
        // A request that fails validation returns without a log record, so the log only covers
        // requests that reach generation.
        if(!metadataGenResult.isSuccess()) {
            String msg = "param validate error :" + String.join(",", metadataGenResult.getMsgList());
            LOG.warn(msg);
            return metadataGenResult;
        }
        // 插入日志
        final Long metadataCreateLogId = metadataLogDomainService.recordLog(metadataGenParam.getBaseParam().getMetadataNumber(), metadataGenParam.getMetadataOperateTypeEnum(),
                MetadataOperateStatusEnum.PROCESSING);
        // 根据传入类型，创建对应类型的元数据，实际逻辑在领域服务处理
        if (MetadataGenTypeEnum.NORMAL_METADATA == metadataGenParam.getBaseParam().getType()) {
            // Every branch passes the same result object for the domain service to fill in.
            dynamicMetadataDomainService.generateNormalMetadata(metadataGenParam, metadataGenResult);

        } else if (MetadataGenTypeEnum.EXTEND_METADATA == metadataGenParam.getBaseParam().getType()) {
            dynamicMetadataDomainService.generateExtendMetadata(metadataGenParam, metadataGenResult);
        } else if (MetadataGenTypeEnum.EXTEND_ENTRY_METADATA == metadataGenParam.getBaseParam().getType()) {
            dynamicMetadataDomainService.generateExtendEntryMetadata(metadataGenParam, metadataGenResult);
        } else if(MetadataGenTypeEnum.MOBILE_LAYOUT_METADATA == metadataGenParam.getBaseParam().getType()){
            dynamicMetadataDomainService.generateMobileLayoutMetadata(metadataGenParam,metadataGenResult);
        }else if(MetadataGenTypeEnum.EXTEND_MOBILE_LAYOUT_METADATA == metadataGenParam.getBaseParam().getType()){
            dynamicMetadataDomainService.generateExtendMobileLayoutMetadata(metadataGenParam,metadataGenResult);
        }else if(MetadataGenTypeEnum.PC_LAYOUT_METADATA==metadataGenParam.getBaseParam().getType()){
            dynamicMetadataDomainService.generatePCLayoutMetadata(metadataGenParam,metadataGenResult);
        }

        else{
            // Catch-all: any type not matched above, including a null type, is generated as a
            // middle table.
            dynamicMetadataDomainService.generateMiddleTable(metadataGenParam, metadataGenResult);
        }
        // 修改日志
        updateLog(metadataGenResult, metadataCreateLogId);

        return metadataGenResult;

    }
    /**
     * Marks the record success, or fail with all messages joined by ";", so messages "a" and "b"
     * give "a;b". If the domain service throws, this is not reached and the record is left as
     * PROCESSING.
     */
    private void updateLog(MetadataGenResult metadataGenResult, Long metadataCreateLogId){
        if(metadataGenResult.isSuccess()) {
            metadataLogDomainService.success(metadataCreateLogId);
        }else{
            metadataLogDomainService.fail(metadataCreateLogId,String.join(";",metadataGenResult.getMsgList()));
        }
    }

    @Override
    public void deleteMetadata(String number, boolean dropTable) {
        // Passes straight through; dropTable is forwarded unchanged.
        dynamicMetadataDomainService.deleteMetadata(number, dropTable);
    }

    @Override
    public String getOrCreateExtIsvAppId(String appNumber) {
        return dynamicMetadataDomainService.getOrCreateExtIsvAppId(appNumber);
    }

    @Override
    public void generateQuery(QueryMetadataGenParam queryMetadataGenParam, DynamicObject ctsQueryDynSource) {
        final FormShowParameter parameter = buildCtsQueryDynFormShowParameter(queryMetadataGenParam);
        final IFormView view = parameter.createView();
        // The page cache service is registered before initialize, because the steps below and the
        // plugin read and write view.getPageCache().
        view.addService(IPageCache.class, new PageCache(""));
        // The form config is loaded by form id before initialize, so the view starts with this
        // form's settings.
        parameter.setFormConfig(FormMetadataCache.getFormConfig(parameter.getFormId()));
        view.initialize(parameter);

        final IDataModel dataModel = view.getModel();
        // The model is filled from the caller's source object, so the saved query uses its
        // relations, fields and main entity alias.
        dataModel.createNewData(ctsQueryDynSource);
        QueryMetadataHelper queryMetadataHelper = new QueryMetadataHelper();
        QueryDynSourcePlugIn plugin = new QueryDynSourcePlugIn();
        // The plugin is bound to this view and later passed to saveQueryMetadata together with the
        // model.
        plugin.setView(view);
        Map<String, List<Map<String, Object>>> relationConditionCache = buildQueryRelationConditionCache(ctsQueryDynSource);
        // The relation map is stored as JSON under the plugin's cache key, with entries keyed
        // "parent:child".
        view.getPageCache().put("QueryDynSourcePlugInCache", SerializationUtils.toJsonString(relationConditionCache));

        // Operations and permission items come from the designer metadata of the main entity
        // alias.
        Map<String, Object> fromMetaDataMap = MetadataUtils.getDesignerMetadata(ctsQueryDynSource.getString("mainentityalias"));
        Map<String, Object> ops = buildOps(fromMetaDataMap);
        // Only the filtered operations list is cached here.
        view.getPageCache().put("operations_control_val", SerializationUtils.toJsonString(ops.get("operations_control_val")));
        view.getPageCache().put("permission_control_val", null);

        // Both permission entries are JSON maps that wrap their settings under "value".
        view.getPageCache().put("PermissionControl", SerializationUtils.toJsonString(getQueryControlPermCache()));
        view.getPageCache().put("PermissionDimension", SerializationUtils.toJsonString(getQueryPermissionPermCache()));
        // Sets the group to the caller's unit id just before saving.
        dataModel.setValue("group", queryMetadataGenParam.getCurrentUnitId());
        // Saving comes last, after every cache entry and the group are set.
        queryMetadataHelper.saveQueryMetadata(plugin, dataModel);
    }

    /**
     * Builds a PermissionControl element with a new short id on every call and all three control
     * switches off, wrapped as {"value": element}.
     */
    private Map<String, Object> getQueryControlPermCache() {
        Map<String, Object> permissionControl = new HashMap<>();
        permissionControl.put("_Type_", "PermissionControl");
        permissionControl.put("Id", Uuid8.generateShortUuid());
        permissionControl.put("Key", "PermissionControl");
        permissionControl.put("Name", ResManager.loadKDString("控制功能权限", "DynamicMetadataApplicationServiceImpl_0", "hdtc-hrdbs-business"));
        permissionControl.put("ControlFunction", false);
        permissionControl.put("ForbidDataPerm", false);
        permissionControl.put("AnonymousUserControl", false);
        Map<String, Object> oppara = new HashMap<>();
        oppara.put("value", permissionControl);

        return oppara;
    }

    /**
     * Builds a PermissionDimension element with empty dimension fields, DimensionControl DIM_NULL
     * and no published apps, wrapped the same way as the control entry.
     */
    private Map<String, Object> getQueryPermissionPermCache() {
        Map<String, Object> permissionDIM = new HashMap<>();
        permissionDIM.put("_Type_", "PermissionDimension");
        permissionDIM.put("DataDimension", "");
        permissionDIM.put("DataDimensionField", "");
        permissionDIM.put("DataAssistDimension", "");
        permissionDIM.put("DimensionControl", "DIM_NULL");
        permissionDIM.put("DataAssistDimensionField", "");
        permissionDIM.put("Key", "PermissionDimension");
        permissionDIM.put("Name", ResManager.loadKDString("维度控制", "DynamicMetadataApplicationServiceImpl_1", "hdtc-hrdbs-business"));
        permissionDIM.put("PublishApps", "[]");
        Map<String, Object> permissionDIMPara = new HashMap<>();
        permissionDIMPara.put("value", permissionDIM);
        return permissionDIMPara;
    }

    /**
     * Pairs rows by index: row i of queryrelationenrtry goes with row i of
     * queryrelaconditionentry, so the condition entry needs at least as many rows. Each key maps
     * to a one-condition list; parent alias "a" and child number "b" give key "a:b", and a
     * repeated pair keeps only the later row.
     */
    private Map<String, List<Map<String, Object>>> buildQueryRelationConditionCache(DynamicObject ctsQueryDynSource) {
        Map<String, List<Map<String, Object>>> queryDataMap = Maps.newHashMapWithExpectedSize(16);
        final DynamicObjectCollection queryRelationCollection = ctsQueryDynSource.getDynamicObjectCollection("queryrelationenrtry");
        final DynamicObjectCollection conditionCollection = ctsQueryDynSource.getDynamicObjectCollection("queryrelaconditionentry");
        for (int i = 0; i < queryRelationCollection.size(); i++) {
            DynamicObject queryRelation = queryRelationCollection.get(i);
            DynamicObject condition = conditionCollection.get(i);
            List<Map<String, Object>> cons = Lists.newArrayListWithExpectedSize(1);
            final String parentNumber = queryRelation.getString("parententityalias");
            Map<String, Object> conditionMap = new HashMap<>(16);
            conditionMap.put("parentField", condition.get("relaparententityprop"));
            conditionMap.put("conditionField", condition.get("relaconditiontype"));
            conditionMap.put("childField", condition.get("relachildentityprop"));
            cons.add(conditionMap);
            String childEntityNumber = queryRelation.getString("childentitynumber");
            queryDataMap.put(parentNumber + ":" + childEntityNumber, cons);
        }
        return queryDataMap;
    }

    private Map<String, Object> buildOps(Map<String, Object> sourceMetaData) {
        // 获取元数据的operations
        DesignMetadataParser sourceDesignMetadataParser = new DesignMetadataParser(sourceMetaData);
        List<Map<String, Object>> editParamList = sourceDesignMetadataParser.getEntityMetadata();
        List<Map<String, Object>> operationListMap = new ArrayList<>();
        List<Map<String, String>> curPermList = new ArrayList<>();
        // Only the first parsed entity is read, so the metadata must yield at least one entity.
        List<Map<String, Object>> entityOperationList = (List<Map<String, Object>>) editParamList.get(0).get("Operations");
        List<Map<String, String>> permissionItemsList = (List<Map<String, String>>) editParamList.get(0).get("PermissionItems");
        // With no Operations on the entity, both result lists stay empty.
        if (entityOperationList != null) {
            List<String> innerOperationKeysList = Arrays.asList(CtsQueryDynSourceConstants.INNER_OPERATION_KEYS);
            List<String> innerPermissionKeysList = new ArrayList<>();
            // 只保留默认operation类型中的operation及其权限项
            for (Map<String, Object> operationMap : entityOperationList) {
                // Keeps operations whose OperationType is one of INNER_OPERATION_KEYS and records
                // each one's PermissionItemId.
                if (innerOperationKeysList.contains(operationMap.get("OperationType"))) {
                    operationListMap.add(operationMap);
                    innerPermissionKeysList.add((String) operationMap.get("PermissionItemId"));
                }
            }
            if (permissionItemsList != null) {
                for (Map<String, String> permMap : permissionItemsList) {
                    // A permission item is kept only when a kept operation points to its ItemId,
                    // so permissions follow the operation filter.
                    if (innerPermissionKeysList.contains(permMap.get("ItemId"))) {
                        curPermList.add(permMap);
                    }
                }
            }
        }
        // ImmutableMap rejects null values; both lists are always non-null here.
        return ImmutableMap.<String, Object>builder().put("operations_control_val", operationListMap).put("permission_control_val", curPermList).build();
    }

    /**
     * Targets the cts_querydynsource form in the cts app; the current app number is resolved to an
     * app id and passed as a custom parameter along with the unit id.
     */
    private FormShowParameter buildCtsQueryDynFormShowParameter(QueryMetadataGenParam queryMetadataGenParam) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("cts_querydynsource");
        parameter.setAppId("cts");
        parameter.setCustomParam("currentBizAppId", BizAppServiceHelp.getAppIdByAppNumber(queryMetadataGenParam.getCurrentBizAppNumber()));
        parameter.setCustomParam("currentUnitId", queryMetadataGenParam.getCurrentUnitId());
        return parameter;
    }
}
