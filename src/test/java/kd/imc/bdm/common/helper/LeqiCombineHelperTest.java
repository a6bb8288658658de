/*
 * Checks how EnterpriseHelper.fillLeqiInfo and LeqiCombineHelper.covertRequest2LeqiCobineRequest
 * turn an AllEleRequestDTO into a Leqi combine request. fillLeqiInfo finds the enterprise by tax
 * number and sets the channel type, both Leqi ids and the combine path for interface types that
 * have one. Conversion then builds an issue request or a red confirm upload from the request, the
 * stored red confirm bill and the blue invoice. A query type passes through unchanged. A missing
 * Leqi id makes fillLeqiInfo fail with a message that names the tax number.
 */
package kd.imc.bdm.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.constant.allele.AllEleInterfaceTypeEnum;
import kd.imc.bdm.common.dto.allele.AllEleRequestDTO;
import kd.imc.bdm.common.dto.allele.leqicombine.AllEleLeqiCombineIssueRequestDTO;
import kd.imc.bdm.common.dto.allele.leqicombine.AllEleLeqiRedConfirmUploadRequestDTO;
import kd.imc.bdm.common.dto.allele.leqicombine.CombineOriginalInvoiceInfo;
import kd.imc.bdm.common.util.DateUtils;

class LeqiCombineHelperTest extends HostTestBase {

    @Test
    void anIssueRequestBecomesACombineIssueRequestWithTheLeqiIds() {
        // Enterprise 91LQ has both Leqi ids: accessleqiid becomes directConnectNaturalId and
        // leqiid becomes companyNaturalId.
        DynamicObject ep = save(row("bdm_enterprise_baseinfo", "number", "91LQ", "issuechannel", "3",
                "accessleqiid", "ACC-1", "leqiid", "LQ-1"));
        // Its uploaddate becomes redConfirmEnterDate on the converted request.
        save(row("sim_red_confirm_bill", "number", "RC-1", "originalinvoiceno", "N0",
                "uploaddate", DateUtils.stringToDate("2024-03-01 10:20:30")));
        AllEleRequestDTO request = request(AllEleInterfaceTypeEnum.OPEN_INVOICE, "{\"serialNo\":\"ORD-1\",\"type\":\"1\","
                + "\"redConfirmBillNo\":\"RC-1\",\"originalInvoiceNo\":\"N0\",\"originalInvoiceCode\":\"C0\","
                + "\"originalInvoiceType\":\"08xdp\",\"originalInvoiceDate\":\"2024-01-01\",\"redReason\":\"01\","
                + "\"govRedConfirmBillUuid\":\"G-1\",\"differenceTaxType\":\"0\",\"items\":[{\"goodsName\":\"A\"},"
                + "{\"goodsName\":\"B\",\"preferentialPolicy\":\"1\"}]}");
        EnterpriseHelper.fillLeqiInfo("91LQ", request);
        // fillLeqiInfo sets channel type 2; no enterprise field holds that value.
        assertEquals("2|ACC-1|LQ-1|" + AllEleInterfaceTypeEnum.OPEN_INVOICE.getCombinePath(), request.getChannelType()
                + "|" + request.getDirectConnectNaturalId() + "|" + request.getCompanyNaturalId() + "|"
                + request.getCombinePatch());

        // The cast holds because the open-invoice type converts to an issue request.
        AllEleLeqiCombineIssueRequestDTO issue =
                (AllEleLeqiCombineIssueRequestDTO) LeqiCombineHelper.covertRequest2LeqiCobineRequest(request);
        CombineOriginalInvoiceInfo origin = issue.getOriginInvoiceInfo();
        // Numbers, dates, reason and UUID are copied from the request. The type 08xdp becomes 01,
        // and the enter date is the bill's uploaddate formatted with seconds.
        assertEquals("N0|C0|RC-1|2024-01-01|01|01|G-1|2024-03-01 10:20:30", String.join("|",
                origin.getOriginalInvoiceNo(), origin.getOriginalInvoiceCode(), origin.getRedConfirmBillNo(),
                origin.getOriginalInvoiceDate(), origin.getOriginalGovInvoiceType(), origin.getRedReason(),
                origin.getGovRedConfirmBillUuid(), origin.getRedConfirmEnterDate()));
        // A differenceTaxType of 0 is not carried over.
        assertNull(issue.getDifferenceTaxType());
        // Items are numbered from 1, preferentialPolicy defaults to 0 when absent, and the other
        // item properties go into extraProperties.
        assertEquals("1:0:A,2:1:B", issue.getItems().get(0).getIndex() + ":" + issue.getItems().get(0).getPreferentialPolicy()
                + ":" + issue.getItems().get(0).getExtraProperties().get("goodsName") + "," + issue.getItems().get(1).getIndex()
                + ":" + issue.getItems().get(1).getPreferentialPolicy() + ":" + issue.getItems().get(1).getExtraProperties().get("goodsName"));
        // A JSON round trip shows that serialNo and the access id are in the serialized body.
        JSONObject sent = JSON.parseObject(JSON.toJSONString(issue));
        assertEquals("ORD-1|ACC-1", sent.getString("serialNo") + "|" + sent.getString("directConnectNaturalId"));

        // The enterprise is saved with ACC-2, yet the next fill still returns ACC-1.
        ep.set("accessleqiid", "ACC-2");
        save(ep);
        AllEleRequestDTO again = request(AllEleInterfaceTypeEnum.OPEN_INVOICE, "{}");
        EnterpriseHelper.fillLeqiInfo("91LQ", again);
        assertEquals("ACC-1", again.getDirectConnectNaturalId());
        // A query by order number gets no channel type, and its conversion returns the same
        // object.
        AllEleRequestDTO query = request(AllEleInterfaceTypeEnum.QUERY_INVOICE_BY_ORDERNO, "{}");
        EnterpriseHelper.fillLeqiInfo("91LQ", query);
        assertNull(query.getChannelType());
        assertSame(query, LeqiCombineHelper.covertRequest2LeqiCobineRequest(query));

        // One enterprise lacks the access id and the other the unit id; each fails with its own
        // message.
        save(row("bdm_enterprise_baseinfo", "number", "91NOACC", "leqiid", "LQ-2"));
        save(row("bdm_enterprise_baseinfo", "number", "91NOLQ", "accessleqiid", "ACC-3"));
        assertEquals("税号:91NOACC未配置直连乐企Id", assertThrows(KDBizException.class,
                () -> EnterpriseHelper.fillLeqiInfo("91NOACC", request(AllEleInterfaceTypeEnum.OPEN_INVOICE, "{}"))).getMessage());
        assertEquals("税号:91NOLQ未配置使用单位乐企Id", assertThrows(KDBizException.class,
                () -> EnterpriseHelper.fillLeqiInfo("91NOLQ", request(AllEleInterfaceTypeEnum.OPEN_INVOICE, "{}"))).getMessage());
    }

    @Test
    void aRedConfirmApplyBecomesAnUploadWithTheApplicantFlippedAndTheBlueAmounts() {
        save(row("bdm_enterprise_baseinfo", "number", "91LQ", "issuechannel", "3", "accessleqiid", "ACC-1", "leqiid", "LQ-1"));
        // Two bills against the same blue invoice N0, with applicants 2 and 1.
        save(row("sim_red_confirm_bill", "orderno", "ORD-2", "originalinvoiceno", "N0", "applicant", "2"));
        save(row("sim_red_confirm_bill", "orderno", "ORD-3", "originalinvoiceno", "N0", "applicant", "1"));
        // Blue invoice: amount 100, tax 13, total 113.
        save(row("sim_vatinvoice", "invoicecode", "C0", "invoiceno", "N0", "invoiceamount", new BigDecimal("100"),
                "totaltax", new BigDecimal("13"), "totalamount", new BigDecimal("113")));

        // -113 reverses the whole total of 113, giving redType 1, and the bill's applicant 2 is
        // sent as 1. The original amounts come from the blue invoice with two decimals: total and
        // invoice amount 100.00, tax 13.00.
        AllEleLeqiRedConfirmUploadRequestDTO full = upload("ORD-2", "-113");
        assertEquals("1|100.00|13.00|100.00|1|1:0", String.join("|", full.getApplicant(),
                full.getOriginalTotalAmount().toPlainString(), full.getOriginalTotalTaxAmount().toPlainString(),
                full.getOriginalInvoiceAmount().toPlainString(), full.getRedType(),
                full.getItems().get(0).getIndex() + ":" + full.getItems().get(0).getPreferentialPolicy()));
        // -50 reverses only part of 113, giving redType 2, and applicant 1 becomes 2.
        AllEleLeqiRedConfirmUploadRequestDTO part = upload("ORD-3", "-50");
        assertEquals("2|2", part.getApplicant() + "|" + part.getRedType());
    }

    /**
     * Builds a red confirm apply for the given order with one item, fills the Leqi info and
     * converts it. The cast relies on this type producing an upload request.
     */
    private static AllEleLeqiRedConfirmUploadRequestDTO upload(String orderNo, String total) {
        AllEleRequestDTO request = request(AllEleInterfaceTypeEnum.RED_CONFIRM_BILL_APPLY, "{\"serialNo\":\"" + orderNo
                + "\",\"originalInvoiceNo\":\"N0\",\"originalInvoiceCode\":\"C0\",\"totalAmount\":" + total
                + ",\"items\":[{\"goodsName\":\"A\"}]}");
        EnterpriseHelper.fillLeqiInfo("91LQ", request);
        return (AllEleLeqiRedConfirmUploadRequestDTO) LeqiCombineHelper.covertRequest2LeqiCobineRequest(request);
    }

    /**
     * Parses into the combine issue DTO, a subclass of AllEleRequestDTO, and sets the request path
     * that selects the interface type.
     */
    private static AllEleRequestDTO request(AllEleInterfaceTypeEnum type, String json) {
        AllEleRequestDTO request = JSON.parseObject(json, AllEleLeqiCombineIssueRequestDTO.class);
        request.setRequest_path(type.getRequestPath());
        return request;
    }

    /**
     * Field names and values alternate; the row is returned unsaved so callers can add more before
     * saving.
     */
    private static DynamicObject row(String entity, Object... fields) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < fields.length; i += 2) {
            row.set((String) fields[i], fields[i + 1]);
        }
        return row;
    }

    /**
     * Saves and returns the same row, so ep can be changed and saved again later.
     */
    private static DynamicObject save(DynamicObject row) {
        ImcSaveServiceHelper.save(row);
        return row;
    }
}
