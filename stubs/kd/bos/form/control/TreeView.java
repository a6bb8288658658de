/*
 * Stand-in for the host platform (kd.bos): a tree control. Keeps the nodes added to it (a node whose parent is in
 * the tree goes under it, else it is a root), the checked and expanded node ids, the focused node and the node
 * clicks it was asked to make.
 */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.entity.tree.TreeNode;

public class TreeView extends Control {
    private final List<TreeNode> roots = new ArrayList<>();
    private final Set<String> checkedIds = new LinkedHashSet<>();
    private final Set<String> expandedIds = new LinkedHashSet<>();
    private final List<String[]> clicks = new ArrayList<>();
    private TreeNode focusNode;

    public TreeView(String key) {
        super(key);
    }

    /** Adds the node (with its children); a node of the same id already in the tree is replaced. */
    public void addNode(TreeNode node) {
        TreeNode parent = node.getParentid() == null ? null : getNode(node.getParentid());
        if (getNode(node.getId()) != null) {
            deleteNode(node.getId());
        }
        if (parent != null && parent != node) {
            if (parent.getChildren() == null) {
                parent.setChildren(new ArrayList<>());
            }
            parent.getChildren().add(node);
        } else {
            roots.add(node);
        }
    }

    public void deleteNode(String id) {
        remove(roots, id);
    }

    private static boolean remove(List<TreeNode> nodes, String id) {
        if (nodes == null) {
            return false;
        }
        if (nodes.removeIf(n -> id.equals(n.getId()))) {
            return true;
        }
        for (TreeNode n : nodes) {
            if (remove(n.getChildren(), id)) {
                return true;
            }
        }
        return false;
    }

    /** Updates text, color, data, long number and open state of the node of the same id in the tree. */
    public void updateNode(TreeNode node) {
        TreeNode old = getNode(node.getId());
        if (old != null && old != node) {
            old.setText(node.getText());
            old.setColor(node.getColor());
            old.setData(node.getData());
            old.setLongNumber(node.getLongNumber());
            old.setIsOpened(node.getIsOpened());
            if (node.getChildren() != null) {
                old.setChildren(node.getChildren());
            }
        }
    }

    /** Checks the nodes and the children they hold. */
    public void checkNodes(List<TreeNode> nodes) {
        for (TreeNode node : nodes) {
            checkedIds.add(node.getId());
            if (node.getChildren() != null) {
                checkNodes(node.getChildren());
            }
        }
    }

    /** Checks only the nodes given, not their children. */
    public void checkNodesWithoutChild(List<TreeNode> nodes) {
        for (TreeNode node : nodes) {
            checkedIds.add(node.getId());
        }
    }

    public void uncheckNodes(List<String> ids) {
        checkedIds.removeAll(ids);
    }

    public void expand(String id) {
        expandedIds.add(id);
        TreeNode node = getNode(id);
        if (node != null) {
            node.setIsOpened(true);
        }
    }

    public void focusNode(TreeNode node) {
        this.focusNode = node;
    }

    /** Records a click on the node, as if the user clicked it. */
    public void treeNodeClick(String parentId, String id) {
        clicks.add(new String[] {parentId, id});
    }

    public TreeState getTreeState() {
        return new TreeState(new ArrayList<>(checkedIds));
    }

    /** The root nodes in the tree. */
    public List<TreeNode> getRoots() {
        return new ArrayList<>(roots);
    }

    /** The node of this id anywhere in the tree, or null. */
    public TreeNode getNode(String id) {
        return id == null ? null : find(roots, id);
    }

    private static TreeNode find(List<TreeNode> nodes, String id) {
        if (nodes == null) {
            return null;
        }
        for (TreeNode n : nodes) {
            if (id.equals(n.getId())) {
                return n;
            }
            TreeNode found = find(n.getChildren(), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public List<String> getExpandedNodeIds() {
        return new ArrayList<>(expandedIds);
    }

    public TreeNode getFocusNode() {
        return focusNode;
    }

    /** The clicks made, each {parentId, id}. */
    public List<String[]> getClickedNodes() {
        return new ArrayList<>(clicks);
    }

    /** What the tree shows as checked. */
    public static class TreeState {
        private final List<String> checkedNodeIds;

        public TreeState(List<String> checkedNodeIds) {
            this.checkedNodeIds = checkedNodeIds;
        }

        public List<String> getCheckedNodeIds() {
            return checkedNodeIds;
        }
    }
}
