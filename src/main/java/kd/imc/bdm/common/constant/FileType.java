/*
 * Enumerates the supported file formats, each pairing a lowercase extension with a localized
 * description that getDescription reads through MultiLangEnumBridge on every call. getFileType
 * maps an extension string back to its constant or raises MsgException.
 */
package kd.imc.bdm.common.constant;

import kd.bos.dataentity.resource.ResManager;
import kd.imc.bdm.common.message.exception.MsgException;

/**
 * 文件类型
 */
public enum FileType {
    OFD(new MultiLangEnumBridge("OFD文件", "FileType_7", "imc-bdm-common"), "ofd"),
    PDF(new MultiLangEnumBridge("PDF文件", "FileType_8", "imc-bdm-common"), "pdf"),
    JPG(new MultiLangEnumBridge("JPG文件", "FileType_9", "imc-bdm-common"), "jpg"),
    XML(new MultiLangEnumBridge("XML文件", "FileType_10", "imc-bdm-common"), "xml"),
    PNG(new MultiLangEnumBridge("PNG文件", "FileType_11", "imc-bdm-common"), "png"),
    ZIP(new MultiLangEnumBridge("ZIP文件", "FileType_12", "imc-bdm-common"), "zip");
    private String fileExtension;

    private MultiLangEnumBridge bridge;

    FileType(MultiLangEnumBridge bridge, String fileExtension) {
        this.bridge = bridge;
        this.fileExtension = fileExtension;
    }

    public String getDescription() {
        return bridge.loadKDString();
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public static FileType getFileType(String fileExtension) {
        for (FileType value : FileType.values()) {
            // Matching ignores case but not a leading dot: "PDF" gives PDF, while ".pdf" or null
            // matches nothing.
            if (value.getFileExtension().equalsIgnoreCase(fileExtension)) {
                return value;
            }
        }
        // An unsupported extension ends in an exception rather than a null result, so callers need
        // no null check.
        throw new MsgException(ResManager.loadKDString("对应的文件类型暂不支持","FileType_6","imc-bdm-common",new Object[0]));
    }
}
