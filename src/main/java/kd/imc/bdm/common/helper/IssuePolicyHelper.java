/*
 * Finds the business-control type to send with an invoice callback. The invoice's own field is
 * used first. When it is blank and the invoice has a primary key, the requisition bills linked
 * through RelationHelper are checked in the order returned, and the first non-blank type wins. If
 * nothing is found the result is null, and the callback carries no control block.
 */
package kd.imc.bdm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.imc.bdm.common.constant.BaseInvoiceConstant;
import kd.imc.bdm.common.openapi.BizControlVo;
import kd.imc.bdm.common.util.DynamicObjectUtil;

/**
 * 开票政策（业务管控）帮助类：组装随发票回调一起发送的业务管控信息
 */
public class IssuePolicyHelper {

    private IssuePolicyHelper() {
    }

    /**
     * 获取发票的业务管控信息：取发票的业务管控类型，发票上没有时取其关联开票申请单的业务管控类型
     *
     * @param invoice 发票
     * @return 业务管控信息；发票没有业务管控（类型为空）时返回 null，回调报文不带 bizControl
     */
    public static BizControlVo getBizControlVo(DynamicObject invoice) {
        if (invoice == null) {
            return null;
        }
        String bizControlType = getBizControlType(invoice);
        // Without a primary key there are no stored relations, so the fallback lookup is skipped.
        if (StringUtils.isBlank(bizControlType) && invoice.getPkValue() != null) {
            for (DynamicObject bill : RelationHelper.getOriBillByInvoice(invoice)) {
                bizControlType = getBizControlType(bill);
                if (StringUtils.isNotBlank(bizControlType)) {
                    break;
                }
            }
        }
        if (StringUtils.isBlank(bizControlType)) {
            return null;
        }
        BizControlVo bizControlVo = new BizControlVo();
        // Only the trimmed type is sent.
        bizControlVo.setBizControlType(bizControlType.trim());
        return bizControlVo;
    }

    private static String getBizControlType(DynamicObject obj) {
        // Checking that the field exists lets entities without it count as blank instead of
        // failing in getString.
        if (!DynamicObjectUtil.checkDynamicObjectHasField(obj, BaseInvoiceConstant.BIZCONTROLTYPE)) {
            return null;
        }
        return obj.getString(BaseInvoiceConstant.BIZCONTROLTYPE);
    }
}
