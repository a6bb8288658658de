/*
 * Runs raw SQL through DBUtils against the host database and checks ImcSaveServiceHelper's save
 * and update on invsm_param_configuration rows. The first test creates its own table, fills it and
 * reads it back, showing that each result row is a map keyed by upper-case column labels. The
 * second saves one row alone and one through the list overload, then updates just one of them.
 */
package kd.imc.bdm.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;

class DBUtilsTest extends HostTestBase {

    @Test
    void runsRawSqlWithUpperCaseKeys() {
        // The nanoTime suffix gives every run its own table name, so a table left by an earlier
        // run can't clash with this one.
        String table = "t_bdm_test_" + System.nanoTime();
        // A create statement returns no result set, so execute reports false.
        assertFalse(DBUtils.execute("create table " + table + " (fid bigint, fname varchar(50))"));
        DBUtils.execute("insert into " + table + " values (1, 'one')");
        DBUtils.execute("insert into " + table + " values (2, 'two')");

        List<Map<String, Object>> rows = DBUtils.query("select fid, fname as \"lowerName\" from " + table + " order by fid");
        assertEquals(2, rows.size());
        assertEquals(1L, ((Number) rows.get(0).get("FID")).longValue());
        // Even the quoted lower-case alias "lowerName" comes back as the key LOWERNAME.
        assertEquals("one", rows.get(0).get("LOWERNAME"));

        // This overload takes the "imc" route and binds each ? from the array in order.
        List<Map<String, Object>> two = DBUtils.query("imc", "select fname from " + table + " where fid = ?", new Object[] {2});
        assertEquals("two", two.get(0).get("FNAME"));
        // A query that matches nothing gives an empty list, not null.
        assertTrue(DBUtils.query("imc", "select fname from " + table + " where fid = 3").isEmpty());

        // Names are joined with commas and no spaces.
        assertEquals("a,b,c", DBUtils.getQueryFields("a", "b", "c"));
    }

    @Test
    void saveAndUpdateGoToTheStore() {
        DynamicObject one = row("t1", "v1");
        DynamicObject two = row("t2", "v2");
        // The single-object save returns the saved object, which has the same primary key as the
        // input.
        Object saved = ImcSaveServiceHelper.save(one);
        assertEquals(one.getPkValue(), ((DynamicObject) saved).getPkValue());
        // The list save returns one result per input and sets the primary key on the input object
        // itself.
        Object[] more = ImcSaveServiceHelper.save(Arrays.asList(two));
        assertEquals(1, more.length);
        assertNotNull(two.getPkValue());

        two.set("config_value", "changed");
        // update writes only the rows passed in, so the first row keeps "v1".
        ImcSaveServiceHelper.update(Arrays.asList(two));
        assertEquals("v1", BusinessDataServiceHelper.loadSingle(one.getPkValue(), "invsm_param_configuration").getString("config_value"));
        assertEquals("changed", BusinessDataServiceHelper.loadSingle(two.getPkValue(), "invsm_param_configuration").getString("config_value"));
    }

    /**
     * Builds an unsaved row with the fixed key "k", so rows differ only in type and value.
     */
    private static DynamicObject row(String type, String value) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject("invsm_param_configuration");
        row.set("config_type", type);
        row.set("config_key", "k");
        row.set("config_value", value);
        return row;
    }
}
