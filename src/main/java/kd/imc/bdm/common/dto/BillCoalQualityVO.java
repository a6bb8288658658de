/*
 * Holds three coal quality readings as text. Each field carries a BeanFieldAnnotation naming the
 * lowercase dynamic field key it corresponds to.
 */
package kd.imc.bdm.common.dto;

import kd.imc.bdm.common.annotation.BeanFieldAnnotation;

/**
 * BillCoalQuality
 * 煤耗质量
 */
public class BillCoalQualityVO {

    /**
     * The key is written as a literal, so renaming the Java field leaves the key unchanged, and
     * renaming the key leaves the field unchanged.
     */
    @BeanFieldAnnotation(dynamicFiled = "coalheat")
    private String coalHeat;

    @BeanFieldAnnotation(dynamicFiled = "totalsulfurindry")
    private String totalSulfurInDry;

    @BeanFieldAnnotation(dynamicFiled = "dryashfreevolatilematter")
    private String dryAshFreeVolatileMatter;

    /**
     * The heat value is stored as a String, so no numeric range or format is checked on get or
     * set.
     */
    public String getCoalHeat() {
        return coalHeat;
    }

    public void setCoalHeat(String coalHeat) {
        this.coalHeat = coalHeat;
    }

    public String getTotalSulfurInDry() {
        return totalSulfurInDry;
    }

    public void setTotalSulfurInDry(String totalSulfurInDry) {
        this.totalSulfurInDry = totalSulfurInDry;
    }

    public String getDryAshFreeVolatileMatter() {
        return dryAshFreeVolatileMatter;
    }

    public void setDryAshFreeVolatileMatter(String dryAshFreeVolatileMatter) {
        this.dryAshFreeVolatileMatter = dryAshFreeVolatileMatter;
    }
}
