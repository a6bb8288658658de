/*
 * Checks that TreeUtils builds a TreeView forest from a flat TreeNode list and caches it. Also
 * checks that SearchUtil finds nodes by text and steps through the hits with the up and down
 * buttons. Every view, page cache and tree here is created by the test itself.
 */
package kd.imc.bdm.common.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import org.junit.jupiter.api.Test;

import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormView;
import kd.bos.form.PageCache;
import kd.bos.form.control.TreeView;
import kd.imc.bdm.common.HostTestBase;

class TreeSearchTest extends HostTestBase {

    /**
     * Parent id is the only link between nodes, and text is what searchMember matches against.
     */
    private static TreeNode node(String id, String parentId, String text) {
        TreeNode node = new TreeNode();
        node.setId(id);
        node.setParentid(parentId);
        node.setText(text);
        return node;
    }

    /**
     * Node 0 has an empty parent like node 1, yet the test expects it left out of both the roots
     * and the cached id list. Node 5's parent 99 is absent, so node 5 becomes a root. The texts
     * mix Sales, sales and SALES, and all three are expected to match "sales".
     */
    private static List<TreeNode> orgs() {
        return Arrays.asList(node("0", "", "占位"), node("1", "", "总部"), node("2", "1", "华东Sales"),
                node("3", "2", "上海sales"), node("4", "1", "华北"), node("5", "99", "海外SALES"));
    }

    /**
     * With true passed, nodes 1 and 2 are expected to be opened but not 5. The long number joins
     * ancestor ids with dots, and LEVEL holds the depth as a string, so node 3 gets 1.2.3 at "3".
     */
    @Test
    void buildsAForestWithLevelsAndCachesItUnderAVirtualRoot() {
        TreeView tree = new TreeView("orgtree");
        PageCache cache = new PageCache();
        TreeUtils.build(tree, orgs(), cache, true);
        assertEquals(2, tree.getRoots().size());
        assertEquals("1.2.3", tree.getNode("3").getLongNumber());
        assertEquals("3", ((Map<?, ?>) tree.getNode("3").getData()).get(TreeUtils.LEVEL));
        assertTrue(tree.getNode("1").getIsOpened() && tree.getNode("2").getIsOpened());
        assertFalse(tree.getNode("5").getIsOpened());

        TreeNode cached = TreeUtils.getCache(cache, "orgtree");
        assertEquals(TreeUtils.DEFAULT_ROOT_ID, cached.getId());
        assertEquals(Arrays.asList("1", "2", "3", "4", "5"), TreeUtils.getNodeIdList(cached));
        // Checking node 1 is expected to check its descendants 2, 3 and 4 but not node 1 itself.
        TreeUtils.checkChilds(tree, tree.getNode("1"));
        assertEquals(Arrays.asList("2", "3", "4"), tree.getTreeState().getCheckedNodeIds());
    }

    /**
     * The search before build adds the first tip ("no related data"). Pressing down before any hit
     * adds the second ("enter search text and press Enter first").
     */
    @Test
    void searchSelectsTheFirstHitAndStepsThroughTheOthers() {
        FormView view = new FormView(new DataModel("bdm_org"));
        PageCache cache = (PageCache) view.getPageCache();
        TreeView tree = view.register(new TreeView("orgtree"));
        String[] btns = {"up", "down"};
        SearchUtil.searchMember("sales", true, view, cache, tree, "orgtree");
        SearchUtil.getLeftOrRight(cache, view, "down", tree, btns, "orgtree");

        TreeUtils.build(tree, orgs(), cache, false);
        SearchUtil.searchMember("sales", true, view, cache, tree, "orgtree");
        // The hits are expected in the order 5, 2, 3. Pressing up at 5 adds the "first item" tip
        // and pressing down at 3 adds the "last item" tip. The focused hit turns blue, and the
        // previous one's color is reset to "".
        assertEquals("5", tree.getFocusNode().getId());
        assertEquals("blue", tree.getNode("5").getColor());
        SearchUtil.getLeftOrRight(cache, view, "up", tree, btns, "orgtree");
        SearchUtil.getLeftOrRight(cache, view, "down", tree, btns, "orgtree");
        assertEquals("2", tree.getFocusNode().getId());
        assertEquals("", tree.getNode("5").getColor());
        assertEquals("blue", tree.getNode("2").getColor());
        SearchUtil.getLeftOrRight(cache, view, "down", tree, btns, "orgtree");
        SearchUtil.getLeftOrRight(cache, view, "down", tree, btns, "orgtree");
        assertEquals("3", tree.getFocusNode().getId());
        // Reaching node 3 is expected to expand its ancestors 1 and 2.
        assertTrue(tree.getExpandedNodeIds().containsAll(Arrays.asList("1", "2")));
        assertEquals(Arrays.asList("2", "3"), Arrays.asList(tree.getClickedNodes().get(1)));

        SearchUtil.searchMember("华北", false, view, cache, tree, "orgtree");
        assertEquals(Arrays.asList("1", "4"), Arrays.asList(tree.getClickedNodes().get(2)));
        // 西南 matches no node, so the last tip repeats "no related data".
        SearchUtil.searchMember("西南", false, view, cache, tree, "orgtree");
        assertEquals(Arrays.asList("暂无相关数据。", "请先输入需要搜索的内容后按回车键。", "当前选中的是第一条内容。",
                "当前选中的是最后一条内容。", "暂无相关数据。"), view.getNotifications("tip"));
    }
}
