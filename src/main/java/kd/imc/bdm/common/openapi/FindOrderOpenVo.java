/*
 * Request body for looking up invoices by original bill number. serialNo may list several bill
 * numbers separated by commas, and sellerTaxpayerId names the seller.
 */
package kd.imc.bdm.common.openapi;

/**
 * 开放接口：按原始单据号查询发票的请求
 */
public class FindOrderOpenVo {

    /**
     * 原始单据编号，多个以英文逗号分隔
     */
    private String serialNo;

    /**
     * 销售方纳税人识别号
     */
    private String sellerTaxpayerId;

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getSellerTaxpayerId() {
        return sellerTaxpayerId;
    }

    public void setSellerTaxpayerId(String sellerTaxpayerId) {
        this.sellerTaxpayerId = sellerTaxpayerId;
    }
}
