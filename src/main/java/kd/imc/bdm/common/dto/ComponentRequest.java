/*
 * Builds a request for the component. The four-argument constructor fills the operation,
 * authentication, data and terminal fields, and invoice_type is set separately through its setter.
 */
package kd.imc.bdm.common.dto;

/**
 * 发票云组件（税控设备）请求，以 JSON 发送
 */
public class ComponentRequest {

    /**
     * 操作类型，见 ComponentInterfaceTypeEnum
     */
    private String czlx;

    /**
     * 身份认证信息
     */
    private String sfrz;

    /**
     * 数据段
     */
    private Object sjd;

    /**
     * 核心板编号（终端号）
     */
    private String hxbzdh;

    /**
     * 发票种类（设备的票种代码）
     */
    private String invoice_type;

    public ComponentRequest() {
    }

    /**
     * Leaves invoice_type null; callers that need a kind call setInvoice_type afterwards.
     */
    public ComponentRequest(String czlx, String sfrz, Object sjd, String hxbzdh) {
        this.czlx = czlx;
        this.sfrz = sfrz;
        this.sjd = sjd;
        this.hxbzdh = hxbzdh;
    }

    public String getCzlx() {
        return czlx;
    }

    public void setCzlx(String czlx) {
        this.czlx = czlx;
    }

    public String getSfrz() {
        return sfrz;
    }

    public void setSfrz(String sfrz) {
        this.sfrz = sfrz;
    }

    public Object getSjd() {
        return sjd;
    }

    /**
     * Typed as Object, so any payload can be set, and nothing here checks its shape.
     */
    public void setSjd(Object sjd) {
        this.sjd = sjd;
    }

    public String getHxbzdh() {
        return hxbzdh;
    }

    public void setHxbzdh(String hxbzdh) {
        this.hxbzdh = hxbzdh;
    }

    /**
     * The accessor names keep the underscore from the field name.
     */
    public String getInvoice_type() {
        return invoice_type;
    }

    public void setInvoice_type(String invoice_type) {
        this.invoice_type = invoice_type;
    }
}
