/*
 * Table-driven checks of InvoiceUtils classifiers: type codes and form counts derived from 10- or
 * 12-digit invoice codes, place names derived from a tax number, membership in invoice type
 * families, and isFromLeqi on an invoice's issuesource.
 */
package kd.imc.bdm.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.constant.InvoiceFormsEnum;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;

class InvoiceTypeTest extends HostTestBase {

    @Test
    void classifiesInvoicesByCodeTypeAndTaxNumber() {
        // 12-digit codes: the listed codes, then digits 11-12 when the code starts with 0, else digit 8 = 2
        String[][] twelve = {{"144031539110", "10"}, {"011001900111", "10"}, {"044031900104", "04"},
                {"044031900105", "04"}, {"044031900106", "11"}, {"044031900107", "11"}, {"044031900112", "14"},
                {"044031900117", "15"}, {"144031920000", "03"}, {"144031910000", "99"}, {"044031900199", "99"}};
        // 10-digit codes: digit 8
        String[][] ten = {{"4400191140", "01"}, {"4400191540", "01"}, {"4400191340", "04"}, {"4400191620", "04"},
                {"4400191740", "02"}, {"4400191240", "02"}, {"4400191440", "99"}, {"44001911", "99"}};
        // The code is passed as the message so a failure names its case. "044031900106" starts
        // with 0 and its last two digits give "11". "144031920000" has digit 8 = 2 and gives "03",
        // while "144031910000" has a 1 there and gives "99".
        for (String[] c : twelve) {
            assertEquals(c[1], InvoiceUtils.getInvoiceTypeCode(c[0]), c[0]);
        }
        // "4400191140" has digit 8 = 1 and gives "01"; 3 and 6 give "04", 7 and 2 give "02", and 4
        // gives "99". The 8-digit "44001911" also gives "99".
        for (String[] c : ten) {
            assertEquals(c[1], InvoiceUtils.getInvoiceTypeCode(c[0]), c[0]);
        }
        // Codes of one type can differ in form count: "4400191620" gives TWOFORMS but "4400191650"
        // gives FIVEFORMS. "4400191320" and the listed "011001900111" give OTHER.
        assertEquals(InvoiceFormsEnum.THREEFORMS, InvoiceUtils.getInvoiceFormsType("4400191140"));
        assertEquals(InvoiceFormsEnum.TWOFORMS, InvoiceUtils.getInvoiceFormsType("044031900104"));
        assertEquals(InvoiceFormsEnum.FIVEFORMS, InvoiceUtils.getInvoiceFormsType("044031900105"));
        assertEquals(InvoiceFormsEnum.TWOFORMS, InvoiceUtils.getInvoiceFormsType("4400191620"));
        assertEquals(InvoiceFormsEnum.FIVEFORMS, InvoiceUtils.getInvoiceFormsType("4400191650"));
        assertEquals(InvoiceFormsEnum.OTHER, InvoiceUtils.getInvoiceFormsType("4400191320"));
        assertEquals(InvoiceFormsEnum.OTHER, InvoiceUtils.getInvoiceFormsType("011001900111"));

        // "91440300…" gives 深圳 while "91440101…" gives 广东, so a city-level match is returned where
        // one exists; an unknown region gives "".
        assertEquals("深圳", InvoiceUtils.getInvoiceProvince("91440300MA5D000001"));
        assertEquals("广东", InvoiceUtils.getInvoiceProvince("91440101MA5D000001"));
        assertEquals("北京", InvoiceUtils.getInvoiceProvince("91110108MA5D000001"));
        assertEquals("", InvoiceUtils.getInvoiceProvince("91990000MA5D000001"));

        // the invoice type families
        assertTrue(InvoiceUtils.isPaperInvoice("025") && !InvoiceUtils.isPaperInvoice("026"));
        assertTrue(InvoiceUtils.isEtcInvoice("028") && InvoiceUtils.isEtcInvoice("84xdp") && !InvoiceUtils.isEtcInvoice("004"));
        assertTrue(InvoiceUtils.isNormalInvoice("007") && !InvoiceUtils.isNormalInvoice("025"));
        assertTrue(InvoiceUtils.isSpecialInvoice("028") && !InvoiceUtils.isSpecialInvoice("08xdp"));
        assertTrue(InvoiceUtils.isCommonInvoice("10xdp") && InvoiceUtils.isCommonInvoice("025")
                && !InvoiceUtils.isCommonInvoice("08xdp"));
        // Exactly these four type codes form the all-e set.
        assertEquals(new HashSet<>(Arrays.asList("10xdp", "08xdp", "87xdp", "88xdp")), InvoiceUtils.getAllEInvoiceType());
        assertTrue(InvoiceUtils.isAllEInvoice("08xdp") && !InvoiceUtils.isAllEInvoice("028"));
        assertTrue(InvoiceUtils.isAllESpecialInvoice("08xdp") && !InvoiceUtils.isAllESpecialInvoice("10xdp"));
        assertTrue(InvoiceUtils.isAllESpecialType("E03") && InvoiceUtils.isAllESpecialType("E06"));
        assertFalse(InvoiceUtils.isAllESpecialType("02"));
        // The second argument must be "0": "1" gives false, and so does a type outside the family,
        // even with null.
        assertTrue(InvoiceUtils.isTaxControlNormalInvoice("026", "0"));
        assertFalse(InvoiceUtils.isTaxControlNormalInvoice("026", "1"));
        assertFalse(InvoiceUtils.isTaxControlNormalInvoice("10xdp", null));
        assertTrue(InvoiceUtils.isVehicleInvoice("005") && InvoiceUtils.isAllEVehicleInv("83xdp")
                && InvoiceUtils.isAllEPaperVehicleInvoice("87xdp") && !InvoiceUtils.isAllEPaperVehicleInvoice("83xdp"));
        assertTrue(InvoiceUtils.isUsedCarInvoice("006") && InvoiceUtils.isAllEPapperUsedCarInvoice("88xdp")
                && InvoiceUtils.isAllEVehicleOrAllEUsedCar("84xdp") && !InvoiceUtils.isAllEVehicleOrAllEUsedCar("88xdp"));
        assertTrue(InvoiceUtils.isVehicleOrUsedCarInvoice("84xdp") && !InvoiceUtils.isVehicleOrUsedCarInvoice("004"));
        // The red-type map's values and the can-red array hold the same three types; the array is
        // also checked for order.
        assertEquals(new HashSet<>(Arrays.asList("026", "007", "025")),
                new HashSet<>(InvoiceUtils.getRedInvoiceType().values()));
        assertArrayEquals(new Object[] {"026", "007", "025"}, InvoiceUtils.getNormalInvoiceCanRedInvoiceType());

        // Saved and reloaded so the first check reads the stored issuesource "13".
        DynamicObject invoice = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        invoice.set("issuesource", "13");
        ImcSaveServiceHelper.save(invoice);
        DynamicObject saved = BusinessDataServiceHelper.loadSingle(invoice.getPkValue(), "sim_vatinvoice");
        assertTrue(InvoiceUtils.isFromLeqi(saved));
        // The unsaved change to "12" flips the result, so the check reads the object's field.
        saved.set("issuesource", "12");
        assertFalse(InvoiceUtils.isFromLeqi(saved));
    }
}
