/*
 * Searches a tree cached as JSON in the page cache, highlights matching nodes in a TreeView and
 * lets the user step through the matches. searchMember parses the cached tree, collects matches
 * through getList (which walks the tree breadth-first via getQueue) and selects the first one. It
 * then stores the match list and the current index under keys made from the tree's key plus
 * ResultList and Focus. getLeftOrRight reads those keys back, moves the index one step and
 * reselects, so searchMember must run first for the same tree.
 */
package kd.imc.bdm.common.util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.TreeView;

public class SearchUtil {


    /**
     * Suffix added to the TreeView key to form the cache key for the Base64-serialized list of
     * matched nodes.
     */
    public static final String ResultList = "_resultlist";

    /**
     * Suffix for the cache key holding the current match index as a decimal string.
     */
    public static final String Focus = "_focus";


    /**
     * The test is a case-insensitive substring match on node text. It covers every node, root
     * included, in breadth-first order, so the first result is the shallowest match. An empty text
     * matches every node.
     */
    public static List<TreeNode> getList(String text, TreeNode root) {
        // 创建一个空的 List，用于存储符合条件的节点
        List<TreeNode> nodes = new ArrayList<>(8);
        Queue<TreeNode> queue = getQueue(root);

        // 遍历整个 List，并将符合条件的节点添加到新 List 中
        while (!queue.isEmpty()) {
            TreeNode node = queue.poll();
            // 判断节点的名称是否包含搜索框的值，忽略大小写
            if (node.getText().toLowerCase().contains(text.toLowerCase())) {
                nodes.add(node);
            }
        }

        return nodes;
    }

    /**
     * Returns the whole subtree in level order. For example, root A with children B and C, where B
     * has child D, gives A, B, C, D. A null child list is treated as a leaf.
     */
    public static Queue<TreeNode> getQueue(TreeNode root) {
        // 创建一个队列
        Queue<TreeNode> queue = new LinkedList<>();
        Queue<TreeNode> result = new LinkedList<>();
        // 将根节点添加到队列中
        queue.add(root);
        // 当队列不为空时，遍历队列
        while (!queue.isEmpty()) {
            // 取出队头节点
            TreeNode node = queue.poll();
            result.add(node);
            // 获取该节点的子节点，并将它们添加到队列中
            List<TreeNode> children = node.getChildren();
            if (children != null) {
                for (TreeNode child : children) {
                    queue.add(child);
                }
            }
        }
        return result;
    }

    /**
     * Climbs from parentid toward the root, expanding each ancestor, and stops at the root id or
     * an empty id. Each step rescans the whole tree to find the current id's parent.
     */
    public static void expand(String parentid, TreeView treeView, TreeNode root) {
        // 直到父节点id和根节点id相同时，跳出
        while (!parentid.equals(root.getId())) {
            if (parentid.equals("")) {
                break;
            }
            treeView.expand(parentid);

            Queue<TreeNode> temp = getQueue(root);
            // 遍历队列
            while (!temp.isEmpty()) {
                TreeNode tempnode = temp.poll();
                if (tempnode.getId().equals(parentid)) {
                    // Moving to this node's parent id continues the climb one level up.
                    parentid = tempnode.getParentid();
                    break;
                }
            }
        }
        treeView.expand(root.getId());
    }

    /**
     * With setcolor, the previously highlighted node, cached under the tree key plus "oldnode",
     * gets its color cleared, and this node is colored blue and cached in its place. Without
     * setcolor, a node click is fired instead.
     */
    public static void selectNode(TreeNode fnode, TreeView tree, TreeNode root, boolean setcolor, IPageCache pageCache) {
        if (setcolor) {
            String oldnode = pageCache.get(tree.getKey() + "oldnode");
            TreeNode old = oldnode == null ? null : SerializationUtils.deSerializeFromBase64(oldnode);
            if (old != null) {
                // 先把之前选中节点的颜色还原
                old.setColor("");
                updateNode(old,tree);
            }
            fnode.setColor("blue");
            updateNode(fnode,tree);
            pageCache.put(tree.getKey() + "oldnode", SerializationUtils.serializeToBase64(fnode));
        } else {
            tree.treeNodeClick(fnode.getParentid(), fnode.getId());
        }
        // 聚焦指定树节点
        tree.focusNode(fnode);
        // 展开选中节点的所有上级节点
        expand(fnode.getParentid(), tree, root);
    }


    /**
     * The checked ids are read before the update and re-checked afterwards. Bare nodes carrying
     * only an id are used, and children are not checked.
     */
    private static void updateNode(TreeNode node, TreeView tree){
        // 更新节点后重新勾选之前已勾选的节点
        List<String> checkedNodeIds = tree.getTreeState().getCheckedNodeIds();
        tree.updateNode(node);
        List<TreeNode> list = new ArrayList<>(checkedNodeIds.size());
        for (String checkedNodeId : checkedNodeIds) {
            TreeNode e = new TreeNode();
            e.setId(checkedNodeId);
            list.add(e);
        }
        tree.checkNodesWithoutChild(list);
    }

    public static void searchMember(String text, boolean setcolor, IFormView view,IPageCache pageCache, TreeView treeView, String treeCacheName) {
        String treeCache = pageCache.get(treeCacheName);
        if (treeCache == null) {
            view.showTipNotification(ResManager.loadKDString("暂无相关数据。","SearchUtil_0","imc-bdm-common", new Object[0]));
            return;
        }
        TreeNode root = SerializationUtils.fromJsonString(treeCache, TreeNode.class);
        List<TreeNode> nodes = getList(text, root);

        if (!nodes.isEmpty()) {
            selectNode(nodes.get(0), treeView, root, setcolor,pageCache);
            pageCache.put(treeView.getKey()+ResultList, SerializationUtils.serializeToBase64(nodes));
            // The index is reset to 0 to match the node just selected, so the next "down" moves to
            // index 1.
            pageCache.put(treeView.getKey()+Focus,"0");
        } else {
            view.showTipNotification(ResManager.loadKDString("暂无相关数据。","SearchUtil_0","imc-bdm-common", new Object[0]));
        }
    }

    /**
     * @param key       点击的按钮
     * @param btns              按钮数组 {上，下}
     */
    public static void getLeftOrRight(IPageCache pageCache, IFormView view, String key, TreeView treeView, String[] btns, String treeCacheName) {
        String rowcache = pageCache.get(treeView.getKey()+ResultList);
        if (rowcache == null) {
            view.showTipNotification(ResManager.loadKDString("请先输入需要搜索的内容后按回车键。","SearchUtil_1","imc-bdm-common", new Object[0]));
            return;
        }
        List<TreeNode> rowList = SerializationUtils.deSerializeFromBase64(rowcache);
        int rowCount = Integer.parseInt(pageCache.get(treeView.getKey()+Focus));
        // btns[0] is the up button, and any other key counts as down. For example, with 3 matches
        // at index 2, down shows the last-item tip and leaves the index unchanged.
        if (btns[0].equals(key)) {
            // 点击的是上
            if (0 == rowCount) {
                view.showTipNotification(ResManager.loadKDString("当前选中的是第一条内容。","SearchUtil_2","imc-bdm-common", new Object[0]));
                return;
            }
            rowCount--;
        } else {
            //点击的是下，
            if (rowList.size() - 1 == rowCount) {
                view.showTipNotification(ResManager.loadKDString("当前选中的是最后一条内容。","SearchUtil_3","imc-bdm-common", new Object[0]));
                return;
            }
            rowCount++;
        }
        // 本次选中的行
        pageCache.put(treeView.getKey()+Focus,String.valueOf(rowCount));
        // 本次选中的节点对象
        TreeNode focusNode = rowList.get(rowCount);
        // 获取树最开始的缓存
        TreeNode root = SerializationUtils.fromJsonString(pageCache.get(treeCacheName), TreeNode.class);
        // The node is always highlighted here, then a click is fired so that the tree's click
        // handling runs for it too.
        selectNode(focusNode, treeView, root, true, pageCache);
        // 手动触发一次节点点击
        treeView.treeNodeClick(focusNode.getParentid(),focusNode.getId());
    }

}
