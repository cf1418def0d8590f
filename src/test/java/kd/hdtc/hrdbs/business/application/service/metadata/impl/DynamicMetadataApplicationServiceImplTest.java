/*
 * Exercises the dynamic metadata service end to end. Each test writes a request as single-quoted
 * JSON, deserialises it into MetadataGenParam and generates. It then reads the persisted designer
 * metadata back through DesignMetadataParser and finds entity, form and list nodes by Key. Small
 * helpers query the metadata log and catalog tables over the route named test. Tests that set
 * system properties clear them in finally blocks.
 */
package kd.hdtc.hrdbs.business.application.service.metadata.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DBRoute;
import kd.hdtc.hrdbs.business.application.external.entity.IFormDesignEntityService;
import kd.hdtc.hrdbs.business.application.service.metadata.IDynamicMetadataApplicationService;
import kd.hdtc.hrdbs.business.common.ServiceFactory;
import kd.hdtc.hrdbs.business.domain.metadata.impl.context.DesignMetadataParser;
import kd.hdtc.hrdbs.business.domain.metadata.impl.util.MetadataUtils;
import kd.hdtc.hrdbs.common.exception.HRDBSBizException;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenResult;
import kd.hr.hbp.common.util.HRDBUtil;

@SuppressWarnings("unchecked")
class DynamicMetadataApplicationServiceImplTest {
    private final IDynamicMetadataApplicationService service = ServiceFactory.getService(IDynamicMetadataApplicationService.class);

    /**
     * Shared header fields. emp is base data with header, fast and common filter flags but no list
     * field number, so it is expected to be listed as emp.name. startdate is a date field with a
     * custom list name and visible set to false.
     */
    private static final String FIELDS = "'fieldParamList': [{'number': 'emp', 'name': '员工', 'type': 'BasedataField',"
            + " 'fieldListParam': {'tableHeader': true, 'fastFilter': true, 'normalQueryFilter': true}},"
            + " {'number': 'startdate', 'name': '开始日期', 'type': 'DateField', 'fieldListParam': {'fieldListName': '开始', 'tableHeader': true, 'visible': false}}]";

    /**
     * Single quotes are swapped for double quotes before deserialising, so no value may contain an
     * apostrophe. The table name is t_ plus the number, and bizAppId is fixed. more is spliced in
     * after the baseParam object and must begin with a comma when it is not empty. A null parent
     * is concatenated as the text null.
     */
    private MetadataGenResult generate(String type, String number, String parent, String more) {
        String json = "{'baseParam': {'metadataNumber': '" + number + "', 'metadataName': '名称" + number + "', 'type': '" + type
                + "', 'parentNumber': '" + parent + "', 'bizAppId': '100001', 'tableName': 't_" + number + "'}" + more + "}";
        return service.generate(SerializationUtils.fromJsonString(json.replace('\'', '"'), MetadataGenParam.class));
    }

    /**
     * Collects column v of every row as a string, so each query aliases its result as v;
     * try-with-resources closes the DataSet.
     */
    private static List<String> rows(String sql, Object... params) {
        List<String> rows = new ArrayList<>();
        try (DataSet ds = HRDBUtil.queryDataSet("test", new DBRoute("test"), sql, params)) {
            while (ds.hasNext()) {
                rows.add(ds.next().getString("v"));
            }
        }
        return rows;
    }

    /**
     * Each log row reads status:message with a null message shown empty, so a success reads
     * SUCCESS:.
     */
    private static List<String> logOf(String number) {
        return rows("select fstatus || ':' || coalesce(fmessage, '') v from t_hrdbs_metadatalog where fnumber = ?", number);
    }

    /**
     * Returns null when no item has that Key, so a chained get call then throws
     * NullPointerException.
     */
    private static Map<String, Object> node(List<Map<String, Object>> items, String key) {
        return items.stream().filter(n -> key.equals(n.get("Key"))).findFirst().orElse(null);
    }

    private static List<String> keys(List<Map<String, Object>> items) {
        return items.stream().map(n -> String.valueOf(n.get("Key"))).collect(Collectors.toList());
    }

    private static DesignMetadataParser stored(String number) {
        return new DesignMetadataParser(MetadataUtils.getDesignerMetadata(number));
    }

    @Test
    void normalMetadataIsAFormFromTheTemplateWithFieldsEntriesAndListSettings() {
        // Builds a form from the bill template with the shared fields, an entry holding a date
        // field, and list settings. The list settings give one plugin, tbldel to show, card view
        // on, and three operation-column items, two of which repeat operation key view.
        MetadataGenResult result = generate("NORMAL_METADATA", "t_normal", "hrdbs_billtpl", ", " + FIELDS
                + ", 'entryParamList': [{'number': 'entry1', 'name': '分录', 'fieldParamList': [{'number': 'edate', 'name': '日期', 'type': 'DateField'}]}]"
                + ", 'listParam': {'listFormId': 'lf', 'needShowBtnList': ['tbldel'], 'showCardView': true,"
                + " 'listPluginParamList': [{'className': 'p.A', 'description': 'a'}],"
                + " 'listOperationColItemParamList': [{'parentKey': 'opcol', 'parentType': 'OperationColumnAp', 'operationKey': 'view', 'type': 'OperationColItem', 'operationName': '查看'},"
                + " {'parentKey': 'opcol', 'operationKey': 'view', 'type': 'OperationColItem', 'operationName': '查看'},"
                + " {'parentKey': 'opcol', 'operationKey': 'delete', 'type': 'OperationColItem', 'operationName': '删除'}]}");
        assertTrue(result.isSuccess(), result.getMsgList().toString());
        assertEquals(Arrays.asList("SUCCESS:"), logOf("t_normal"));

        DesignMetadataParser parser = stored("t_normal");
        Map<String, Object> mainEntity = parser.getEntityMetadata().get(0);
        // The stored table name is the one generate built, t_ plus the number t_normal, which
        // gives t_t_normal.
        assertEquals("t_normal/名称t_normal/t_t_normal", mainEntity.get("Key") + "/" + mainEntity.get("Name") + "/" + mainEntity.get("TableName"));
        assertEquals("t_normal", parser.getFormMetadata().get(0).get("Key"));
        // Header fields hang off the main entity and entry fields off their entry, linked through
        // ParentId; form controls point at entity fields through FieldId.
        assertEquals(mainEntity.get("Id"), node(parser.getEntityMetadata(), "emp").get("ParentId"));
        assertEquals(node(parser.getEntityMetadata(), "entry1").get("Id"), node(parser.getEntityMetadata(), "edate").get("ParentId"));
        assertEquals(node(parser.getEntityMetadata(), "startdate").get("Id"), node(parser.getFormMetadata(), "startdate").get("FieldId"));

        List<Map<String, Object>> list = parser.getListMetadata();
        assertEquals("lf", list.get(0).get("ListFormId"));
        // tblnew is not in needShowBtnList, so it is expected hidden with no dropdown items, while
        // tbldel is visible.
        assertEquals(true, node(list, "tblnew").get("Invisible"));
        assertNull(node(list, "tblnew").get("DropdownItems"));
        assertEquals(false, node(list, "tbldel").get("Invisible"));
        assertEquals(false, node(list, "cardview").get("Invisible"));
        // Three items go in and two are expected, with the two items sharing operation key view
        // counting once.
        assertEquals(2, ((List<?>) node(list, "opcol").get("OperationColItems")).size());
        // 基础资料字段列表显示其名称；日期字段取日期类型的列与常用过滤
        assertEquals("1000", node(list, "listcolumnapemp.name").get("Index"));
        // List node keys are the lower-cased control type plus the list field: ListColumnAp with
        // emp.name gives listcolumnapemp.name.
        assertEquals("text", node(list, "commonbasedatafiltercolumnapemp.name").get("Type"));
        assertNotNull(node(list, "filtercolumnapemp.name"));
        // visible false is expected to be stored as an empty Visible value, and fieldListName
        // becomes the column Name.
        assertEquals("", node(list, "datelistcolumnapstartdate").get("Visible"));
        assertEquals("开始", node(list, "datelistcolumnapstartdate").get("Name"));

        List<String> forms = ServiceFactory.getService(IFormDesignEntityService.class).queryEntityNumberByBizAppId("100001")
                .stream().map(f -> f.getEntityNumber() + ":" + f.getEntityName()).collect(Collectors.toList());
        assertTrue(forms.contains("t_normal:名称t_normal"), forms.toString());

        // 已注册的插件不重复添加，新插件的RowKey接续
        assertTrue(generate("PC_LAYOUT_METADATA", "t_normal_pc", "t_normal", ", 'listParam': {'listPluginParamList': ["
                + "{'className': 'p.A', 'description': 'a'}, {'className': 'p.B', 'description': 'b'}]}").isSuccess());
        // p.A keeps RowKey 1 from the first generation and p.B takes 2.
        List<Map<String, Object>> plugins = (List<Map<String, Object>>) stored("t_normal_pc").getListMetadata().get(0).get("Plugins");
        assertEquals(Arrays.asList("p.A:1", "p.B:2"), plugins.stream().map(p -> p.get("ClassName") + ":" + p.get("RowKey")).collect(Collectors.toList()));
    }

    @Test
    void extendMetadataAddsHeaderFieldsAndRemovesTheirOldListNodes() {
        // Extends the bill template with billno, which carries list settings, and d2, which has
        // none.
        assertTrue(generate("EXTEND_METADATA", "t_ext", "hrdbs_billtpl", ", 'fieldParamList': [{'number': 'billno', 'name': '编号', 'type': 'TextField',"
                + " 'fieldListParam': {'fieldListName': '新编号', 'tableHeader': true, 'fastFilter': true}}, {'number': 'd2', 'name': 'D2', 'type': 'DateField'}]").isSuccess());
        DesignMetadataParser parser = stored("t_ext");
        // The extension keeps the parent's entity key rather than taking the new number.
        assertEquals("hrdbs_billtpl", parser.getEntityMetadata().get(0).get("Key"));
        assertTrue(keys(parser.getEntityMetadata()).containsAll(Arrays.asList("billno", "d2")));
        List<Map<String, Object>> list = parser.getListMetadata();
        // 旧的列被替换，继承的快速过滤保留
        assertEquals("新编号", node(list, "listcolumnapbillno").get("Name"));
        // One billno list column remains, but two fast filter nodes are expected: the inherited
        // one and the new one.
        assertEquals(1, keys(list).stream().filter("listcolumnapbillno"::equals).count());
        assertEquals(2, keys(list).stream().filter("filtercolumnapbillno"::equals).count());
        assertEquals(Arrays.asList("200001"), rows("select fparentid v from t_meta_formdesign where fnumber = 't_ext'"));
    }

    @Test
    void extendEntryMetadataAddsEntriesWithTheirFieldsAndListColumns() {
        // Adds two entries to the base-data template, each with one listed field; company is base
        // data, so its column key ends with .name.
        assertTrue(generate("EXTEND_ENTRY_METADATA", "t_extentry", "hrdbs_basetpl", ", 'entryParamList': [{'number': 'e1', 'name': 'E1', 'fieldParamList': ["
                + "{'number': 'school', 'name': '学校', 'type': 'TextField', 'fieldListParam': {'tableHeader': true}}]},"
                + " {'number': 'e2', 'name': 'E2', 'fieldParamList': [{'number': 'company', 'name': '公司', 'type': 'BasedataField', 'fieldListParam': {'tableHeader': true}}]}]").isSuccess());
        DesignMetadataParser parser = stored("t_extentry");
        assertEquals(node(parser.getEntityMetadata(), "e2").get("Id"), node(parser.getEntityMetadata(), "company").get("ParentId"));
        // List keys follow the list root in entry order, so school from e1 precedes company from
        // e2.
        assertEquals(Arrays.asList("billlistap", "listcolumnapschool", "listcolumnapcompany.name"), keys(parser.getListMetadata()));
    }

    /**
     * Mobile request pieces: one field to show, two buttons with different operation types, a card
     * row container with a Height rule and a flex container, then the shared fields for the card
     * list.
     */
    private static final String MOBILE = ", 'mobileLayoutShowFieldList': ['bizdate'],"
            + " 'operationParamList': [{'id': 'o1', 'key': 'btn_submit', 'name': '提交', 'operationType': 'savehspm'}, {'id': 'o2', 'key': 'btn_close', 'name': '关闭', 'operationType': 'close'}],"
            + " 'containerParamList': [{'number': 'cardrow', 'name': '行', 'type': 'CardRowPanelAp', 'containerRuleMap': {'Height': '80px'}},"
            + " {'number': 'cardflex', 'name': '内容', 'type': 'FlexPanelAp'}], " + FIELDS;

    @Test
    void mobileLayoutShowsTheListedFieldsCopiesButtonsAndBuildsTheCardList() {
        assertTrue(generate("MOBILE_LAYOUT_METADATA", "t_mob", "hrdbs_mobtpl", MOBILE).isSuccess());
        DesignMetadataParser parser = stored("t_mob");
        List<Map<String, Object>> form = parser.getFormMetadata();
        assertEquals("t_mob", form.get(0).get("Key"));
        assertEquals("名称t_mob", node(form, "title_labelap").get("Name"));
        // Only the listed field bizdate is expected on the form; billno and the template button
        // btn_save are gone.
        assertEquals("mt03", node(form, "bizdate").get("FieldId"));
        assertNull(node(form, "billno"));
        assertNull(node(form, "btn_save"));
        Map<String, Object> submit = node(form, "btn_submit");
        // The savehspm button is expected to keep its operation key and get a non-white back
        // color, while the close button gets #ffffff.
        assertEquals("mt10/savehspm/#3987ed", submit.get("ParentId") + "/" + submit.get("OperationKey") + "/" + submit.get("BackColor"));
        assertEquals("#ffffff", node(form, "btn_close").get("BackColor"));

        List<Map<String, Object>> cards = (List<Map<String, Object>>) ((Map<String, Object>) form.get(0).get("MobListMeta")).get("Items");
        // Expected order: the list root, the containers in request order, then one card column per
        // listed field, keyed card plus the list column key.
        assertEquals(Arrays.asList("mobilelistap", "cardrow", "cardflex", "cardlistcolumnapemp.name", "carddatelistcolumnapstartdate"), keys(cards));
        assertEquals("80px", node(cards, "cardrow").get("Height"));
        // Containers nest in request order, and the date column sits inside cardflex.
        assertEquals(node(cards, "cardrow").get("Id"), node(cards, "cardflex").get("ParentId"));
        assertEquals(node(cards, "cardflex").get("Id"), node(cards, "carddatelistcolumnapstartdate").get("ParentId"));
    }

    @Test
    void extendMobileLayoutChangesAnExistingLayout() {
        // The extension needs an existing layout, so t_mob2 is generated first and used as the
        // parent.
        assertTrue(generate("MOBILE_LAYOUT_METADATA", "t_mob2", "hrdbs_mobtpl", MOBILE).isSuccess());
        assertTrue(generate("EXTEND_MOBILE_LAYOUT_METADATA", "t_mob2_ext", "t_mob2", ", 'mobileLayoutShowFieldList': ['billno'],"
                + " 'operationParamList': [{'id': 'o1', 'key': 'btn_submit', 'name': '提交', 'operationType': 'savehspm'}]").isSuccess());
        List<Map<String, Object>> form = stored("t_mob2_ext").getFormMetadata();
        // The extension keeps the parent's key, and its show list and buttons replace the
        // parent's: billno and btn_submit come in, bizdate and btn_close go out.
        assertEquals("t_mob2", form.get(0).get("Key"));
        assertNotNull(node(form, "billno"));
        assertNull(node(form, "bizdate"));
        assertNotNull(node(form, "btn_submit"));
        assertNull(node(form, "btn_close"));
    }

    @Test
    void pcLayoutReshapesTheListOfAnExistingForm() {
        // billno asks only for a scheme filter; tblsubmit is a new button under toolbarap, while
        // tblnew already exists in the template.
        assertTrue(generate("PC_LAYOUT_METADATA", "t_pc", "hrdbs_billtpl", ", 'fieldParamList': [{'number': 'billno', 'name': '编号', 'type': 'TextField',"
                + " 'fieldListParam': {'schemeFilter': true}}], 'listParam': {'listButtonParamList': [{'number': 'tblsubmit', 'name': '提交', 'type': 'BarItemAp', 'parentNumber': 'toolbarap'},"
                + " {'number': 'tblnew', 'name': '新增', 'type': 'BarItemAp'}]}").isSuccess());
        List<Map<String, Object>> list = stored("t_pc").getListMetadata();
        assertNull(node(list, "listcolumnapbillno"));
        assertNotNull(node(list, "schemefiltercolumnapbillno"));
        // showCardView was never set, so card view stays hidden; the new button is marked Inherit,
        // and tblnew is not duplicated.
        assertEquals(true, node(list, "cardview").get("Invisible"));
        assertEquals(true, node(list, "tblsubmit").get("Inherit"));
        assertEquals(1, keys(list).stream().filter("tblnew"::equals).count());
        assertEquals(Arrays.asList("200001"), rows("select fparentid v from t_meta_formdesign where fnumber = 't_pc'"));
    }

    @Test
    void middleTableHasAColumnPerField() {
        // No parent is passed, and it reaches the request as the text null.
        assertTrue(generate("MIDDLE_TABLE", "mid", null, ", " + FIELDS).isSuccess());
        // Two fields yield three columns, two BIGINT and a TIMESTAMP last; the table is looked up
        // by the name T_MID.
        assertEquals(Arrays.asList("BIGINT", "BIGINT", "TIMESTAMP"), rows("select data_type v from information_schema.columns"
                + " where table_name = 'T_MID' order by ordinal_position"));
        // Creating the same table again is expected to fail and add a second log row starting with
        // FAIL:create table error.
        assertFalse(generate("MIDDLE_TABLE", "mid", null, "").isSuccess());
        assertTrue(logOf("mid").get(1).startsWith("FAIL:create table error"), logOf("mid").toString());
    }

    @Test
    void deleteRemovesTheFormAndDropsItsTableOnlyWhenAsked() {
        // Both forms get physical tables by hand, so that deletion with and without dropping the
        // table can be compared.
        assertTrue(generate("NORMAL_METADATA", "del1", "hrdbs_billtpl", "").isSuccess());
        assertTrue(generate("NORMAL_METADATA", "del2", "hrdbs_billtpl", "").isSuccess());
        HRDBUtil.execute(new DBRoute("test"), "create table t_del1(fid bigint)", new Object[0]);
        HRDBUtil.execute(new DBRoute("test"), "create table t_del2(fid bigint)", new Object[0]);
        service.deleteMetadata("del1", false);
        service.deleteMetadata("del2", true);
        // Both forms lose their design metadata and names, but only del2, deleted with true, loses
        // its table.
        assertNull(MetadataUtils.getDesignerMetadata("del1"));
        assertTrue(rows("select fname v from t_meta_formdesign_l where fname in ('名称del1', '名称del2')").isEmpty());
        // The LIKE wildcard _ matches one character, so this finds both T_DEL1 and T_DEL2, and
        // only the first may remain.
        assertEquals(Arrays.asList("T_DEL1"), rows("select table_name v from information_schema.tables where table_name like 'T_DEL_'"));
        // Deleting the already removed del2 again is expected to throw.
        assertThrows(HRDBSBizException.class, () -> service.deleteMetadata("del2", true));
    }

    @Test
    void extensionAppOfTheCurrentIsvIsCreatedOnce() {
        // The isv property selects the current isv; the finally block clears it for other tests.
        System.setProperty("isv", "isv_a");
        try {
            String appId = service.getOrCreateExtIsvAppId("hrdbs_demo");
            // Repeating the call for the same app and isv returns the same id instead of creating
            // another app.
            assertEquals(appId, service.getOrCreateExtIsvAppId("hrdbs_demo"));
            assertEquals(Arrays.asList("100001/isv_a"), rows("select fparentid || '/' || fisv v from t_meta_bizapp where fid = ?", appId));
            System.setProperty("isv", "isv_b");
            // A different isv gets its own app, and an unknown app number throws.
            assertFalse(appId.equals(service.getOrCreateExtIsvAppId("hrdbs_demo")));
            assertThrows(HRDBSBizException.class, () -> service.getOrCreateExtIsvAppId("no_such_app"));
        } finally {
            System.clearProperty("isv");
        }
    }

    @Test
    void invalidParamsAndRefusedIsvWriteNoLogButAMissingSourceFails() {
        // Three faults: an empty parentNumber, header field f1 without a name, and entry field f2
        // without a type. Entry e also lacks a name, yet no message is expected for it.
        MetadataGenResult invalid = generate("NORMAL_METADATA", "bad", "", ", 'fieldParamList': [{'number': 'f1', 'type': 'TextField'}]"
                + ", 'entryParamList': [{'number': 'e', 'fieldParamList': [{'number': 'f2', 'name': 'F2'}]}]");
        // Every message is collected, in this order, rather than stopping at the first.
        assertEquals(Arrays.asList("parentNumber is required", "field f1 name is required", "field f2 type is required"), invalid.getMsgList());
        assertEquals(Arrays.asList("baseParam is required"), service.generate(new MetadataGenParam()).getMsgList());
        assertTrue(logOf("bad").isEmpty());

        // A missing parent passes validation but fails generation, so the same message is also
        // logged as FAIL.
        MetadataGenResult missing = generate("EXTEND_METADATA", "nosource", "no_such_form", "");
        assertEquals(Arrays.asList("source metadata not found, number = no_such_form"), missing.getMsgList());
        assertEquals(Arrays.asList("FAIL:source metadata not found, number = no_such_form"), logOf("nosource"));

        // With refusal switched on and a particular isv set, generate is expected to throw instead
        // of returning a failed result, and to log nothing.
        System.setProperty("refuse_kd_generate_metadata", "true");
        System.setProperty("isv", "kingdee");
        try {
            assertThrows(HRDBSBizException.class, () -> generate("EXTEND_METADATA", "refused", "hrdbs_billtpl", ""));
            assertTrue(logOf("refused").isEmpty());
        } finally {
            System.clearProperty("refuse_kd_generate_metadata");
            System.clearProperty("isv");
        }
    }
}
