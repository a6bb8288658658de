/*
 * Field keys for download items: number, creation date, creator and file type.
 */
package kd.imc.bdm.common.constant.table;

import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public class DownloadItemConstant {
    public static final String FIELD_DOWNLOADNUMBER = "downloadnumber";
    public static final String FIELD_CREATEDATE = "createdate";
    public static final String FIELD_CREATER = "creater";
    public static final String FIELD_FILETYPE = "filetype";

    /**
     * 文件类型
     */
    @SdkDeprecated
    public static class FileTypeEnum {
        /**
         * The file types here are the words "excel" and "zip" rather than digit codes.
         */
        public static final String EXCEL = "excel";
        public static final String ZIP = "zip";
    }

}
