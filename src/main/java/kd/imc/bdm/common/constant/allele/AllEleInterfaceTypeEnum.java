/*
 * Maps each constant to four strings (a request path, a camel-case tag, a websocket or bill path,
 * and a combined path) and provides static reverse lookups over them. Each lookup scans values()
 * in declaration order and compares with String.equals. The first constant whose field matches
 * wins, and a miss falls back to a default set by each method. Three lookups key on requestPath
 * and return the matching desc, version or combinePath; the fourth keys on combinePath and returns
 * the constant itself. Fields are set once in the constructor and are only read by the shown
 * getters and lookups.
 */
package kd.imc.bdm.common.constant.allele;

public enum AllEleInterfaceTypeEnum {
    /**
     * 查询确认单信息-电子税局
     */
    RED_CONFIRM_BILL_QUERY("/fpdk/etax/red/confirmBill/query", "confirmBillQuerry", "/bill-websocket/v2/invoicewebsocket/push",
            "/etax-bill/bill/invoice/red/confirmation/list/query"),
    /**
     * 查询确认单详情-电子税局
     */
    RED_CONFIRM_BILL_DETAIL_QUERY("/fpdk/etax/red/confirmBill/detail/query", "detailQuery", "/bill-websocket/v2/invoicewebsocket/push",
            "/etax-bill/bill/invoice/red/confirmation/detail/query"),
    /**
     * 开具红字发票-电子税局
     */
    RED_CONFIRM_BILL_APPLY("/fpdk/etax/bill/invoice/red/apply", "redApply", "/bill-websocket/v2/invoicewebsocket/push",
            "/etax-bill/bill/invoice/red/confirmation/enter/apply"),
    /**
     * 红字发票开票结果查询-电子税局
     */
    RED_CONFIRM_RESULT_QUERY("", "", "",
            "/etax-bill/bill/invoice/red/confirmation/enter/query"),
    /**
     * 作废校验确认单信息-电子税局
     */
    RED_CONFIRM_BILL_REVOKE("/fpdk/etax/bill/invoice/redConfirmBill/revoke", "redConfirmBillRevoke", "/bill-websocket/v2/invoicewebsocket/push",
            "/etax-bill/bill/invoice/red/confirmation/confirm"),
    /**
     * 更新确认单信息-电子税局
     */
    RED_CONFIRM_BILL_UPDATE("/fpdk/etax/bill/invoice/redConfirmBill/update", "redConfirmBillUpdate", "/bill-websocket/v2/invoicewebsocket/push",
            "/etax-bill/bill/invoice/red/confirmation/confirm"),
    /**
     * 查询授信额度-电子税局
     */
    QUERY_CREDIT_QUOTA("/fpdk/etax/openInvoice/creditLine/query", "creditLineQuery", "/bill-websocket/v2/invoicewebsocket/push",
            "/etax-bill/bill/invoice/creditLine/query"),
    /**
     * 下载全量数据文件
     */
    DOWN_FILE("/fpdk/etax/open/invoice/download", "invoiceDownload", "/bill-websocket/v2/invoicewebsocket/push", ""),
    /**
     * 发票开具
     */
    OPEN_INVOICE("/fpdk/etax/bill/invoice/create", "invoiceCreate", "/bill-websocket/v4/invoicewebsocket/push",
            "/etax-bill/bill/invoice/create/apply"),
    /**
     * 获取用户登录状态
     */
    GET_LOGIN_STATUS("/fpdk/etax/login/status", "loginStatus", "/bill-websocket/v2/invoicewebsocket/push", ""),
    /**
     * 登录校验
     */
    LOGIN_CHECK("/fpdk/etax/login/type", "loginType", "/bill-websocket/v2/invoicewebsocket/push", "/fpdk/etax/login/type"),
    /**
     * 分页查询已开票据的基本信息和购销信息
     */
    PAGE_QUERY_INVOICE_BODY("/fpdk/etax/query/openInvoices", "queryOpenInvoices", "/bill-websocket/v2/invoicewebsocket/push", ""),
    /**
     * 全量查询已开票据的基本信息和购销信息
     */
    PAGE_QUERY_FULL_INVOICE_BODY("/fpdk/queryFullInvoices", "queryFullInvoices", "/bill-websocket/v2/invoicewebsocket/push", ""),
    /**
     * 按订单号查询开具发票状态
     */
    QUERY_INVOICE_BY_ORDERNO("/fpdk/etax/openInvoice/status/query", "statusQuery", "/bill-websocket/v2/invoicewebsocket/push", ""),
    /**
     * 按订单号将开具发票状态改为作废
     */
    UPDATE_INVOICE_STATUS("/fpdk/etax/openInvoice/status/update", "statusUpdate", "/bill-websocket/v2/invoicewebsocket/push", ""),
    /**
     * 作废纸质发票
     */
    ELE_PAPER_INVOICE_CANCEL("/fpdk/etax/paper/invoice/cancel", "invoiceCancel", "/bill-websocket/v2/invoicewebsocket/push", ""),
    /**
     * 查询机动车信息
     */
    ELE_PAPER_MOTORVEHICLE_INFO_QUERY("/fpdk/etax/motorVehicle/query", "motorVehicleQuery", "/bill-websocket/v2/invoicewebsocket/push", ""),
    /**
     * 查看红冲信息
     */
    QUERY_INVOICE_RED_PRE("/fpdk/etax/bill/invoice/red/pre/query", "queryInvoiceRedPre", "/bill-websocket/v2/invoicewebsocket/push", ""),
    /**
     * 异步查询发票用途状态-异步请求
     */
    ASYNC_QUERY_INVOICE_PURPOSE_STATUS_REQ("/etax-bill/bill/invoices/purpose/status/apply", "asyncQueryInvoicePurposeStatusReq", "/etax-bill/bill/invoices/purpose/status/apply", "/etax-bill/bill/invoices/purpose/status/apply"),
    /**
     * 异步查询发票用途状态-异步响应
     */
    ASYNC_QUERY_INVOICE_PURPOSE_STATUS_RSP("/etax-bill/bill/invoices/purpose/status/query", "asyncQueryInvoicePurposeStatusRsp", "/etax-bill/bill/invoices/purpose/status/query", "/etax-bill/bill/invoices/purpose/status/query"),
    /**
     * 异步分页查询已开票据的基本信息和购销信息-异步请求
     */
    ASYNC_QUERY_INVOICE_DATA_STATUS_REQ("/etax-bill/invoice/full/apply", "asyncQueryInvoiceDataReq", "/etax-bill/invoice/full/apply", "/etax-bill/invoice/full/apply"),
    /**
     * 异步分页查询已开票据的基本信息和购销信息-异步响应
     */
    ASYNC_QUERY_INVOICE_DATA_STATUS_RSP("/etax-bill/invoice/full/query", "asyncQueryInvoiceDataRsp", "/etax-bill/invoice/full/query", "/etax-bill/invoice/full/query"),
    /**
     * 查询电子税局系统打印要素信息
     */
    PAGER_PRINT_QUERY("/fpdk/pager/invoice/print/query", "paperPrintInfoQuery", "/bill-websocket/v2/invoicewebsocket/push", ""),
    /**
     * 异步开票结果查询
     */
    ASYNC_ISSUE_INVOICE_QUERY("async/issue/invoice/query", "invoiceQuery", "/bill-websocket/v4/invoicewebsocket/invoice/query", "/etax-bill/bill/invoice/create/query"),
    /**
     * 发票重置接口
     */
    ISSUE_INVOICE_QUERY("/fpdk/etax/openInvoice/reset/status/query", "issueInvoiceQuery", "/bill-websocket/v2/invoicewebsocket/push", "/fpdk/etax/openInvoice/reset/status/query"),

    /**
     * 电子税局-税号下新增和修改账号到平台接口
     */
    ADD_OR_UPDATE_ACCOUNT("/etax-bill/fpdk/multi/update/account/info/apply", "addOrUpdateAccount", "/etax-bill/fpdk/multi/update/account/info/apply", ""),
    /**
     * 电子税局-查询平台用户开户信息接口
     */
    ASYNC_ACCOUNT_QUERY("/etax-bill/fpdk/multi/update/account/info/query", "queryAccount", "/etax-bill/fpdk/multi/update/account/info/query", ""),

    /**
     * 查询纸质发票红冲信息
     */
    QUERY_INVOICE_RED_INFO("/fpdk/etax/red/info/query", "queryInvoiceRedInfo", "/bill-websocket/v2/invoicewebsocket/push", ""),
    /**
     * 查询跨城营改增预征核销码
     */
    QUERY_CROSSCITY_TAXVERIFYNO_INFO("/fpdk/etax/crossCityTaxVerifyNo/query", "queryCrossCityTaxVerifyNo",
            "/bill-websocket/v2/invoicewebsocket/push", ""),

    /**
     * This semicolon closes the constant list. Each entry above passes its strings in the
     * constructor's order, not the field order below, and several entries use an empty literal for
     * requestPath, version or combinePath.
     */
    ;
    /**
     * This is the second lookup key, returned by getLeqiCombinePatchByRequestPath and matched by
     * matchCombinePatchEnum. It is not unique: RED_CONFIRM_BILL_REVOKE and RED_CONFIRM_BILL_UPDATE
     * both declare the confirmation/confirm path.
     */
    private String combinePath;
    /**
     * This is the key for three of the four lookups. The scans call equals on it directly, so
     * every constant must pass a non-null value here.
     */
    private String requestPath;
    /**
     * A camel-case tag such as invoiceCreate, returned by getDescByRequestPath.
     */
    private String desc;
    /**
     * Holds a path rather than a number: a v2 or v4 websocket path, or, for the async etax-bill
     * entries, the same path as requestPath.
     */
    private String version;

    public String getRequestPath() {
        return requestPath;
    }

    public String getDesc() {
        return desc;
    }

    public String getVersion() {
        return version;
    }

    public String getCombinePath() {
        return combinePath;
    }

    /**
     * Arguments arrive in the order requestPath, desc, version, combinePath, which differs from
     * the field order, so new constants must follow it. For example, OPEN_INVOICE gets version
     * /bill-websocket/v4/invoicewebsocket/push and combinePath
     * /etax-bill/bill/invoice/create/apply.
     */
    AllEleInterfaceTypeEnum(String requestPath, String desc, String version, String combinePath) {
        this.requestPath = requestPath;
        this.desc = desc;
        this.version = version;
        this.combinePath = combinePath;
    }

    /**
     * Scans every constant and returns the desc of the first one whose requestPath equals the
     * argument. Any miss returns an empty string, including a null argument, since
     * String.equals(null) is false.
     */
    public static String getDescByRequestPath(String requestPath) {
        AllEleInterfaceTypeEnum[] values = AllEleInterfaceTypeEnum.values();

        for (AllEleInterfaceTypeEnum value : values) {
            if (value.getRequestPath().equals(requestPath)) {
                return value.desc;
            }
        }
        return "";
    }

    /**
     * Uses the same scan as getDescByRequestPath, but a miss returns the v2 websocket push path
     * instead of an empty string. For example, an unknown path yields
     * /bill-websocket/v2/invoicewebsocket/push, while /fpdk/etax/bill/invoice/create yields the v4
     * path.
     */
    public static String getVersionByRequestPath(String requestPath) {
        AllEleInterfaceTypeEnum[] values = AllEleInterfaceTypeEnum.values();

        for (AllEleInterfaceTypeEnum value : values) {
            if (value.getRequestPath().equals(requestPath)) {
                return value.version;
            }
        }
        return "/bill-websocket/v2/invoicewebsocket/push";
    }

    /**
     * Returns the combinePath of the first constant whose requestPath matches, or an empty string
     * on a miss. A hit can also return an empty string, because many constants declare an empty
     * combinePath.
     */
    public static String getLeqiCombinePatchByRequestPath(String requestPath) {
        AllEleInterfaceTypeEnum[] values = AllEleInterfaceTypeEnum.values();

        for (AllEleInterfaceTypeEnum value : values) {
            if (value.getRequestPath().equals(requestPath)) {
                return value.combinePath;
            }
        }
        return "";
    }

    /**
     * Works in the reverse direction of getLeqiCombinePatchByRequestPath: it returns the constant
     * itself, or null on a miss, so callers must null-check. Because combinePath repeats, the
     * earliest declared constant wins; the confirmation/confirm path always resolves to
     * RED_CONFIRM_BILL_REVOKE, never RED_CONFIRM_BILL_UPDATE.
     */
    public static AllEleInterfaceTypeEnum matchCombinePatchEnum(String combinePath) {
        AllEleInterfaceTypeEnum[] values = AllEleInterfaceTypeEnum.values();

        for (AllEleInterfaceTypeEnum value : values) {
            if (value.getCombinePath().equals(combinePath)) {
                return value;
            }
        }
        return null;
    }
}
