/*
 * Links a source bill to one detail row of the target bill, carrying that row's amount, tax,
 * quantity and unit price. Every field is a Long, String or BigDecimal and starts as null, so a
 * caller reading any value must handle its absence.
 */
package kd.imc.bdm.common.dto;

import java.math.BigDecimal;

/**
 * 构建发票与单据子表行关联dto
 */
public class BillRelationDTO {

    /**
     * 源单id（如应收单）
     */
    private Long sBillId;

    /**
     * 目标单据id（sim_original_bill）
     */
    private Long tBillId;

    /**
     * 目标单据编号
     */
    private String tBillNo;

    /**
     * 目标单据分录id
     */
    private Long tDetailId;

    /**
     * 金额
     */
    private BigDecimal amount;

    /**
     * 税额
     */
    private BigDecimal tax;

    /**
     * 数量
     */
    private BigDecimal num;

    /**
     * 单价
     */
    private BigDecimal price;

    /**
     * The accessor names keep the lowercase letter after get or set, as in getsBillId, matching
     * the field names.
     */
    public Long getsBillId() {
        return sBillId;
    }

    public void setsBillId(Long sBillId) {
        this.sBillId = sBillId;
    }

    public Long gettBillId() {
        return tBillId;
    }

    public void settBillId(Long tBillId) {
        this.tBillId = tBillId;
    }

    public String gettBillNo() {
        return tBillNo;
    }

    public void settBillNo(String tBillNo) {
        this.tBillNo = tBillNo;
    }

    public Long gettDetailId() {
        return tDetailId;
    }

    public void settDetailId(Long tDetailId) {
        this.tDetailId = tDetailId;
    }

    /**
     * None of the four figures is derived from the others here; each holds whatever the caller
     * set.
     */
    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getTax() {
        return tax;
    }

    public void setTax(BigDecimal tax) {
        this.tax = tax;
    }

    public BigDecimal getNum() {
        return num;
    }

    public void setNum(BigDecimal num) {
        this.num = num;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }
}
