package kd.imc.bdm.common.dto;

import java.io.Serializable;

/**
 * 不动产共同购方
 */
public class EstateSaleCoBuyer implements Serializable {
}
