/*
 * Lists buyer types, each with a multilingual name and a code string: company "1", person "2" and
 * NO_COMPANY_PERSON "3".
 */
package kd.imc.bdm.common.constant;

import kd.sdk.annotation.SdkDeprecated;

public enum InvoiceBuyerTypeEnum {
    company(new MultiLangEnumBridge("企业","InvoiceBuyerTypeEnum_0","imc-bdm-common"), "1"),
    person(new MultiLangEnumBridge("个人","InvoiceBuyerTypeEnum_1","imc-bdm-common"), "2"),
    NO_COMPANY_PERSON(new MultiLangEnumBridge("非企业单位","InvoiceBuyerTypeEnum_2","imc-bdm-common"), "3");

    private MultiLangEnumBridge bridge;
    private String typeCode;
    InvoiceBuyerTypeEnum(MultiLangEnumBridge bridge,String typeCode){
        this.bridge = bridge;
        this.typeCode = typeCode;
    }
    /**
     * Loads the name through the bridge on each call, whereas getTypeCode returns the stored code
     * as is.
     */
    public String getTypeName(){return this.bridge.loadKDString();}

    @SdkDeprecated
    public String getTypeCode(){
        return this.typeCode;
    }

}
