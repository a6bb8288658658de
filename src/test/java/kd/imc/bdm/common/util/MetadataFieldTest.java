/*
 * Tests that MetadataUtil describes entity fields (label, type, required flag, format and option
 * values) and lists a bill's extension fields. It also tests how FieldSelectHelper builds the
 * choice of invoice fields and joins their labels. Extension designs are written as raw rows into
 * T_META_ENTITYDESIGN on the meta route, keyed by the sim_vatinvoice metadata id. Those rows are
 * deleted before and after every test so designs do not carry over.
 */
package kd.imc.bdm.common.util;

import static org.junit.jupiter.api.Assertions.*;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.helper.FieldSelectHelper;

class MetadataFieldTest extends HostTestBase {

    /**
     * Metadata id of the sim_vatinvoice entity, used as fmasterid so inserted design rows belong
     * to that bill.
     */
    private static final String MASTER = MetadataDao.getIdByNumber("sim_vatinvoice", MetaCategory.Entity);

    /**
     * Inserts one design row whose XML holds a TextField per key, under the given enabled and type
     * flags. An empty key still adds a TextField with an empty Key element.
     */
    private static void design(String enabled, String type, String... keys) {
        StringBuilder xml = new StringBuilder("<EntityMetadata><Items><BillEntity><Key>sim_vatinvoice</Key></BillEntity>");
        Arrays.stream(keys).forEach(k -> xml.append("<TextField><Key>").append(k).append("</Key></TextField>"));
        DB.execute(DBRoute.meta, "insert into T_META_ENTITYDESIGN values ('" + MASTER + "', 'ext', '" + xml
                + "</Items></EntityMetadata>', '" + enabled + "', '" + type + "')");
    }

    /**
     * Runs on both sides of each test: the table is created if absent, and then only this bill's
     * design rows are removed.
     */
    @BeforeEach
    @AfterEach
    void dropDesigns() {
        DB.execute(DBRoute.meta, "create table if not exists T_META_ENTITYDESIGN (fmasterid varchar(36), fnumber varchar(99), "
                + "fdata varchar(4000), fenabled char(1), ftype char(1))");
        DB.execute(DBRoute.meta, "delete from T_META_ENTITYDESIGN where fmasterid = '" + MASTER + "'");
    }

    @Test
    void describesTheFieldsOfAnEntity() {
        assertTrue(MetadataUtil.exists("bdm_goods_info"));
        assertFalse(MetadataUtil.exists("bdm_nothing"));
        Map<String, Map<String, Object>> fields = MetadataUtil.getFieldMap("bdm_goods_info");
        // The primary key field id is left out of the field map.
        assertFalse(fields.containsKey("id"));
        Map<String, Object> name = fields.get("name");
        assertEquals(Arrays.asList("商品名称", "input", true), Arrays.asList(name.get("fieldName"), name.get("fieldType"), name.get("required")));
        // For an amount field, bizControl is a DecimalFormat that keeps two decimals: 1234.5
        // formats as 1234.50.
        assertEquals("1234.50", ((DecimalFormat) fields.get("price").get("bizControl")).format(1234.5));
        Map<String, String> flags = new LinkedHashMap<>();
        flags.put("不使用", "0");
        flags.put("使用", "1");
        // Option values map each label to its stored value in the declared order, which is why a
        // LinkedHashMap is compared.
        assertEquals(flags, fields.get("privilegeflag").get("fieldValue"));
        assertEquals("radio", fields.get("privilegeflag").get("fieldType"));
        assertEquals(Boolean.FALSE, fields.get("priority").get("isRefId"));
        // material_name comes from the goods entry rows, so entry fields are described along with
        // header fields.
        assertEquals("物料名称", fields.get("material_name").get("fieldName"));
        // A date field's bizControl is a DateFormat.
        assertTrue(MetadataUtil.getFieldMap("sim_vatinvoice").get("issuetime").get("bizControl") instanceof DateFormat);
    }

    @Test
    void listsExtensionFieldsAndTheInvoiceFieldChoice() {
        // With no design rows the bill has no extension fields.
        assertEquals(Collections.emptyList(), MetadataUtil.getIsvEntityItems("sim_vatinvoice"));
        // Only rows with enabled "1" and type "2" count. The empty key is dropped, buyeremail is
        // excluded as disabled, and buyerphone as type "1".
        design("1", "2", "remark", "ext_contract", "");
        design("1", "2", "drawer");
        design("0", "2", "buyeremail");
        design("1", "1", "buyerphone");
        // Compared as sets because the listing order is not asserted.
        assertEquals(new HashSet<>(Arrays.asList("drawer", "ext_contract", "remark")),
                new HashSet<>(MetadataUtil.getIsvEntityItems("sim_vatinvoice")));

        // The configured list has an empty entry and an unknown field, both skipped. orderno and
        // buyertaxno are placed among the fixed fields, and drawer and remark follow at the end,
        // while ext_contract does not appear.
        config("sim_vatinvoice", "sim_vatinvoice_fields", "orderno;;buyertaxno;nofield");
        Map<String, String> choice = FieldSelectHelper.getInvoiceFieldMap();
        assertEquals(Arrays.asList("billno", "orderno", "invoicecode", "invoiceno", "issuetime", "salername", "buyername",
                "buyertaxno", "totalamount", "drawer", "remark"), new ArrayList<>(choice.keySet()));
        // The separator 换行 joins the labels with the platform line separator; any other separator,
        // such as "-", is placed between the labels as given.
        assertEquals("发票号码" + System.lineSeparator() + "购方名称", FieldSelectHelper.getShowFileNameBySelected("invoiceno,buyername", "换行"));
        assertEquals("备注-价税合计", FieldSelectHelper.getShowFileNameBySelected("remark,totalamount", "-"));
    }
}
