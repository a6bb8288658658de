/*
 * Checks syncing of electronic tax bureau accounts through AllEleAccountSyncServiceImpl.
 * syncAccount validates the list, looks up the bdm_einvoice_account row for each tax number, sends
 * all accounts to the gateway with that row's client credentials, and logs a batch number.
 * querySyncResult reads the per-account outcome by batch number and writes the accounts that
 * succeeded back into the row's entries. account builds one DTO, and input wraps any number of
 * them into accountList.
 */
package kd.imc.bdm.common.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import standin.OutsideServer;

class AllEleAccountSyncServiceImplTest extends HostTestBase {

    private final AllEleAccountSyncServiceImpl service = new AllEleAccountSyncServiceImpl();

    /**
     * Password, login type, role and city are fixed. Index, tax number, account name and default
     * account type vary per call.
     */
    private static JSONObject account(int index, String taxNo, String account, String type) {
        JSONObject dto = new JSONObject();
        dto.put("index", index);
        dto.put("taxNo", taxNo);
        dto.put("account", account);
        dto.put("password", "pwd");
        dto.put("loginType", "1");
        dto.put("etaxRoleType", "01");
        dto.put("cityName", "北京");
        dto.put("defaultAccountType", type);
        return dto;
    }

    private static JSONObject input(JSONObject... accounts) {
        JSONArray list = new JSONArray();
        for (JSONObject a : accounts) {
            list.add(a);
        }
        JSONObject input = new JSONObject();
        input.put("accountList", list);
        return input;
    }

    /**
     * Loads the account row for one tax number with its entry fields, or null if there is none.
     */
    private static DynamicObject einvoiceAccount(String taxNo) {
        return BusinessDataServiceHelper.loadSingle("bdm_einvoice_account", "taxno,entryentity.account,"
                + "entryentity.accounttype,entryentity.defaultbusiness,entryentity.logintype,entryentity.isenable",
                new QFilter("taxno", "=", taxNo).toArray());
    }

    @Test
    void syncsAccountsByClientAndWritesTheSyncedOnesBack() {
        OutsideServer.reset();
        // The client id, secret and key registered here match those stored on the T1 row, so
        // gateway calls made with them are accepted.
        OutsideServer.registerClient("le-c", "le-s", "le-key");
        config("dim_imc_config_fpy", "url", OutsideServer.get().gatewayUrl());
        DynamicObject dbAccount = BusinessDataServiceHelper.newDynamicObject("bdm_einvoice_account");
        dbAccount.set("taxno", "T1");
        dbAccount.set("clientid", "le-c");
        dbAccount.set("clientsecret", "le-s");
        dbAccount.set("encryptkey", "le-key");
        dbAccount.getDynamicObjectCollection("entryentity").addNew().set("account", "acc-old");
        ImcSaveServiceHelper.save(dbAccount);
        DynamicObject org = BusinessDataServiceHelper.newDynamicObject("bdm_org");
        org.set("number", "O1");
        ImcSaveServiceHelper.save(org);
        // Sets "syncaccountway" to "1" for the new org. It is cleared at the end so later tests
        // start without it.
        SystemParamServiceHelper.setAppParameter("0QHC=8NRINCF", org.getLong("id"), "10", "syncaccountway", "1");
        // The server refuses acc-bad, so its result fails while the other two succeed.
        OutsideServer.refuseEtaxAccount("T1", "acc-bad", "账号不存在");

        // acc-old already exists as an entry, acc-new is new, and acc-bad will be refused.
        JSONObject synced = service.syncAccount(input(account(1, "T1", "acc-old", "1"),
                account(2, "T1", "acc-new", "2"), account(3, "T1", "acc-bad", "1")));
        assertEquals("0000", synced.getString("errcode"));
        String batchNo = synced.getJSONArray("data").getJSONObject(0).getString("batchNo");
        JSONObject apply = OutsideServer.gatewayOutbox().get(0);
        assertEquals(OutsideServer.ETAX_ACCOUNT_APPLY_PATH, apply.getString("path"));
        // All three accounts go out in one apply request, the refused one included; the refusal
        // only shows in the queried result.
        assertEquals(3, apply.getJSONObject("body").getJSONArray("list").size());
        DynamicObject log = BusinessDataServiceHelper.loadSingle("invsm_botp_callback_log", "business,param_tag",
                new QFilter("invoiceno", "=", batchNo).toArray());
        // The batch is logged under invoiceno equal to the batch number with business "5", and the
        // logged parameters must not contain the password.
        assertEquals("5", log.getString("business"));
        assertTrue(!log.getString("param_tag").contains("pwd"));

        Map<String, Object> query = new HashMap<>();
        query.put("batchNo", batchNo);
        JSONObject result = service.querySyncResult(new JSONObject(query));
        assertEquals("0000", result.getString("errcode"));
        // Results keep input order, so the third result is acc-bad with status "2".
        assertEquals("2", result.getJSONArray("data").getJSONObject(2).getString("status"));
        DynamicObjectCollection items = einvoiceAccount("T1").getDynamicObjectCollection("entryentity");
        // Two entries remain. acc-old is updated in place with type, default business and login
        // type "1", and acc-new is appended with type "2" and enabled. acc-bad is not written.
        assertEquals(2, items.size());
        assertEquals("1", items.get(0).getString("accounttype"));
        assertEquals("1", items.get(0).getString("defaultbusiness"));
        assertEquals("1", items.get(0).getString("logintype"));
        assertEquals("acc-new", items.get(1).getString("account"));
        assertEquals("2", items.get(1).getString("accounttype"));
        assertEquals("1", items.get(1).getString("isenable"));
        SystemParamServiceHelper.clear();
    }

    @Test
    void rejectsBadInput() {
        // Null input, an object without accountList and an empty list each give "0001".
        assertEquals("0001", service.syncAccount(null).getString("errcode"));
        assertEquals("0001", service.syncAccount(new JSONObject()).getString("errcode"));
        assertEquals("0001", service.syncAccount(input()).getString("errcode"));
        // 101 accounts exceed the limit of 100 that the description names.
        JSONObject[] many = new JSONObject[101];
        for (int i = 0; i < many.length; i++) {
            many[i] = account(i, "T1", "a" + i, "1");
        }
        assertTrue(service.syncAccount(input(many)).getString("description").contains("100"));
        // One account with three errors: all are reported together in the description, each tagged
        // with the account's position.
        JSONObject bad = account(1, "T1", "a", "9");
        bad.put("password", "");
        bad.put("loginType", "7");
        String description = service.syncAccount(input(bad)).getString("description");
        assertTrue(description.contains("第1条账号信息中电子税局密码不能为空"));
        assertTrue(description.contains("第1条账号信息中登录类型有误"));
        assertTrue(description.contains("第1条账号信息中默认账号类型有误"));
        // A repeated index is rejected, and so is the same account repeated under one tax number.
        assertTrue(service.syncAccount(input(account(1, "T1", "a", "1"), account(1, "T1", "b", "1")))
                .getString("description").contains("index"));
        assertTrue(service.syncAccount(input(account(1, "T1", "a", "1"), account(2, "T1", "a", "1")))
                .getString("description").contains("重复"));
        // A tax number with no account row gives "0999", and the description names that tax
        // number.
        JSONObject missing = service.syncAccount(input(account(1, "T9", "a", "1")));
        assertEquals("0999", missing.getString("errcode"));
        assertTrue(missing.getString("description").contains("T9"));

        // A query without batchNo gives "0001", and an unknown batch number is described as
        // expired.
        assertEquals("0001", service.querySyncResult(new JSONObject()).getString("errcode"));
        JSONObject unknown = new JSONObject();
        unknown.put("batchNo", "B0");
        assertTrue(service.querySyncResult(unknown).getString("description").contains("过期"));
    }
}
