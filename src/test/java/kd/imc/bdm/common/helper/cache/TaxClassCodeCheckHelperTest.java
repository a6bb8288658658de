/*
 * Checks TaxClassCodeCheckHelper lookups over saved tax classification rows. Lookups by merge code
 * and by id find only the detail row with sumitem "0". The two maps cover the summary row too,
 * keyed by merge code.
 */
package kd.imc.bdm.common.helper.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;

class TaxClassCodeCheckHelperTest extends HostTestBase {

    @Test
    void looksUpDetailCodesByMergeCodeOrIdAndMapsAll() {
        long sum = save("101", "1", "货物");
        long detail = save("1010101", "0", "谷物");

        assertEquals("谷物", TaxClassCodeCheckHelper.geTaxCode("1010101").getString("name"));
        // 101 is a summary row, so it is not returned, and 999 does not exist.
        assertNull(TaxClassCodeCheckHelper.geTaxCode("101"));
        assertNull(TaxClassCodeCheckHelper.geTaxCode("999"));
        assertEquals("1010101", TaxClassCodeCheckHelper.geTaxCodeById(detail).getString("mergecode"));
        assertNull(TaxClassCodeCheckHelper.geTaxCodeById(sum));

        // The id map holds both the detail row and the summary row.
        assertEquals(Long.valueOf(detail), TaxClassCodeCheckHelper.getTaxClassCodeMap().get("1010101"));
        assertEquals(Long.valueOf(sum), TaxClassCodeCheckHelper.getTaxClassCodeMap().get("101"));
        assertEquals("0.13", TaxClassCodeCheckHelper.getTaxClassCodeObjMap().get("1010101").getString("taxrate"));
    }

    private static long save(String mergeCode, String sumItem, String name) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject("er_taxclasscode");
        row.set("mergecode", mergeCode);
        row.set("number", mergeCode);
        row.set("sumitem", sumItem);
        row.set("name", name);
        row.set("taxrate", "0.13");
        ImcSaveServiceHelper.save(row);
        // The pk is read after saving and cast to Long.
        return (Long) row.getPkValue();
    }
}
