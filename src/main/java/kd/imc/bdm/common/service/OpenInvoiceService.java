/*
 * Looks up invoice goods information by goods name or tax classification code, and merges two
 * tax-control cloud configuration types into one map. The public query checks the request, then
 * takes one of two paths. With a code, it reads the local entry through TaxClassCodeCheckHelper
 * and checks any requested rate against that entry's rates. Without a code, it resolves an org and
 * client id and posts the goods name to AwsFpyService. Both paths build GoodsInfo through
 * toGoodsInfo when a local entry exists, and report through the same GoodsInfoResponse.
 */
package kd.imc.bdm.common.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.imc.bdm.common.constant.AwsFpyConstant;
import kd.imc.bdm.common.helper.cache.TaxClassCodeCheckHelper;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.model.GoodsInfo;
import kd.imc.bdm.common.model.GoodsInfoResponse;
import kd.imc.bdm.common.model.GoodsInfoRuquest;
import kd.imc.bdm.common.util.ImcConfigUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 开票服务：开票所需的税控系统云配置、商品税收分类信息
 */
public class OpenInvoiceService {

    private static final Log LOGGER = LogFactory.getLog(OpenInvoiceService.class);

    /** 税控系统云配置（与 IsmcToken 同一配置类型） */
    private static final String ISMC_CONFIG_TYPE = "bdm_ismc_config";
    /** 税控系统云下发的开票配置，如组件长连接地址 dim_imc_config_component_url */
    private static final String DIM_CONFIG_TYPE = "dim_imc_config";

    /**
     * 税控系统云配置：bdm_ismc_config 与 dim_imc_config 两类配置项合并，后者优先
     *
     * @return 配置项-配置值
     */
    public static Map<String, String> getConfig() {
        // Copying into a new map keeps the putAll below from writing into the map ImcConfigUtil
        // returned; for a key present in both types the dim_imc_config value wins because it is
        // put last.
        Map<String, String> config = new HashMap<>(ImcConfigUtil.getValue(ISMC_CONFIG_TYPE));
        config.putAll(ImcConfigUtil.getValue(DIM_CONFIG_TYPE));
        return config;
    }

    /**
     * 按商品名称、税收分类编码查询开票商品信息：给了税收分类编码时按企业可用的税收分类编码（er_taxclasscode 明细项）取，
     * 否则按商品名称请求发票云智能赋码，凭据取开票组织（bdm_org 编码）企业税号的发票云配置或全局配置
     *
     * @param request 商品名称、税收分类编码、税率、组织编码
     * @return 商品信息
     */
    public GoodsInfoResponse queryGoodsInfoByFpyAndEpInfoRule(GoodsInfoRuquest request) {
        GoodsInfoResponse response = new GoodsInfoResponse();
        // Rejects a null request or one with neither name nor code; a request carrying only one of
        // the two goes on.
        if (request == null || (StringUtils.isBlank(request.getGoodsName()) && StringUtils.isBlank(request.getSpbm()))) {
            return response.fail(ResManager.loadKDString("商品名称和税收分类编码不能同时为空", "OpenInvoiceService_0", "imc-bdm-common"));
        }
        // Any Exception from either path, including query or HTTP failures, is logged and turned
        // into a failed response carrying its message instead of being thrown on to the caller.
        try {
            // A non-blank code wins over the goods name: the cloud is asked only when the code is
            // blank, so by then the goods name is known to be non-blank.
            if (StringUtils.isNotBlank(request.getSpbm())) {
                return queryBySpbm(request, response);
            }
            return queryByFpy(request, response);
        } catch (Exception e) {
            LOGGER.error("查询商品信息失败", e);
            return response.fail(String.format(ResManager.loadKDString("查询商品信息失败：%s", "OpenInvoiceService_1", "imc-bdm-common"), e.getMessage()));
        }
    }

    private GoodsInfoResponse queryBySpbm(GoodsInfoRuquest request, GoodsInfoResponse response) {
        DynamicObject taxCode = TaxClassCodeCheckHelper.geTaxCode(request.getSpbm());
        if (taxCode == null) {
            return response.fail(String.format(ResManager.loadKDString("税收分类编码%s不存在或为汇总项", "OpenInvoiceService_2", "imc-bdm-common"), request.getSpbm()));
        }
        // The requested rate wins; otherwise the entry's own rate text is used as it stands, which
        // containsRate treats as a possibly separated list.
        String taxRate = StringUtils.isNotBlank(request.getTaxRate()) ? request.getTaxRate() : taxCode.getString("taxrate");
        // The check runs only when both sides have a rate; for example entry rates "13%,9%" and
        // requested "0.09" normalise to 0.13, 0.09 and 0.09, so the request passes.
        if (StringUtils.isNotBlank(request.getTaxRate()) && StringUtils.isNotBlank(taxCode.getString("taxrate"))
                && !containsRate(taxCode.getString("taxrate"), request.getTaxRate())) {
            return response.fail(String.format(ResManager.loadKDString("税率%1$s不是税收分类编码%2$s可用的税率（%3$s）", "OpenInvoiceService_3", "imc-bdm-common"),
                    request.getTaxRate(), request.getSpbm(), taxCode.getString("taxrate")));
        }
        GoodsInfo goodsInfo = toGoodsInfo(taxCode, taxRate);
        // The caller's name replaces the entry name only when it is given.
        if (StringUtils.isNotBlank(request.getGoodsName())) {
            goodsInfo.setGoodsName(request.getGoodsName());
        }
        List<GoodsInfo> result = new ArrayList<>(1);
        result.add(goodsInfo);
        // This path has no raw payload, so null is passed where queryByFpy passes the cloud's JSON
        // text.
        return response.success(result, null, true);
    }

    private GoodsInfoResponse queryByFpy(GoodsInfoRuquest request, GoodsInfoResponse response) {
        // Defaults used when no org number is given: org id 0 and the literal use_tenant_clientid,
        // both handed to AwsFpyService unchanged.
        long orgId = 0L;
        String inputClientId = "use_tenant_clientid";
        if (StringUtils.isNotBlank(request.getOrgNumber())) {
            DynamicObject org = QueryServiceHelper.queryOne("bdm_org", "id,epinfo.number",
                    new QFilter("number", "=", request.getOrgNumber()).toArray());
            if (org == null) {
                return response.fail(String.format(ResManager.loadKDString("组织编码%s对应的开票组织不存在", "OpenInvoiceService_4", "imc-bdm-common"), request.getOrgNumber()));
            }
            orgId = org.getLong("id");
            String taxNo = org.getString("epinfo.number");
            // An org without a tax number, with no enabled cloud configuration for that number, or
            // with a blank client_id keeps the default client id but still passes its own org id.
            if (StringUtils.isNotBlank(taxNo)) {
                DynamicObject cloudConfig = QueryServiceHelper.queryOne("er_bd_kdinvoicecloudcfg", "client_id",
                        new QFilter("enable", "=", Boolean.TRUE).and("taxregnum", "=", taxNo).toArray());
                if (cloudConfig != null && StringUtils.isNotBlank(cloudConfig.getString("client_id"))) {
                    inputClientId = cloudConfig.getString("client_id");
                }
            }
        }
        Map<String, Object> body = new HashMap<>(2);
        body.put("goodsName", request.getGoodsName());
        // The rate is sent only when given, so the body holds one or two entries.
        if (StringUtils.isNotBlank(request.getTaxRate())) {
            body.put("taxRate", request.getTaxRate());
        }
        JSONObject result = AwsFpyService.newInstance().postAppJson(AwsFpyConstant.QUERY_SPBM, orgId, body, inputClientId);
        if (result == null) {
            return response.fail(ResManager.loadKDString("发票云智能赋码返回为空", "OpenInvoiceService_5", "imc-bdm-common"));
        }
        // Any errcode other than the success code fails with the cloud's description text.
        if (!ErrorType.SUCCESS.getCode().equals(result.getString("errcode"))) {
            return response.fail(result.getString("description"));
        }
        Object data = result.get("data");
        // data may arrive as an array, as null (treated as empty), or as another value whose
        // string form is parsed as a JSON array; a parse failure reaches the outer catch.
        JSONArray items = data instanceof JSONArray ? (JSONArray) data
                : (data == null ? new JSONArray() : JSON.parseArray(String.valueOf(data)));
        List<GoodsInfo> goodsInfos = new ArrayList<>(items.size());
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            String goodsCode = item.getString("goodsCode");
            // 本地有该税收分类编码（非汇总项）时取本地的，否则按发票云返回的原样保留
            DynamicObject taxCode = StringUtils.isBlank(goodsCode) ? null : TaxClassCodeCheckHelper.geTaxCode(goodsCode);
            // Items with a blank goodsCode are dropped; a local entry supplies the fields with the
            // item's rate or else the entry's rate, and otherwise the item is mapped onto
            // GoodsInfo by field name.
            GoodsInfo goodsInfo;
            if (taxCode != null) {
                goodsInfo = toGoodsInfo(taxCode, StringUtils.isNotBlank(item.getString("taxRate")) ? item.getString("taxRate") : taxCode.getString("taxrate"));
            } else if (StringUtils.isNotBlank(goodsCode)) {
                goodsInfo = item.toJavaObject(GoodsInfo.class);
            } else {
                continue;
            }
            // The item's name wins over the requested name, also for local entries, replacing the
            // entry name set by toGoodsInfo.
            goodsInfo.setGoodsName(StringUtils.isNotBlank(item.getString("goodsName")) ? item.getString("goodsName") : request.getGoodsName());
            goodsInfos.add(goodsInfo);
        }
        // The raw array of all items, dropped ones included, is passed along, and the flag is
        // false when nothing came back or every item lacked a goodsCode.
        return response.success(goodsInfos, items.toJSONString(), !goodsInfos.isEmpty());
    }

    /**
     * Copies the fields of a local entry into a new GoodsInfo, using mergecode as the goods code
     * and the given rate rather than the entry's own; the available state is always set to "1".
     */
    private static GoodsInfo toGoodsInfo(DynamicObject taxCode, String taxRate) {
        GoodsInfo goodsInfo = new GoodsInfo(taxRate, taxCode.getString("vatspecialmanagement"));
        goodsInfo.setGoodsCode(taxCode.getString("mergecode"));
        goodsInfo.setGoodsName(taxCode.getString("name"));
        goodsInfo.setShortName(taxCode.getString("simplename"));
        goodsInfo.setGoodsDesc(taxCode.getString("description"));
        goodsInfo.setGoodsKey(taxCode.getString("key"));
        goodsInfo.setVersionNum(taxCode.getString("version"));
        goodsInfo.setAvailableState("1");
        return goodsInfo;
    }

    /**
     * True when any part of rates equals rate after both are normalised; parts are separated by
     * ASCII or full-width commas and semicolons or by the enumeration comma.
     */
    private static boolean containsRate(String rates, String rate) {
        String wanted = normalizeRate(rate);
        for (String one : rates.split("[,，、;；]")) {
            if (wanted.equals(normalizeRate(one))) {
                return true;
            }
        }
        return false;
    }

    /** 税率统一为小数文本：13%、0.13、0.130 均为 0.13 */
    private static String normalizeRate(String rate) {
        String value = rate == null ? "" : rate.trim();
        try {
            BigDecimal number;
            if (value.endsWith("%")) {
                // For example " 13 %" trims to "13 %", drops the sign and trims again to 13, and
                // moving the point two places left gives 0.13.
                number = new BigDecimal(value.substring(0, value.length() - 1).trim()).movePointLeft(2);
            } else {
                number = new BigDecimal(value);
            }
            // stripTrailingZeros makes 0.130 and 0.13 the same text, and toPlainString avoids
            // exponent form.
            return number.stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return value;
        }
    }
}
