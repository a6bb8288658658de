/*
 * Copies goodsName, spbm, taxRate and orgNumber from the JSON parameter into a goods-info request,
 * asks OpenInvoiceService for the matching goods information, and returns that response as a
 * fastjson string.
 */
package kd.imc.bdm.common.service;

import com.alibaba.fastjson.JSONObject;

import kd.imc.bdm.common.model.GoodsInfoResponse;
import kd.imc.bdm.common.model.GoodsInfoRuquest;

public class GoodsIssueInfoQueryService {

    public String queryGoodsInfo(JSONObject param){
        GoodsInfoRuquest request = new GoodsInfoRuquest();
        request.setGoodsName(param.getString("goodsName"));
        request.setSpbm(param.getString("spbm"));
        request.setTaxRate(param.getString("taxRate"));
        request.setOrgNumber(param.getString("orgNumber"));

        OpenInvoiceService invoiceService = new OpenInvoiceService();
        GoodsInfoResponse rsponse = invoiceService.queryGoodsInfoByFpyAndEpInfoRule(request);
        return JSONObject.toJSONString(rsponse);
    }
}
