/*
 * Defines the form identifier and field keys of a QR-code callback log, along with an enum for the
 * business type kept in its bus_type field. Each enum constant pairs a localized label with the
 * one-letter code that is stored.
 */
package kd.imc.bdm.common.constant.table;

import kd.imc.bdm.common.constant.MultiLangEnumBridge;

/**
 * 二维码回调日志
 */
public class InvsmQrCallbackLogConstant {



    /**
     * 标识符
     */
    public static final String FORM_ID = "invsm_qr_callback_log";

    /**
     * 关联发票id
     */
    public static final String VAT_INVOICE_IDS = "vat_invoice_ids";

    /**
     * 回调地址
     */
    public static final String CALLBACK_M_URL = "callback_m_url";

    /**
     * 回调出参 业务码
     */
    public static final String CALLBACK_CODE = "callback_code";

    /**
     * 回调出参 业务消息
     */
    public static final String CALLBACK_MSG = "callback_msg";

    /**
     * 重试次数
     */
    public static final String RETRY_TIMES = "retry_times";
    /**
     * 创建日期
     */
    public static final String CREATEDATE = "createdate";

    /**
     * 更新时间
     */
    public static final String MODIFYDATE = "modifydate";

    /**
     * 通知数据
     */
    public static final String NOTICE_DATA = "notice_data";

    /**
     * 业务类型 M-移动云 E-ERP
     */
    public static final String BUS_TYPE = "bus_type";

    /**
     * 业务名称 枚举
     */
    public enum BusTypeEnum{
        /**
         * The second argument ("M" or "E") is what is written to bus_type, and the bridge supplies
         * the localized label shown to users.
         */
        M_CLOUDE(new MultiLangEnumBridge("移动云", "BusTypeEnum_0", "imc-bdm-common"),"M"),
        ERP(new MultiLangEnumBridge("ERP", "BusTypeEnum_1", "imc-bdm-common"),"E");
        private MultiLangEnumBridge bridge;
        private String value;

        BusTypeEnum(MultiLangEnumBridge bridge,String value) {
            this.bridge = bridge;
            this.value = value;
        }

        /**
         * Returns the stored one-letter code, for writing or comparing bus_type values.
         */
        public String getValue(){
            return value;
        }

        /**
         * Loads the localized label on each call.
         */
        public String getName() {
            return bridge.loadKDString();
        }
    }

    /**
     * 方法类型
     */
    public static final String METHOD_CODE = "method_code";




}
