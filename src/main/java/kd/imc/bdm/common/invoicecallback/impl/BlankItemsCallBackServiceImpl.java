/*
 * Sends an invoice's issue, red or cancel result back to a business system configured for
 * automatic BOTP. callBack gathers the invoice's bill relations. For a red invoice with none of
 * its own, it falls back to a red match bill, the original blue invoice, or
 * getRelationFromTuiShuiTuiHuoZhengMing, and works out whether the relations count as reversed.
 * creatParam packs the serialized invoice with the relations, filling each relation's source bill
 * id from the link-up tracker. invokeMethod dispatches that package to the service named in the
 * system's callback config, and every Exception ends as an error CallbackResponseVo rather than
 * propagating.
 */
package kd.imc.bdm.common.invoicecallback.impl;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.botp.runtime.BFRowId;
import kd.bos.entity.botp.runtime.BFRowLinkUpNode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;
import kd.imc.bdm.common.constant.FiBotpReplayEnum;
import kd.imc.bdm.common.constant.InvoiceStatus;
import kd.imc.bdm.common.dto.AutoBotpConfigVo;
import kd.imc.bdm.common.dto.BillRelationDTO;
import kd.imc.bdm.common.dto.CallbackLogVo;
import kd.imc.bdm.common.dto.Relations;
import kd.imc.bdm.common.enums.CacheKeyEnum;
import kd.imc.bdm.common.enums.CallBackLogTypeEnum;
import kd.imc.bdm.common.helper.BotpHelper;
import kd.imc.bdm.common.helper.RelationHelper;
import kd.imc.bdm.common.invoicecallback.AbstractInvoiceCallBackServiceImpl;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.openapi.CallbackResponseVo;
import kd.imc.bdm.common.util.ImcConfigUtil;

/**
 *
 * 自动BOTP业务系统的发票回调
 *
 */
public class BlankItemsCallBackServiceImpl extends AbstractInvoiceCallBackServiceImpl {

    private static final Log LOGGER = LogFactory.getLog(BlankItemsCallBackServiceImpl.class);

    /**
     * The business system code selects the auto-BOTP config, and only systems whose config reports
     * isAutoBotpSystem are handled by this implementation.
     */
    @Override
    public boolean support(CallbackLogVo callbackLogVo) {
        String businessSystemCode = callbackLogVo.getBusinessSystemCode();
        AutoBotpConfigVo configVO = BotpHelper.getSystemConfigVo(businessSystemCode);
        return configVO.isAutoBotpSystem();
    }

    @Override
    public CallbackResponseVo callBack(CallbackLogVo callbackLogVo, DynamicObject invoice) {
        try {
            //获取关系
            String invoiceInfo = invoice.getString("invoicecode") + invoice.getString("invoiceno");
            LOGGER.info(invoiceInfo + "startCallBack");
            // Direct relations of the invoice; an empty array is what triggers the red-invoice
            // fallbacks below.
            DynamicObject[] relations = RelationHelper.getRelationByInvoice(invoice);
            // isOriBlueRelation marks that the relations were borrowed from the original blue
            // invoice; it and cancellation each flip the sign of reverse.
            boolean isOriBlueRelation = false;
            String invoiceStatus = invoice.getString("invoicestatus");
            boolean isCancel = InvoiceStatus.CANCEL.equals(invoiceStatus);
            //冲红标识
            BigDecimal reverse = BigDecimal.ONE;
            List<BillRelationDTO> redBillRelations = new ArrayList<>();
            String buyerRedInfoSystemSource = null;
            // The fallbacks run only for a red invoice with no relations of its own. One that came
            // from a red match bill takes that bill's relations as ready-made DTOs; otherwise the
            // original blue invoice's relations are used and flagged.
            if (relations.length == 0 && RelationHelper.isRedInvoice(invoice)) {
                boolean isFromMatchBill = RelationHelper.isInvoiceFromRedMatchBill(invoice);
                if(isFromMatchBill){
                    Long tBillPk = RelationHelper.getRedTBillId(invoice);
                    redBillRelations = RelationHelper.getMatchInvRelation(tBillPk);
                }else{
                    // 获取原蓝票的关系
                    relations = RelationHelper.getOriBlueInvoiceRelation(invoice);
                    if (relations.length > 0){
                        isOriBlueRelation = true;
                    }
                }
                // 从退税退货证明获取关系
                LOGGER.info("getRelationFromTuiShuiTuiHuoZhengMingVersion");
                // Runs when no DTO relations exist yet and the config value is "1", even if blue
                // relations were found above, and a non-empty result here then takes precedence
                // over them in creatParam. The buyer red info system source read here later
                // overrides the invoice's own systemsource when choosing the target service.
                if (redBillRelations.size() == 0
                        && "1".equals(ImcConfigUtil.getValue(CacheKeyEnum.INVOICE_SYSTEMSOURCE_FROM_BUYER_RED_INFO))) {
                    redBillRelations = RelationHelper.getRelationFromTuiShuiTuiHuoZhengMing(invoice);
                    buyerRedInfoSystemSource = RelationHelper.getSystemSourceFromBuyerDownloadRedInfo(invoice);
                }
            }

            //红蓝票方向
            if (isOriBlueRelation) {
                reverse = reverse.negate();
            }
            // 作废
            if (isCancel) {
                // Each case multiplies by -1, so together they cancel: a cancelled red invoice
                // that borrowed blue relations goes 1 to -1 to 1 and is not treated as reversed.
                reverse = reverse.negate();
            }

            // With neither kind of relation there is nothing to report; the KDBizException thrown
            // here is caught below and returned as an error response.
            if (relations.length == 0 && redBillRelations.size() == 0) {
                throw new KDBizException(String.format(ResManager.loadKDString("发票代码：%1$s,发票号码：%2$s在关系表未查询到关系，无法完成回调", "BlankItemsCallBackServiceImpl_2", "imc-bdm-common", new Object[0]), invoice.getString("invoicecode"), invoice.getString("invoiceno")));
            }

            boolean isReverse = BigDecimal.ONE.compareTo(reverse) != 0;
            Relations relation = null;
            // countRelation runs only for relation rows; when DTO relations exist, relation stays
            // null and creatParam never reads it.
            if(redBillRelations.size() == 0){
                relation = RelationHelper.countRelation(relations, isReverse);
            }

            //组包，并回调业务系统
            JSONObject param = creatParam(invoice, relation, redBillRelations);
            // An invoiceError callback reports FAIL to the business system; every other callback
            // type reports SUCCESS.
            if (CallBackLogTypeEnum.invoiceError.getValue().equals(callbackLogVo.getCallbackType())) {
                param.put("errorcode", ErrorType.FAIL.getCode());
            } else {
                param.put("errorcode", ErrorType.SUCCESS.getCode());
            }

            param.put("issuetype", invoice.getString("issuetype"));
            param.put("invoicestatus", invoice.getString("invoicestatus"));
            LOGGER.info(String.format(invoiceInfo+ "callBackParam:%s", param.toJSONString()));
            JSONObject response = invokeMethod(invoice, param, buyerRedInfoSystemSource);

            // The reply is read under the key errorCode, not the errorcode key that was sent; any
            // code other than SUCCESS becomes an error response carrying the reply's errorMessage.
            if (ErrorType.SUCCESS.getCode().equals(response.get("errorCode"))) {
                return CallbackResponseVo.valueOfSuccess(ResManager.loadKDString("成功", "CallbackResponseVo_0", "imc-bdm-common", new Object[0]), FiBotpReplayEnum.Success.getStatus());
            } else {
                return CallbackResponseVo.valueOfError(String.valueOf(FiBotpReplayEnum.fail.getCode()), response.getString("errorMessage"));
            }
        } catch (MsgException e) {
           // MsgException is caught ahead of Exception so its getErrorMsg text is reported;
           // Throwables that are not Exceptions are logged and rethrown.
           LOGGER.error("BlankItemsCallBackServiceImplFail:" + e.getErrorMsg(), e);
            return CallbackResponseVo.valueOfError(String.valueOf(FiBotpReplayEnum.fail.getCode()), e.getErrorMsg());
        } catch (Exception e) {
            LOGGER.error("BlankItemsCallBackServiceImplFail:" + e.getMessage(), e);
            return CallbackResponseVo.valueOfError(String.valueOf(FiBotpReplayEnum.fail.getCode()), e.getMessage());
        } catch (Throwable t) {
            LOGGER.error("BlankItemsCallBackServiceImplFail:" + t.getMessage(), t);
            throw t;
        }
    }

    /**
     * 调用业务应用回调接口
     *
     * @param invoice
     * @param param
     * @param systemSource
     * @return
     */
    private JSONObject invokeMethod(DynamicObject invoice, JSONObject param, String systemSource) {
        // A blank systemSource, which is the case whenever no buyer red info source was read,
        // falls back to the invoice's systemsource field, and that value selects the callback
        // config.
        if (StringUtils.isBlank(systemSource)) {
            systemSource = invoice.getString("systemsource");
        }
        AutoBotpConfigVo configVO = BotpHelper.getSystemConfigVo(systemSource);
        JSONObject config = configVO.getCallBackConfig();
        String factoryQualifidPrefix = config.getString("factoryQualifiedPrefix");
        // A non-blank factoryQualifiedPrefix routes through invokeService with that prefix;
        // otherwise invokeBizService uses cloudid. Both call servicename and methodname under
        // appid with param as the single argument and cast the result to JSONObject.
        if (StringUtils.isNotBlank(factoryQualifidPrefix)) {
            return (JSONObject) DispatchServiceHelper.invokeService(factoryQualifidPrefix,
                    config.getString("appid"), config.getString("servicename"),
                    config.getString("methodname"), new Object[]{param});
        }
        return (JSONObject) DispatchServiceHelper.invokeBizService(config.getString("cloudid"),
                config.getString("appid"), config.getString("servicename"),
                config.getString("methodname"), new Object[]{param});
    }

    /**
     * 组包
     *
     * @param invoice
     * @param relation
     * @return
     */
    private JSONObject creatParam(DynamicObject invoice, Relations relation, List<BillRelationDTO> redBillRelations) {
        // The invoice is serialized with the platform serializer and reparsed so that it nests as
        // a JSON object under the invoice key.
        String invoiceStr = SerializationUtils.toJsonString(invoice);
        JSONObject param = new JSONObject();
        param.put("invoice", JSONObject.parseObject(invoiceStr));
        // DTO relations are sent as they are, with no source bill ids filled from the tracker;
        // relation is null on this path.
        if(redBillRelations.size() > 0){
            param.put("relation", JSONObject.parseArray(JSONObject.toJSONString(redBillRelations)));
            return param;
        }
        // The relation DTOs are updated in place, so the same objects are the ones serialized at
        // the end.
        List<BillRelationDTO> relationDTOS = relation.getRelationDTOS();

        //获取关系中的上游信息
        List<BFRowLinkUpNode> bfRowLinkUpNodes = BFTrackerServiceHelper.loadLinkUpNodes(
                "sim_original_bill", relation.gettBillPks().toArray(new Long[0]), null);
        //设置sbillId
        for (BFRowLinkUpNode node : bfRowLinkUpNodes) {
            // For each target row of sim_original_bill, every upstream source entry writes its
            // bill id as sBillId on the DTO whose tBillId matches the row's bill id; with several
            // sources the last one written stays.
            Map<BFRowId, BFRowLinkUpNode> sNodes = node.getSNodes();
            for (Map.Entry<BFRowId, BFRowLinkUpNode> entry : sNodes.entrySet()) {
                BFRowId rowId = node.getRowId();
                Long tgtBillId = rowId.getBillId();
                BFRowId key = entry.getKey();
                Long arBillPk = key.getBillId();
                BillRelationDTO currentRelation = getRelation(relationDTOS, tgtBillId);
                if (null != currentRelation) {
                    currentRelation.setsBillId(arBillPk);
                }
            }
        }
        param.put("relation", JSONObject.parseArray(JSONObject.toJSONString(relationDTOS)));
        return param;
    }

    /**
     * 获取每一条关联关系
     *
     * @param relationDTOS
     * @param tgtBillId
     * @return
     */
    private BillRelationDTO getRelation(List<BillRelationDTO> relationDTOS, Long tgtBillId) {
        // Linear scan returning the first DTO whose tBillId compares equal to tgtBillId, or null
        // when none does, in which case that link-up node is skipped.
        for (BillRelationDTO relationDTO : relationDTOS) {
            if (tgtBillId.compareTo(relationDTO.gettBillId()) == 0) {
                return relationDTO;
            }
        }
        return null;
    }

}
