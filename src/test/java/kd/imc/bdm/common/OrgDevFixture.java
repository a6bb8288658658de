package kd.imc.bdm.common;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.function.Executable;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;

/** Enterprises, orgs and tax devices saved through the host API for the ORG tests. */
public final class OrgDevFixture {

    private OrgDevFixture() {
    }

    /** Saves a row of the entity from name/value pairs and returns it. */
    public static DynamicObject save(String entity, Object... pairs) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entity);
        // Pairs must alternate between a String name and a value. An odd count throws
        // ArrayIndexOutOfBoundsException, and a non-String name throws ClassCastException.
        for (int i = 0; i < pairs.length; i += 2) {
            row.set((String) pairs[i], pairs[i + 1]);
        }
        ImcSaveServiceHelper.save(row);
        return row;
    }

    public static DynamicObject ep(String taxNo, String name) {
        return save("bdm_enterprise_baseinfo", "number", taxNo, "name", name);
    }

    /** An org of the enterprise bound to these devices; main org when main is true. */
    public static long org(String number, DynamicObject ep, boolean main, String defaultDev, DynamicObject... devs) {
        // The primary keys of the devices are joined with commas: keys 11 and 12 give "11,12", and
        // no devices gives "".
        String tag = Arrays.stream(devs).map(d -> String.valueOf(d.getPkValue())).collect(Collectors.joining(","));
        // The primary key is cast to Long, and main is stored as "1" or "0".
        return (Long) save("bdm_org", "number", number, "name", number, "epinfo", ep, "enterprisemainorg", main ? "1" : "0",
                "defaultdev", defaultDev, "devlist_tag", tag).getPkValue();
    }

    /** A device of the enterprise: type, enabled ("1"/"0"), authorised ("1"/"0"), invoice types. */
    public static DynamicObject dev(DynamicObject ep, String no, String type, String disen, String auth, String invoiceTypes) {
        // The device name is derived from its number, so "A1" is named "dev-A1".
        return save("bdm_tax_equipment", "epinfo", ep, "equipmentno", no, "equipmentname", "dev-" + no,
                "equipmenttype", type, "disen", disen, "authstatus", auth, "invoicetypes", invoiceTypes);
    }

    /** Asserts the call is refused with this KDBizException message. */
    public static void refused(String message, Executable call) {
        // This checks both the type and the exact message. A subclass of KDBizException also
        // passes.
        Assertions.assertEquals(message, Assertions.assertThrows(KDBizException.class, call).getMessage());
    }
}
