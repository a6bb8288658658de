package kd.imc.bdm.common.constant.table;

/**
 * 国家代码表
 */
public class BdmNationalCodeConstant {

    /**
     * bdm_nation_code 表单Id
     */
    public static final String FORM_ID = "bdm_nation_code";
    /**
     * 编码
     */
    public static final String number = "number";
    /**
     * 国家代码名
     */
    public static final String name = "name";
    /**
     * 全称
     */
    public static final String fullname = "fullname";

}
