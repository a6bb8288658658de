/*
 * Tests how CAService applies for, renews and checks enterprise CA certificates through the ISMC
 * cloud. Before each test the ISMC app is registered on OutsideServer, and the matching url, app
 * id, secret, account and user are written under IsmcToken's config key. Applying requires a
 * bdm_tax_equipment row with authstatus "1" for the enterprise. A successful application sets
 * castatus "1" and a caendtime about two years ahead, which checkEnterpriseCaEnable then accepts.
 * The second test covers missing and expired certificates, a renewal the cloud refuses, and batch
 * application.
 */
package kd.imc.bdm.common.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.bdm.common.message.util.IsmcToken;
import standin.OutsideServer;

class CAServiceTest extends HostTestBase {

    @BeforeEach
    void ismc() {
        OutsideServer.reset();
        // The app credentials registered here must equal the config values below, or the token
        // request to ISMC fails.
        OutsideServer.registerApp(OutsideServer.ISMC, "app-1", "secret-1", "acc-1", "ismc-user");
        config(IsmcToken.ISMC_CONFIG_KEY, IsmcToken.URL, OutsideServer.get().cloudUrl(OutsideServer.ISMC));
        config(IsmcToken.ISMC_CONFIG_KEY, IsmcToken.APPID, "app-1");
        config(IsmcToken.ISMC_CONFIG_KEY, IsmcToken.APP_SECURET, "secret-1");
        config(IsmcToken.ISMC_CONFIG_KEY, IsmcToken.ACCOUNTID, "acc-1");
        config(IsmcToken.ISMC_CONFIG_KEY, IsmcToken.USER, "ismc-user");
    }

    @Test
    void caIsAppliedOnlyWithAnAuthorisedDeviceThenRenewedAndChecked() {
        DynamicObject ep = enterprise("91440300CA0001", "甲公司", "0", null);
        DynamicObject device = BusinessDataServiceHelper.newDynamicObject("bdm_tax_equipment");
        device.set("epinfo", ep.getPkValue());
        // A device with authstatus "0" does not count, so the first application is refused before
        // any message reaches ISMC.
        device.set("authstatus", "0");
        ImcSaveServiceHelper.save(device);

        MsgResponse refused = CAService.caApply("甲公司", "91440300CA0001", "张三");
        assertEquals(ErrorType.FAIL.getCode(), refused.getErrorCode());
        assertTrue(refused.getErrorMsg().contains("授权的设备"));
        assertTrue(OutsideServer.ismcMessages().isEmpty());
        // The enterprise was saved with castatus "0", so the check throws.
        assertThrows(MsgException.class, () -> CAService.checkEnterpriseCaEnable("91440300CA0001"));

        device.set("authstatus", "1");
        ImcSaveServiceHelper.save(device);
        MsgResponse applied = CAService.caApply("甲公司", "91440300CA0001", "张三");
        assertEquals("0000", applied.getErrorCode(), applied.getErrorMsg());
        assertEquals("张三", OutsideServer.ismcCa("91440300CA0001").getString("legalPersonName"));
        DynamicObject saved = load("91440300CA0001");
        assertEquals("1", saved.getString("castatus"));
        Calendar twoYears = Calendar.getInstance();
        twoYears.add(Calendar.YEAR, 2);
        // The end date must lie within one minute of now plus two years.
        assertTrue(Math.abs(saved.getDate("caendtime").getTime() - twoYears.getTimeInMillis()) < 60_000L);
        CAService.checkEnterpriseCaEnable("91440300CA0001");

        // The renewal raises the cloud's updateTimes to 1, and the second ISMC message, after the
        // apply message at index 0, is CaUpdate.
        assertEquals("0000", CAService.caUpdate("91440300CA0001").getErrorCode());
        assertEquals(1, OutsideServer.ismcCa("91440300CA0001").getIntValue("updateTimes"));
        assertEquals("CaUpdate", OutsideServer.ismcMessages().get(1).getString("msgType"));
    }

    @Test
    void checksRefuseMissingAndExpiredCertificatesAndCloudRefusalsChangeNothing() {
        // A tax number with no enterprise row throws.
        assertThrows(MsgException.class, () -> CAService.checkEnterpriseCaEnable("NO-SUCH-TAXNO"));
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_MONTH, -1);
        // castatus "1" with an end date of yesterday fails the check with the expiry message.
        enterprise("91440300CA0002", "乙公司", "1", past.getTime());
        MsgException expired = assertThrows(MsgException.class,
                () -> CAService.checkEnterpriseCaEnable("91440300CA0002"));
        assertTrue(expired.getErrorMsg().contains("过有效期"), expired.getErrorMsg());

        // the cloud holds no CA for it: the renewal is refused and the expired dates stay
        MsgResponse update = CAService.caUpdate("91440300CA0002");
        // The cloud holds no CA for this tax number, so the renewal returns 0999.
        assertEquals("0999", update.getErrorCode());
        assertTrue(load("91440300CA0002").getDate("caendtime").before(new Date()));

        // batch: an enterprise already with a CA is skipped; one the cloud refuses (no name) stays unapplied
        DynamicObject done = enterprise("91440300CA0003", "丙公司", "1", null);
        DynamicObject noName = enterprise("91440300CA0004", null, "0", null);
        DynamicObject fresh = enterprise("91440300CA0005", "丁公司", "0", null);
        CAService.batchApplyCA(Arrays.asList(done, noName, fresh));
        // The refused renewal above left one message, so batch application sent two: one for
        // noName and one for fresh, and none for done.
        assertEquals(2, OutsideServer.ismcMessages().size() - 1);
        assertNull(OutsideServer.ismcCa("91440300CA0003"));
        // The cloud refuses the enterprise without a name, so its castatus stays "0", while fresh
        // gets "1" and a future end date.
        assertEquals("0", load("91440300CA0004").getString("castatus"));
        assertEquals("1", load("91440300CA0005").getString("castatus"));
        assertTrue(load("91440300CA0005").getDate("caendtime").after(new Date()));
    }

    /**
     * Saves a bdm_enterprise_baseinfo row keyed by tax number in number; a null name is passed to
     * make the cloud refuse the application.
     */
    private static DynamicObject enterprise(String taxNo, String name, String caStatus, Date caEnd) {
        DynamicObject ep = BusinessDataServiceHelper.newDynamicObject("bdm_enterprise_baseinfo");
        ep.set("number", taxNo);
        ep.set("name", name);
        ep.set("publicperson", "法人");
        ep.set("castatus", caStatus);
        ep.set("caendtime", caEnd);
        ImcSaveServiceHelper.save(ep);
        return ep;
    }

    /**
     * Reads back only castatus and caendtime of the first row matching the tax number; with no
     * match the array access throws.
     */
    private static DynamicObject load(String taxNo) {
        return BusinessDataServiceHelper.load("bdm_enterprise_baseinfo", "castatus,caendtime",
                new QFilter("number", "=", taxNo).toArray())[0];
    }
}
