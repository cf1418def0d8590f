/*
 * Stand-in for the platform's kd.bos.designer.query.QueryMetadataHelper: saves what it is handed,
 * the model's data (number, name, main entity, group) and the plug-in view's page-cache entries, as
 * a QueryListModel row of t_meta_formdesign in the app of the view's currentBizAppId, with its
 * zh_CN name; a query of the same number is replaced.
 */
package kd.bos.designer.query;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DBRoute;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.id.ID;
import kd.hr.hbp.common.util.HRDBUtil;

public class QueryMetadataHelper {
    public void saveQueryMetadata(QueryDynSourcePlugIn plugin, IDataModel model) {
        IFormView view = plugin.getView();
        DynamicObject data = model.getDataEntity();
        String number = data.getString("number");
        Map<String, Object> metadata = new LinkedHashMap<>();
        metadata.put("number", number);
        metadata.put("name", data.getString("name"));
        metadata.put("mainentity", data.getString("mainentityalias"));
        metadata.put("group", data.get("group"));
        view.getPageCache().getAll().forEach((key, json) ->
                metadata.put(key, json == null ? null : SerializationUtils.fromJsonString(json, Object.class)));
        DBRoute route = new DBRoute("sys.meta");
        HRDBUtil.execute(route, "delete from t_meta_formdesign_l where fid in (select fid from t_meta_formdesign where fnumber = ?)", new Object[]{number});
        HRDBUtil.execute(route, "delete from t_meta_formdesign where fnumber = ?", new Object[]{number});
        String fid = ID.genStringId();
        HRDBUtil.execute(route, "insert into t_meta_formdesign(fid,fnumber,fmodeltype,fbizappid,fdata) values(?,?,'QueryListModel',?,?)",
                new Object[]{fid, number, view.getFormShowParameter().getCustomParam("currentBizAppId"), SerializationUtils.toJsonString(metadata)});
        HRDBUtil.execute(route, "insert into t_meta_formdesign_l(fid,flocaleid,fname) values(?,'zh_CN',?)", new Object[]{fid, data.getString("name")});
    }
}
