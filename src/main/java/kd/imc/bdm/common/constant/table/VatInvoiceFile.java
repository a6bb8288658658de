/*
 * Names the sim_vatinvoice_file entity and its field keys, with nested code sets for the file
 * status and callback type fields. Files are tracked on two sides, remote and local, each with a
 * URL key and a status key. The callback codes remote and local name those same two sides.
 */
package kd.imc.bdm.common.constant.table;

/**
 * 电票文件实体标识
 */
public class VatInvoiceFile {
    /**
     * 实体标识
     */
    public final static String TABLE_ID = "sim_vatinvoice_file";

    /**
     * 字段标识
     */
    public final static String INVOICEID="invoiceid";
    /**
     * 开票渠道
     */
    public final static String ISSUECHANNEL="issuechannel";
    /**
     * 销方税号
     */
    public final static String SALERTAXNO="salertaxno";
    /**
     * 源单id
     */
    public final static String ORDERNO="orderno";
    /**
     * 发票号码
     */
    public final static String INVOICENO="invoiceno";
    /**
     * 开票时间
     */
    public final static String ISSUETIME="issuetime";
    /**
     * 远程文件url
     */
    public final static String REMOTEFILEURL="remotefileurl";
    /**
     * 远程文件下载状态
     */
    public final static String REMOTEFILESTATUS="remotefilestatus";

    /**
     * Only "1" for success and "-1" for failure are defined here; a status holding any other text
     * matches neither.
     */
    public static class FileStatusEnum {
        /**
         * 成功
         */
        public static final String SUCCESS = "1";
        /**
         * 失败
         */
        public static final String FAIL = "-1";
    }
    /**
     * 本地文件url
     */
    public final static String LOCALFILEURL="localfileurl";
    /**
     * 本地文件解析状态
     */
    public final static String LOCALFILESTATUS="localfilestatus";
    /**
     * 发票类型
     */
    public final static String INVOICETYPE="invoicetype";
    /**
     * 文件类型
     */
    public final static String FILETYPE="filetype";
    /**
     * 回调类型
     */
    public final static String CALLBACKTYPE="callbacktype";

    /**
     * Unlike the digit codes elsewhere, these codes are lowercase words, so comparisons must use
     * the exact text remote or local.
     */
    public static class CallbackTypeEnum {
        /**
         * 远程
         */
        public static final String REMOTE = "remote";
        /**
         * 本地
         */
        public static final String LOCAL = "local";
    }

}
