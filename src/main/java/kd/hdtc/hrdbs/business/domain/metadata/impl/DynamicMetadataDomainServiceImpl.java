/*
 * Builds designer metadata for each generate type and handles deleting it and finding the ISV
 * extension app. Every variant except the middle table goes through generate. That method loads
 * the source record by parent number, parses its JSON and binds the result to the thread's
 * MetadataContext. It then lets a variant-specific lambda edit the node lists through
 * DesignMetadataParser, runs a MetadataHandle add-on, clears the context and saves the edited map
 * under the new number. The middle table path builds and runs a CREATE TABLE statement instead.
 * Missing source metadata and DDL errors are written to MetadataGenResult, while delete and app
 * lookup throw HRDBSBizException when their target is missing.
 */
package kd.hdtc.hrdbs.business.domain.metadata.impl;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import kd.bos.algo.DataSet;
import kd.bos.db.DBRoute;
import kd.bos.id.ID;
import kd.bos.isv.ISVService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.devportal.BizAppServiceHelp;
import kd.hdtc.hrdbs.business.domain.metadata.IDynamicMetadataDomainService;
import kd.hdtc.hrdbs.business.domain.metadata.impl.context.DesignMetadataParser;
import kd.hdtc.hrdbs.business.domain.metadata.impl.context.MetadataContext;
import kd.hdtc.hrdbs.business.domain.metadata.impl.handle.MetadataHandle;
import kd.hdtc.hrdbs.business.domain.metadata.impl.handle.modify.MetadataListAddOn;
import kd.hdtc.hrdbs.business.domain.metadata.impl.handle.modify.MoblieMetadataAddOn;
import kd.hdtc.hrdbs.business.domain.metadata.impl.util.MetadataUtils;
import kd.hdtc.hrdbs.common.enums.MetadataGenTypeEnum;
import kd.hdtc.hrdbs.common.exception.HRDBSBizException;
import kd.hdtc.hrdbs.common.pojo.metadata.BaseParam;
import kd.hdtc.hrdbs.common.pojo.metadata.EntryParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenResult;
import kd.hr.hbp.common.util.HRDBUtil;

/**
 * @Description : 元数据领域服务：从模板或已有元数据生成新的设计器元数据，生成中间表，删除元数据，查找ISV扩展应用
 */
public class DynamicMetadataDomainServiceImpl implements IDynamicMetadataDomainService {
    private static final Log LOG = LogFactory.getLog(DynamicMetadataDomainServiceImpl.class);
    /**
     * Every SQL statement in this class goes through this route, including the middle table DDL,
     * the DROP and the t_meta_bizapp lookup and insert.
     */
    private static final DBRoute META_ROUTE = new DBRoute("sys.meta");

    @Override
    public void generateNormalMetadata(MetadataGenParam metadataGenParam, MetadataGenResult metadataGenResult) {
        BaseParam baseParam = metadataGenParam.getBaseParam();
        // The lambda runs inside generate after the context is bound and before the add-on, so the
        // add-on sees these edits.
        generate(metadataGenParam, metadataGenResult, parser -> {
            // 主实体与表单根节点使用新的编码、名称，主实体使用新的表名
            Map<String, Object> mainEntity = parser.getEntityMetadata().get(0);
            rename(mainEntity, baseParam);
            mainEntity.put("TableName", baseParam.getTableName());
            rename(parser.getFormMetadata().get(0), baseParam);
            // Both lists are iterated directly, so a normal request must carry them, even if they
            // are empty.
            addFields(parser, metadataGenParam.getFieldParamList());
            addEntries(parser, metadataGenParam.getEntryParamList());
        }, MetadataListAddOn::new);
    }

    @Override
    public void generateExtendMetadata(MetadataGenParam metadataGenParam, MetadataGenResult metadataGenResult) {
        // An extension adds only header fields; the copied nodes keep the parent's keys and names,
        // and generate later links the saved record to the parent by its fid.
        generate(metadataGenParam, metadataGenResult, parser -> addFields(parser, metadataGenParam.getFieldParamList()), MetadataListAddOn::new);
    }

    @Override
    public void generateExtendEntryMetadata(MetadataGenParam metadataGenParam, MetadataGenResult metadataGenResult) {
        generate(metadataGenParam, metadataGenResult, parser -> addEntries(parser, metadataGenParam.getEntryParamList()), MetadataListAddOn::new);
    }

    @Override
    public void generateMobileLayoutMetadata(MetadataGenParam metadataGenParam, MetadataGenResult metadataGenResult) {
        // A mobile layout renames only the form root; the entity nodes are left as copied.
        generate(metadataGenParam, metadataGenResult, parser -> rename(parser.getFormMetadata().get(0), metadataGenParam.getBaseParam()),
                MoblieMetadataAddOn::new);
    }

    @Override
    public void generateExtendMobileLayoutMetadata(MetadataGenParam metadataGenParam, MetadataGenResult metadataGenResult) {
        // No edits here: the saved record is the parent's copy after the mobile add-on has run.
        generate(metadataGenParam, metadataGenResult, parser -> { }, MoblieMetadataAddOn::new);
    }

    @Override
    public void generatePCLayoutMetadata(MetadataGenParam metadataGenParam, MetadataGenResult metadataGenResult) {
        // Same as the mobile extension, but with the list add-on.
        generate(metadataGenParam, metadataGenResult, parser -> { }, MetadataListAddOn::new);
    }

    /**
     * 读取源元数据（模板或父元数据），设置上下文后修改并执行加工，按新编码保存，最后清除上下文。
     * 新建单据不关联父元数据，扩展与布局的父元数据为源元数据
     */
    private void generate(MetadataGenParam metadataGenParam, MetadataGenResult metadataGenResult,
                          Consumer<DesignMetadataParser> change, Supplier<MetadataHandle> addOn) {
        BaseParam baseParam = metadataGenParam.getBaseParam();
        // A null result means no t_meta_formdesign row has this parent number.
        Map<String, String> source = MetadataUtils.getFormDesign(baseParam.getParentNumber());
        if (source == null) {
            // Nothing is saved and no context is bound when the source is missing; the caller sees
            // only the message in the result.
            metadataGenResult.fail("source metadata not found, number = " + baseParam.getParentNumber());
            return;
        }
        Map<String, Object> designerMetadata = MetadataUtils.parseDesignerMetadata(source.get("fdata"));
        // The context wraps this same map, so the parser edits and the add-on both change
        // designerMetadata, which is what gets saved below.
        MetadataContext.set(metadataGenParam, designerMetadata);
        try {
            change.accept(MetadataContext.get().getDesignMetadataParser());
            // The supplier builds a new handle on each call while the context is bound, so the
            // handle can read the context from construction onward.
            addOn.get().handle();
        } finally {
            // Removing the context in finally stops the thread from carrying this request's map
            // into later work, even when an edit throws; an exception still skips the save below.
            MetadataContext.remove();
        }
        // Example: for NORMAL_METADATA the new record gets fparentid null; for an extension built
        // from a parent whose fid is 100, it gets 100.
        String parentId = baseParam.getType() == MetadataGenTypeEnum.NORMAL_METADATA ? null : source.get("fid");
        // The model type is copied from the source. Saving first deletes any record with the new
        // number, so rerunning with the same number replaces the earlier output.
        MetadataUtils.saveDesignerMetadata(baseParam.getMetadataNumber(), baseParam.getMetadataName(), source.get("fmodeltype"),
                baseParam.getBizAppId(), parentId, designerMetadata);
        LOG.info("metadata generated, number = " + baseParam.getMetadataNumber());
    }

    /**
     * Entity nodes and form nodes both identify themselves by Key and Name, so one helper serves
     * either kind.
     */
    private static void rename(Map<String, Object> node, BaseParam baseParam) {
        node.put("Key", baseParam.getMetadataNumber());
        node.put("Name", baseParam.getMetadataName());
    }

    /**
     * 表头字段：主实体下的字段节点，及表单根节点下的字段布局节点
     */
    private static void addFields(DesignMetadataParser parser, List<FieldParam> fieldParamList) {
        List<Map<String, Object>> entityItems = parser.getEntityMetadata();
        List<Map<String, Object>> formItems = parser.getFormMetadata();
        for (FieldParam fieldParam : fieldParamList) {
            // Example: field age of type IntegerField yields the entity node {IntegerField, Id X,
            // Key age, ParentId = main entity Id}.
            Map<String, Object> field = node(fieldParam.getType(), fieldParam.getNumber(), fieldParam.getName(), entityItems.get(0).get("Id"));
            entityItems.add(field);
            Map<String, Object> fieldAp = node("FieldAp", fieldParam.getNumber(), fieldParam.getName(), formItems.get(0).get("Id"));
            // The layout node becomes {FieldAp, Id Y, Key age, ParentId = form root Id, FieldId
            // X}; FieldId is the only link from a layout node to its field.
            fieldAp.put("FieldId", field.get("Id"));
            formItems.add(fieldAp);
        }
    }

    /**
     * 分录：主实体下的分录节点，分录字段在分录节点下
     */
    private static void addEntries(DesignMetadataParser parser, List<EntryParam> entryParamList) {
        List<Map<String, Object>> entityItems = parser.getEntityMetadata();
        for (EntryParam entryParam : entryParamList) {
            // Entries get no layout node here; only the entity tree changes.
            Map<String, Object> entry = node("EntryEntity", entryParam.getNumber(), entryParam.getName(), entityItems.get(0).get("Id"));
            entityItems.add(entry);
            for (FieldParam fieldParam : entryParam.getFieldParamList()) {
                // Each entry field is appended right after its entry in the flat list and points
                // to it through the entry's newly generated Id.
                entityItems.add(node(fieldParam.getType(), fieldParam.getNumber(), fieldParam.getName(), entry.get("Id")));
            }
        }
    }

    private static Map<String, Object> node(String type, String key, String name, Object parentId) {
        // LinkedHashMap keeps the keys in the order _Type_, Id, Key, Name, ParentId when the map
        // is serialized to JSON.
        Map<String, Object> node = new LinkedHashMap<>();
        node.put("_Type_", type);
        // A fresh id for every node, so two params with the same number still produce distinct
        // node Ids.
        node.put("Id", ID.genStringId());
        node.put("Key", key);
        node.put("Name", name);
        node.put("ParentId", parentId);
        return node;
    }

    @Override
    public void generateMiddleTable(MetadataGenParam metadataGenParam, MetadataGenResult metadataGenResult) {
        // Example: table t_mid with fields a (DateField) and b (any other type) builds CREATE
        // TABLE t_mid (fid BIGINT NOT NULL PRIMARY KEY, a TIMESTAMP, b VARCHAR(255)). Only header
        // fields become columns; entries are not read.
        StringBuilder ddl = new StringBuilder("CREATE TABLE ").append(metadataGenParam.getBaseParam().getTableName())
                .append(" (fid BIGINT NOT NULL PRIMARY KEY");
        for (FieldParam fieldParam : metadataGenParam.getFieldParamList()) {
            ddl.append(", ").append(fieldParam.getNumber()).append(' ').append(getColumnType(fieldParam.getType()));
        }
        try {
            // The closing parenthesis is added here, after the last column.
            HRDBUtil.execute(META_ROUTE, ddl.append(')').toString(), new Object[0]);
        } catch (RuntimeException e) {
            // Only RuntimeException is turned into a result message. This path saves no designer
            // record, so the table is its only output.
            metadataGenResult.fail("create table error: " + e.getMessage());
        }
    }

    /**
     * Any type not listed below maps to VARCHAR(255).
     */
    private static String getColumnType(String fieldType) {
        switch (fieldType) {
            case "DateField":
                return "TIMESTAMP";
            case "BasedataField":
                return "BIGINT";
            case "IntegerField":
                return "INT";
            case "DecimalField":
                return "DECIMAL(23,10)";
            default:
                return "VARCHAR(255)";
        }
    }

    @Override
    public void deleteMetadata(String number, boolean dropTable) {
        Map<String, Object> designerMetadata = MetadataUtils.getDesignerMetadata(number);
        if (designerMetadata == null) {
            // Unlike generate, a missing number throws instead of writing to a result.
            throw new HRDBSBizException("metadata not found, number = " + number);
        }
        // Records without entitytree are skipped, which also keeps getEntityMetadata from
        // dereferencing a missing node.
        if (dropTable && designerMetadata.containsKey("entitytree")) {
            Object tableName = new DesignMetadataParser(designerMetadata).getEntityMetadata().get(0).get("TableName");
            if (tableName != null) {
                // The table is dropped before the designer rows are removed, so a failing DROP
                // leaves the metadata in place; IF EXISTS lets a retry pass once the table is
                // already gone.
                HRDBUtil.execute(META_ROUTE, "DROP TABLE IF EXISTS " + tableName, new Object[0]);
            }
        }
        MetadataUtils.deleteDesignerMetadata(number);
    }

    @Override
    public String getOrCreateExtIsvAppId(String appNumber) {
        String appId = BizAppServiceHelp.getAppIdByAppNumber(appNumber);
        if (appId == null) {
            throw new HRDBSBizException("app not found, number = " + appNumber);
        }
        // The extension app is keyed to the ISV of the current runtime, so different ISVs get
        // separate rows for the same app.
        String isv = ISVService.getISVInfo().getId();
        try (DataSet ds = HRDBUtil.queryDataSet("getOrCreateExtIsvAppId", META_ROUTE,
                "select fid from t_meta_bizapp where fparentid = ? and fisv = ?", new Object[]{appId, isv})) {
            // The first matching row wins; try-with-resources closes the DataSet before any
            // insert.
            if (ds.hasNext()) {
                return ds.next().getString("fid");
            }
        }
        String extAppId = ID.genStringId();
        // The new number is the ISV id, an underscore and the app number: ISV abc and app hr give
        // abc_hr.
        HRDBUtil.execute(META_ROUTE, "insert into t_meta_bizapp(fid,fnumber,fparentid,fisv) values(?,?,?,?)",
                new Object[]{extAppId, isv + "_" + appNumber, appId, isv});
        return extAppId;
    }
}
