package kd.imc.bdm.common.invoicecallback;

import kd.bos.dataentity.entity.DynamicObject;
import kd.imc.bdm.common.dto.CallbackLogVo;
import kd.imc.bdm.common.openapi.CallbackResponseVo;

/**
 * 发票回调服务：取 support 为 true 的实现，用 getInvoiceForCallBack 加载回调对象，再 callBack
 */
public interface IInvoiceCallBackService {

    /**
     * 是否处理该回调
     *
     * @param callbackLogVo 回调日志
     * @return 是否处理
     */
    boolean support(CallbackLogVo callbackLogVo);

    /**
     * 回调业务系统
     *
     * @param callbackLogVo 回调日志
     * @param billOrInvoice 业务单据或发票
     * @return 回调结果
     */
    CallbackResponseVo callBack(CallbackLogVo callbackLogVo, DynamicObject billOrInvoice);

    /**
     * 加载回调对象：单据回调取业务单据，否则取发票
     *
     * @param callbackLogVo 回调日志
     * @return 业务单据或发票
     */
    DynamicObject getInvoiceForCallBack(CallbackLogVo callbackLogVo);
}
