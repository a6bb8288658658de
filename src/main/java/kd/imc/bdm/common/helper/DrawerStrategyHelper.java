/*
 * Resolves the drawer, payee and reviewer names for an invoice from a per-organization strategy.
 * The strategy comes from bdm_drawer_strategy records matched by use org and ordered by priority:
 * the first record's five-character code is parsed into a DrawerStrategyDTO, and with no record
 * all three roles use the business-user code. Each entry point builds a DrawerInfo and calls
 * dealDrawer, dealPayee and dealReviewer in that order. The equipment record that a device-default
 * step loads is passed on, so a later step can reuse it instead of loading it again.
 * getLeQiRedDrawerInfo resolves only the drawer, and it replaces device-default with the current
 * user.
 */
package kd.imc.bdm.common.helper;

import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.enums.DrawerStrategyEnum;
import kd.imc.bdm.common.enums.PayeeStrategyEnum;
import kd.imc.bdm.common.enums.ReviewerStrategyEnum;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.model.DrawerInfo;
import kd.imc.bdm.common.model.DrawerStrategyDTO;
import kd.imc.bdm.common.util.DynamicObjectUtil;
import kd.imc.bdm.common.util.EquipmentUtil;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 描述：开票人处理帮助类
 */
public class DrawerStrategyHelper {

    private static final Log LOGGER = LogFactory.getLog(DrawerStrategyHelper.class);

    /**
     * Single-character strategy codes; getDefaultStrategy and getLeQiRedDrawerInfo write
     * CURRENT_USER and BUSINESS_USER into a DrawerStrategyDTO when no usable stored strategy
     * exists.
     */
    public static final String CURRENT_USER = "0";

    public static final String BUSINESS_USER = "1";

    public static final String DEVICE_USER = "2";

    public static final String SPECIAL_USER = "3";

    public static final String PERSON_EDIT = "4";

    /**
     * Reads the drawer, payee and reviewer codes from characters at index 0, 2 and 4 of
     * drawerstrategy; characters 1 and 3 are never read. For example, "3x2x0" gives drawer "3",
     * payee "2" and reviewer "0". A configured name is copied from drawer, payee or reviewer only
     * when that role's code is appoint or person-edit.
     */
    public static DrawerStrategyDTO getSpecialStrategy(DynamicObject obj) {
        DrawerStrategyDTO dto = new DrawerStrategyDTO();
        String strategy = obj.getString("drawerstrategy");
        // String.valueOf turns a null field into "null" (length 4), so a missing strategy hits
        // this KDBizException rather than a NullPointerException; any length other than 5 is
        // rejected too.
        if (String.valueOf(strategy).length() != 5) {
            throw new KDBizException(ResManager.loadKDString("请在发票云配置开票人策略，或则删除不完整的开票人策略", "DrawerStrategyHelper_0", "imc-bdm-common", new Object[0]));
        }
        //开票人策略
        String drawerStrategyCode = String.valueOf(strategy.charAt(0));
        dto.setDrawerStrategy(drawerStrategyCode);
        if (DrawerStrategyEnum.APPOINT_DRAWER.getCode().equals(drawerStrategyCode) ||
                DrawerStrategyEnum.PERSON_EDIT.getCode().equals(drawerStrategyCode)) {
            dto.setDrawerName(obj.getString("drawer"));
        }
        //收款人策略
        String payeeStrategyCode = String.valueOf(strategy.charAt(2));
        dto.setPayeeStrategy(payeeStrategyCode);
        if (PayeeStrategyEnum.APPOINT_PAYEE.getCode().equals(payeeStrategyCode) ||
                PayeeStrategyEnum.PERSON_EDIT.getCode().equals(payeeStrategyCode)) {
            dto.setPayeeName(obj.getString("payee"));
        }
        //复核人策略
        String reviewerStrategyCode = String.valueOf(strategy.charAt(4));
        dto.setReviewerStrategy(reviewerStrategyCode);
        if (ReviewerStrategyEnum.APPOINT_REVIEWER.getCode().equals(reviewerStrategyCode) ||
                ReviewerStrategyEnum.PERSON_EDIT.getCode().equals(reviewerStrategyCode)) {
            dto.setReviewerName(obj.getString("reviewer"));
        }
        return dto;
    }

    /**
     * Sets all three roles to the business-user code and leaves every configured name unset.
     */
    public static DrawerStrategyDTO getDefaultStrategy() {
        //取发票云默认开票人 业务系统传入
        DrawerStrategyDTO dto = new DrawerStrategyDTO();
        dto.setDrawerStrategy(BUSINESS_USER);
        dto.setReviewerStrategy(BUSINESS_USER);
        dto.setPayeeStrategy(BUSINESS_USER);
        return dto;
    }

    /**
     * 处理对象的开票人、复核人和收款人信息
     */
    public static void setOtherObjDrawers(DynamicObject obj) {
        // The resolved values overwrite the object's own drawer, payee and reviewer fields at the
        // end. A role whose code matches no branch writes back whatever DrawerInfo holds unset.
        DrawerInfo drawerInfo = new DrawerInfo();

        Long orgId = getOrgId(obj);
        Object jqbh = obj.get("jqbh");

        DrawerStrategyDTO strategy = getDrawerStrategyFromCache(orgId);

        LOGGER.info(String.format("getDrawerNonOriginalBill获取开票人参数：orgId:%s,jqbh:%s,originalBillDrawer:%s,Strategy:%s,originalBillPk:%s", orgId, jqbh, obj.getString("drawer"), JSONObject.toJSONString(strategy), obj.getPkValue()));
        //处理开票人
        DynamicObject devDynamicObject = dealDrawer(orgId, jqbh, obj.getString("drawer"), drawerInfo, strategy);

        //处理收款人
        devDynamicObject = dealPayee(orgId, jqbh, obj.getString("payee"), drawerInfo, devDynamicObject, strategy);

        //处理复核人
        dealReviewer(orgId, jqbh, obj.getString("reviewer"), drawerInfo, devDynamicObject, strategy);

        obj.set("drawer", drawerInfo.getDrawer());
        obj.set("payee", drawerInfo.getPayee());
        obj.set("reviewer", drawerInfo.getReviewer());
    }

    /**
     * 获取非原始单据开票人信息
     */
    public static DrawerInfo getDrawerInfoNonOriginalBill(String drawer, String payee, String reviewer, Long orgId, Object jqbh) {
        LOGGER.info("getDrawerInfoNonOriginalBill");
        // Uses the same strategy lookup as getDrawerStrategyMethod, done inline. The names and
        // jqbh are taken as given and are not defaulted from any bill.
        DynamicObject[] drawerStrObjs = queryDrawerStrategyByOrg(orgId);
        DrawerStrategyDTO strategy;
        if (drawerStrObjs.length == 0) {
            strategy = getDefaultStrategy();
        } else {
            strategy = getSpecialStrategy(drawerStrObjs[0]);
        }

        DrawerInfo drawerInfo = new DrawerInfo();
        //处理开票人
        DynamicObject devObj = dealDrawer(orgId, jqbh, drawer, drawerInfo, strategy);

        //处理收款人
        devObj = dealPayee(orgId, jqbh, payee, drawerInfo, devObj, strategy);

        //处理复核人
        dealReviewer(orgId, jqbh, reviewer, drawerInfo, devObj, strategy);

        return drawerInfo;
    }

    public static DrawerStrategyDTO getDrawerStrategyMethod(Long orgId) {
        DynamicObject[] drawerStrObjs = queryDrawerStrategyByOrg(orgId);
        DrawerStrategyDTO strategy;
        if (drawerStrObjs.length == 0) {
            strategy = getDefaultStrategy();
        } else {
            strategy = getSpecialStrategy(drawerStrObjs[0]);
        }
        return strategy;
    }

    /**
     * 根据原始单据对象获取开票人信息
     */
    public static DrawerInfo getOriginalBillDrawerStrategy(Object jqbh, DynamicObject originalBill) {
        // A null primary key, or one that prints as "0", is treated as an unsaved bill and
        // rejected, because the lookup needs the stored org and jqbh.
        if (null == originalBill.getPkValue() || "0".equals(String.valueOf(originalBill.getPkValue()))) {
            throw new MsgException(ResManager.loadKDString("原始单据没有保存，不能获取获取开票人策略", "DrawerStrategyHelper_2", "imc-bdm-common", new Object[0]));
        }
        Long orgId = getOrgId(originalBill);
        // A non-blank jqbh argument wins; otherwise the bill's own jqbh is used.
        jqbh = getJqbh(jqbh, originalBill);

        DrawerInfo drawerInfo = new DrawerInfo();


        DrawerStrategyDTO strategy = getDrawerStrategyFromCache(orgId);
        LOGGER.info(String.format("getOriginalBillDrawerStrategy获取开票人参数：orgId:%s,jqbh:%s,originalBillDrawer:%s,Strategy:%s,originalBillPk:%s", orgId, jqbh, originalBill.getString("drawer"), JSONObject.toJSONString(strategy), originalBill.getPkValue()));
        //处理开票人
        DynamicObject devDynamicObject = dealDrawer(orgId, jqbh, originalBill.getString("drawer"), drawerInfo, strategy);

        //处理收款人
        devDynamicObject = dealPayee(orgId, jqbh, originalBill.getString("payee"), drawerInfo, devDynamicObject, strategy);

        //处理复核人
        dealReviewer(orgId, jqbh, originalBill.getString("reviewer"), drawerInfo, devDynamicObject, strategy);
        return drawerInfo;
    }

    /**
     * 获取机器编号，优先传入的，如果传入空，则从原始单据取
     */
    public static Object getJqbh(Object jqbh, DynamicObject originalBill) {
        // Both null and whitespace-only values count as blank here.
        if (StringUtils.isBlank(jqbh)) {
            jqbh = originalBill.getString("jqbh");
        }
        return jqbh;
    }

    public static Long getOrgId(DynamicObject originalBill) {
        // sim_red_info keeps its organization in "org"; every other bill type is read from
        // "orgid".
        String billName = originalBill.getDynamicObjectType().getName();
        String orgField = "orgid";
        if ("sim_red_info".equals(billName)) {
            orgField = "org";
        }
        long orgId = DynamicObjectUtil.getDynamicObjectLongValue(originalBill.get(orgField));
        // An unset organization (id 0) falls back to the org of the current request context.
        if (0 == orgId) {
            orgId = RequestContext.get().getOrgId();
        }
        return orgId;
    }

    /**
     * 处理复核人
     */
    public static void dealReviewer(Long orgId, Object jqbh, String businessReviewer, DrawerInfo drawerInfo, DynamicObject devDynamicObject, DrawerStrategyDTO dto) {
        // These are independent ifs on a single code. With distinct enum codes at most one branch
        // runs, and an unmatched code leaves the reviewer untouched.
        if (ReviewerStrategyEnum.BUSINESS_SYSTEM.getCode().equals(dto.getReviewerStrategy())) {
            drawerInfo.setReviewer(businessReviewer);
        }
        if (ReviewerStrategyEnum.DEVICE_DEFAULT.getCode().equals(dto.getReviewerStrategy())) {
            // Reuses an equipment object loaded by an earlier step and loads it only when none was
            // passed in. Unlike dealPayee, it never returns what it loaded. Without a jqbh it
            // falls back to the business reviewer.
            if (StringUtils.isNotBlank(jqbh)) {
                if (devDynamicObject == null) {
                    devDynamicObject = EquipmentUtil.getEquipmentDynamicObject(orgId, jqbh);
                }
                drawerInfo.setReviewer(devDynamicObject.getString("reviewer"));
            } else {
                drawerInfo.setReviewer(businessReviewer);
            }
        }
        if (ReviewerStrategyEnum.APPOINT_REVIEWER.getCode().equals(dto.getReviewerStrategy()) ||
                ReviewerStrategyEnum.PERSON_EDIT.getCode().equals(dto.getReviewerStrategy())) {
            //指定复核人
            drawerInfo.setReviewer(dto.getReviewerName());
        }
    }

    /**
     * 处理收款人
     */
    public static DynamicObject dealPayee(Long orgId, Object jqbh, String businessPayee, DrawerInfo drawerInfo, DynamicObject devDynamicObject, DrawerStrategyDTO dto) {
        // Returns the equipment object only from the device-default branch with a jqbh, so that
        // dealReviewer can reuse it. Every other path returns null, even when a non-null object
        // was passed in, so callers that reassign from this result lose an object that dealDrawer
        // loaded.
        if (PayeeStrategyEnum.BUSINESS_SYSTEM.getCode().equals(dto.getPayeeStrategy())) {
            drawerInfo.setPayee(businessPayee);
        }
        if (PayeeStrategyEnum.DEVICE_DEFAULT.getCode().equals(dto.getPayeeStrategy())) {
            if (StringUtils.isNotBlank(jqbh)) {
                if (devDynamicObject == null) {
                    devDynamicObject = EquipmentUtil.getEquipmentDynamicObject(orgId, jqbh);
                }
                drawerInfo.setPayee(devDynamicObject.getString("payee"));
                return devDynamicObject;
            } else {
                drawerInfo.setPayee(businessPayee);
            }
        }
        if (PayeeStrategyEnum.APPOINT_PAYEE.getCode().equals(dto.getPayeeStrategy()) ||
                PayeeStrategyEnum.PERSON_EDIT.getCode().equals(dto.getPayeeStrategy())) {
            //指定收款人
            drawerInfo.setPayee(dto.getPayeeName());
        }
        return null;
    }

    /**
     * @return devDynamicObject 开票人策略为设备采用时，可能获取到设备对象，返回，供其他方法调用
     */
    public static DynamicObject dealDrawer(Long orgId, Object jqbh, String businessDrawer, DrawerInfo drawerInfo, DrawerStrategyDTO dto) {
        // Current-user uses the request context's user name, and business-system falls back to
        // that name when the business value is blank.
        if (DrawerStrategyEnum.CURRENT_USER.getCode().equals(dto.getDrawerStrategy())) {
            drawerInfo.setDrawer(RequestContext.get().getUserName());
        }
        if (DrawerStrategyEnum.BUSINESS_SYSTEM.getCode().equals(dto.getDrawerStrategy())) {
            String drawer = StringUtils.isBlank(businessDrawer) ? RequestContext.get().getUserName() : businessDrawer;
            drawerInfo.setDrawer(drawer);
        }
        if (DrawerStrategyEnum.DEVICE_DEFAULT.getCode().equals(dto.getDrawerStrategy())) {
            // Always loads the equipment record here and returns it, so that the payee and
            // reviewer steps can skip their own load. Without a jqbh it uses the business drawer,
            // or the current user when that is blank.
            if (StringUtils.isNotBlank(jqbh)) {
                DynamicObject devDynamicObject = EquipmentUtil.getEquipmentDynamicObject(orgId, jqbh);
                String devDrawer = devDynamicObject.getString("drawer");
                drawerInfo.setDrawer(devDrawer);
                return devDynamicObject;
            } else {
                if (StringUtils.isNotBlank(businessDrawer)) {
                    drawerInfo.setDrawer(businessDrawer);
                } else {
                    drawerInfo.setDrawer(RequestContext.get().getUserName());
                }
            }
        }
        //指定开票人
        if (DrawerStrategyEnum.APPOINT_DRAWER.getCode().equals(dto.getDrawerStrategy()) ||
                DrawerStrategyEnum.PERSON_EDIT.getCode().equals(dto.getDrawerStrategy())) {
            drawerInfo.setDrawer(dto.getDrawerName());
        }
        return null;
    }

    /**
     * Returns the first record by ascending priority, or getDefaultStrategy when none matches.
     * This method itself keeps no cache; each call goes through queryDrawerStrategyByOrg.
     */
    public static DrawerStrategyDTO getDrawerStrategyFromCache(Long orgId) {
        DynamicObject[] drawerStrObjs = queryDrawerStrategyByOrg(orgId);
        if (drawerStrObjs.length == 0) {
            return getDefaultStrategy();
        }
        return getSpecialStrategy(drawerStrObjs[0]);
    }

    @SdkDeprecated
    public static DynamicObject[] queryDrawerStrategyByOrg(Long orgId) {
        // Matches strategy rows whose item.useorg equals the org id. Sorting by priority ascending
        // makes index 0 the record with the lowest priority value, which every caller picks.
        QFilter filter = new QFilter("item.useorg", "=", orgId);
        return BusinessDataServiceHelper.load("bdm_drawer_strategy", "drawerstrategy,filter_tag,drawer,payee,reviewer,priority", filter.toArray(), "priority asc");
    }

    /**
     * 获取乐企红字开票人信息
     */
    public static DrawerInfo getLeQiRedDrawerInfo(Long orgId) {
        LOGGER.info("getLeQiRedDrawerInfo");
        DynamicObject[] drawerStrObjs = queryDrawerStrategyByOrg(orgId);

        DrawerStrategyDTO strategy;
        // With no stored strategy, the drawer defaults to the current user rather than the
        // business-user code used elsewhere.
        if (drawerStrObjs.length == 0) {
            //取发票云默认开票人 当前用户
            strategy = new DrawerStrategyDTO();
            strategy.setDrawerStrategy(CURRENT_USER);
        } else {
            strategy = getSpecialStrategy(drawerStrObjs[0]);
            //设备默认这里不能使用，改为使用当前用户
            if (DrawerStrategyEnum.DEVICE_DEFAULT.getCode().equals(strategy.getDrawerStrategy())) {
                strategy = new DrawerStrategyDTO();
                strategy.setDrawerStrategy(CURRENT_USER);
            }
        }

        DrawerInfo drawerInfo = new DrawerInfo();
        //处理开票人
        dealDrawer(orgId, null, null, drawerInfo, strategy);

        return drawerInfo;
    }
}
