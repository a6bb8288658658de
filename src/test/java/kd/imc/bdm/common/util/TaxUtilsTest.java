/*
 * Exercises TaxUtils lookups of seller info, addresses, payees, organizations, enterprises and
 * qualification marks, plus InvoiceUtils.isBothEpExist, against records saved with the
 * OrgDevFixture helpers under HostTestBase. Each test saves the records it needs first. It sets
 * the current organization on RequestContext before calls that take no organization. It then
 * checks the values found and the exact messages that refused expects for missing or unauthorized
 * data.
 */
package kd.imc.bdm.common.util;

import static kd.imc.bdm.common.OrgDevFixture.dev;
import static kd.imc.bdm.common.OrgDevFixture.ep;
import static kd.imc.bdm.common.OrgDevFixture.org;
import static kd.imc.bdm.common.OrgDevFixture.refused;
import static kd.imc.bdm.common.OrgDevFixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.dto.SaleAddrAndPayeeDTO;
import kd.imc.bdm.common.model.SaleInfo;

class TaxUtilsTest extends HostTestBase {

    private static final String TAX = "91110000MA0001";
    /**
     * Expected refusal text, built from TAX so it follows any change to that constant: the tax
     * number has no authorization for the invoicing service and must be authorized first.
     */
    private static final String UNAUTH = "税号" + TAX + "未开通开票服务授权，请先进行授权";

    /**
     * Both orgs share one enterprise and device A1. With the permission record saved with
     * authstate "0", the test expects every single-seller lookup below to refuse with UNAUTH.
     */
    @Test
    void sellerInfoIsRefusedWithoutAnIssueServiceLicence() {
        DynamicObject ep = ep(TAX, "甲公司");
        DynamicObject a = dev(ep, "A1", "0", "1", "1", "026");
        long main = org("ORG-1", ep, true, "A1", a);
        long branch = org("ORG-2", ep, false, "A1", a);
        save("bdm_invoice_permission", "epinfo", ep, "authstate", "0", "servergroup", "0");
        // Set before the calls that take no org, getSaleInfoByOrg() and
        // getDefaultAddrAndPayee(null), which are expected to fail exactly as
        // getSaleInfoByOrg(main) does.
        RequestContext.get().setOrgId(main);

        refused(UNAUTH, () -> TaxUtils.getSaleInfoByOrg(main));
        refused(UNAUTH, () -> TaxUtils.getSaleInfoByOrg());
        refused(UNAUTH, () -> TaxUtils.getSaleInfoByTaxNo(TAX));
        refused(UNAUTH, () -> TaxUtils.getSaleInfoByTaxNoAndOrgCode(TAX, "ORG-2"));
        refused(UNAUTH, () -> TaxUtils.getDefaultAddrAndPayee(null));
        // The map form is expected not to throw: unauthorized orgs give an empty map, and so does
        // an empty id list.
        assertTrue(TaxUtils.getOrgPkSaleInfoMap(Arrays.asList(main, branch)).isEmpty());
        assertTrue(TaxUtils.getOrgPkSaleInfoMap(Collections.emptyList()).isEmpty());

        // No org with id 404 is saved here. The messages read: org not imported into organization
        // management, org not bound to an enterprise, and tax number does not exist.
        refused("当前组织未引入，请先在组织管理中引入该组织", () -> TaxUtils.getSaleInfoByOrg(404L));
        long noEp = org("ORG-3", null, false, null);
        refused("当前组织未绑定企业，请先绑定企业", () -> TaxUtils.getSaleInfoByOrg(noEp));
        refused("税号X404不存在", () -> TaxUtils.getSaleInfoByTaxNo("X404"));
        // The tax number exists, but no org coded ORG-9 belongs to it, and the expected message
        // still says the tax number does not exist.
        refused("税号" + TAX + "不存在", () -> TaxUtils.getSaleInfoByTaxNoAndOrgCode(TAX, "ORG-9"));
    }

    /**
     * The two TAX settings differ only in ischeck, and the one with "1" (地址2, 银行2) is expected as
     * the default. The OTHER row is never counted, so the array holds 2 entries.
     */
    @Test
    void addressBankAndPayeeComeFromTheSellersSettings() {
        save("sim_invoice_setting", "taxno", TAX, "invoiceaddr", "地址1", "openuserbank", "银行1", "ischeck", "0");
        save("sim_invoice_setting", "taxno", TAX, "invoiceaddr", "地址2", "openuserbank", "银行2", "ischeck", "1");
        save("sim_invoice_setting", "taxno", "OTHER", "invoiceaddr", "地址3", "openuserbank", "银行3", "ischeck", "1");
        // Two drawer settings exist for TAX, and getPayeeByOrg is expected to return the one with
        // drawerid 10086 (张三, 李四), not 99.
        save("sim_drawer_setting", "drawerid", 99L, "taxno", TAX, "payee", "他人", "reviewer", "他人");
        save("sim_drawer_setting", "drawerid", 10086L, "taxno", TAX, "payee", "张三", "reviewer", "李四");
        SaleInfo sale = new SaleInfo();
        sale.setSaleTaxNo(TAX);
        sale.setSaleName("甲公司");

        assertEquals("地址2", TaxUtils.getSaleAddrBankByOrg(sale).getString("invoiceaddr"));
        assertEquals(2, TaxUtils.getSaleAddrBankArrByOrg(sale).length);
        DynamicObject payee = TaxUtils.getPayeeByOrg(sale);
        assertEquals("张三", payee.getString("payee"));
        assertEquals("李四", payee.getString("reviewer"));
        SaleAddrAndPayeeDTO dto = TaxUtils.getDefaultAddrAndPayee(sale);
        // Joining with | lets one assertion check name, tax number, bank and address together;
        // bank and address come from the ischeck "1" row.
        assertEquals("甲公司|" + TAX + "|银行2|地址2",
                String.join("|", dto.getSaleName(), dto.getSaleTaxNo(), dto.getOpenUserBank(), dto.getInvoiceAddr()));
        // With no setting for the tax number, the expected address is the empty string rather than
        // null or a refusal.
        sale.setSaleTaxNo("NONE");
        assertEquals("", TaxUtils.getDefaultAddrAndPayee(sale).getInvoiceAddr());
    }

    /**
     * The branch is saved before main, yet the lookup by tax number expects main, the org passed
     * true, so the result does not follow save order.
     */
    @Test
    void orgsAndEnterprisesAreFoundByIdNumberAndTaxNo() {
        DynamicObject ep = ep(TAX, "甲公司");
        DynamicObject info = save("bdm_enterprise_info", "epinfo", ep, "tobaccomark", "03");
        long branch = org("ORG-2", ep, false, null);
        long main = org("ORG-1", ep, true, null);
        long noEp = org("ORG-3", null, false, null);

        assertEquals("ORG-1", TaxUtils.getOrgDynamicObject(main).getString("number"));
        assertEquals(branch, TaxUtils.getOrgDynamicObjectByOrgNumber("ORG-2").getLong("id"));
        assertEquals(main, TaxUtils.getOrgDynamicObjectByTaxNo(TAX).getLong("id"));
        assertEquals(info.getPkValue(), TaxUtils.getEpInfoByOrg(branch).getPkValue());
        assertEquals("甲公司", TaxUtils.getEnterpriseDynamicObjectByOrg(branch).getString("name"));
        assertEquals("ORG-2", TaxUtils.queryOrgByTaxNo(TAX, "ORG-2").getString("number"));
        RequestContext.get().setOrgId(branch);
        assertEquals(TAX, TaxUtils.getCurrentOrgTaxNo());

        refused("当前组织未引入，请先在组织管理中引入该组织", () -> TaxUtils.getOrgDynamicObjectByOrgNumber("ORG-9"));
        refused("当前组织未绑定企业，请先绑定企业", () -> TaxUtils.getEnterpriseDynamicObjectByOrg(noEp));
        // From here the current org has no enterprise, so getCurrentOrgTaxNo is expected to
        // refuse: no enterprise tax number is bound to the user's org.
        RequestContext.get().setOrgId(noEp);
        refused("未找到用户绑定的企业税号，请确认组织已绑定企业！", TaxUtils::getCurrentOrgTaxNo);
        // Unlike getEnterpriseDynamicObjectByOrg, getEpInfoByOrg is expected to return null rather
        // than refuse when nothing is found.
        assertNull(TaxUtils.getEpInfoByOrg(noEp));
        DynamicObject ep2 = ep("TAX2", "乙公司");
        // ORG-4 is saved twice under TAX2 and neither copy is marked main. The lookup by tax
        // number then expects "tax number not linked to an org", and queryOrgByTaxNo expects "org
        // for tax number TAX2 is not unique".
        org("ORG-4", ep2, false, null);
        org("ORG-4", ep2, false, null);
        assertNull(TaxUtils.getEpInfoByOrg(TaxUtils.getOrgDynamicObjectByOrgNumber("ORG-4")));
        refused("税号未关联组织", () -> TaxUtils.getOrgDynamicObjectByTaxNo("TAX2"));
        refused("税号：TAX2 对应组织不唯一", () -> TaxUtils.queryOrgByTaxNo("TAX2", "ORG-4"));
        // ORG-1 belongs to TAX, not TAX2, so the expected message is that the org for TAX2 does
        // not exist.
        refused("税号：TAX2 组织不存在", () -> TaxUtils.queryOrgByTaxNo("TAX2", "ORG-1"));

        // isBothEpExist is expected to be true only while the seller and buyer tax numbers and
        // names all match saved enterprises. A changed buyer name or an empty buyer tax number
        // gives false.
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("sim_red_confirm_bill");
        bill.set("salertaxno", TAX);
        bill.set("salername", "甲公司");
        bill.set("buyertaxno", "TAX2");
        bill.set("buyername", "乙公司");
        assertTrue(InvoiceUtils.isBothEpExist(bill));
        bill.set("buyername", "丙公司");
        assertFalse(InvoiceUtils.isBothEpExist(bill));
        bill.set("buyertaxno", "");
        assertFalse(InvoiceUtils.isBothEpExist(bill));
    }

    /**
     * T1 (mark 01, inside its window) counts as tobacco through the tax number, org id and
     * enterprise overloads. T2 (window ended) and T3 (window not started) do not, though
     * isTobaccoMark accepts their mark 02. T4 (06) is expected to count as oil and T5 (07) as
     * purchase.
     */
    @Test
    void qualificationFollowsTheMarkAndItsValidity() {
        // One day in milliseconds (24 × 60 × 60 × 1000) on either side of now keeps each window on
        // the expected side whenever the test runs.
        Date yesterday = new Date(System.currentTimeMillis() - 86400000L);
        Date tomorrow = new Date(System.currentTimeMillis() + 86400000L);
        DynamicObject tobacco = ep("T1", "烟草");
        save("bdm_enterprise_info", "epinfo", tobacco, "tobaccomark", "01",
                "tobaccoexpirestarttime", yesterday, "tobaccoexpireendtime", tomorrow);
        long tobaccoOrg = org("O1", tobacco, true, null);
        save("bdm_enterprise_info", "epinfo", ep("T2", "过期"), "tobaccomark", "02",
                "tobaccoexpirestarttime", yesterday, "tobaccoexpireendtime", yesterday);
        save("bdm_enterprise_info", "epinfo", ep("T3", "未生效"), "tobaccomark", "02",
                "tobaccoexpirestarttime", tomorrow, "tobaccoexpireendtime", tomorrow);
        DynamicObject oil = ep("T4", "油");
        save("bdm_enterprise_info", "epinfo", oil, "tobaccomark", "06");
        long oilOrg = org("O4", oil, true, null);
        save("bdm_enterprise_info", "epinfo", ep("T5", "收购"), "tobaccomark", "07");

        assertTrue(TaxUtils.isTobaccoEnterprise("T1"));
        assertTrue(TaxUtils.isTobaccoEnterprise(tobaccoOrg));
        assertTrue(TaxUtils.isTobaccoEnterprise(tobacco));
        assertFalse(TaxUtils.isTobaccoEnterprise("T2"));
        assertFalse(TaxUtils.isTobaccoEnterprise("T3"));
        assertFalse(TaxUtils.isTobaccoEnterprise("T4"));
        // An org id with no saved org is expected to give false rather than a refusal; the oil
        // check at 404L behaves the same way.
        assertFalse(TaxUtils.isTobaccoEnterprise(404L));
        assertTrue(TaxUtils.isOilEnterpriseByTaxNo("T4"));
        assertTrue(TaxUtils.isOilEnterprise(oilOrg));
        assertFalse(TaxUtils.isOilEnterprise(tobaccoOrg));
        assertFalse(TaxUtils.isOilEnterprise(404L));
        assertTrue(TaxUtils.isPurchaseEnterpriseByTaxNo("T5"));
        assertFalse(TaxUtils.isPurchaseEnterpriseByTaxNo("T4"));
        assertFalse(TaxUtils.isPurchaseEnterpriseByTaxNo("NONE"));
        // The two goods codes differ only in the seventh digit (2 against 1), and only the first
        // is expected to count as tobacco goods.
        assertTrue(TaxUtils.isTobaccoGoods("1030402010000"));
        assertFalse(TaxUtils.isTobaccoGoods("1030401010000"));
        assertTrue(TaxUtils.isTobaccoMark("02"));
        assertFalse(TaxUtils.isTobaccoMark("03"));
        assertTrue(TaxUtils.isPurchaseInvoice("02"));
        assertFalse(TaxUtils.isPurchaseInvoice("00"));
    }
}
