/*
 * Checks that the dynamic query service turns a JSON query parameter into stored form-design
 * metadata, and that refused or invalid requests store nothing. The generate helper sends the same
 * app and the same two relations each time, changing only the number and the main entity. The
 * tests then read the saved row back through MetadataUtils and parse its fdata. The refusal test
 * clears its system properties in a finally block, because they would otherwise stay set for every
 * later test in the same JVM.
 */
package kd.hdtc.hrdbs.business.application.service.metadata.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.hdtc.hrdbs.business.application.service.metadata.IDynamicQueryApplicationService;
import kd.hdtc.hrdbs.business.common.ServiceFactory;
import kd.hdtc.hrdbs.business.domain.metadata.impl.util.MetadataUtils;
import kd.hdtc.hrdbs.common.exception.HRDBSBizException;
import kd.hdtc.hrdbs.common.pojo.query.QueryGenParam;
import kd.hdtc.hrdbs.common.pojo.query.QueryGenResult;

@SuppressWarnings("unchecked")
class DynamicQueryApplicationServiceImplTest {
    private final IDynamicQueryApplicationService service = ServiceFactory.getService(IDynamicQueryApplicationService.class);

    private QueryGenResult generate(String number, String mainEntity) {
        // Single quotes keep the literal readable. Number and mainEntity must contain no quote of
        // either kind, because every single quote becomes a double quote before parsing.
        String json = "{'number': '" + number + "', 'name': '查询', 'mainEntity': '" + mainEntity + "', 'bizAppNumber': 'hrdbs_demo', 'unitId': 'u1',"
                + " 'relationList': [{'parentEntityAlias': 'a', 'childEntityNumber': 'b', 'parentProp': 'pa', 'conditionType': '=', 'childProp': 'cb'},"
                + " {'parentEntityAlias': 'b', 'childEntityNumber': 'c', 'parentProp': 'pb', 'conditionType': '>', 'childProp': 'cc'}]}";
        return service.generatePlatformQuery(SerializationUtils.fromJsonString(json.replace('\'', '"'), QueryGenParam.class));
    }

    @Test
    void savesTheQueryWithItsRelationsKeptOperationsAndPermissions() {
        QueryGenResult result = generate("q1", "hrdbs_billtpl");
        assertTrue(result.isSuccess());
        assertEquals("q1", result.getNumber());
        Map<String, String> row = MetadataUtils.getFormDesign("q1");
        // Joining the model type and the app id lets one assertion check both columns.
        assertEquals("QueryListModel/100001", row.get("fmodeltype") + "/" + row.get("fbizappid"));
        Map<String, Object> query = MetadataUtils.parseDesignerMetadata(row.get("fdata"));
        assertEquals("hrdbs_billtpl/u1", query.get("mainentity") + "/" + query.get("group"));

        // Relations are keyed by parent alias, colon, child entity number, and each holds a list
        // of conditions. For example, the first relation (a, b, pa, =, cb) becomes key a:b with
        // one map: parentField pa, conditionField = and childField cb.
        Map<String, Object> relations = (Map<String, Object>) query.get("QueryDynSourcePlugInCache");
        assertEquals(Collections.singletonList(map("parentField", "pa", "conditionField", "=", "childField", "cb")), relations.get("a:b"));
        assertEquals(Collections.singletonList(map("parentField", "pb", "conditionField", ">", "childField", "cc")), relations.get("b:c"));
        List<Map<String, Object>> operations = (List<Map<String, Object>>) query.get("operations_control_val");
        // Comparing as a list also fixes the order: refresh comes before exportlist.
        assertEquals(Arrays.asList("refresh", "exportlist"), operations.stream().map(o -> o.get("OperationType")).collect(Collectors.toList()));
        assertNull(query.get("permission_control_val"));
        assertEquals("PermissionControl", ((Map<String, Object>) ((Map<String, Object>) query.get("PermissionControl")).get("value")).get("Key"));
        assertEquals("DIM_NULL", ((Map<String, Object>) ((Map<String, Object>) query.get("PermissionDimension")).get("value")).get("DimensionControl"));
    }

    /**
     * Builds a map from alternating keys and values, and an odd count throws at keyValues[i + 1].
     * HashMap equality ignores insertion order, so the result matches the parsed map by content
     * alone.
     */
    private static Map<String, Object> map(String... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    void refusedIsvAndUnknownMainEntitySaveNothing() {
        // An unknown main entity is reported through the result's flag and message, while the
        // refused request below must throw instead.
        QueryGenResult unknown = generate("q2", "no_such_form");
        assertFalse(unknown.isSuccess());
        assertEquals("main entity not found, number = no_such_form", unknown.getMsg());
        System.setProperty("refuse_kd_generate_metadata", "true");
        System.setProperty("isv", "kingdee");
        try {
            assertThrows(HRDBSBizException.class, () -> generate("q3", "hrdbs_billtpl"));
        } finally {
            System.clearProperty("refuse_kd_generate_metadata");
            System.clearProperty("isv");
        }
        // Both numbers are checked only after the properties are cleared, so a save left behind by
        // either failing call shows up here.
        assertNull(MetadataUtils.getFormDesign("q2"));
        assertNull(MetadataUtils.getFormDesign("q3"));
    }
}
