/*
 * Tests the form design entity service's lookups by app id and by form numbers. Results are
 * compared as sorted app/number/model-type/name strings. Both tests expect the bill and base-data
 * template forms to be returned and hrdbs_mobtpl to be left out. Empty input is expected to yield
 * an empty list.
 */
package kd.hdtc.hrdbs.business.application.external.entity.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.hdtc.hrdbs.business.application.external.entity.IFormDesignEntityService;
import kd.hdtc.hrdbs.business.application.external.model.FormEntry;
import kd.hdtc.hrdbs.business.common.ServiceFactory;

class FormDesignEntityServiceImplTest {
    private final IFormDesignEntityService service = ServiceFactory.getService(IFormDesignEntityService.class);

    /**
     * Sorting makes the assertions independent of the order in which the service returns forms.
     */
    private static List<String> describe(List<FormEntry> entries) {
        return entries.stream().map(e -> e.getBizAppId() + "/" + e.getEntityNumber() + "/" + e.getModelType() + "/" + e.getEntityName())
                .sorted().collect(Collectors.toList());
    }

    @Test
    void listsTheBillAndBaseFormsOfAnApp() {
        List<String> forms = describe(service.queryEntityNumberByBizAppId("100001"));
        assertTrue(forms.contains("100001/hrdbs_basetpl/BaseFormModel/基础资料模板"), forms.toString());
        assertTrue(forms.contains("100001/hrdbs_billtpl/BillFormModel/单据模板"), forms.toString());
        assertTrue(forms.stream().noneMatch(f -> f.contains("hrdbs_mobtpl")), forms.toString());
        // An empty app id is expected to give an empty list rather than an error.
        assertTrue(service.queryEntityNumberByBizAppId("").isEmpty());
    }

    @Test
    void looksFormsUpByNumber() {
        // The input lists billtpl before basetpl, but the expected list is sorted, so basetpl
        // comes first.
        assertEquals(Arrays.asList("100001/hrdbs_basetpl/BaseFormModel/基础资料模板", "100001/hrdbs_billtpl/BillFormModel/单据模板"),
                describe(service.queryEntityInfoByBizEntityNumberList(Arrays.asList("hrdbs_billtpl", "hrdbs_basetpl", "hrdbs_mobtpl"))));
        assertTrue(service.queryEntityInfoByBizEntityNumberList(Collections.emptyList()).isEmpty());
    }
}
