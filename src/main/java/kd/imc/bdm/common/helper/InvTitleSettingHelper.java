/*
 * Automatically records a buyer title from an issued invoice, driven by a per-org title-setting
 * record. dealInvTitleBySetting is the entry point: it reads the org's settings through
 * getInvTitleSetting (cache first, then a query whose result is cached as JSON). For each enabled
 * invoicing channel the invoice matches, it converts the invoice with buildInv2InvTitle and saves
 * a new title record through selAndSaveInvTitle. Exceptions raised inside that flow are logged
 * rather than thrown. The nested enum lists the title-capture modes with localized descriptions.
 */
package kd.imc.bdm.common.helper;

import com.alibaba.fastjson.JSON;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.imc.bdm.common.constant.InvTitleVo;
import kd.imc.bdm.common.constant.MultiLangEnumBridge;
import kd.imc.bdm.common.util.CacheHelper;
import kd.imc.bdm.common.util.CodeGenerateUtil;
import kd.imc.bdm.common.util.DynamicObjectUtil;
import kd.imc.bdm.common.util.PropertieUtil;
import kd.sdk.annotation.SdkDeprecated;

/**
 * description:获取【抬头补录设置】信息
 */
public class InvTitleSettingHelper {

    private static final Log LOGGER = LogFactory.getLog(InvTitleSettingHelper.class);

    /**
     * Form id of the settings record; also used to create the empty object that a cached JSON copy
     * is loaded into.
     */
    public static final String FORM_ID = "bdm_inv_title_setting";

    /**
     * Joined directly with the org id; unlike the item-config cache, no timeout argument is passed
     * when storing under it.
     */
    public static final String INV_TITLE_SETTING_CACHE_KEY = "INV_TITLE_SETTING_";

    /**
     * 获取抬头补录配置信息
     *
     * @param orgId 组织Id
     * @return DynamicObject
     */
    @SdkDeprecated
    public static DynamicObject getInvTitleSetting(Long orgId) {
        // A null or zero org id returns null without touching the cache or the database.
        if (null == orgId || orgId.intValue() == 0) {
            return null;
        }
        // 1。查询缓存
        String cacheStr = CacheHelper.get(INV_TITLE_SETTING_CACHE_KEY + orgId);
        if (StringUtils.isNotBlank(cacheStr)) {
            // On a hit, a fresh object of the settings form is filled from the cached JSON instead
            // of running the query.
            DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(FORM_ID);
            return DynamicObjectUtil.json2DynamicObject(obj, JSON.parseObject(cacheStr));
        }
        // 2。查询单据
        QFilter filter = new QFilter("org", "=", orgId);
        String selFields = PropertieUtil.getAllPropertiesSplitByComma(FORM_ID, true);
        // queryOne returns null when the org has no settings row.
        DynamicObject invTitleSettingObj = QueryServiceHelper.queryOne(FORM_ID, selFields, filter.toArray());
        if (null == invTitleSettingObj) {
            // A missing setting is not cached, so every later call for that org queries again.
            return null;
        }
        CacheHelper.put(INV_TITLE_SETTING_CACHE_KEY + orgId, DynamicObjectUtil.dynamicObject2Json(invTitleSettingObj).toJSONString());
        return invTitleSettingObj;
    }

    /**
     * 转换发票头信息，并保存
     *
     * @param invTitleVo 封装发票和发票抬头信息的对象
     */
    public static void selAndSaveInvTitle(InvTitleVo invTitleVo) {
        // 1。初始化数据
        if (null == invTitleVo) {
            return;
        }
        // 2。构建发票抬头信息
        DynamicObject invTitleObj = BusinessDataServiceHelper.newDynamicObject("bdm_invice_title_strate");
        // The number is generated from the VO's org id as given, before the request-org fallback
        // applied further down.
        invTitleObj.set("number", CodeGenerateUtil.getRandomTitleCode(invTitleVo.getOrgId()));
        invTitleObj.set("name", null == invTitleVo.getBuyerName() ? "" : invTitleVo.getBuyerName());// 纳税人名称
        invTitleObj.set("taxno", null == invTitleVo.getBuyerTaxNo() ? "" : invTitleVo.getBuyerTaxNo());// 纳税人识别号
        // A missing buyer type defaults to "1", the same value buildInv2InvTitle uses for an
        // unmapped buyer property.
        invTitleObj.set("buyertype", null == invTitleVo.getBuyerType() ? "1" : invTitleVo.getBuyerType());// 抬头类型
        invTitleObj.set("status", "C");// 状态
        invTitleObj.set("enable", "1");// 生效
        invTitleObj.set("idcode", null == invTitleVo.getIdCode() ? "" : invTitleVo.getIdCode());// 证件号码
        invTitleObj.set("companycode", null == invTitleVo.getCompanyCode() ? "" : invTitleVo.getCompanyCode());// 统一代码
        // A null org id in the VO falls back to the org of the current request.
        long orgId = null == invTitleVo.getOrgId() ? RequestContext.get().getOrgId() : invTitleVo.getOrgId();
        // The org reference is a new bos_org object carrying only its id, and the same instance is
        // used for org, createorg and useorg.
        DynamicObject org = BusinessDataServiceHelper.newDynamicObject("bos_org");
        org.set("id", orgId);
        invTitleObj.set("org", org);
        invTitleObj.set("createorg", org);
        invTitleObj.set("useorg", org);
        invTitleObj.set("createtime", new Date());
        invTitleObj.set("modifytime", new Date());
        invTitleObj.set("epinfo", null == invTitleVo.getEpInfo() ? 0 : invTitleVo.getEpInfo());
        invTitleObj.set("openingbank", null == invTitleVo.getOpenBank() ? "" : invTitleVo.getOpenBank());// 开户行
        invTitleObj.set("addr", null == invTitleVo.getAddr() ? "" : invTitleVo.getAddr());// 地址
        invTitleObj.set("ctrlstrategy", "7");// 管控策略
        invTitleObj.set("creator", RequestContext.get().getUserId());
        // 3。设置子头信息
        DynamicObject items = invTitleObj.getDynamicObjectCollection("items").addNew();
        items.set("seq", 0);
        items.set("itemopeningbank", null == invTitleVo.getOpenBank() ? "" : invTitleVo.getOpenBank());// 抬头开户行
        items.set("itemaddr", null == invTitleVo.getAddr() ? "" : invTitleVo.getAddr());// 抬头地址
        items.set("itemcontacts", null == invTitleVo.getContact() ? "" : invTitleVo.getContact());// 联系人
        items.set("itemmobilephone", null == invTitleVo.getMobile() ? "" : invTitleVo.getMobile());// 联系人电话
        // A missing email is stored as a single space, while the other missing text fields become
        // an empty string.
        items.set("itememail", null == invTitleVo.getEmai() ? " " : invTitleVo.getEmai());// 联系人邮箱
        items.set("isdefault", "1");
        items.set("priority", "1");
        // 4。保存数据
        OperationServiceHelper.executeOperate("save", "bdm_invice_title_strate", new DynamicObject[]{invTitleObj}, OperateOption.create());
    }

    /**
     * 根据抬头补录设置处理发票头信息
     *
     * @param invObj 发票对象
     */
    public static void dealInvTitleBySetting(DynamicObject invObj) {
        // Everything, including the saves, runs inside this try, so a failure is logged and the
        // caller's invoice flow continues.
        try {
            if (null == invObj) {
                return;
            }
            // Because these invoices return here, the buyerproperty "1" to type "2" mapping in
            // buildInv2InvTitle is never reached through this method.
            if ("1".equals(invObj.getString("buyerproperty"))) {
                // 购方性质为1的发票，不进行抬头补录
                return;
            }
            if (LOGGER.isInfoEnabled()) {
                // The whole invoice is serialized only when info logging is on, which avoids that
                // cost otherwise.
                LOGGER.info(String.format("自动补录发票抬头传入的发票信息是：%s", SerializationUtils.toJsonString(invObj)));
            }
            long orgId = DynamicObjectUtil.getDynamicObjectLongValue(invObj.get("orgid"));
            // 1。获取抬头补录配置信息
            DynamicObject setObj = getInvTitleSetting(orgId);
            if (null == setObj) {
                return;
            }
            // 2。根据配置信息判断发票的开票类型，是否可以进行发票抬头的录入及保存发票信息
            boolean singleInv = setObj.getBoolean("single_invoice");
            boolean batchInv = setObj.getBoolean("batch_invoice");
            boolean apiInv = setObj.getBoolean("api_invoice");
            boolean splitMergeInv = setObj.getBoolean("split_merge_invoice");
            boolean scanInv = setObj.getBoolean("scan_invoice");
            // The channel is read from the buyertype field; the branches below treat "0" as
            // single, "1" as batch, "3" as API and "4" as split/merge invoicing.
            String invDataSource = invObj.getString("buyertype");
            // The checks are independent, not else-if, so one invoice can match more than one
            // enabled channel and save a separate title record for each.
            if (singleInv && "0".equals(invDataSource)) {
                // 对单开发票进行发票抬头管理补录
                selAndSaveInvTitle(buildInv2InvTitle(invObj, orgId));
            }
            if (batchInv && "1".equals(invDataSource)) {
                // 对批量开票进行发票抬头管理补录
                selAndSaveInvTitle(buildInv2InvTitle(invObj, orgId));
            }
            if (apiInv && "3".equals(invDataSource)) {
                // 对API接口开票进行发票抬头管理补录
                selAndSaveInvTitle(buildInv2InvTitle(invObj, orgId));
            }
            if (splitMergeInv && "4".equals(invDataSource)) {
                // 对拆分合并开票进行发票抬头管理补录
                selAndSaveInvTitle(buildInv2InvTitle(invObj, orgId));
            }
            // Scan invoicing is detected by a non-blank wxid rather than by buyertype, so it can
            // match alongside one of the channels above.
            if (scanInv && StringUtils.isNotBlank(invObj.getString("wxid"))) {
                // 对扫码开票进行发票抬头管理补录
                selAndSaveInvTitle(buildInv2InvTitle(invObj, orgId));
            }
        } catch (Exception e) {
            LOGGER.error("自动补录发票抬头失败", e);
        }
    }

    /**
     * 构建实体对象到抬头封装类型对象
     *
     * @param invObj 发票对象
     * @param orgId  组织ID
     * @return InvTitleVo
     */
    public static InvTitleVo buildInv2InvTitle(DynamicObject invObj, long orgId) {
        if (null == invObj) {
            // A null result makes selAndSaveInvTitle return without saving.
            return null;
        }
        // 1。获取购买方纳税人识别号
        String taxNo = invObj.getString("buyertaxno");
        // 2。封装抬头信息
        InvTitleVo titleVo = new InvTitleVo();
        titleVo.setBuyerName(invObj.getString("buyername"));
        titleVo.setBuyerTaxNo(taxNo);
        titleVo.setOpenBank(invObj.getString("buyerbank"));
        titleVo.setAddr(invObj.getString("buyeraddr"));
        titleVo.setMobile(invObj.getString("buyerphone"));
        titleVo.setEmai(invObj.getString("buyeremail"));
        titleVo.setOrgId(orgId);
        // 3。根据购方性质封装抬头类型
        String buyerProperty = invObj.getString("buyerproperty");
        // Buyer property maps to title type as "1" to "2", "2" to "3", and anything else,
        // including null, to "1"; e.g. property "2" yields type "3".
        String buyerType = "1";
        if ("1".equals(buyerProperty)) {
            buyerType = "2";
        } else if ("2".equals(buyerProperty)) {
            buyerType = "3";
        }
        titleVo.setBuyerType(buyerType);
        return titleVo;
    }


    /**
     * 抬头补录设置——抬头补录方式的枚举值
     */
    public enum InvTitleMappingEnum {

        /**
         * The first constructor argument is the stored code; the bridge holds the default text and
         * the resource key for its localized label.
         */
        TIT_MAPP_BILL_PUSH("tit_mapp_bill_push", new MultiLangEnumBridge("原始单据接口", "InvTitleSettingHelper_0", "imc-bdm-common")),
        TIT_MAPP_BILL_IMPORT("tit_mapp_bill_import", new MultiLangEnumBridge("原始单据导入", "InvTitleSettingHelper_1", "imc-bdm-common")),
        TIT_MAPP_SCAN_INVOICE("tit_mapp_inv_scan", new MultiLangEnumBridge("扫码开票", "InvTitleSettingHelper_4", "imc-bdm-common")),
        TIT_MAPP_INV_API("tit_mapp_inv_api", new MultiLangEnumBridge("API开票", "InvTitleSettingHelper_2", "imc-bdm-common")),
        TIT_MAPP_INV_BATCH("tit_mapp_inv_batch", new MultiLangEnumBridge("批量开票", "InvTitleSettingHelper_3", "imc-bdm-common"));

        /**
         * 编码
         */
        private String code;

        /**
         * 类型描述，国际化
         */
        private MultiLangEnumBridge bridge;

        InvTitleMappingEnum(String code, MultiLangEnumBridge bridge) {
            this.code = code;
            this.bridge = bridge;
        }
        @SdkDeprecated
        public String getCode() {
            return code;
        }

        public String getDes() {
            // The label is loaded through the bridge on each call rather than stored as a string.
            return bridge.loadKDString();
        }
    }
}
