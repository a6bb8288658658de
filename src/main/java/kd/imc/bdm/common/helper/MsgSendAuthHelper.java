/*
 * Decides whether an org may send invoice SMS. It loads the org and its bound enterprise, then
 * loads the enterprise's authorized issue-invoice-service permissions. It returns true as soon as
 * one permission is valid at the current moment. Every failing step logs its reason and returns
 * false.
 */
package kd.imc.bdm.common.helper;

import java.util.Calendar;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.constant.PermissionEnum;
import kd.imc.bdm.common.constant.table.InvoicePermissionConstant;
import kd.imc.bdm.common.util.DynamicObjectUtil;

/**
 * 短信发送权限：组织绑定的企业须已开通（已授权且在有效期内）发票服务，才能发送发票短信
 */
public class MsgSendAuthHelper {

    private static final Log LOGGER = LogFactory.getLog(MsgSendAuthHelper.class);

    private static final String PERMISSION_ENTITY = "bdm_invoice_permission";

    private MsgSendAuthHelper() {
    }

    /**
     * 组织是否有短信发送权限
     *
     * @param orgId 开票组织id
     * @return 组织绑定的企业在 bdm_invoice_permission 中有已授权、在有效期内的开票服务授权时为 true，否则为 false
     */
    public static boolean msgSendAuthByOrgId(long orgId) {
        // Zero and negative ids are rejected before any query runs.
        if (orgId <= 0L) {
            return false;
        }
        DynamicObject org = BusinessDataServiceHelper.loadSingle("bdm_org", "id,epinfo",
                new QFilter("id", "=", orgId).toArray());
        if (org == null) {
            LOGGER.info(String.format("msgSendAuth: 组织%s不存在", orgId));
            return false;
        }
        // The epinfo reference is reduced to its id; an unbound org yields 0.
        long epInfoId = DynamicObjectUtil.getDynamicObjectLongValue(org.get("epinfo"));
        if (epInfoId == 0L) {
            LOGGER.info(String.format("msgSendAuth: 组织%s未绑定企业", orgId));
            return false;
        }
        // The filter covers enterprise, authorized state and service group. Validity dates are
        // checked afterwards in Java, so permissions with open-ended (null) dates are still
        // loaded.
        QFilter filter = new QFilter(InvoicePermissionConstant.EPINFO, "=", epInfoId)
                .and(InvoicePermissionConstant.AUTHSTATE, "=", InvoicePermissionConstant.AuthStateEnum.AUTHORIZED)
                .and(InvoicePermissionConstant.SERVERGROUP, "=", PermissionEnum.ISSUE_INVOICE_SERVICE.getPermissionNo());
        DynamicObject[] permissions = BusinessDataServiceHelper.load(PERMISSION_ENTITY,
                String.join(",", InvoicePermissionConstant.EPINFO, InvoicePermissionConstant.AUTHSTATE,
                        InvoicePermissionConstant.SERVERGROUP, InvoicePermissionConstant.VALIDSTARTTIME,
                        InvoicePermissionConstant.VALIDENDTIME),
                filter.toArray());
        // A single timestamp is shared by all permission checks, so every check compares against
        // the same instant.
        Date now = new Date();
        for (DynamicObject permission : permissions) {
            if (isInValidPeriod(permission, now)) {
                return true;
            }
        }
        LOGGER.info(String.format("msgSendAuth: 组织%s绑定的企业未开通有效的发票服务授权", orgId));
        return false;
    }

    /**
     * 授权在有效期内：有效期起、止未设置时不限；有效期止为日期（零点）时含当天
     */
    private static boolean isInValidPeriod(DynamicObject permission, Date now) {
        Date start = getDate(permission, InvoicePermissionConstant.VALIDSTARTTIME);
        Date end = getDate(permission, InvoicePermissionConstant.VALIDENDTIME);
        // The start is inclusive: when now equals the start, before returns false and the check
        // continues.
        if (start != null && now.before(start)) {
            return false;
        }
        if (end == null) {
            return true;
        }
        // An end stored at exactly midnight is treated as a whole day. It moves to midnight of the
        // next day, so any time on the end day passes, and the next midnight itself fails. The
        // Calendar uses the default time zone.
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(end);
        if (endCal.get(Calendar.HOUR_OF_DAY) == 0 && endCal.get(Calendar.MINUTE) == 0
                && endCal.get(Calendar.SECOND) == 0 && endCal.get(Calendar.MILLISECOND) == 0) {
            endCal.add(Calendar.DAY_OF_MONTH, 1);
            return now.before(endCal.getTime());
        }
        // An end that has a time part is inclusive to the millisecond.
        return !now.after(end);
    }

    /**
     * A missing field, or a value that is not a Date (including null), counts as unset, which
     * means no limit on that side.
     */
    private static Date getDate(DynamicObject obj, String field) {
        if (!DynamicObjectUtil.checkDynamicObjectHasField(obj, field)) {
            return null;
        }
        Object value = obj.get(field);
        return value instanceof Date ? (Date) value : null;
    }
}
