/*
 * Keeps a default text together with its resource key and system type, and resolves the localized
 * string only when loadKDString is called.
 */
package kd.imc.bdm.common.constant;

import kd.bos.dataentity.resource.ResManager;

/**
 * 枚举多语言桥接：保存默认（中文）描述与资源标识，使用时再取多语言文本
 */
public class MultiLangEnumBridge {

    private final String description;

    private final String resourceId;

    private final String systemType;

    public MultiLangEnumBridge(String description, String resourceId, String systemType) {
        this.description = description;
        this.resourceId = resourceId;
        this.systemType = systemType;
    }

    public String loadKDString() {
        return ResManager.loadKDString(description, resourceId, systemType, new Object[0]);
    }

    /**
     * Returns the stored default text, not the localized one.
     */
    public String getDescription() {
        return description;
    }
}
