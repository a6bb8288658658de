package kd.imc.bdm.common.helper.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.actions.SerializationUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.JSONUtils;
import kd.imc.bdm.common.constant.ApiErrCodeEnum;
import kd.imc.bdm.common.constant.EquipmentType;
import kd.imc.bdm.common.constant.InvoiceStatus;
import kd.imc.bdm.common.constant.IssueType;
import kd.imc.bdm.common.constant.OpenApiCallbackInterfaceCodeEnum;
import kd.imc.bdm.common.constant.table.OriginalBillConstant;
import kd.imc.bdm.common.dto.BillTravelerItemVo;
import kd.imc.bdm.common.dto.CallbackLogVo;
import kd.imc.bdm.common.dto.allelespecial.BillVehicheVesselShipVo;
import kd.imc.bdm.common.enums.CacheKeyEnum;
import kd.imc.bdm.common.helper.EasBusinessHelper;
import kd.imc.bdm.common.helper.ImcBaseDataHelper;
import kd.imc.bdm.common.helper.RelationHelper;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.message.util.IsmcToken;
import kd.imc.bdm.common.openapi.BizControlVo;
import kd.imc.bdm.common.openapi.CallbackResponseVo;
import kd.imc.bdm.common.openapi.InvoiceDetailVo;
import kd.imc.bdm.common.openapi.InvoiceVo;
import kd.imc.bdm.common.util.AesUtil;
import kd.imc.bdm.common.util.CacheHelper;
import kd.imc.bdm.common.util.CallbackHelperUtil;
import kd.imc.bdm.common.util.DateUtils;
import kd.imc.bdm.common.util.DynamicObjectUtil;
import kd.imc.bdm.common.util.HttpUtil;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.common.util.InvoiceUtils;
import kd.imc.bdm.common.util.PropertieUtil;
import kd.imc.bdm.common.util.RandomString;
import kd.sdk.annotation.SdkDeprecated;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.collections.CollectionUtils;

/**
 * 业务系统回调Helper
 */
public class ApiCallBackHelper {

    private static final Log LOGGER = LogFactory.getLog(ApiCallBackHelper.class);

    /**
     * Builds the JSON callback body for one invoice and sends it. The steps run in a fixed order:
     * pick the relation rows, derive billNo, apply the invalid-C-bill swap, serialize, then
     * override for red invoices. Each later step can overwrite the billNo set by an earlier one.
     */
    public static CallbackResponseVo sendCallBack(String callbackUrl, DynamicObject businessSystem, CallbackLogVo callbackLog, InvoiceVo invoiceVo, DynamicObject invoiceDynamicObject, BizControlVo bizControlVo) {
        DynamicObject[] billInvRelations;
        // The system-wide callback config value "merge" switches the lookup to match relations by
        // the invoice's billno instead of by its id.
        if ("merge".equals(ImcConfigUtil.getValue(CacheKeyEnum.SIM_INVOICE_CALLBACK_CONFIG))) {
            billInvRelations = getMergeOriBillRelation(invoiceDynamicObject);
        } else {
            billInvRelations = getOriBillRelation(invoiceDynamicObject);
        }

        // A contraststatus of "10" replaces whatever the config-based lookup returned with the
        // matching-relation rows.
        if ("10".equals(invoiceDynamicObject.getString("contraststatus"))) {
            billInvRelations = getMatchBillRelation(invoiceDynamicObject);
        }
        // Duplicate source numbers are dropped and the rest are joined with commas, so rows with
        // sbillno A1, A1, B2 give "A1,B2". No rows gives "", which leaves the VO's existing billNo
        // untouched.
        String billNo = billInvRelations == null || billInvRelations.length == 0 ? "" : Stream.of(billInvRelations).map(s -> s.getString("sbillno")).distinct().collect(Collectors.joining(","));
        if (StringUtils.isNotBlank(billNo)) {
            invoiceVo.setBillNo(billNo);
        }
        // When neither the relations nor the incoming VO supplied a bill number, the batch number
        // is used so the receiver still gets an identifier.
        if (StringUtils.isBlank(invoiceVo.getBillNo())) {
            invoiceVo.setBillNo(invoiceVo.getBatch());
        }
        //如果存在关联的作废C单，则回调C单号，原单号放入originalBillNo
        DynamicObject invalidBill = getInvalidBill(invoiceDynamicObject);
        // Order matters here: originalBillNo takes the number derived above before billNo is
        // replaced by the C bill's own number.
        if (invalidBill != null) {
            invoiceVo.setOriginalBillNo(invoiceVo.getBillNo());
            invoiceVo.setBillNo(invalidBill.getString("billno"));
        }
        // Default payload is a single JSON object; the red-invoice branch below may replace it
        // with a one-element array.
        String data = JSON.toJSONString(invoiceVo);

        // Applies only to red invoices whose systemsource starts with "3std1". Their callback
        // reports the linked blue invoice's source bills and is sent as INVOICE.OPEN, overriding
        // the caller's business type.
        if (InvoiceUtils.isRed(invoiceDynamicObject.getString("issuetype"))
                && invoiceDynamicObject.getString("systemsource").startsWith("3std1")) {
            // 红字发票回调时返回蓝票的单据编码
            List<InvoiceVo> invoiceVoList = new ArrayList<>();
            // The blue invoice is found through the red invoice's originalinvoicecode and
            // originalinvoiceno; if none matches, billNo becomes an empty string.
            QFilter invoiceFilter = InvoiceUtils.getInvoiceFilter(invoiceDynamicObject.getString("originalinvoicecode"), invoiceDynamicObject.getString("originalinvoiceno"));
            DynamicObject blueInvoice = BusinessDataServiceHelper.loadSingle("sim_vatinvoice", PropertieUtil.getAllPropertiesSplitByComma("sim_vatinvoice"), invoiceFilter.toArray());
            invoiceVo.setBillNo(blueInvoice == null ? "" : getOriBillNoByBillInvRelation(blueInvoice));
            invoiceVoList.add(invoiceVo);
            // The payload becomes a JSON array holding this single VO, replacing the object
            // serialized earlier; the invalid-C-bill numbers set above do not survive, because
            // billNo was reassigned.
            data = JSONObject.toJSONString(invoiceVoList);
            callbackLog.setBusinessType("INVOICE.OPEN");
        }

        // The business type on callbackLog becomes the interfaceCode of the request envelope, so
        // the override above changes the interface the receiver sees.
        return sendCallBackRequest(callbackUrl, businessSystem, callbackLog, data, bizControlVo);
    }

    //获取待匹配蓝票的匹配关系
    public static DynamicObject[] getMatchBillRelation(DynamicObject invoiceDynamicObject) {

        // Two-step lookup. The red invoice's target bill id selects rows in the match-invoice
        // relation table. Their sbillid and sdetailid values then select match-bill relations,
        // keeping those whose tbillid is one of the sbillids and whose tdetailid is one of the
        // sdetailids.
        Object pk = RelationHelper.getRedTBillId(invoiceDynamicObject);
        QFilter filter = new QFilter("tbillid", "=", pk);
        DynamicObject[] relations = BusinessDataServiceHelper.load("sim_match_inv_relation",
                PropertieUtil.getAllPropertiesSplitByComma("sim_match_inv_relation", true), filter.toArray());

        // No match-invoice relation means nothing to match, so an empty array is returned rather
        // than null; callers test length.
        if (relations.length == 0) {
            return new DynamicObject[0];
        }
        //用于关联待匹配蓝票关系表的红字发票
        HashSet<Long> matchSBillPks = new HashSet<>();
        //用于关联待匹配蓝票抬头拆分表中的费用大类
        HashSet<Long> matchSDetailPks = new HashSet<>();

        // HashSets drop repeated ids, so several relations pointing at the same bill or detail
        // give a single entry in the later IN filter.
        for (DynamicObject relation : relations) {

            matchSBillPks.add(relation.getLong("sbillid"));
            matchSDetailPks.add(relation.getLong("sdetailid"));
        }

        // Only tbillid is filtered in the query; the detail check is done in memory below. The two
        // ids are tested independently, not as pairs.
        filter = new QFilter("tbillid", "in", matchSBillPks.toArray(new Object[0]));
        DynamicObject[] matchRelations = BusinessDataServiceHelper.load("sim_matchbill_relation",
                PropertieUtil.getAllPropertiesSplitByComma("sim_matchbill_relation", true), filter.toArray());

        ArrayList<DynamicObject> matchBills = new ArrayList<>();
        for (DynamicObject matchInv : matchRelations) {

            // Example: relations (sbillid 1, sdetailid 10) and (2, 20) keep a match-bill row
            // (tbillid 1, tdetailid 20) too, because 1 and 20 each appear in their own set.
            if (matchSDetailPks.contains(matchInv.getLong("tdetailid"))) {
                //只保留待匹配的蓝票
                matchBills.add(matchInv);
            }
        }
        return matchBills.toArray(new DynamicObject[0]);
    }

    //获取是否有关联的作废C单
    private static DynamicObject getInvalidBill(DynamicObject invoice) {
        // Looks for an original bill of source type "C" in the same org that carries this
        // invoice's code and number; only billno is loaded, because sendCallBack needs nothing
        // else.
        QFilter qFilter = new QFilter("orgid", "=", DynamicObjectUtil.getDynamicObjectLongValue(invoice.get("orgid")))
                .and("invoicecode", "=", invoice.getString("invoicecode"))
                .and("invoiceno", "=", invoice.getString("invoiceno"))
                .and("billsourcetype", "=", "C");
        return BusinessDataServiceHelper.loadSingle("sim_original_bill",
                "billno", qFilter.toArray());
    }

    /**
     * Resolves the invoice's source bill numbers with the same distinct, comma-joined rule
     * sendCallBack uses, but through the direct relation lookup only; no matching rows gives "".
     */
    public static String getOriBillNoByBillInvRelation(DynamicObject invoiceDynamicObject) {
        DynamicObject[] billInvRelations = getOriBillRelation(invoiceDynamicObject);
        return billInvRelations == null || billInvRelations.length == 0 ? "" : Stream.of(billInvRelations).map(s -> s.getString("sbillno")).distinct().collect(Collectors.joining(","));
    }

    /**
     * Matches relations by target bill number instead of target id, so every relation row recorded
     * under this invoice's billno is returned. Only sbillid and sbillno are loaded.
     */
    public static DynamicObject[] getMergeOriBillRelation(DynamicObject invoiceDynamicObject) {
        QFilter qFilter = new QFilter("tbillno", "=", invoiceDynamicObject.getString("billno"));
        return BusinessDataServiceHelper.load("sim_bill_inv_relation", String.join(",", "sbillid", "sbillno"), qFilter.toArray());
    }

    /**
     * Relation rows are found by target id. Only when none exist and the invoice's issue type is a
     * red invoice does the red-invoice rule run. Otherwise an empty array is returned, which
     * callers treat as "no source bill".
     */
    @SdkDeprecated
    public static DynamicObject[] getOriBillRelation(DynamicObject invoiceDynamicObject) {
        QFilter qFilter = new QFilter("tbillid", "=", invoiceDynamicObject.getLong("id"));
        DynamicObject[] billInvRelations = BusinessDataServiceHelper.load("sim_bill_inv_relation", String.join(",", "sbillid", "sbillno"), qFilter.toArray());
        if (billInvRelations.length == 0 &&
                IssueType.RED_INVOICE.getTypeCode().equals(invoiceDynamicObject.getString("issuetype"))) {
            // 未找到关系时按红字发票规则查询
            billInvRelations = getRedInvoiceRelation(invoiceDynamicObject);
        }
        return billInvRelations;
    }

    /**
     * Chooses a relation filter by invoice kind, then runs one load with it. Special invoices
     * depend on status and red info source, all-electronic invoices on the red confirm bill's
     * source, and all others go straight to the original blue invoice.
     */
    private static DynamicObject[] getRedInvoiceRelation(DynamicObject invoice) {
        String originalInvoiceCode = invoice.getString("originalinvoicecode");
        String originalInvoiceNo = invoice.getString("originalinvoiceno");
        QFilter qFilter;
        if (InvoiceUtils.isSpecialInvoice(invoice.getString("invoicetype"))) {
            // 专票红冲 根据红字信息表的来源获取对应关系
            String invoiceStatus = invoice.getString("invoicestatus");
            // A cancelled special red invoice is matched by its own bill number and skips the red
            // info lookup.
            if (InvoiceStatus.CANCEL.equals(invoiceStatus)) {
                qFilter = new QFilter("tbillno", "=", invoice.getString("billno"));
            } else {
                // The red info record is found by the invoice's infocode within the same org; only
                // its infosource is read.
                DynamicObject redInfo = BusinessDataServiceHelper.loadSingle("sim_red_info",
                        "infosource",
                        new QFilter("infocode", "=", invoice.getString("infocode"))
                                .and("org", "=", DynamicObjectUtil.getDynamicObjectLongValue(invoice.get("orgid"))).toArray());
                if (redInfo == null) {
                    qFilter = new QFilter("tbillno", "=", invoice.getString("billno"));
                } else {
                    String infoSource = redInfo.getString("infosource");
                    // For infosource "5" or "6" the relations hang off the red info record itself;
                    // rows flagged isdelete "Y" are excluded.
                    if ("5".equals(infoSource) || "6".equals(infoSource)) {
                        qFilter = new QFilter("tbillid", "=", redInfo.getPkValue()).and("isdelete", "!=", "Y");
                    } else {
                        qFilter = getOriginalInvoiceRelation(originalInvoiceCode, originalInvoiceNo);
                    }
                }
            }
        } else if (InvoiceUtils.isAllEInvoice(invoice.getString("invoicetype"))) {
            // The red confirm bill is looked up by number equal to the invoice's infocode, with no
            // org condition here.
            DynamicObject redConfirm = BusinessDataServiceHelper.loadSingle(
                    "sim_red_confirm_bill",
                    "source",
                    new QFilter("number", "=", invoice.getString("infocode")).toArray());
            // Unlike the special-invoice branch, a missing confirm bill gives no bill-number
            // fallback; an empty result is returned at once.
            if (redConfirm == null) {
                return new DynamicObject[0];
            }
            String infoSource = redConfirm.getString("source");
            // Any source other than "5" falls back to the blue invoice's relations; source "5"
            // uses relations targeting the confirm bill, excluding deleted ones.
            if (!"5".equals(infoSource)) {
                qFilter = getOriginalInvoiceRelation(originalInvoiceCode, originalInvoiceNo);
            } else {
                qFilter = new QFilter("tbillid", "=", redConfirm.getPkValue()).and("isdelete", "!=", "Y");
            }
        } else {
            // 普通发票红冲 根据原发票代码及原发票号码获取原发票id 在根据原发票id获取对应关系
            qFilter = getOriginalInvoiceRelation(originalInvoiceCode, originalInvoiceNo);
        }
        // All branches that reach here share this load, so each returns only sbillid and sbillno
        // like the direct lookup.
        return BusinessDataServiceHelper.load("sim_bill_inv_relation", String.join(",", "sbillid", "sbillno"), qFilter.toArray());
    }

    /**
     * Returns a filter rather than rows so getRedInvoiceRelation can run a single load. A blank
     * invoice number skips the blue invoice query entirely.
     */
    private static QFilter getOriginalInvoiceRelation(String invoiceCode, String invoiceNo) {
        if (StringUtils.isNotBlank(invoiceNo)) {
            DynamicObject blueInvoice = BusinessDataServiceHelper.loadSingle("sim_vatinvoice",
                    "",
                    new QFilter("invoicecode", "=", invoiceCode)
                            .and("invoiceno", "=", invoiceNo).toArray());
            if (blueInvoice == null) {
                // When no blue invoice matches, the filter on id equal to 0 stands in for "no blue
                // invoice" and the later relation load is run with it.
                return new QFilter("id", "=", 0);
            }
            // Relations are keyed by the blue invoice's primary key as tbillid, so the red invoice
            // inherits the blue invoice's source bills.
            return new QFilter("tbillid", "=", blueInvoice.getPkValue());
        }
        return new QFilter("id", "=", 0);
    }

    // 组装回调请求报文，data按接入配置加密
    private static Map<String, Object> createCallBackReqDataMap(DynamicObject accessConfigObject, String interfaceCode, String data)
            throws Exception {
        // The envelope has four keys. returnCode and returnMsg are fixed at "0" and success; only
        // data varies, and it is encrypted with the settings on the business system object passed
        // in.
        Map<String, Object> requestDataMap = new HashMap<>(4);
        requestDataMap.put("interfaceCode", interfaceCode);
        requestDataMap.put("returnCode", "0");
        requestDataMap.put("returnMsg", "success");
        requestDataMap.put("data", AesUtil.getData(accessConfigObject, AesUtil.MODE_ENCRYPT, data));
        return requestDataMap;
    }

    /**
     * Sends prepared callback data and reports the outcome. Errors are caught and returned as an
     * error-coded response, so callers get a CallbackResponseVo even on failure.
     */
    public static CallbackResponseVo sendCallBackRequest(String callbackUrl, DynamicObject businessSystem, CallbackLogVo callbackLog, String data, BizControlVo bizControlVo) {
        //更新发票回调次数
        callbackLog.setCallbackContent(data);
        // The retry counter is raised before sending, so an attempt that throws still counts, and
        // the JSON stored in the response data below carries the new count.
        callbackLog.setRetryTimes(callbackLog.getRetryTimes() + 1);
        CallbackResponseVo responseVo = new CallbackResponseVo();
        try {
            Map<String, Object> requestDataMap = createCallBackReqDataMap(businessSystem, callbackLog.getBusinessType(), data);
            // Optional business-control data rides alongside the encrypted data, unencrypted,
            // under bizControl.
            if (bizControlVo != null) {
                requestDataMap.put("bizControl", bizControlVo);
            }
            // A callback config row keyed by the business system code decides the transport in
            // getPostResult and the reply parsing in setResponse; null means neither special path
            // applies.
            DynamicObject easCallBackConfig = BusinessDataServiceHelper.loadSingle("invsm_callback_config",
                    PropertieUtil.getAllPropertiesSplitByComma("invsm_callback_config"),
                    new QFilter("business_system_code", "=", callbackLog.getBusinessSystemCode()).toArray());
            // data is reassigned to the reply text here. If the failure happens after this point,
            // the log in the catch block shows the reply; before it, the log shows the outgoing
            // payload.
            data = getPostResult(easCallBackConfig, callbackLog.getBusinessSystemCode(), callbackUrl, requestDataMap, data);
            setResponse(responseVo, easCallBackConfig, data);
            responseVo.setData(JSON.toJSONString(callbackLog));
        } catch (Exception e) {
            // Only the exception message reaches the caller; the payload and stack trace go to the
            // log.
            LOGGER.error(String.format("发票回调业务系统返回的异常报文是：%s", data), e);
            responseVo.setCode(ApiErrCodeEnum.ERROR.getCode());
            responseVo.setMessage(e.getMessage());
        }
        return responseVo;
    }

    /**
     * Turns the receiver's raw reply into a code and message. Three reply shapes are accepted: a
     * JSON object with a success flag, the configured-system format when a callback config row
     * exists, or a CallbackResponseVo-shaped object.
     */
    public static void setResponse(CallbackResponseVo responseVo, DynamicObject easCallBackConfig, String data) {
        // An empty or null reply is an error rather than a parse attempt.
        if (StringUtils.isEmpty(data)) {
            responseVo.setCode(ApiErrCodeEnum.ERROR.getCode());
            responseVo.setMessage(ResManager.loadKDString("请求业务系统返回数据为空", "ApiCallBackHelper_9", "imc-bdm-common"));
        } else {
            try {
                JSONObject json = JSON.parseObject(data);
                if (json.containsKey("success")) {
                    // success true maps to "0"; false, or a value JSON cannot read as true, maps
                    // to "9999".
                    responseVo.setCode(Boolean.TRUE.equals(json.getBoolean("success")) ? "0" : "9999");
                    responseVo.setMessage(json.getString("message"));
                } else {
                    if (easCallBackConfig != null) {
                        // The helper processes the reply object first, then errorCode and message
                        // are read from that same object.
                        EasBusinessHelper.handleEasResponse(json);
                        responseVo.setCode(json.getString("errorCode"));
                        responseVo.setMessage(json.getString("message"));
                    } else {
                        // With no callback config row, only the code is taken from the reply; the
                        // message is set by the line after this branch.
                        responseVo.setCode(JSON.parseObject(data, CallbackResponseVo.class).getCode());
                    }
                }
                // Whatever message the branches set is overwritten here with the full reply text,
                // so callers see the raw reply in every successful parse.
                responseVo.setMessage(String.format(ResManager.loadKDString("对接方返回报文: %s", "ApiCallBackHelper_10", "imc-bdm-common"), data));
            } catch (Exception e) {
                // Any parse failure, such as a reply that is not a JSON object, ends up here as an
                // error code plus the raw reply text.
                LOGGER.error(String.format(ResManager.loadKDString("发票回调业务系统返回的异常报文是：%s", "ApiCallBackHelper_11", "imc-bdm-common"), data), e);
                responseVo.setCode(ApiErrCodeEnum.ERROR.getCode());
                responseVo.setMessage(String.format(ResManager.loadKDString("对接方返回报文不一致：%s", "ApiCallBackHelper_12", "imc-bdm-common"), data));
            }
        }
    }

    /**
     * Chooses the transport by precedence. A callback config row comes first, then the business
     * system code "XKQJ", then a callbackUrl that is not http(s) and has at least four
     * comma-separated parts. Anything else, including a non-http value with fewer parts, is sent
     * as an HTTP POST.
     */
    public static String getPostResult(DynamicObject easCallBackConfig, String businessSystemCode, String callbackUrl, Map<String, Object> requestDataMap, String data) throws IOException {
        if (easCallBackConfig != null) {
            // The config row is checked before posting, and the request is rebuilt from the plain
            // data and interfaceCode rather than from the encrypted envelope.
            CallbackHelperUtil.checkInvsmCallBackConfig(easCallBackConfig);
            return CallbackHelperUtil.postEas(easCallBackConfig, EasBusinessHelper.getEasRequestData(data, (String) requestDataMap.get("interfaceCode")),
                    easCallBackConfig.getString("business_system_code"));
        }
        if ("XKQJ".equals(businessSystemCode)) {
            return postXK(requestDataMap);
        }
        if (!callbackUrl.startsWith("https:") && !callbackUrl.startsWith("http:")) {
            // Example: a callbackUrl "a,b,c,d" invokes a platform service, passing a, b, c and d
            // as the first four arguments and the envelope map as the only parameter.
            String[] configs = callbackUrl.split(",");
            if (configs.length >= 4) {
                Object result = DispatchServiceHelper.invokeService(configs[0], configs[1], configs[2], configs[3], new Object[]{requestDataMap});
                if (result instanceof String) {
                    return (String) result;
                } else {
                    // A non-String service result is serialized to JSON so setResponse can parse
                    // it the same way as an HTTP body.
                    return SerializationUtils.toJsonString(result);
                }
            }
        }
        // Headers come from the URL's query string, where a userPassword parameter becomes a Basic
        // Authorization header.
        Map<String, String> requestHeader = setRequestHeader(callbackUrl);
        // The same timeout value is passed for both timeout arguments of the POST.
        int callBackTimeOut = SendCallBackHelper.getCallBackTimeOut();
        // 日志中不输出地址参数，避免泄露userPassword
        int queryIndex = callbackUrl.indexOf('?');
        // Only the part before '?' is logged, which keeps query parameters such as userPassword
        // out of the log.
        LOGGER.info("发票回调请求url_" + (queryIndex < 0 ? callbackUrl : callbackUrl.substring(0, queryIndex)));
        LOGGER.info("发票回调请求完整报文_" + JSONUtils.toString(requestDataMap));
        data = HttpUtil.doPostJson(callbackUrl, requestHeader, JSON.toJSONString(requestDataMap), callBackTimeOut, callBackTimeOut);
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("发票回调返回_" + data);
        }
        return data;
    }

    /**
     * Posts the envelope to the XKQJ gateway with an access token and an optional x-acgw-identity
     * header. Any failure is logged and rethrown as KDBizException with the original message,
     * which sendCallBackRequest then turns into an error response.
     */
    private static String postXK(Map<String, Object> requestDataMap) {
        try {
            // 获取配置
            Map<String, String> fpyCallbackConfig = ImcConfigUtil.getValue("fpyiv_conifg");
            // The same token value is sent under both accesstoken and access_token header names.
            String accesstoken = getFpyToken(fpyCallbackConfig);
            Map<String, String> header = new HashMap<>();
            header.put("accesstoken", accesstoken);
            header.put("access_token", accesstoken);
            // Each config value is read with a prefixed and an unprefixed key through
            // ImcConfigUtil, using the same pattern as getFpyToken.
            String xAcgwIdentity = ImcConfigUtil.getValue(fpyCallbackConfig, "fpyiv_conifg_xAcgwIdentity","xAcgwIdentity");
            // 如果没有配置, 查询第三方应用中的x-acgw-identity参数
            if (StringUtils.isBlank(xAcgwIdentity)) {
                LOGGER.info("未配置x-acgw-identity，去第三方应用去查询");
                // 查询第三方应用
                DataEntityPropertyCollection properties = EntityMetadataCache.getDataEntityType("third_app").getProperties();
                // The identity property is checked on the third-party app metadata before querying
                // it, so the query only runs when that field exists.
                if(properties.containsKey("identity")){
                    LOGGER.info("third_app包含identity参数");
                    //通过平台配置的appId查询第三方应用
                    String appId = ImcConfigUtil.getValue(fpyCallbackConfig, "fpyiv_conifg_appId","appId");
                    // The app is found by number equal to the configured appId, the same appId
                    // used for the token.
                    DynamicObject thirdApp = QueryServiceHelper.queryOne("third_app",
                            "identity",
                            new QFilter("number", "=", appId).toArray());
                    // 如果查询到了第三方应用，取第三方应用中的x-acgw-identity值
                    if (thirdApp!=null) {
                        LOGGER.info("已查询到第三方应用，取第三方应用中的x-acgw-identity值 : " + thirdApp.getString("identity"));
                        xAcgwIdentity = thirdApp.getString("identity");
                    }
                }
            }
            // 如果值不为空，写入header
            if (StringUtils.isNotBlank(xAcgwIdentity)) {
                header.put("x-acgw-identity", xAcgwIdentity);
            }
            // The endpoint is the configured baseUrl with a fixed gateway path appended; a blank
            // baseUrl leaves only the path.
            String apiUrl = ImcConfigUtil.getValue(fpyCallbackConfig, "fpyiv_conifg_baseUrl","baseUrl") + "/kapi/v2/fpy/fpy_iv/fpyiv/imccallback/doBusiness";
            LOGGER.info("请求XK api request url:\n" + apiUrl);
            int callBackTimeOut = SendCallBackHelper.getCallBackTimeOut();
            String returnDataStr = HttpUtil.doPostJson(
                    apiUrl,
                    header,
                    JSONObject.toJSONString(requestDataMap),
                    callBackTimeOut,
                    callBackTimeOut);
            LOGGER.info("请求XK api response:" + returnDataStr);
            return returnDataStr;
        } catch (Exception e) {
            LOGGER.error("请求XK sendApi data Exception ", e);
            throw new KDBizException(String.format(ResManager.loadKDString("回调星空旗舰版系统失败，错误信息：%s", "ApiCallBackHelper_8", "imc-bdm-common"), e.getMessage()));
        }
    }

    /**
     * Returns a gateway token. A cached value wins; otherwise the token comes from the OAuth
     * endpoint through the first agency user when the app has enhanced tokens on, or from
     * IsmcToken.login with the configured user.
     */
    private static String getFpyToken(Map<String, String> fpyCallbackConfig) {
        String token = CacheHelper.get("imc_fpy_callback_token");
        if(StringUtils.isNotBlank(token)) {
            return token;
        }
        String configPrefix = "fpyiv_conifg_";
        String url = ImcConfigUtil.getValue(fpyCallbackConfig, configPrefix+"baseUrl","baseUrl");
        String accountId = ImcConfigUtil.getValue(fpyCallbackConfig, configPrefix+"accountId","accountId");
        String appId = ImcConfigUtil.getValue(fpyCallbackConfig, configPrefix+"appId","appId");
        String appSecret = ImcConfigUtil.getValue(fpyCallbackConfig, configPrefix+"appSecret","appSecret");
        String user = ImcConfigUtil.getValue(fpyCallbackConfig, configPrefix+"user","user");
        String userType = ImcConfigUtil.getValue(fpyCallbackConfig, configPrefix+"userType","userType");

        //第三方应用开启增强型token时，通过代理用户获取token
        DynamicObject thirdApp = BusinessDataServiceHelper.loadSingle(
                "third_app",
                "id, isenhancetoken, agencyuser",
                new QFilter("number", "=", appId).toArray());
        // A missing third-party app record takes the non-enhanced path.
        if(thirdApp != null && thirdApp.getBoolean("isenhancetoken")) {
            LOGGER.info("请求XK已启用增强型token");
            DynamicObjectCollection agencyUsers = thirdApp.getDynamicObjectCollection("agencyuser");
            if(agencyUsers.size() == 0) {
                throw new KDBizException(ResManager.loadKDString("未配置增强型token代理用户", "ApiCallBackHelper_13", "imc-bdm-common"));
            }
            DynamicObject userObj = QueryServiceHelper.queryOne(
                    "bos_user",
                    "username",
                    new QFilter("id", "=", agencyUsers.get(0).getDynamicObject("fbasedataid").getPkValue()).toArray());
            if(userObj == null) {
                throw new KDBizException(ResManager.loadKDString("代理用户配置为空", "ApiCallBackHelper_14", "imc-bdm-common"));
            }

            JSONObject params = new JSONObject();
            params.put("client_id", appId);
            params.put("client_secret", appSecret);
            params.put("username", userObj.getString("username"));
            params.put("accountId", accountId);
            // Each request carries a fresh random nonce of length 20 and the current local time in
            // yyyy-MM-dd HH:mm:ss.
            params.put("nonce", RandomString.nextString(20, true, true));
            params.put("timestamp", DateUtils.format(new Date(),"yyyy-MM-dd HH:mm:ss"));

            try {
                String data = HttpUtil.doPostJson(url + "/kapi/oauth2/getToken", "", null, params.toJSONString());
                if (LOGGER.isInfoEnabled()) {
                    // 返回报文包含token，不写入日志
                    LOGGER.info("getToken_result received");
                }
                JSONObject json = JSONObject.parseObject(data);
                // Any errorCode other than "0" fails, with the gateway's own message passed on in
                // the exception.
                if (!"0".equals(json.getString("errorCode"))) {
                    throw new MsgException(json.getString("message"));
                }
                // The token sits under data.access_token in the reply; this branch returns it
                // without calling CacheHelper.put.
                return json.getJSONObject("data").getString("access_token");
            } catch (IOException e) {
                throw new MsgException(e, e.getMessage());
            }
        }else {
            String fpyToken = IsmcToken.login(url, "", appId, appSecret, accountId, user, userType);
            // The login token is cached under the same key read at the start, with 3600 as the
            // lifetime argument.
            CacheHelper.put("imc_fpy_callback_token", fpyToken, 3600);
            return fpyToken;
        }
   }

    public static Map<String, String> setRequestHeader(String callbackUrl) {
        HashMap<String, String> paramMap = Maps.newHashMap();
        //回调地址携带?参数，用于密码校验，加入标头
        String[] split = callbackUrl.split("\\?");
        // A URL with no '?' splits into one part and gives an empty header map.
        if (split.length > 1) {
            String paramsStr = split[1];
            String[] params = paramsStr.split("&");
            for (String param : params) {
                String[] split1 = param.split("=");
                // A parameter without '=' or with an empty value splits into one element and is
                // skipped.
                if (split1.length > 1) {
                    if ("userPassword".equals(split1[0])) {
                        String userPassword = split1[1];
                        paramMap.put("Authorization", "Basic " + Base64.encodeBase64String(userPassword.getBytes(StandardCharsets.UTF_8)));
                    }
                }
            }
        }
        return paramMap;
    }


    /**
     * Maps an invoice entity to an InvoiceVo for a callback. Field copying is done by the bean
     * mapper; the code below adds row numbers, the original bill number, file type, red confirm
     * data and the special-type lists, with businessType deciding the status and the special-type
     * code.
     */
    @SdkDeprecated
    public static InvoiceVo invoiceDynamicConvert2InvoiceVo(DynamicObject invoice, String businessType) {

        InvoiceVo invoiceVo = DynamicObjectUtil.dynamicObject2Bean(InvoiceVo.class, invoice);

        //发票明细行
        DynamicObjectCollection items = invoice.getDynamicObjectCollection("items");
        if (CollectionUtils.isNotEmpty(items)) {
            List<InvoiceDetailVo> invoiceDetailList = new ArrayList<>(items.size());
            // Detail rows are numbered from 1 in collection order, so three items get rows 1, 2
            // and 3.
            int inx = 1;
            for (DynamicObject item : items) {
                InvoiceDetailVo invoiceDetail = DynamicObjectUtil.dynamicObject2Bean(InvoiceDetailVo.class, item);
                invoiceDetail.setDetailRowNo(inx);
                invoiceDetailList.add(invoiceDetail);
                inx++;
            }
            invoiceVo.setInvoiceDetail(invoiceDetailList);
        }
        // Filled only when the invoice's source bills include a special source type; otherwise it
        // is "".
        invoiceVo.setOriginalBillNo(getNormalOriginalBillNo(invoice));
        invoiceVo.setOriginalInvoiceStatus(setOriginalInvoiceStatusByBusinessType(businessType));
        //全电发票或OFD设备开具的发票文件类型为1，否则为0
        String invoiceType = invoice.getString("invoicetype");
        // Example: an all-electronic invoice, or one issued from OFD equipment, gets "1"; any
        // other invoice gets "0". The same test, negated, gates the PDF URL copy below.
        invoiceVo.setFileType(
                InvoiceUtils.isAllEInvoice(invoiceType) || EquipmentType.isOFDEquipment(invoice.getString("issuesource")) ? "1" : "0");
        //普通发票PDF文件设置
        if (!InvoiceUtils.isAllEInvoice(invoiceType) && !EquipmentType.isOFDEquipment(invoice.getString("issuesource")) && StringUtils.isNotBlank(invoiceVo.getInvoiceFileUrl())) {
            invoiceVo.setInvoicePdfFileUrl(invoiceVo.getInvoiceFileUrl());
        }
        if (InvoiceUtils.isAllEInvoice(invoiceType)) {
            setRedConfirmInfo(invoice, invoiceVo);
        }

        String specialType = invoiceVo.getSpecialType();
        // E09 and E07 invoices get their travel or vehicle-vessel list and the other list is
        // nulled. Any other special type nulls both lists. An empty collection leaves both lists
        // as the bean mapper set them.
        if ("E09".equals(specialType)) {
            //如果发票包含差旅行程信息,且是差旅的发票、那么将差旅行程信息 添加到回调请求的报文中
            DynamicObjectCollection travelerCollection = invoice.getDynamicObjectCollection("travelers");
            if (CollectionUtils.isNotEmpty(travelerCollection)) {
                List<BillTravelerItemVo> billTravelerItemList = new ArrayList<>(travelerCollection.size());
                for (DynamicObject travlerObject : travelerCollection) {
                    BillTravelerItemVo billTravelerItemVo = DynamicObjectUtil.dynamicObject2Bean(BillTravelerItemVo.class, travlerObject);
                    formatTravelDateMethod(billTravelerItemVo);
                    billTravelerItemList.add(billTravelerItemVo);
                }
                invoiceVo.setTravelerList(billTravelerItemList);
                invoiceVo.setVehicheVesselShipVoList(null);
                // For INVOICE_OPEN the code stays "E09"; for ALLE_INVOICE_OPEN it becomes "09";
                // other business types keep the mapped value.
                if (OpenApiCallbackInterfaceCodeEnum.INVOICE_OPEN.getCode().equals(businessType)) {
                    invoiceVo.setSpecialType("E09");
                } else if (OpenApiCallbackInterfaceCodeEnum.ALLE_INVOICE_OPEN.getCode().equals(businessType)) {
                    invoiceVo.setSpecialType("09");
                }
            }
        } else if ("E07".equals(specialType)) {
            DynamicObjectCollection vehicheVesselShipCollection = invoice.getDynamicObjectCollection("vehichevesselships");
            if (CollectionUtils.isNotEmpty(vehicheVesselShipCollection)) {
                List<BillVehicheVesselShipVo> vehicheVesselShipVoList = new ArrayList<>(vehicheVesselShipCollection.size());
                for (DynamicObject vehicheVesselShipObject : vehicheVesselShipCollection) {
                    BillVehicheVesselShipVo billVehicheVesselShipVo = DynamicObjectUtil.dynamicObject2Bean(BillVehicheVesselShipVo.class, vehicheVesselShipObject);
                    //金额保留两位小数
                    billVehicheVesselShipVo.setVehicleLateAmount(billVehicheVesselShipVo.getVehicleLateAmount().setScale(2, RoundingMode.HALF_UP));
                    // Each amount is rounded to two decimals HALF_UP, so 12.345 becomes 12.35 and
                    // 12.344 becomes 12.34.
                    billVehicheVesselShipVo.setVehicleVesselAmount(billVehicheVesselShipVo.getVehicleVesselAmount().setScale(2, RoundingMode.HALF_UP));
                    billVehicheVesselShipVo.setVehicleTotalAmount(billVehicheVesselShipVo.getVehicleTotalAmount().setScale(2, RoundingMode.HALF_UP));
                    vehicheVesselShipVoList.add(billVehicheVesselShipVo);
                }
                invoiceVo.setVehicheVesselShipVoList(vehicheVesselShipVoList);
                invoiceVo.setTravelerList(null);
                // Same rewrite rule as E09: "E07" for INVOICE_OPEN, "07" for ALLE_INVOICE_OPEN.
                if (OpenApiCallbackInterfaceCodeEnum.INVOICE_OPEN.getCode().equals(businessType)) {
                    invoiceVo.setSpecialType("E07");
                } else if (OpenApiCallbackInterfaceCodeEnum.ALLE_INVOICE_OPEN.getCode().equals(businessType)) {
                    invoiceVo.setSpecialType("07");
                }
            }
        } else {
            invoiceVo.setTravelerList(null);
            invoiceVo.setVehicheVesselShipVoList(null);
        }

        return invoiceVo;
    }

    /**
     * Parses the travel date string and formats it again with the DateUtils default format, so the
     * callback gets one date layout whatever layout was stored.
     */
    private static void formatTravelDateMethod(BillTravelerItemVo billTravelerItemVo) {
        String travelDate = billTravelerItemVo.getTravelDate();
        Date travel_date = DateUtils.stringToDate(travelDate);
        travelDate = DateUtils.format(travel_date);
        billTravelerItemVo.setTravelDate(travelDate);
    }

    /**
     * Adds red confirm data for all-electronic invoices. Any exception is logged and swallowed, so
     * a failed lookup leaves these fields unset but does not stop the conversion.
     */
    private static void setRedConfirmInfo(DynamicObject invoice, InvoiceVo invoiceVo) {
        // 设置 RedInfoBillNo GovRedConfirmBillUuid RedConfirmBillStatus 信息
        String redBillNo = invoice.getString("infocode");
        Object orgIdObj = invoice.get("orgid");
        try {
            // 回调信息红字通知单号码和税务确认单状态
            if (StringUtils.isNotEmpty(redBillNo)) {
                invoiceVo.setRedInfoBillNo(redBillNo);
                // The confirm bill is looked up within the org scope that ImcBaseDataHelper builds
                // for this org, narrowed to the number equal to infocode.
                QFilter baseDataFilter = ImcBaseDataHelper.getRedConfirmFilter(orgIdObj);
                baseDataFilter.and("number", "=", redBillNo);
                DynamicObject redConfirmBill = BusinessDataServiceHelper.loadSingle("sim_red_confirm_bill",
                        String.join(",", "govuuid", "uploaddate", "confirmstatus"),
                        baseDataFilter.toArray());
                if (redConfirmBill != null) {
                    invoiceVo.setGovRedConfirmBillUuid(redConfirmBill.getString("govuuid"));
                    invoiceVo.setRedConfirmBillStatus(redConfirmBill.getString("confirmstatus"));
                }
            }
        } catch (Exception e) {
            LOGGER.error("设置红字确认单信息出现异常", e.getMessage(), e);
        }
    }

    /**
     * Maps the callback business type to an original-invoice status: INVOICE_RED gives "3",
     * INVOICE_CANCEL gives "6", and any other type, including null, gives "".
     */
    public static String setOriginalInvoiceStatusByBusinessType(String businessType) {
        String originalInvoiceStatus = "";
        if (OpenApiCallbackInterfaceCodeEnum.INVOICE_RED.getCode().equals(businessType)) {
            originalInvoiceStatus = "3";
        } else if (OpenApiCallbackInterfaceCodeEnum.INVOICE_CANCEL.getCode().equals(businessType)) {
            originalInvoiceStatus = "6";
        }
        return originalInvoiceStatus;
    }

    /**
     * Returns the bill numbers of the source bills behind an invoice, but only when at least one
     * of its direct source bills has a special source type; otherwise "".
     */
    public static String getNormalOriginalBillNo(DynamicObject invoice) {

        // 根据发票获取关联的原始单据
        DynamicObject[] relations = getOriBillRelation(invoice);

        // Relation rows can repeat a source bill, so ids are made distinct before the IN query.
        List<Long> billIds = Arrays.stream(relations).map(relation -> relation.getLong("sbillid"))
                .distinct().collect(Collectors.toList());
        if (CollectionUtils.isEmpty(billIds)) {
            return "";
        }
        // 查询关联的原始单据
        DynamicObject[] bills = BusinessDataServiceHelper.load("sim_original_bill", "billsourcetype", new QFilter("id", "in", billIds).toArray());
        // 如果原始单据均不是特殊来源，则返回空
        if (Arrays.stream(bills).noneMatch(bill -> OriginalBillConstant.isSpecialSourcType(bill.getString("billsourcetype")))) {
            return "";
        }
        // The chain search starts from all direct source bills, including those without a special
        // source type.
        return getNormalBillNo(bills);
    }

    /**
     * Walks relations of type "0" from the given bills to their source bills, level by level. It
     * stops at the first level that has any "A" bill, or returns "" when a level has no further
     * relations.
     */
    private static String getNormalBillNo(DynamicObject[] bills) {
        QFilter qFilter = new QFilter("tbillid", "in", Arrays.stream(bills).map(DataEntityBase::getPkValue).toArray())
                .and("relationtype", "=", "0");
        DynamicObject[] billRelations =
                BusinessDataServiceHelper.load("sim_bill_relation",
                        "sbillid", qFilter.toArray());
        // 关联单据的ids
        List<Long> billIds = Arrays.stream(billRelations).map(relation -> relation.getLong("sbillid"))
                .distinct().collect(Collectors.toList());
        if (CollectionUtils.isEmpty(billIds)) {
            return "";
        }
        DynamicObject[] oriBills = BusinessDataServiceHelper.load("sim_original_bill", String.join(",", "billsourcetype", "billno"), new QFilter("id", "in", billIds).toArray());
        //存在A类单据时返回这些单据的单号，否则继续查找关联单据
        if (Arrays.stream(oriBills).anyMatch(oriBill -> "A".equals(oriBill.getString("billsourcetype")))) {
            return Arrays.stream(oriBills).map(oriBill -> oriBill.getString("billno")).collect(Collectors.joining(","));
        }
        // With no "A" bill at this level, the search moves one level further back, starting from
        // these bills.
        return getNormalBillNo(oriBills);
    }
}
