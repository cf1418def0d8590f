/*
 * Looks up form design records of the bill and base form model types on the sys.meta route and
 * returns them as FormEntry objects, either by owning app id or by a list of entity numbers. Both
 * public queries follow the same steps: run a parameterized select, turn each row into an entry
 * through getFormEntry, add it to the result list and index it by its fid. That index then goes to
 * setNameForFormEntry, which runs a second query on the localized table and sets each entry's name
 * in place, so the returned list carries names without being rebuilt.
 */
package kd.hdtc.hrdbs.business.application.external.entity.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DBRoute;
import kd.hdtc.hrdbs.business.application.external.entity.IFormDesignEntityService;
import kd.hdtc.hrdbs.business.application.external.model.FormEntry;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.SqlUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hr.hbp.common.util.HRDBUtil;

/**
 * @Description :应用中的实体信息查询
 */
public class FormDesignEntityServiceImpl implements IFormDesignEntityService {
    @Override
    public List<FormEntry> queryEntityInfoByBizEntityNumberList(Collection<String> bizEntityNumberList) {
        // Returns early on null or empty input, which also keeps the IN clause below from being
        // built as "()".
        if (CollectionUtils.isEmpty(bizEntityNumberList)) {
            return new ArrayList<>();
        }
        Map<String, FormEntry> formIdAndFormEntryMap = Maps.newHashMapWithExpectedSize(16);
        // One placeholder per number, so three numbers give "(?,?,?)", and the values are bound in
        // the same order by toArray; duplicate numbers just add extra placeholders.
        List<String> questionList = bizEntityNumberList.stream().map(d -> "?").collect(Collectors.toList());
        String sqlStr = "(" + String.join(",", questionList) + ")";
        List<FormEntry> formEntryList = Lists.newArrayListWithExpectedSize(10);
        String sql = "select fid,fnumber,fmodeltype,fbizappid from t_meta_formdesign where fmodeltype in ('BillFormModel','BaseFormModel') and fnumber in " + sqlStr;
            try (DataSet ds = HRDBUtil.queryDataSet("queryEntityNumberByBizAppId", new DBRoute("sys.meta"), sql,
                    bizEntityNumberList.toArray(new String[0]))) {
                while (ds.hasNext()) {
                    Row row = ds.next();
                    FormEntry formEntry = getFormEntry(row);
                    formEntryList.add(formEntry);
                    // Keyed by fid so the name lookup reaches the same object that was added to
                    // the list; if two rows shared an fid, only the later object would get a name.
                    formIdAndFormEntryMap.put(row.getString("fid"), formEntry);
                }
            }
        // Runs after the result set is closed and every entry exists; entries with no zh_CN row
        // keep a null name.
        setNameForFormEntry(formIdAndFormEntryMap);
        return formEntryList;
    }

    /**
     * Copies only app id, number and model type; fid is not kept on the entry, and the name is set
     * later.
     */
    private FormEntry getFormEntry(Row row) {
        FormEntry formEntry = new FormEntry();
        formEntry.setBizAppId(row.getString("fbizappid"));
        formEntry.setEntityNumber(row.getString("fnumber"));
        formEntry.setModelType(row.getString("fmodeltype"));
        return formEntry;
    }

    @Override
    public List<FormEntry> queryEntityNumberByBizAppId(String bizAppId) {
        List<FormEntry> formEntryList = Lists.newArrayListWithExpectedSize(10);
        // A null or empty app id yields an empty list without touching the database.
        if (StringUtils.isEmpty(bizAppId)) {
            return formEntryList;
        }
        Map<String, FormEntry> formIdAndFormEntryMap = Maps.newHashMapWithExpectedSize(16);
        String sql = "select fid,fnumber,fmodeltype,fbizappid from t_meta_formdesign where fmodeltype in ('BillFormModel','BaseFormModel') and fbizappid = ?";
        try (DataSet ds = HRDBUtil.queryDataSet("queryEntityNumberByBizAppId", new DBRoute("sys.meta"), sql, new String[]{bizAppId})) {
            while (ds.hasNext()) {
                Row row = ds.next();
                FormEntry formEntry = getFormEntry(row);
                formEntryList.add(formEntry);
                formIdAndFormEntryMap.put(row.getString("fid"),formEntry);
            }
        }
        setNameForFormEntry(formIdAndFormEntryMap);
        return formEntryList;
    }
    private void setNameForFormEntry(Map<String,FormEntry> formIdAndFormEntryMap){
        // Skipped when no forms were found, so no IN query with zero placeholders is issued.
        if(CollectionUtils.isNotEmpty(formIdAndFormEntryMap)){
            // Only the zh_CN name is read; the placeholder count equals the map size, so it lines
            // up with the key array bound on the next line.
            String querySql="select fid,fname from t_meta_formdesign_l where flocaleid='zh_CN' AND fid in ( "+String.join(",", SqlUtils.getQuestionList(formIdAndFormEntryMap.size()))+")";
            try (DataSet ds = HRDBUtil.queryDataSet("queryEntityNumberByBizAppId", new DBRoute("sys.meta"), querySql,formIdAndFormEntryMap.keySet().toArray(new String[0]))) {
                while (ds.hasNext()) {
                    Row row = ds.next();
                    String formId = row.getString("fid");
                    // Every fid returned was taken from this map's own keys, so the lookup finds
                    // an entry.
                    FormEntry formEntry=formIdAndFormEntryMap.get(formId);
                    formEntry.setEntityName(row.getString("fname"));
                }
            }
        }
    }

}
