/*
 * Maps a request type name to the relative path of a remote service. Callers pass one of the type
 * constants to getUrl and get back the path stored for it in a private map that is filled once
 * when the class loads.
 */
package kd.imc.bdm.common.constant;

import java.util.HashMap;
import java.util.Map;

public class AwsFpyConstant {

    public static final String MSG_QUERY_INVOICE = "query_invoice"; // 消息平台查询发票

    public static final String ACCOUNT_CHECK = "account_check"; // 通过纳税人识别号查询已拥有的账户列表

    public static final String ALL_E_QUERY_INVOICE_BY_SERIALNO = "alle_query_invoice_by_serialno";// 数电查询发票

    // s3 pdf链接上传
    public static final String S3_PDF_URL = "s3_pdf_upload";
    // s3 ofd链接上传
    public static final String S3_OFD_URL = "s3_ofd_upload";
    // s3 文件本体上传
    public static final String S3_FILE_URL = "s3_file_upload";
    // s3 文件删除
    public static final String S3_DELETE_URL = "s3_file_delete";

    public static final String QUERY_SPBM = "query_spbm"; // 查询spbm

    public static final String QUERY_EACCOUNT = "query_e_invoice_account"; // 查询全电账户

    /**
     * Plain HashMap lookup: every type constant declared here has an entry, and any other string,
     * or null, gives null; for example getUrl(QUERY_SPBM) yields "/m7/bill/invoice/spbm".
     */
    public static String getUrl(String type) {
        return URL_MAP.get(type);
    }

    /**
     * Filled by an instance initializer of an anonymous HashMap subclass, which is why it declares
     * serialVersionUID; only getUrl reads it.
     */
    private static final Map<String, String> URL_MAP = new HashMap<String, String>() {

        private static final long serialVersionUID = 1L;

        {
            put(MSG_QUERY_INVOICE, "/m17/bill/encrypt/bill/invoice/items/query");
            put(ALL_E_QUERY_INVOICE_BY_SERIALNO, "/doc/output/electric/invoice/queryBySerialNo");
            put(S3_PDF_URL, "/m5/bill/cosmic/invoice/analysis/pdf/upload");
            put(S3_OFD_URL, "/m5/bill/cosmic/invoice/analysis/ofd/upload");
            put(S3_FILE_URL, "/m5/bill/cosmic/invoice/analysis/file/upload");
            put(S3_DELETE_URL, "/m5/bill/cosmic/invoice/analysis/pdf/delete");
            put(ACCOUNT_CHECK, "/m28/bill/digital/query/account/list/by/taxno");
            put(QUERY_EACCOUNT, "/m28/bill/digital/api/query/user/by/uid");
            put(QUERY_SPBM, "/m7/bill/invoice/spbm");
        }

    };

}
