/*
 * Builds TreeView hierarchies from flat TreeNode lists, tags each node's data map with a depth
 * under "level" and a dot-joined long number, and caches the built tree in the page cache as JSON.
 * build groups nodes by parent id and picks roots. It links children through the map-based
 * findChildren, adds each root to the view and can expand it. The cache holds a single root or a
 * "-1" node wrapping several roots, and getCache reads it back. The collectors walk children to
 * gather ids, or childless copies made by the reflective convert.
 */
package kd.imc.bdm.common.util;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IPageCache;
import kd.bos.form.control.TreeView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.orm.util.ReflectionUtils;

import org.apache.commons.lang3.StringUtils;

public class TreeUtils {

    private static Log logger = LogFactory.getLog(TreeUtils.class);

    /**
     * Id of the wrapper root built by build and getROOT; getNodeIdList leaves a node with this id
     * out of its result.
     */
    public static final String DEFAULT_ROOT_ID = "-1";

    /**
     * Key in a node's data map holding its depth as a string, "1" for roots.
     */
    public static final String LEVEL = "level";

    /**
     * 展开所有树节点
     *
     * @param treeView
     * @param treeNode
     */
    public static void expandAll(TreeView treeView, TreeNode treeNode) {
        if (treeNode != null) {
            if (treeNode.getChildren() != null) {
                treeNode.setIsOpened(true); // 展开
                expandChild(treeNode, 10); // 最多展开到第10层
            }

            // Deleting and re-adding sends the node with its new open flags to the view; a node
            // without children is re-added unchanged.
            treeView.deleteNode(treeNode.getId());
            treeView.addNode(treeNode);
        }
    }

    /**
     * 展开节点，展开到指定层级为止
     *
     * @param treeNode    root
     * @param expendLevel 展开层级
     */
    public static void expandChild(TreeNode treeNode, int expendLevel) {
        if (treeNode != null) {
            Map<String, String> data = (Map<String, String>) treeNode.getData();
            int currentLevel = 0;
            if (data != null) {
                // A missing data map or level entry counts as level 0; the node passed in is not
                // opened here, only its descendants, so callers open it themselves.
                currentLevel = Integer.parseInt(data.getOrDefault(LEVEL, "0"));
            }
            // With limit 10 and levels from build, nodes at levels 1 to 9 open their children, so
            // opening reaches level 10. Children with a null child list are skipped, so recursion
            // never meets a null list.
            if (currentLevel < expendLevel) {
                treeNode.getChildren().forEach(t -> {
                    if (t.getChildren() != null) {
                        t.setIsOpened(true);
                        expandChild(t, expendLevel);
                    }
                });
            }
        }
    }

    /**
     * ************ cache缓存相关 ****************
     */
    public static void putCache(IPageCache pageCache, String cacheName, Object cacheObj) {
        // A null object is not written, so any value cached earlier under that name stays.
        if (cacheObj != null) {
            pageCache.put(cacheName, SerializationUtils.toJsonString(cacheObj));
        }
    }

    public static TreeNode getCache(IPageCache pageCache, String cacheName) {
        String cacheStr = pageCache.get(cacheName);
        // A missing or empty entry yields a new empty TreeNode rather than null.
        if (StringUtils.isNotEmpty(cacheStr)) {
            return SerializationUtils.fromJsonString(cacheStr, TreeNode.class);
        }
        return new TreeNode();
    }

    public static void removeCache(IPageCache pageCache, String cacheName) {
        pageCache.remove(cacheName);
    }

    /**
     * 构建树节点并缓存节点
     **/
    public static void build(TreeView treeView, List<TreeNode> treeNodes, IPageCache pageCache, boolean expand) {
        // 保存parentId 与 当前节点列表的关系
        Map<String, List<TreeNode>> nodeMap = Maps.newHashMapWithExpectedSize(10);
        List<TreeNode> roots = Lists.newArrayListWithCapacity(100);
        // 保存当前树的id
        List<String> idList = treeNodes.stream().map(TreeNode::getId).collect(Collectors.toList());
        // 遍历
        for (TreeNode node : treeNodes) {
            // A node with id "0" is dropped entirely; nodes whose parent is "0" become roots
            // below.
            if ("0".equals(node.getId())) {
                continue;
            }
            Map<String, String> data = (Map<String, String>) node.getData();
            if (data == null) {
                data = new HashMap<>();
            }
            // Level "1" goes into every node's existing map, but only roots get a newly created
            // map attached; findChildren later overwrites the level of each child it reaches.
            data.put(LEVEL, "1");
            if (StringUtils.isEmpty(node.getParentid()) || node.getParentid().equals("0")) {
                // 没父节点或者父节点为root,作为根节点加入
                node.setParentid("");
                node.setData(data);
                roots.add(node);
            } else {
                // 传入树节点与树节点内所有节点的id作对比，如果不在数据中就作为根节点
                if (!idList.contains(node.getParentid())) {
                    node.setParentid("");
                    node.setData(data);
                    roots.add(node);
                }
            }
            // Groups nodes by parent id in input order; roots fall under the empty key because
            // their parent was cleared above.
            if (nodeMap.containsKey(node.getParentid())) {
                nodeMap.get(node.getParentid()).add(node);
            } else {
                List<TreeNode> list = new ArrayList<>();
                list.add(node);
                nodeMap.put(node.getParentid(), list);
            }
        }
        for (TreeNode root : roots) {
            // A root's long number is its own id; children extend it, so root 100, child 200 and
            // grandchild 300 give "100.200.300".
            root.setLongNumber(root.getId());
            findChildren(root, nodeMap);
            treeView.addNode(root);
            if (expand) {
                expandAll(treeView, root);
            }
        }

        // Nothing is cached without a page cache or when no root was found.
        if (pageCache == null || roots.isEmpty()) {
            return;
        }
        // Several roots are cached under one "-1" node keyed by the view key so getCache returns a
        // single tree; this wrapper is never added to the view.
        if (roots.size() > 1) {
            TreeNode node = new TreeNode();
            node.setId(DEFAULT_ROOT_ID);
            node.setText("");
            node.setChildren(roots);
            putCache(pageCache, treeView.getKey(), node);
        } else {
            putCache(pageCache, treeView.getKey(), roots.get(0));
        }
    }

    /**
     * 找出树的根节点，包含连续几个根节点
     * 根节点的parentId为空,或者parentId无对应节点，则视为根节点
     *
     * @param treeNodes
     * @return
     */
    public static List<TreeNode> findRoot(List<TreeNode> treeNodes) {
        List<String> idList = new ArrayList<>(8);
        for (TreeNode node : treeNodes) {
            idList.add(node.getId());
        }
        List<TreeNode> trees = new ArrayList<>(8);
        // Same root rule as build without the "0" cases. A parent of "0" only makes a root when no
        // node has id "0", and no node is skipped.
        for (TreeNode node : treeNodes) {
            Map<String, String> data = (Map<String, String>) node.getData();
            if (data == null) {
                data = new HashMap<>();
            }
            data.put(LEVEL, "1");
            if (StringUtils.isEmpty(node.getParentid())) {
                node.setParentid("");
                node.setData(data);
                trees.add(node);
            } else {
                if (!idList.contains(node.getParentid())) {
                    node.setParentid("");
                    node.setData(data);
                    trees.add(node);
                }
            }
        }
        return trees;
    }

    public static void findChildren(TreeNode treeNode, Map<String, List<TreeNode>> nodeMap) {
        // The child list taken from the map is set as is, so the node shares that list object with
        // nodeMap. Each child gets its parent's level plus one and a long number, then is filled
        // depth first.
        int parLevel = getLevel(treeNode);
        List<TreeNode> nodes = nodeMap.get(treeNode.getId());
        if (!CollectionUtils.isEmpty(nodes)) {
            treeNode.setChildren(nodes);
            treeNode.getChildren().forEach(o -> {
                Map<String, String> data = (Map<String, String>) o.getData();
                if (data == null) {
                    data = new HashMap<>(8);
                }
                data.put(LEVEL, String.valueOf(parLevel + 1));
                o.setData(data);
                o.setLongNumber(treeNode.getLongNumber() + "." + o.getId());
                findChildren(o, nodeMap);
            });
        }
    }

    public static TreeNode findChildren(TreeNode treeNode, List<TreeNode> treeNodes) {
        // Scans the whole list for each node, so cost grows with the square of the list size.
        // Matches are appended to any children already present, each child's parent id is reset to
        // this node, and the same node is returned.
        int parLevel = getLevel(treeNode);
        for (TreeNode it : treeNodes) {
            if (treeNode.getId().equals(it.getParentid())) {
                if (treeNode.getChildren() == null) {
                    treeNode.setChildren(new ArrayList<>());
                }
                Map<String, String> data = (Map<String, String>) it.getData();
                if (data == null) {
                    data = new HashMap<>(8);
                }
                data.put(LEVEL, String.valueOf(parLevel + 1));
                it.setData(data);
                it.setLongNumber(treeNode.getLongNumber() + "." + it.getId());
                TreeNode child = findChildren(it, treeNodes);
                child.setParentid(treeNode.getId());
                treeNode.getChildren().add(child);
            }
        }
        return treeNode;
    }

    private static int getLevel(TreeNode treeNode) {
        Map<String, String> data = (Map<String, String>) treeNode.getData();
        // A missing level entry counts as 1; the data map must already be set, as build, findRoot
        // and findChildren do for the nodes they handle.
        return Integer.parseInt(data.getOrDefault(LEVEL, "1"));
    }


    /**
     * 勾选子节点
     *
     * @param treeView
     * @param treeNode
     **/
    public static void checkChilds(TreeView treeView, TreeNode treeNode) {
        List<TreeNode> list = new ArrayList<>(8);
        // Collects childless copies of every descendant, not the node itself, and checks them in
        // the view.
        getChildNodes(list, treeNode);
        treeView.checkNodes(list);
    }

    public static void unCheckChilds(TreeView treeView, TreeNode treeNode) {
        List<String> list = new ArrayList<>(8);
        // Uncheck works by id, using the deduplicated descendant ids.
        getChildIds(list, treeNode);
        treeView.uncheckNodes(list);
    }

    private static void getChildNodes(List<TreeNode> list, TreeNode treeNode) {
        List<TreeNode> childs = treeNode.getChildren();
        if (childs == null || childs.isEmpty()) {
            return;
        }
        for (TreeNode node : childs) {
            try {
                // The copy comes from convert with children cleared so the list stays flat. A
                // failed copy is logged and omitted, yet its descendants are still visited.
                TreeNode node1 = TreeUtils.convert(TreeNode.class, node);
                node1.setChildren(null);
                list.add(node1);
            } catch (Exception e) {
                logger.error("获取子节点失败", e);
            }
            getChildNodes(list, node);
        }
    }

    private static void getChildIds(List<String> list, TreeNode treeNode) {
        List<TreeNode> childs = treeNode.getChildren();
        if (childs == null || childs.isEmpty()) {
            return;
        }
        for (TreeNode node : childs) {
            // Repeated ids are added once; the check is a linear scan of the list.
            if (!list.contains(node.getId())) {
                list.add(node.getId());
            }
            getChildIds(list, node);
        }
    }

    public static List<String> getNodeIdList(TreeNode treeNode) {
        List<String> list = new ArrayList<>(8);
        if (treeNode != null) {
            // The "-1" wrapper from build is left out while its children are kept; getNodeList has
            // no such exclusion.
            if (!treeNode.getId().equals(DEFAULT_ROOT_ID)) {
                list.add(treeNode.getId());
            }
            getChildIds(list, treeNode);
        }
        return list;
    }

    public static List<TreeNode> getNodeList(TreeNode treeNode) {
        List<TreeNode> list = new ArrayList<>(8);
        if (treeNode != null) {
            try {
                TreeNode node = TreeUtils.convert(TreeNode.class, treeNode);
                node.setChildren(null);
                list.add(node);
            } catch (Exception e) {
                logger.error("获取节点失败", e);
            }
            getChildNodes(list, treeNode);
        }
        return list;
    }

    /**
     * 只拷贝节点，不拷贝children
     *
     * @param treeNode
     * @return
     */
    public static TreeNode copyNode(TreeNode treeNode) {
        if (treeNode == null) {
            return null;
        }
        TreeNode newNode = new TreeNode();
        newNode.setId(treeNode.getId());
        newNode.setParentid(treeNode.getParentid());
        newNode.setText(treeNode.getText());
        newNode.setIsOpened(treeNode.getIsOpened());
        newNode.setColor(treeNode.getColor());
        newNode.setLongNumber(treeNode.getLongNumber());
        Object data = treeNode.getData();
        // The same map object is shared, and only when it is a HashMap; other data types leave the
        // copy's data unset.
        if (data instanceof HashMap) {
            newNode.setData(data);
        }
        return newNode;
    }

    /**
     * Returns descendant ids in preorder without the start node and keeps duplicates: A with
     * children B (child C) and D gives B, C, D.
     */
    public static List<String> getChildIdList(TreeNode treeNode) {
        List<String> idList = new ArrayList<>(8);
        if (treeNode != null && !CollectionUtils.isEmpty(treeNode.getChildren())) {
            for (TreeNode node : treeNode.getChildren()) {
                idList.addAll(childList(node));
            }
        }
        return idList;
    }

    private static List<String> childList(TreeNode treeNode) {
        List<String> idList = new ArrayList<>(8);
        if (treeNode != null) {
            idList.add(treeNode.getId());
            if (!CollectionUtils.isEmpty(treeNode.getChildren())) {
                for (TreeNode node : treeNode.getChildren()) {
                    idList.addAll(childList(node));
                }
            }
        }
        return idList;
    }

    /**
     * Creates dstClazz through its no-arg constructor and copies field values by name from
     * srcObj's class and its direct superclass into dstClazz and its direct superclass. Deeper
     * ancestors are not read or written.
     */
    public static <T> T convert(Class<T> dstClazz, Object srcObj) throws InstantiationException, IllegalAccessException {
        Class<?> srcClazz = srcObj.getClass();
        // 创建转换对象
        T dstObject = dstClazz.newInstance();
        // 转换对象的所有字段
        Field[] fields = dstClazz.getDeclaredFields();
        // 源对象属性
        Field[] srcFields = srcClazz.getDeclaredFields();
        if (srcFields == null) {
            return dstObject;
        }
        Map<String, Object> srcFieldsMap = new HashMap<>(srcFields.length);

        // 处理父类属性
        Field[] srcParFields = srcClazz.getSuperclass().getDeclaredFields();
        // 处理属性
        for (Field field : srcParFields) {
            // 设置private 属性可以访问和设置
            ReflectionUtils.makeAccessible(field);
            // 从源对象中取得对应字段的值
            Object value = field.get(srcObj);
            srcFieldsMap.put(field.getName(), value);
        }

        // 处理属性
        for (Field field : srcFields) {
            // 设置private 属性可以访问和设置
            ReflectionUtils.makeAccessible(field);
            // 从源对象中取得对应字段的值
            Object value = field.get(srcObj);
            String name = field.getName();
            // Declared fields are read after superclass fields, so on a shared name the subclass
            // value wins.
            srcFieldsMap.put(name, value);
        }

        Class<?> parentClass = dstClazz.getSuperclass();
        // 处理父类属性
        Field[] parFields = parentClass.getDeclaredFields();
        for (Field field : parFields) {
            String name = field.getName();
            // 从源字段中取值
            Object value = srcFieldsMap.get(name);
            // Null values are skipped so the new object's defaults stay; a failed set here
            // propagates to the caller.
            if (value != null) {
                ReflectionUtils.makeAccessible(field);
                field.set(dstObject, value);
            }
        }
        // 迭代目标对象属性
        for (Field field : fields) {
            String name = field.getName();
            // 从源字段中取值，无值则跳过
            try {
                // A missing or null value and any failed set are swallowed per field, so one field
                // never stops the others.
                Object value = srcFieldsMap.get(name);
                if (value == null) {
                    throw new Exception();
                }
                ReflectionUtils.makeAccessible(field);
                field.set(dstObject, value);
            } catch (Exception ignore) {
            }

        }

        return dstObject;
    }

    public static TreeNode getROOT() {
        // Returns a new "-1" root labeled as the root organization with an empty parent, the same
        // id build gives its wrapper.
        TreeNode rootRight = new TreeNode();
        rootRight.setId(DEFAULT_ROOT_ID);
        rootRight.setText("根组织");
        rootRight.setParentid("");
        return rootRight;
    }

    public static List<TreeNode> getTreeNodes(TreeNode rightSelectNode, List<TreeNode> treeNodeList, Map<String, String> parentIdMap) {
        for (TreeNode treeMode : treeNodeList) {
            // Parent ids come only from parentIdMap; an id absent from the map gets a null parent
            // and so becomes a root.
            treeMode.setParentid(parentIdMap.get(treeMode.getId()));
        }
        List<TreeNode> roots = TreeUtils.findRoot(treeNodeList);
        for (TreeNode root : roots) {
            //处理选择节点的longNumber 和parentid，非根节点的数据不需要填写
            root.setLongNumber(rightSelectNode.getLongNumber() + "." + rightSelectNode.getId());
            TreeUtils.findChildren(root, treeNodeList);
            // findRoot cleared the root's parent; it is pointed at the selected node after its
            // subtree is built.
            root.setParentid(rightSelectNode.getId());
        }
        return roots;
    }
}
