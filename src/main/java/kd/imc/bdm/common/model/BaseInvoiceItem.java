package kd.imc.bdm.common.model;

/**
 * 发票明细行
 */
public class BaseInvoiceItem {
}
