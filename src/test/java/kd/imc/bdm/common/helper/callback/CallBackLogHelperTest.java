/*
 * Tests that CallBackLogHelper.addCallbackLog writes rows into invsm_callback_log from a
 * CallBackProcessVo built around a saved invoice. Each test saves records with the save helper,
 * calls addCallbackLog, and reads every log row back through logs() to check the stored fields.
 * The first test expects a red invoice (issuetype 1) to yield a single row with status 2 even when
 * added twice, and a second row only when the overload is given false. The second expects a
 * receivable system to log the related bill instead of the invoice, and to log nothing when no
 * relation exists.
 */
package kd.imc.bdm.common.helper.callback;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.dto.CallBackProcessVo;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;

class CallBackLogHelperTest extends HostTestBase {

    /**
     * Builds a new record of the entity, sets fields from alternating name/value arguments, saves
     * it and returns it; an odd-length list throws ArrayIndexOutOfBoundsException at the last
     * name, and a non-String name throws ClassCastException.
     */
    private static DynamicObject save(String entity, Object... fields) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < fields.length; i += 2) {
            obj.set((String) fields[i], fields[i + 1]);
        }
        ImcSaveServiceHelper.save(obj);
        return obj;
    }

    /**
     * Business type and callback URL are fixed here, so the tests vary only the invoice and the
     * system code.
     */
    private static CallBackProcessVo process(DynamicObject invoice, String system) {
        return new CallBackProcessVo(invoice, system, "INVOICE.OPEN", "http://erp/callback");
    }

    /**
     * The empty filter array loads every callback-log row, so the counts in the tests cover the
     * whole table, not just one invoice's rows.
     */
    private static DynamicObject[] logs() {
        return BusinessDataServiceHelper.load("invsm_callback_log",
                "callbacktype,business_type,business_fid,callback_status,retry_times,callbackbillno,invoiceno,callback_url",
                new QFilter[0]);
    }

    @Test
    void redInvoiceGetsOneWaitingRedCallbackLog() {
        DynamicObject invoice = save("sim_vatinvoice", "invoicetype", "026", "invoicecode", "044001",
                "invoiceno", "50001", "issuetype", "1", "invoicestatus", "0");

        // Adding the same invoice and system twice must hand back the same row rather than create
        // a new one; the primary-key comparison below checks that.
        DynamicObject log = CallBackLogHelper.addCallbackLog(process(invoice, "ERP1"));
        DynamicObject again = CallBackLogHelper.addCallbackLog(process(invoice, "ERP1"));

        DynamicObject[] saved = logs();
        assertEquals(1, saved.length);
        assertEquals(log.getPkValue(), again.getPkValue());
        // The process carries INVOICE.OPEN, yet the stored business type is INVOICE.RED, so the
        // helper is expected to take the type from the red invoice rather than copy it from the
        // process.
        assertEquals("INVOICE.RED", saved[0].getString("business_type"));
        assertEquals("invoice", saved[0].getString("callbacktype"));
        assertEquals("2", saved[0].getString("callback_status"));
        assertEquals(0, saved[0].getInt("retry_times"));
        assertEquals(invoice.getPkValue(), saved[0].getLong("business_fid"));
        assertEquals("http://erp/callback", saved[0].getString("callback_url"));

        // With the extra false argument a second row is written although one already exists, and
        // its callbacktype is 3 instead of invoice; the query below counts rows by that type.
        CallBackLogHelper.addCallbackLog(process(invoice, "ERP1"), false);
        assertEquals(2, logs().length);
        assertEquals(1, BusinessDataServiceHelper.load("invsm_callback_log", "id",
                new QFilter("callbacktype", "=", "3").toArray()).length);
    }

    @Test
    void receivableSystemLogsTheBillAndSkipsInvoicesWithoutOne() {
        // This invoice has no bill relation, so for the AR_FINARBILL system the helper returns
        // null and writes no row.
        DynamicObject lonely = save("sim_vatinvoice", "invoicetype", "026", "invoiceno", "50002", "issuetype", "0");
        assertNull(CallBackLogHelper.addCallbackLog(process(lonely, "AR_FINARBILL")));
        assertEquals(0, logs().length);

        DynamicObject blue = save("sim_vatinvoice", "invoicetype", "026", "invoicecode", "044001",
                "invoiceno", "50003", "issuetype", "0");
        // Links bill 900 to the blue invoice; the red invoice below reaches the blue one only
        // through originalinvoicecode and originalinvoiceno, so the helper must go from red to
        // blue to bill through those fields.
        save("sim_bill_inv_relation", "sbillid", 900L, "sbillno", "AR-900", "tbillid", blue.getPkValue(), "isdelete", "N");
        DynamicObject red = save("sim_vatinvoice", "invoicetype", "026", "invoiceno", "50004", "issuetype", "1",
                "originalinvoicecode", "044001", "originalinvoiceno", "50003");

        CallBackLogHelper.addCallbackLog(process(red, "AR_FINARBILL"));
        CallBackLogHelper.addCallbackLog(process(red, "AR_FINARBILL"));

        DynamicObject[] saved = logs();
        assertEquals(1, saved.length);
        // The single row is keyed to the bill: type bill, business_fid is the bill id 900, and the
        // bill number comes from the relation's sbillno.
        assertEquals("bill", saved[0].getString("callbacktype"));
        assertEquals(900L, saved[0].getLong("business_fid"));
        assertEquals("AR-900", saved[0].getString("callbackbillno"));
        assertEquals("INVOICE.RED", saved[0].getString("business_type"));
    }
}
