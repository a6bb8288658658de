package kd.imc.bdm.common.ek.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.imc.bdm.common.message.model.MsgResponse;

/**
 * 短信服务（扩展实现，由 EkServiceFactory 提供）
 */
public interface SmsService {

    /**
     * 向手机号发送发票短信
     *
     * @param invoice 发票
     * @param phone   手机号
     * @return 发送结果，错误码 "0000" 为成功
     */
    MsgResponse sendSms(DynamicObject invoice, String phone);
}
