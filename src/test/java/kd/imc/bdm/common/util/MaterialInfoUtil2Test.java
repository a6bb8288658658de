/*
 * Tests that MaterialInfoUtil2.getInstance builds an index of one org's enabled goods, which the
 * static getGoodsByMater, getGoodsByExpenseItem and getGoodsByMaterType lookups then read. The
 * setup saves six goods rows that differ in org, control strategy, enable flag and source type, so
 * each lookup's filtering can be seen in which goods numbers come back. A thread that has not
 * called getInstance gets an empty result, so the index is read only by the thread that built it.
 * A later getInstance replaces the earlier index. The useOriginalQuery setting decides whether the
 * material ids passed to getInstance narrow the goods.
 */
package kd.imc.bdm.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.common.collect.Sets;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.dto.GoodsInfoVo;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;

class MaterialInfoUtil2Test extends HostTestBase {

    /**
     * Primary key of the org whose goods are indexed; the second org saved in setup is kept only
     * as a local.
     */
    private long org;
    private DynamicObject steel;
    private DynamicObject aluminium;

    @BeforeEach
    void goods() {
        // Each goods row below shares one of these orgs, materials, the material group or the
        // expense item, and the lookups key on their numbers and names.
        org = (Long) save(row("bos_org", "name", "华南公司")).getPkValue();
        long other = (Long) save(row("bos_org", "name", "其他")).getPkValue();
        steel = save(row("bd_material", "number", "M001", "name", "钢材"));
        aluminium = save(row("bd_material", "number", "M002", "name", "铝材"));
        DynamicObject metal = save(row("bd_materialgroup", "number", "MG01", "name", "金属"));
        DynamicObject travel = save(row("er_expenseitemedit", "number", "FY01", "name", "差旅费"));
        goods("SP1", org, "7", "1", "1", "material_no", steel, "material_name", "钢材", "materialtype", metal);
        goods("SP2", org, "7", "1", "1", "material_no", aluminium, "material_name", "铝材");
        goods("SP3", org, "7", "1", "5", "expenseitem", travel, "material_name", "差旅费");
        // SP4 is in the other org but has control strategy "5", and it still comes back for the
        // org; SP5 is in the other org with strategy "7" and does not.
        goods("SP4", other, "5", "1", "1", "material_no", steel, "material_name", "钢材");
        goods("SP5", other, "7", "1", "1", "material_no", steel, "material_name", "钢材", "materialtype", metal);
        // SP6 matches SP1 in every field but has enable "0", and it never appears in any result.
        goods("SP6", org, "7", "0", "1", "material_no", steel, "material_name", "钢材", "materialtype", metal);
    }

    @Test
    void theOrgsGoodsAreIndexedByMaterialExpenseItemAndMaterialType() {
        // Names 钢材 and 差旅费 with material number M002 and group number MG01 select SP1, SP2, SP3
        // and SP4; SP4 is included because it shares M001 and 钢材 with SP1.
        MaterialInfoUtil2.getInstance(org, Sets.newHashSet("钢材", "差旅费"), Sets.newHashSet("M002"),
                Sets.newHashSet("MG01"), false);
        assertEquals("[SP1, SP4]", numbers(MaterialInfoUtil2.getGoodsByMater("M001", "钢材")));
        // A null material number still finds goods by name alone, but in the next lines the name
        // must match the goods' material name: M001 with 铝材 finds nothing.
        assertEquals("[SP1, SP4]", numbers(MaterialInfoUtil2.getGoodsByMater(null, "钢材")));
        assertEquals("[SP2]", numbers(MaterialInfoUtil2.getGoodsByMater("M002", "")));
        assertEquals("[]", numbers(MaterialInfoUtil2.getGoodsByMater("M001", "铝材")));
        // Each returned goods carries the item rows used for the match, and the first of them
        // keeps the material name.
        assertEquals("钢材", MaterialInfoUtil2.getGoodsByMater("M001", "钢材").iterator().next().getUsedItems().get(0)
                .getMaterialName());
        assertEquals("[SP3]", numbers(MaterialInfoUtil2.getGoodsByExpenseItem("FY01", "差旅费")));
        // Unlike the material lookup, an empty name finds no goods by expense item number FY01.
        assertEquals("[]", numbers(MaterialInfoUtil2.getGoodsByExpenseItem("FY01", "")));
        assertEquals("[SP1]", numbers(MaterialInfoUtil2.getGoodsByMaterType("MG01", "金属")));
        // Only SP1 has a material type, and its single item row is the only used item.
        assertEquals(1, MaterialInfoUtil2.getGoodsByMaterType("MG01", "金属").iterator().next().getUsedItems().size());
        assertEquals("[SP1]", numbers(MaterialInfoUtil2.getGoodsByMaterType(null, "金属")));
        assertEquals("[SP1]", numbers(MaterialInfoUtil2.getGoodsByMaterType("MG01", null)));

        // The lookup runs on a new thread that never called getInstance, and it returns an empty
        // set rather than the index built above.
        AtomicReference<Set<GoodsInfoVo>> elsewhere = new AtomicReference<>();
        Thread thread = new Thread(() -> elsewhere.set(MaterialInfoUtil2.getGoodsByMater("M001", "钢材")));
        thread.start();
        assertEquals("[]", numbers(join(thread, elsewhere)));

        // With the last argument true and only the type set holding 金属, the material index from
        // the first call is gone. The type lookup then matches by the group number MG01 but not by
        // the name 金属.
        MaterialInfoUtil2.getInstance(org, Collections.emptySet(), Collections.emptySet(), Sets.newHashSet("金属"), true);
        assertEquals("[]", numbers(MaterialInfoUtil2.getGoodsByMater("M001", "钢材")));
        assertEquals("[SP1]", numbers(MaterialInfoUtil2.getGoodsByMaterType("MG01", null)));
        assertEquals("[]", numbers(MaterialInfoUtil2.getGoodsByMaterType(null, "金属")));

        // With all three sets empty and the flag false, getInstance throws KDBizException instead
        // of building an empty index.
        assertEquals("商品名称和编码不能同时为空", assertThrows(KDBizException.class, () -> MaterialInfoUtil2.getInstance(org,
                Collections.emptySet(), Collections.emptySet(), Collections.emptySet(), false)).getMessage());
    }

    @Test
    void materialIdsChooseTheGoodsUnlessTheOriginalQueryIsConfigured() {
        // The aluminium material id narrows name matches to goods of that material.
        Set<Long> aluminiumId = Sets.newHashSet((Long) aluminium.getPkValue());
        MaterialInfoUtil2.getInstance(org, Sets.newHashSet("钢材", "铝材"), Collections.emptySet(),
                Collections.emptySet(), false, aluminiumId, Collections.emptySet());
        // 铝材 finds SP2, while 钢材 finds nothing, because SP1 and SP4 use the steel material.
        assertEquals("[SP2]", numbers(MaterialInfoUtil2.getGoodsByMater(null, "铝材")));
        assertEquals("[]", numbers(MaterialInfoUtil2.getGoodsByMater(null, "钢材")));

        // Once useOriginalQuery is "1", the same material ids no longer narrow the goods: 钢材 finds
        // SP1 and SP4.
        config("useOriginalQuery", "useOriginalQuery", "1");
        // Clears the stored entry for this key before the next getInstance, so the value just
        // written applies.
        ImcConfigUtil.removeCache("useOriginalQuery");
        MaterialInfoUtil2.getInstance(org, Sets.newHashSet("钢材"), Collections.emptySet(),
                Collections.emptySet(), false, aluminiumId, Collections.emptySet());
        assertEquals("[SP1, SP4]", numbers(MaterialInfoUtil2.getGoodsByMater(null, "钢材")));
    }

    /**
     * Waits for the thread to end, then returns what it stored. Interruption is rethrown unchecked
     * so the test fails instead of reading a result that is not yet set.
     */
    private static Set<GoodsInfoVo> join(Thread thread, AtomicReference<Set<GoodsInfoVo>> result) {
        try {
            thread.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return result.get();
    }

    /**
     * Goods numbers are gathered into a TreeSet so the string is sorted and stable, for example
     * "[SP1, SP4]", whatever the order of the returned set.
     */
    private static String numbers(Set<GoodsInfoVo> goods) {
        Set<String> numbers = new TreeSet<>();
        goods.forEach(g -> numbers.add(g.getNumber()));
        return numbers.toString();
    }

    /**
     * Saves one bdm_goods_info in the given org with a single item row of the given source type;
     * item holds field name and value pairs set on that row, and its length must be even.
     */
    private static void goods(String number, long org, String ctrl, String enable, String sourceType, Object... item) {
        DynamicObject goods = row("bdm_goods_info", "number", number, "name", number + "商品", "org", org,
                "ctrlstrategy", ctrl, "enable", enable, "taxrate", "0.13");
        DynamicObject row = goods.getDynamicObjectCollection("bdm_goods_info_item").addNew();
        row.set("sourcetype", sourceType);
        for (int i = 0; i < item.length; i += 2) {
            row.set((String) item[i], item[i + 1]);
        }
        save(goods);
    }

    /**
     * Sets alternating field name and value arguments on a new entity of the given type; an odd
     * count ends in an array index error on the last name.
     */
    private static DynamicObject row(String entity, Object... fields) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < fields.length; i += 2) {
            row.set((String) fields[i], fields[i + 1]);
        }
        return row;
    }

    /**
     * Returns the same object after saving, so callers can read its primary key straight away.
     */
    private static DynamicObject save(DynamicObject row) {
        ImcSaveServiceHelper.save(row);
        return row;
    }
}
