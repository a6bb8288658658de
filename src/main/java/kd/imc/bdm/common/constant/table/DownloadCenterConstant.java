/*
 * Field keys and the page id "bdm_download_center" for the download center, plus text codes for
 * file type, handling state and delete state. By its comments, handlestate holds "1" for
 * processing, "2" for success and "3" for failure.
 */
package kd.imc.bdm.common.constant.table;

import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public class DownloadCenterConstant {
    public static final String FIELD_FILENAME = "filename";
    public static final String FIELD_NUMBER = "number";
    public static final String FIELD_SOURCE = "source";
    public static final String FIELD_APPLICANT = "applicant";
    public static final String FIELD_APPLYTIME = "applytime";
    public static final String APPID = "appid";
    public static final String FILETYPE = "file_type";
    public static final String FIELD_HANDLESTATE = "handlestate";
    public static final String FIELD_ORG = "org";
    public static final String FIELD_FILEURL = "fileurl";
    public static final String FIELD_DELSTATE = "delstate";
    public static final String PAGE_CODE = "bdm_download_center";

    /**
     * 文件类型
     */
    public static class FileTypeEnum {
        /**
         * "1" marks an Excel file and "2" any other file. DownloadItemConstant.FileTypeEnum uses
         * "excel" and "zip" instead, so the two file type fields are not interchangeable.
         */
        public static final String EXCEL = "1";
        public static final String FILE = "2";
    }

    /**
     * 任务处理状态
     */
    @SdkDeprecated
    public static class HandleStateEnum {
        /**
         * 处理失败
         */
        public static final String HANDLE_FAIL = "3";

        /**
         * 处理成功
         */
        public static final String HANDLE_SUCCESS = "2";

        /**
         * 正在处理中
         */
        public static final String HANDLEING = "1";
    }


    /**
     * 删除状态
     */
    public static class DelStateEnum {
        /**
         * "1" marks a normal record and "2" a deleted one; compare them as strings.
         */
        public static final String STATE_COMMON = "1";
        public static final String STATE_DEL = "2";
    }
}
