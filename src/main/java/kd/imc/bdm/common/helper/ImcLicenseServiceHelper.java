/*
 * Works out how many licenses the tenant holds for an invoice service, and pushes enterprise
 * license grants, cancels or queries to a remote service called aws in this code.
 * getLicenseTotalNumber picks a source from the decrypted auth type and the permission type.
 * Whenever one source yields zero, it falls back to another: platform license groups, a privately
 * configured number, or the remote count endpoint. Each remote call follows one flow: read the
 * dim_imc_config_fpy settings, get an access token cached for 300 seconds, AES-encrypt the JSON
 * body with the configured key and post it. syncPermssion2Aws splits permission records into
 * batches of 50, builds and posts a request per batch, then writes the returned status and
 * validity dates back and saves.
 */
package kd.imc.bdm.common.helper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.license.LicenseServiceHelper;
import kd.imc.bdm.common.constant.PermissionEnum;
import kd.imc.bdm.common.enums.CacheKeyEnum;
import kd.imc.bdm.common.util.AES128;
import kd.imc.bdm.common.util.AesUtil;
import kd.imc.bdm.common.util.CacheHelper;
import kd.imc.bdm.common.util.HttpUtil;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.common.util.MD5;

public class ImcLicenseServiceHelper {
    private static final Log LOG = LogFactory.getLog(ImcLicenseServiceHelper.class);
    /**
     * Business type codes passed as authBusinessType; getBusinessUrl maps each code to the path
     * that is appended to the configured base url.
     */
    public static final String SYNC_PERMISSION_2_AWS = "0";
    private static final String SYNC_PERMISSION_2_AWS_URL = "/m3/bill/firmament/auth/sync/license";

    public static final String SYNC_CANCEL_PERMISSION_2_AWS = "1";
    private static final String SYNC_CANCEL_PERMISSION_2_AWS_URL = "/m3/bill/firmament/auth/cancel/license";

    public static final String SYNC_QUERY_PERMISSION = "3";
    public static final String SYNC_QUERY_PERMISSION_URL = "/m3/bill/firmament/auth/query/license";

    /**
     * 查询许可数量
     *
     * @param permissionType 权限类型
     * @return 许可数量
     */
    public static int getLicenseTotalNumber(String permissionType) {
        // The auth type is read before branching because both the input and the output paths
        // depend on it.
        String authType = getAuthType();
        // 收票服务和预警服务按进项许可获取
        if (PermissionEnum.COLLECT_INVOICE_SERVICE.getPermissionNo().equals(permissionType) || PermissionEnum.INVOICE_WARNING_SERVICE.getPermissionNo().equals(permissionType)) {
            // Collect and warning services return from here whatever the auth type is, including
            // "private".
            return getInputLicenseNumber(authType, permissionType);
        }
        // 其它服务按授权类型获取
        switch (authType) {
            case "private":
                return getPrivateNumber();
            case "basic":
                int count = getLicenseNumberFromAws(permissionType);
                if (count == 0) {
                    count = getOutPutLicenseNumer();
                }
                return count;
            default:
                count = getOutPutLicenseNumer();
                if (count == 0) {
                    count = getLicenseNumberFromAws(permissionType);
                }
                return count;
        }
    }

    /**
     * 获取许可数量（进项）
     *
     * @param authType 授权类型
     * @param permissionType 权限类型
     * @return 许可数量
     */
    private static int getInputLicenseNumber(String authType, String permissionType) {
        // The collect service maps to the RIM group id, and the warning service (the only other
        // caller case) maps to the IREW group id; both use the enum's default value.
        String licenseGroupId =
            PermissionEnum.COLLECT_INVOICE_SERVICE.getPermissionNo().equals(permissionType) ?
                CacheKeyEnum.RIM_INVOICE_PERMISSION_AUTH_GROUP_ID.getDefaultValue() :
                CacheKeyEnum.IREW_INVOICE_PERMISSION_AUTH_GROUP_ID.getDefaultValue();
        // Example: auth type "cosmic" with a group count of 0 falls through to the remote count,
        // while auth type "basic" asks the remote service first.
        if ("cosmic".equals(authType)) {
            // 如果启用cosmic许可，优先获取cosmic许可，其次电子发票数量许可
            int count = getCosmicLicenseNumber(licenseGroupId);
            if (count == 0) {
                count = getLicenseNumberFromAws(permissionType);
            }
            return count;
        }
        // 否则优先获取电子发票数量许可，其次cosmic许可
        int count = getLicenseNumberFromAws(permissionType);
        if (count == 0) {
            count = getCosmicLicenseNumber(licenseGroupId);
        }
        return count;
    }

    /**
     * 获取销项许可数量（5.0及以上版本取SBI分组，否则取DJ与TG分组之和）
     *
     * @return 许可数量
     */
    private static int getOutPutLicenseNumer() {
        // 获取产品版本，失败时按5.0处理
        BigDecimal productVersion = new BigDecimal("5.0");
        // A failure to fetch the version, or a non-numeric version, keeps the 5.0 default, so the
        // SBI group is used.
        try {
            productVersion = new BigDecimal(LicenseServiceHelper.getProductVersion());
        } catch (Exception e) {
        }
        // Example: version "4.5" compares below 5.0 and sums the DJ and TG group counts; "5.0" or
        // "6.1" uses the single SBI group.
        if (productVersion.compareTo(new BigDecimal("5.0")) >= 0) {
            return getCosmicLicenseNumber(ImcConfigUtil.getValue(CacheKeyEnum.BDM_INVOICE_PERMISSION_AUTH_IMC_SBI_GROUP_ID));
        } else {
            return getCosmicLicenseNumber(ImcConfigUtil.getValue(CacheKeyEnum.BDM_INVOICE_PERMISSION_AUTH_IMC_DJ_GROUP_ID))
                + getCosmicLicenseNumber(ImcConfigUtil.getValue(CacheKeyEnum.BDM_INVOICE_PERMISSION_AUTH_IMC_TG_GROUP_ID));
        }
    }

    /**
     * 获取苍穹许可分组的授权数量，出错时返回0
     *
     * @param groupId 许可分组id
     * @return 许可数量
     */
    private static int getCosmicLicenseNumber(String groupId) {
        // Any exception from the platform, such as an unknown or blank group id, is logged and
        // reported as 0, so callers move on to their next source.
        try {
            return LicenseServiceHelper.getTotalNumber(groupId);
        } catch (Exception e) {
            LOG.error("获取苍穹许可数量报错", e);
            return 0;
        }
    }

    /**
     * 消息服务授权，固定返回1
     *
     * @return 1
     */
    public static int getInvoiceMsgAuth() {
        // Always returns 1; no license lookup is made.
        return 1;
    }

    /**
     * 获取授权类型，默认cosmic
     *
     * @return 授权类型
     */
    private static String getAuthType() {
        // The config value is stored encrypted with a key built from the tenant id plus
        // "_license". A blank value or any decryption error leaves "cosmic".
        String authType = "cosmic";
        try {
            String authTypeStr = ImcConfigUtil.getValue(CacheKeyEnum.BDM_INVOICE_PERMISSION_AUTH_TYPE);
            if (StringUtils.isNotBlank(authTypeStr)) {
                authType = AesUtil.decrypt(authTypeStr, RequestContext.get().getTenantId() + "_license");
            }
        } catch (Exception e) {
        }
        return authType;
    }

    /**
     * 私有化--获取授权数量
     *
     * @return 许可数量
     */
    private static int getPrivateNumber() {
        // Stays 0 when the value is blank, fails to decrypt or is not an integer; callers treat 0
        // as no license.
        int privateNumer = 0;
        try {
            String privateNumberStr = ImcConfigUtil.getValue(CacheKeyEnum.BDM_INVOICE_PERMISSION_PRIVATE_NUMBER);
            if (StringUtils.isNotBlank(privateNumberStr)) {
                privateNumer =
                    Integer.parseInt(AesUtil.decrypt(privateNumberStr, RequestContext.get().getTenantId() + "_license"));
            }
        } catch (Exception e) {
            LOG.error(String.format("私有化数量解密出错,租户是[%s]", RequestContext.get().getTenantId()), e);
        }
        return privateNumer;
    }

    /**
     * 从AWS获取许可数量
     *
     * @param permissionType 权限类型
     * @return 许可数量
     */
    private static int getLicenseNumberFromAws(String permissionType) {
        // Counts are cached per permission type for 600 seconds. A cached value is parsed and
        // returned without any remote call.
        String CACHE_KEY = "awsLicenseNumber" + permissionType;
        String cache = CacheHelper.get(CACHE_KEY);
        if (!StringUtils.isEmpty(cache)) {
            LOG.info("获取aws许可数量key{},value{}", CACHE_KEY, cache);
            return Integer.parseInt(cache);
        }
        // Each setting is looked up in the map by its short key, with a second full key also
        // passed.
        Map<String, String> map = ImcConfigUtil.getValue("dim_imc_config_fpy");
        String url = ImcConfigUtil.getValue(map, "url", "dim_imc_config_fpy_url");
        String proxy = ImcConfigUtil.getValue(map, "proxy", "dim_imc_config_fpy_proxy");
        String clientId = ImcConfigUtil.getValue(map, "clientid", "dim_imc_config_fpy_clientid");
        String clientsecret = ImcConfigUtil.getValue(map, "clientsecret", "dim_imc_config_fpy_clientsecret");
        String encryptkey = ImcConfigUtil.getValue(map, "encryptkey", "dim_imc_config_fpy_encryptkey");
        // A missing url, client id or secret is treated as not configured and returns 0, so the
        // caller's fallback applies; the proxy may be empty.
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(clientId) || StringUtils.isEmpty(clientsecret)) {
            LOG.info("获取aws许可数量未配置连接信息");
            return 0;
        }
        try {
            String token = getAccessToken(url, proxy, clientId, clientsecret);
            if (StringUtils.isEmpty(token)) {
                LOG.info("获取aws许可数量失败加密错误token为空");
                return 0;
            }
            RequestContext request = RequestContext.get();
            // Only the tenant id and the permission type are sent, encrypted as a whole with the
            // configured key.
            JSONObject json = new JSONObject();
            json.put("tenantId", request.getTenantId());
            json.put("permissionType", permissionType);
            if (encryptkey == null || "".equals(encryptkey)) {
                LOG.info("获取aws许可数量失败加密错误");
                return 0;
            }
            String content = AES128.ecbEncrypt(json.toJSONString(), encryptkey);
            if (StringUtils.isEmpty(content)) {
                LOG.info("获取aws许可数量失败加密错误");
                return 0;
            }
            // The token travels in the query string, and the encrypted content is the entire POST
            // body.
            String countUrl = url + "/m3/bill/firmament/auth/count?access_token=" + token;
            LOG.info("获取aws许可数量{},{},{}", url + "/m3/bill/firmament/auth/count", json.toJSONString(), content);
            String result = HttpUtil.doPostJson(countUrl, proxy, null, content);
            LOG.info("获取aws许可数量{}", result);
            JSONObject countResult = JSONObject.parseObject(result);
            // Only errcode "0000" counts as success; the data string is cached and then parsed as
            // the count. Any other reply yields 0 and nothing is cached.
            if (null != countResult && "0000".equals(countResult.getString("errcode"))) {
                String countStr = countResult.getString("data");
                CacheHelper.put(CACHE_KEY, countStr, 600);
                return Integer.parseInt(countStr);
            } else {
                return 0;
            }
        } catch (Exception e) {
            // Any failure here, whether network, parsing or encryption, is reported as 0 so
            // license checks fall through to the other source.
            LOG.error("获取aws许可数量失败", e);
            // aws服务异常不影响正常使用，返回0
            return 0;
        }
    }

    /**
     * 获取 aws access_token，结果缓存300秒
     *
     * @param baseurl 服务地址
     * @param proxy 代理
     * @param clientId 客户端id
     * @param clientSecret 客户端密钥
     * @return access_token
     */
    public static String getAccessToken(String baseurl, String proxy, String clientId, String clientSecret) {
        // One cache key is shared by all callers whatever the url or client id, kept for 300
        // seconds.
        String CACHE_KEY = "aws_token_cache";
        String token = CacheHelper.get(CACHE_KEY);
        if (!StringUtils.isEmpty(token)) {
            return token;
        }
        JSONObject param = new JSONObject();
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The sign is the MD5 hex of client id, secret and millisecond timestamp concatenated, so
        // only the id, sign and timestamp are sent. Example: id "a", secret "b", timestamp "123"
        // signs the text "ab123".
        String sign = MD5.md5Hex(clientId + clientSecret + timestamp);
        String url = baseurl + "/base/oauth/token";
        param.put("client_id", clientId);
        param.put("sign", sign);
        param.put("timestamp", timestamp);
        try {
            String result = HttpUtil.doPostJson(url, proxy, null, param.toJSONString());
            JSONObject json = JSONObject.parseObject(result);
            // On a reply other than "0000", or on an exception, nothing is cached and the empty
            // value read from the cache is returned.
            if (json != null && "0000".equals(json.getString("errcode"))) {
                token = json.getString("access_token");
                CacheHelper.put(CACHE_KEY, token, 300);
            }
        } catch (Exception e) {
            LOG.error("获取aws token失败", e);
        }
        return token;
    }

    /**
     * Returns the platform's time range for the license group, or null when the platform throws a
     * RuntimeException; checked exceptions are not expected here.
     */
    public static Map<String, Date> getDateRange(Long groupId) {
        try {
            Map<String, Date> dateRange = LicenseServiceHelper.getGroupTimeRange(groupId);
            return dateRange;
        } catch (RuntimeException e) {
            LOG.info("获取授权的起始时间失败{},{}", groupId, e.getMessage());
        }
        return null;
    }

    /**
     * 判断是否弹出获取电子发票产品编号的窗口（没有采购云服务）
     *
     * @param isOutput 是否销项
     * @return 是否弹出
     */
    public static boolean isShowPop(boolean isOutput) {
        // A product whose software name contains the localized text under key
        // ImcLicenseServiceHelper_3, with type "1", counts as purchased. That suppresses the popup
        // for both output and input.
        List<Map<String, String>> infos = LicenseServiceHelper.getProductInfos();
        if (null != infos && infos.size() > 0) {
            for (Map<String, String> info : infos) {
                if (String.valueOf(info.get("softwarename"))
                    .contains(ResManager.loadKDString("发票云", "ImcLicenseServiceHelper_3", "imc-bdm-common", new Object[0]))
                    && info.get("type").equals("1")) {
                    // 已采购发票云产品，不需要弹出获取电子发票产品编号的窗口
                    return false;
                }
            }
        }
        // Otherwise the popup is shown only when no product number can be found for the requested
        // direction.
        if (isOutput) {
            return StringUtils.isBlank(getProductNum(true));
        }
        return StringUtils.isBlank(getProductNum(false));

    }

    /**
     * 获取产品序列号
     *
     * @param isOutput 是否销项
     * @return 产品序列号
     */
    public static String getProductNum(boolean isOutput) {
        // Lookup order: the number configured in invsm_param_configuration, then the productNo of
        // the first matching platform product, else an empty string.
        String dbProductNumber = getProductFromDB(isOutput);
        if (StringUtils.isNotBlank(dbProductNumber)) {
            return dbProductNumber;
        }
        List<Map<String, String>> infos = LicenseServiceHelper.getProductInfos();
        if (null != infos && infos.size() > 0) {
            for (Map<String, String> info : infos) {
                if (String.valueOf(info.get("softwarename"))
                    .contains(ResManager.loadKDString("发票云", "ImcLicenseServiceHelper_3", "imc-bdm-common", new Object[0]))
                    && info.get("type").equals("1")) {
                    return info.get("productNo");
                }
            }
        }
        return "";
    }

    /**
     * 从数据库获取产品编码
     *
     * @param isOutput 是否销项
     * @return 产品编码
     */
    private static String getProductFromDB(boolean isOutput) {
        // The output direction reads the issue product key and the input direction reads the
        // receive key. Each takes config_value from the first matching record, or "" when none
        // exists.
        if (isOutput) {
            QFilter filter = new QFilter("config_type", "=", CacheKeyEnum.BDM_ISSUE_PRODUCT_NUM.getConfigType())
                .and("config_key", "=", CacheKeyEnum.BDM_ISSUE_PRODUCT_NUM.getConfigKey());
            DynamicObject[] configs =
                BusinessDataServiceHelper.load("invsm_param_configuration", "config_value", filter.toArray());
            if (configs.length > 0) {
                return configs[0].getString("config_value");
            } else {
                return "";
            }
        } else {
            QFilter filter = new QFilter("config_type", "=", CacheKeyEnum.BDM_RECEIVE_PRODUCT_NUM.getConfigType())
                .and("config_key", "=", CacheKeyEnum.BDM_RECEIVE_PRODUCT_NUM.getConfigKey());
            DynamicObject[] configs =
                BusinessDataServiceHelper.load("invsm_param_configuration", "config_value", filter.toArray());
            if (configs.length > 0) {
                return configs[0].getString("config_value");
            } else {
                return "";
            }
        }
    }

    /**
     * 分批同步许可授权到aws，返回错误提示
     */
    public static String syncPermssion2Aws(DynamicObject[] objs, String authBusinessType) {
        // Any exception, including a missing enterprise or a token failure from postAws, stops the
        // remaining batches. It is returned as a formatted failure message rather than thrown, and
        // batches already handled stay saved.
        try {
            LOG.info("syncPermssion2AwsStart");
            // An empty array returns an empty tip without any remote call.
            if (objs.length == 0) {
                return "";
            }
            List<DynamicObject> permissionList = Arrays.stream(objs).collect(Collectors.toList());
            // Example: 120 records give batches of 50, 50 and 20, and each batch is one request.
            List<List<DynamicObject>> partitions = Lists.partition(permissionList, 50);
            // 查询关联的企业信息
            HashSet<Object> epInfoSet = new HashSet<>();
            // Enterprise ids are gathered once for all batches, so a single load serves every
            // batch.
            for (DynamicObject obj : objs) {
                DynamicObject epInfo = (DynamicObject)obj.get("epinfo");
                if (null != epInfo) {
                    epInfoSet.add(epInfo.getPkValue());
                }
            }
            String fields = String.join(",", "country_area", "number", "name");
            DynamicObject[] epInfos = BusinessDataServiceHelper.load("bdm_enterprise_baseinfo", fields,
                new QFilter("id", "in", epInfoSet).toArray());
            // Keyed by primary key, so createParamJson and handleResult can map each permission's
            // epinfo to the loaded enterprise with its number, name and country.
            Map<Object, DynamicObject> epInfoMap = new HashMap<>(epInfos.length);
            for (DynamicObject epInfo : epInfos) {
                epInfoMap.put(epInfo.getPkValue(), epInfo);
            }
            StringBuilder errorTipBuilder = new StringBuilder();
            // errorTipBuilder is shared across batches, so failures from every batch build up
            // under one header.
            for (List<DynamicObject> groupPermissionList : partitions) {
                DynamicObject[] groupPermissions = groupPermissionList.toArray(new DynamicObject[0]);
                JSONObject json = createParamJson(epInfoMap, groupPermissions, authBusinessType);
                // 调用aws接口并回写同步结果
                JSONObject resultJson = postAws(json, authBusinessType);
                handleResult(epInfoMap, groupPermissions, resultJson, authBusinessType, errorTipBuilder);
            }
            return errorTipBuilder.toString();
        } catch (Exception e) {
            LOG.error("同步权限到aws失败", e);
            return String.format(ResManager.loadKDString("同步失败：%s", "ImcLicenseServiceHelper_6", "imc-bdm-common", new Object[0]),
                e.getMessage());
        }
    }

    /**
     * Writes a batch's outcome back. On errcode "0000" it matches permissions to the returned
     * companies by tax number and saves the whole batch. On any other reply, or none, it only
     * appends to the tip and saves nothing.
     */
    private static void handleResult(Map<Object, DynamicObject> epInfoMap, DynamicObject[] groupPermissions,
        JSONObject resultJson, String authBusinessType, StringBuilder errorTipBuilder) {
        if (null != resultJson && "0000".equals(resultJson.getString("errcode"))) {
            // 同步成功，更新企业的同步状态和接口返回的权限相关的信息
            JSONObject data = resultJson.getJSONObject("data");
            Map<String, JSONObject> companyInfoMap = new HashMap<>();
            if (null != data) {
                JSONArray companyInfos = data.getJSONArray("companyInfos");
                if (null != companyInfos) {
                    for (Object info : companyInfos) {
                        JSONObject infoJson = (JSONObject)info;
                        // Keyed by taxNo; if a tax number repeats, the later entry wins.
                        companyInfoMap.put(infoJson.getString("taxNo"), infoJson);
                    }
                }
            }
            for (DynamicObject permission : groupPermissions) {
                DynamicObject epInfo = (DynamicObject)permission.get("epinfo");
                if (null != epInfo) {
                    DynamicObject ep = epInfoMap.get(epInfo.getPkValue());
                    String taxNo = ep.getString("number");
                    JSONObject companyInfo = companyInfoMap.get(taxNo);
                    if (null != companyInfo) {
                        Object status = companyInfo.get("status");
                        // Status "1" marks the permission synced, and "0" marks it failed and adds
                        // a "taxNo:description" line. Any other status leaves syncstatus
                        // unchanged.
                        if ("1".equals(status)) {
                            permission.set("syncstatus", "1");
                        }
                        if ("0".equals(status)) {
                            permission.set("syncstatus", "0");
                            // The header is added only while the builder is still empty, so the
                            // tip starts with a single header across all batches.
                            if (errorTipBuilder.length() == 0) {
                                errorTipBuilder
                                    .append(ResManager.loadKDString("同步失败", "ImcLicenseServiceHelper_5", "imc-bdm-common",
                                        new Object[0]))
                                    .append(System.lineSeparator());
                            }
                            errorTipBuilder.append(taxNo).append(":").append(companyInfo.getString("description"))
                                .append(System.lineSeparator());
                        }

                        // Validity dates are overwritten only when the reply carries them,
                        // whatever the status.
                        if (null != companyInfo.getDate("benefitStartDate")) {
                            permission.set("validstarttime", companyInfo.getDate("benefitStartDate"));
                        }
                        if (null != companyInfo.getDate("benefitEndDate")) {
                            permission.set("validendtime", companyInfo.getDate("benefitEndDate"));
                        }
                    }
                }
            }
            // The whole batch is saved, including permissions that had no matching company entry
            // or no epinfo.
            ImcSaveServiceHelper.save(groupPermissions);
            return;
        } else if (null != resultJson) {
            // 同步状态为失败，只返回错误信息。不保存
            if (errorTipBuilder.length() == 0) {
                errorTipBuilder.append(ResManager.loadKDString("同步失败", "ImcLicenseServiceHelper_5", "imc-bdm-common",
                    new Object[0])).append(System.lineSeparator());
            }
            // An error reply adds its top-level description, when present, below the header.
            if (StringUtils.isNotBlank(resultJson.getString("description"))) {
                errorTipBuilder.append(resultJson.getString("description")).append(System.lineSeparator());
            }
            return;

        }
        // No reply at all, which happens when postAws returns null after a key or encryption
        // problem, records only the header.
        if (errorTipBuilder.length() == 0) {
            errorTipBuilder.append(ResManager.loadKDString("同步失败", "ImcLicenseServiceHelper_5", "imc-bdm-common",
                new Object[0])).append(System.lineSeparator());
        }
    }

    /**
     * Uses the same settings and token flow as the count lookup. A blank token throws
     * KDBizException, which syncPermssion2Aws catches, while a blank key or an empty encryption
     * result returns null.
     */
    private static JSONObject postAws(JSONObject param, String authBusinessType) throws Exception {
        Map<String, String> map = ImcConfigUtil.getValue("dim_imc_config_fpy");
        String url = ImcConfigUtil.getValue(map, "url", "dim_imc_config_fpy_url");
        String proxy = ImcConfigUtil.getValue(map, "proxy", "dim_imc_config_fpy_proxy");
        String clientId = ImcConfigUtil.getValue(map, "clientid", "dim_imc_config_fpy_clientid");
        String clientsecret = ImcConfigUtil.getValue(map, "clientsecret", "dim_imc_config_fpy_clientsecret");
        String encryptkey = ImcConfigUtil.getValue(map, "encryptkey", "dim_imc_config_fpy_encryptkey");
        String token = getAccessToken(url, proxy, clientId, clientsecret);
        if (!StringUtils.isEmpty(token)) {
            if (StringUtils.isBlank(encryptkey)) {
                LOG.info("获取aws许可数量失败加密错误");
                return null;
            }
            String content = AES128.ecbEncrypt(param.toJSONString(), encryptkey);
            if (StringUtils.isEmpty(content)) {
                LOG.info("获取aws许可数量失败加密错误");
                // 加密错误
                return null;
            }
            String countUrl = url + getBusinessUrl(authBusinessType) + "?access_token=" + token;
            LOG.info("同步许可授权信息{},{},{}", url + getBusinessUrl(authBusinessType), param.toJSONString(), content);
            String result;
            // Under unit tests the reply is read from bdm_unittest_config, keyed by the business
            // path, instead of being posted over HTTP.
            if (UnitTestHelper.isUnitTest()) {
                result = matchResult(getBusinessUrl(authBusinessType));
            } else {
                result = HttpUtil.doPostJson(countUrl, proxy, null, content);
            }
            LOG.info("同步许可授权信息结果{}", result);
            // The raw reply is only parsed here; handleResult decides success from its errcode.
            return JSONObject.parseObject(result);
        } else {
            throw new KDBizException(
                ResManager.loadKDString("获取aws许可token失败", "ImcLicenseServiceHelper_4", "imc-bdm-common", new Object[0]));
        }
    }

    /**
     * Returns "{}" when no config row exists. That parses into an object without errcode, so
     * handleResult counts it as a failure with no description.
     */
    private static String matchResult(String url) {
        DynamicObject[] configs = BusinessDataServiceHelper.load("bdm_unittest_config", "value",
            new QFilter("configkey", "=", url).toArray());
        if (configs.length > 0) {
            return configs[0].getString("value_tag");
        } else {
            return "{}";
        }
    }

    /**
     * Returns null for any code other than the three constants.
     */
    private static String getBusinessUrl(String authBusinessType) {
        if (SYNC_PERMISSION_2_AWS.equals(authBusinessType)) {
            return SYNC_PERMISSION_2_AWS_URL;
        }
        if (SYNC_CANCEL_PERMISSION_2_AWS.equals(authBusinessType)) {
            return SYNC_CANCEL_PERMISSION_2_AWS_URL;
        }
        if (SYNC_QUERY_PERMISSION.equals(authBusinessType)) {
            return SYNC_QUERY_PERMISSION_URL;
        }
        return null;
    }

    private static JSONObject createParamJson(Map<Object, DynamicObject> epInfoMap,
        DynamicObject[] groupPermissions, String authBusinessType) {
        // Builds the encrypted request body: the rights type, the product serial number and one
        // companyInfos entry per permission that has an enterprise.
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        json.put("companyInfos", array);
        // The rights type and product serial come from the first permission's servergroup only,
        // and every entry in the batch is sent under it. The issue service gives "01" with the
        // output product number; anything else gives "02" with the input number.
        boolean isIssue =
            PermissionEnum.ISSUE_INVOICE_SERVICE.getPermissionNo().equals(groupPermissions[0].getString("servergroup"));
        String rightType = isIssue ? "01" : "02";
        json.put("rightsType", rightType);
        json.put("productSerialNo", getProductNum(isIssue));
        for (DynamicObject permission : groupPermissions) {
            DynamicObject epInfo = (DynamicObject)permission.get("epinfo");
            // Permissions without epinfo add no entry but still stay in the batch that is saved
            // later.
            if (null != epInfo) {
                DynamicObject ep = epInfoMap.get(epInfo.getPkValue());
                // An enterprise missing from the loaded map aborts the whole sync through the
                // exception.
                if (null == ep) {
                    throw new KDBizException(
                        ResManager.loadKDString("企业信息不存在", "ImcLicenseServiceHelper_1", "imc-bdm-common", new Object[0]));
                }
                JSONObject param = new JSONObject();
                array.add(param);
                param.put("taxNo", ep.getString("number"));
                // Only grant requests (code "0") carry the name, the country and an empty tax
                // city; cancel and query requests send just taxNo.
                if (SYNC_PERMISSION_2_AWS.equals(authBusinessType)) {
                    // The country defaults to "CN" when the enterprise has none; otherwise the
                    // country record is loaded and its two-letter code is used.
                    String countryCode = "CN";
                    if (null != ep.getDynamicObject("country_area")) {
                        Object countryPk = ep.getDynamicObject("country_area").getPkValue();
                        DynamicObject countryObj = BusinessDataServiceHelper.loadSingle(countryPk, "bd_country");
                        countryCode = countryObj.getString("twocountrycode");
                    }
                    param.put("companyName", ep.getString("name"));
                    param.put("countryAndArea", countryCode);
                    param.put("taxCity", "");
                }
            }
        }
        return json;
    }
}
