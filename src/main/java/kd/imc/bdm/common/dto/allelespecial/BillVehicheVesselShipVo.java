package kd.imc.bdm.common.dto.allelespecial;

import kd.imc.bdm.common.dto.invoicespecial.InvoiceVehicheVesselShipVo;

/**
 * 机动车及船舶服务信息（车船税分录 vehichevesselships 的一行）
 */
public class BillVehicheVesselShipVo extends InvoiceVehicheVesselShipVo {
}
