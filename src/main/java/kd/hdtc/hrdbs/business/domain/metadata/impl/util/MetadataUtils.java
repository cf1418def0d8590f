/*
 * Reads, saves and deletes designer metadata in t_meta_formdesign and its name table
 * t_meta_formdesign_l on the sys.meta route. Reads return the row's columns as strings, and
 * getDesignerMetadata also parses fdata from JSON into a map. Saves delete any record with the
 * same number, then insert the main row and a zh_CN name row that share a new fid.
 */
package kd.hdtc.hrdbs.business.domain.metadata.impl.util;

import java.util.HashMap;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DBRoute;
import kd.bos.id.ID;
import kd.hr.hbp.common.util.HRDBUtil;

/**
 * @Description : 设计器元数据的读取、保存与删除
 */
public class MetadataUtils {
    private static final DBRoute META_ROUTE = new DBRoute("sys.meta");

    /**
     * 设计器元数据，不存在时返回null
     */
    public static Map<String, Object> getDesignerMetadata(String number) {
        Map<String, String> formDesign = getFormDesign(number);
        return formDesign == null ? null : parseDesignerMetadata(formDesign.get("fdata"));
    }

    /**
     * 元数据记录（fid、fmodeltype、fbizappid、fdata），不存在时返回null
     */
    public static Map<String, String> getFormDesign(String number) {
        String sql = "select fid,fmodeltype,fbizappid,fdata from t_meta_formdesign where fnumber = ?";
        // Only the first row returned for the number is read.
        try (DataSet ds = HRDBUtil.queryDataSet("getFormDesign", META_ROUTE, sql, new Object[]{number})) {
            if (!ds.hasNext()) {
                return null;
            }
            Row row = ds.next();
            Map<String, String> formDesign = new HashMap<>(8);
            for (String column : new String[]{"fid", "fmodeltype", "fbizappid", "fdata"}) {
                // Every column is read as a string, so fid comes back in its string form.
                formDesign.put(column, row.getString(column));
            }
            return formDesign;
        }
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> parseDesignerMetadata(String json) {
        // Map.class yields an untyped map, hence the suppressed unchecked warning;
        // DesignMetadataParser navigates it by casting.
        return SerializationUtils.fromJsonString(json, Map.class);
    }

    /**
     * 按编码保存元数据及其中文名称，已有同编码的元数据时替换
     */
    public static void saveDesignerMetadata(String number, String name, String modelType, String bizAppId, String parentId,
                                            Map<String, Object> designerMetadata) {
        // Deleting first turns the save into a replace: rerunning with the same number leaves one
        // record, not two.
        deleteDesignerMetadata(number);
        String fid = ID.genStringId();
        HRDBUtil.execute(META_ROUTE, "insert into t_meta_formdesign(fid,fnumber,fmodeltype,fbizappid,fparentid,fdata) values(?,?,?,?,?,?)",
                new Object[]{fid, number, modelType, bizAppId, parentId, SerializationUtils.toJsonString(designerMetadata)});
        // The name row shares fid with the main row, and deleteDesignerMetadata finds it through
        // that link.
        HRDBUtil.execute(META_ROUTE, "insert into t_meta_formdesign_l(fid,flocaleid,fname) values(?,'zh_CN',?)", new Object[]{fid, name});
    }

    public static void deleteDesignerMetadata(String number) {
        // Name rows go first because they are found through the main row's fid; deleting the main
        // row first would leave them unreachable.
        HRDBUtil.execute(META_ROUTE, "delete from t_meta_formdesign_l where fid in (select fid from t_meta_formdesign where fnumber = ?)", new Object[]{number});
        HRDBUtil.execute(META_ROUTE, "delete from t_meta_formdesign where fnumber = ?", new Object[]{number});
    }
}
