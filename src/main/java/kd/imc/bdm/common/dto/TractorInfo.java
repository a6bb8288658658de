package kd.imc.bdm.common.dto;

import java.io.Serializable;

/**
 * 拖拉机
 */
public class TractorInfo implements Serializable {
}
