/*
 * Tests GoodsIssueInfoQueryService.queryGoodsInfo, which takes a JSON request and answers with a
 * JSON string carrying errorCode, description, matchSuccess and goodsInfos. A request with spbm is
 * answered from the er_taxclasscode rows saved before each test. The code must exist and not be a
 * summary item, and any tax rate given must be one of its listed rates, in decimal or percent
 * form. A request with only a goods name and orgNumber goes to the invoice cloud, using the client
 * configured for the tax number of that organisation's enterprise. Refusals come back as 0999 with
 * a description instead of being thrown.
 */
package kd.imc.bdm.common.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import standin.OutsideServer;

class GoodsIssueInfoQueryServiceTest extends HostTestBase {

    private final GoodsIssueInfoQueryService service = new GoodsIssueInfoQueryService();

    @BeforeEach
    void taxCodes() {
        // 1010101 is a detail code allowing 9% and 13%; 1010100 has sumitem "1", which the service
        // treats as a summary item and refuses.
        save(row("er_taxclasscode", "mergecode", "1010101", "name", "谷物", "simplename", "谷物", "taxrate", "9%,13%",
                "sumitem", "0", "vatspecialmanagement", "免税", "version", "48.0"));
        save(row("er_taxclasscode", "mergecode", "1010100", "name", "农产品", "taxrate", "9%", "sumitem", "1"));
    }

    @Test
    void aTaxClassCodeIsAnsweredFromTheEnterprisesDetailCodes() {
        // The request's goods name and tax rate are echoed back; shortName, zzstsgl and versionNum
        // come from the row's simplename, vatspecialmanagement and version, and availableState is
        // 1.
        JSONObject ok = query("{\"goodsName\":\"大米\",\"spbm\":\"1010101\",\"taxRate\":\"0.09\"}");
        assertEquals("0000", ok.getString("errorCode"));
        assertTrue(ok.getBooleanValue("matchSuccess"));
        JSONObject goods = ok.getJSONArray("goodsInfos").getJSONObject(0);
        assertEquals("1010101|大米|0.09|谷物|免税|48.0|1", String.join("|", goods.getString("goodsCode"),
                goods.getString("goodsName"), goods.getString("taxRate"), goods.getString("shortName"),
                goods.getString("zzstsgl"), goods.getString("versionNum"), goods.getString("availableState")));
        // Without a goods name or rate, the answer takes the code's own name and its whole rate
        // list.
        JSONObject byCode = query("{\"spbm\":\"1010101\"}").getJSONArray("goodsInfos").getJSONObject(0);
        assertEquals("谷物|9%,13%", byCode.getString("goodsName") + "|" + byCode.getString("taxRate"));
        // A percent-form rate is checked against the list as it stands.
        assertEquals("0000", query("{\"spbm\":\"1010101\",\"taxRate\":\"13%\"}").getString("errorCode"));

        // 0.06 is 6%, which is not in 9%,13%.
        assertFailure("税率0.06不是税收分类编码1010101可用的税率（9%,13%）",
                query("{\"spbm\":\"1010101\",\"taxRate\":\"0.06\"}"));
        assertFailure("税收分类编码1010100不存在或为汇总项", query("{\"spbm\":\"1010100\"}"));
        // Neither a goods name nor a code was given.
        assertFailure("商品名称和税收分类编码不能同时为空", query("{\"taxRate\":\"0.09\"}"));
    }

    @Test
    void aGoodsNameIsCodedByTheInvoiceCloudWithTheOrgsClient() {
        OutsideServer.reset();
        OutsideServer server = OutsideServer.get();
        // The server client and the cfg row share credentials; the service reaches the row through
        // ORG1, its epinfo enterprise and that enterprise's number 91TAX.
        OutsideServer.registerClient("client-ep", "secret-ep", "1234567890abcdef");
        OutsideServer.putSpbm("1010101", "大米", "0.09");
        OutsideServer.putSpbm("3040201", "大米加工服务", "0.06");
        config("dim_imc_config_fpy", "url", server.gatewayUrl());
        DynamicObject ep = save(row("bdm_enterprise_baseinfo", "number", "91TAX"));
        save(row("bdm_org", "number", "ORG1", "epinfo", ep));
        save(row("er_bd_kdinvoicecloudcfg", "client_id", "client-ep", "client_secret", "secret-ep",
                "encrypt_key", "1234567890abcdef", "taxregnum", "91TAX", "enable", true));

        JSONObject found = query("{\"goodsName\":\"大米\",\"orgNumber\":\"ORG1\"}");
        assertEquals("0000", found.getString("errorCode"));
        assertTrue(found.getBooleanValue("matchSuccess"));
        JSONArray goods = found.getJSONArray("goodsInfos");
        // Both cloud entries are returned in order; the first one's shortName equals the
        // simplename of the local 1010101 row.
        assertEquals(2, goods.size());
        assertEquals("1010101|大米|0.09|谷物|1", String.join("|", goods.getJSONObject(0).getString("goodsCode"),
                goods.getJSONObject(0).getString("goodsName"), goods.getJSONObject(0).getString("taxRate"),
                goods.getJSONObject(0).getString("shortName"), goods.getJSONObject(0).getString("availableState")));
        assertEquals("3040201|大米加工服务|0.06", String.join("|", goods.getJSONObject(1).getString("goodsCode"),
                goods.getJSONObject(1).getString("goodsName"), goods.getJSONObject(1).getString("taxRate")));
        // smartInfos is a JSON array held as a string, with one element per cloud match here.
        assertEquals(2, JSONArray.parseArray(found.getString("smartInfos")).size());
        List<JSONObject> sent = OutsideServer.gatewayOutbox();
        // The gateway request went out under the org's client id with the queried goods name.
        assertEquals("client-ep|大米", sent.get(0).getString("clientId") + "|"
                + sent.get(0).getJSONObject("body").getString("goodsName"));

        // An empty cloud answer still returns 0000, but matchSuccess is false; the requested rate
        // is forwarded in the body.
        JSONObject none = query("{\"goodsName\":\"钢琴\",\"taxRate\":\"0.13\",\"orgNumber\":\"ORG1\"}");
        assertEquals("0000", none.getString("errorCode"));
        assertFalse(none.getBooleanValue("matchSuccess"));
        assertEquals("0.13", OutsideServer.gatewayOutbox().get(1).getJSONObject("body").getString("taxRate"));
        // An unknown organisation number fails before any cloud call.
        assertFailure("组织编码ORGX对应的开票组织不存在", query("{\"goodsName\":\"大米\",\"orgNumber\":\"ORGX\"}"));
    }

    private JSONObject query(String param) {
        return JSONObject.parseObject(service.queryGoodsInfo(JSONObject.parseObject(param)));
    }

    private static void assertFailure(String message, JSONObject response) {
        assertEquals("0999", response.getString("errorCode"));
        assertEquals(message, response.getString("description"));
        assertFalse(response.getBooleanValue("matchSuccess"));
    }

    /**
     * fields alternates field name and value; an odd count makes the last read go past the array
     * end and throw.
     */
    private static DynamicObject row(String entity, Object... fields) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < fields.length; i += 2) {
            row.set((String) fields[i], fields[i + 1]);
        }
        return row;
    }

    private static DynamicObject save(DynamicObject row) {
        ImcSaveServiceHelper.save(row);
        return row;
    }
}
