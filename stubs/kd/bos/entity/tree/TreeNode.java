/*
 * Stand-in for the host platform (kd.bos): a node of a tree control. A plain bean: Java-serialisable, JSON
 * round-trips through its getters/setters, and util/TreeUtils.convert copies its declared fields by name.
 */
package kd.bos.entity.tree;

import java.io.Serializable;
import java.util.List;

public class TreeNode implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String parentid;
    private String text;
    private String longNumber;
    private String color;
    private boolean isOpened;
    private Object data;
    private List<TreeNode> children;

    public TreeNode() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLongNumber() {
        return longNumber;
    }

    public void setLongNumber(String longNumber) {
        this.longNumber = longNumber;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean getIsOpened() {
        return isOpened;
    }

    public void setIsOpened(boolean opened) {
        this.isOpened = opened;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        // the host's JSON reads a node's data back as a HashMap; fastjson gives a JSONObject
        this.data = data instanceof com.alibaba.fastjson.JSONObject
                ? new java.util.HashMap<>((com.alibaba.fastjson.JSONObject)data) : data;
    }

    /** The child nodes, or null for a leaf. */
    public List<TreeNode> getChildren() {
        return children;
    }

    public void setChildren(List<TreeNode> children) {
        this.children = children;
    }

    @Override
    public String toString() {
        return "TreeNode[" + id + " " + text + "]";
    }
}
