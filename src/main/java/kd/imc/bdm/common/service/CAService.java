/*
 * Applies for and renews an enterprise's CA certificate through MessageSendService, records the
 * outcome on the bdm_enterprise_baseinfo record, and checks before invoicing that a certificate is
 * usable. After a successful application, batch application or renewal, castatus is "1",
 * castarttime is the current time and caendtime is two calendar years later.
 * checkEnterpriseCaEnable later reads those same fields. A single application first requires
 * authorized tax equipment. The batch path skips enterprises already at "1" and saves all of its
 * successes in one update.
 */
package kd.imc.bdm.common.service;

import com.google.common.collect.Lists;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.message.model.MsgRequest;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.bdm.common.message.send.MessageSendService;
import kd.imc.bdm.common.util.UUID;

public class CAService {

    private static final String MSGTYPE_CA_CREATE = "CaCreate";
    private static final String MSGTYPE_CA_UPDATE = "CaUpdate";
    private static final Log LOGGER = LogFactory.getLog(CAService.class);

    /**
     * Returns the service response unchanged. If no authorized equipment exists, it returns a
     * FAIL-coded response and sends nothing. Any exception, including one from loading or saving
     * the enterprise, is logged and rethrown as KDBizException.
     */
    public static MsgResponse caApply(String enterpriseName, String taxNo, String publicPersonName) {
        try {
            if (!isAuth(taxNo)){
                MsgResponse response = new MsgResponse();
                response.setErrorCode(ErrorType.FAIL.getCode());
                response.setErrorMsg(ResManager.loadKDString("存在授权的设备才可以申请CA","CAService_8","imc-bdm-common",new Object[0]));
                return response;
            }
            MsgRequest request = getMsgRequest(enterpriseName, taxNo, publicPersonName);
            MsgResponse response = MessageSendService.send(request);
            // Only a SUCCESS code touches the enterprise; a failure response is returned with the
            // record left as it was.
            if (ErrorType.SUCCESS.getCode().equals(response.getErrorCode())) {
                QFilter filter = new QFilter("number", "=", taxNo);
                DynamicObject[] array = BusinessDataServiceHelper.load("bdm_enterprise_baseinfo", "castatus,castarttime,caendtime", filter.toArray());
                // Only the first enterprise matching the tax number is updated. If none matches,
                // the successful response is still returned and nothing is saved.
                if (null!=array && array.length>0){
                    array[0].set("castatus","1");
                    Date now = new Date();
                    array[0].set("castarttime",now);
                    Calendar instance = Calendar.getInstance();
                    // The end time is two calendar years after a second clock reading taken just
                    // after now.
                    instance.add(Calendar.YEAR,2);
                    array[0].set("caendtime",instance.getTime());
                    SaveServiceHelper.update(array[0]);
                }
            }
            return response;
        } catch (Exception e) {
            LOGGER.error("申请失败："+e.getMessage(), e);
            throw new KDBizException(ResManager.loadKDString("申请CA失败","CAService_2","imc-bdm-common",new Object[0]));
        }
    }

    /**
     * Sends only the tax number under a fresh message id, with no authorized-equipment check. On
     * SUCCESS it resets the validity window the same way an application does, so the two years
     * restart from now instead of extending the old end time. Exceptions become KDBizException.
     */
    public static MsgResponse caUpdate(String taxNo) {
        try {
            MsgRequest request = new MsgRequest();
            request.setMsgType(MSGTYPE_CA_UPDATE);
            request.setMsgId(UUID.next());
            HashMap<String, Object> params = new HashMap<>();
            params.put("taxNo", taxNo);
            request.setReqData(params);
            MsgResponse response = MessageSendService.send(request);
            if (ErrorType.SUCCESS.getCode().equals(response.getErrorCode())) {
                QFilter filter = new QFilter("number", "=", taxNo);
                DynamicObject[] array = BusinessDataServiceHelper.load("bdm_enterprise_baseinfo", "castatus,castarttime,caendtime", filter.toArray());
                if (null!=array && array.length>0){
                    array[0].set("castatus","1");
                    Date now = new Date();
                    array[0].set("castarttime",now);
                    Calendar instance = Calendar.getInstance();
                    instance.add(Calendar.YEAR,2);
                    array[0].set("caendtime",instance.getTime());
                    SaveServiceHelper.update(array[0]);
                }
            }
            return response;
        } catch (Exception e) {
            LOGGER.error(ResManager.loadKDString("更新CA失败：","CAService_3","imc-bdm-common",new Object[0]) + e.getMessage(), e);
            throw new KDBizException(ResManager.loadKDString("更新CA失败","CAService_4","imc-bdm-common",new Object[0]));
        }
    }

    /**
     * Builds a CaCreate request with a new message id; the publicPersonName argument travels under
     * the key legalPersonName.
     */
    private static MsgRequest getMsgRequest(String enterpriseName, String taxNo, String publicPersonName) {
        MsgRequest request = new MsgRequest();
        request.setMsgType(MSGTYPE_CA_CREATE);
        request.setMsgId(UUID.next());
        HashMap<String, Object> params = new HashMap<>();
        params.put("eName", enterpriseName);
        params.put("taxNo", taxNo);
        params.put("legalPersonName", publicPersonName);
        request.setReqData(params);
        return request;
    }

    /**
     * True when at least one tax-equipment record for this tax number has authstatus "1". No
     * records, or only other statuses, give false.
     */
    public static boolean isAuth(String taxNo){
        QFilter qFilter = new QFilter("epinfo.number", "=", taxNo);
        DynamicObject[] arrays = BusinessDataServiceHelper.load("bdm_tax_equipment", "equipmenttype,authstatus", qFilter.toArray());
        if (null==arrays || arrays.length==0) return false;
        boolean isAuth = false;
        for (DynamicObject object : arrays) {
            String authstatus = object.getString("authstatus");
            if ("1".equals(authstatus)) isAuth = true;
        }
        return isAuth;
    }

    /**
     * Reports problems by throwing MsgException rather than returning a flag. It throws when no
     * enterprise has this tax number, when the first match's castatus is not "1", or when its
     * caendtime is before now. A null caendtime passes.
     */
    public static void checkEnterpriseCaEnable(String taxNo) {
        DynamicObject[] array = BusinessDataServiceHelper.load("bdm_enterprise_baseinfo", "castatus,caendtime",
                new QFilter("number", "=", taxNo).toArray());
        if(null!=array && array.length!=0){
            if(!"1".equals(array[0].getString("castatus"))){
                throw new MsgException(ResManager.loadKDString("开票失败，该企业还未申请CA证书，无法开具电子发票。请前往 发票云-基础资料-企业管理 申请该企业的CA证书。",
                        "CAService_6","imc-bdm-common",new Object[0]));
            }
            if(array[0].getDate("caendtime")!=null && array[0].getDate("caendtime").before(new Date())){
                throw new MsgException(ResManager.loadKDString("开票失败，该企业的CA证书已过有效期，请先续期该企业的CA证书","CAService_7","imc-bdm-common",new Object[0]));
            }

        }else{
            throw new MsgException(String.format(ResManager.loadKDString("没有查询到税号:%s，对应的企业基础信息","CAService_5","imc-bdm-common",new Object[0]),taxNo));
        }
    }

    /**
     * Reloads the given enterprises by primary key, then applies only for those not yet at
     * castatus "1". Failed or throwing applications leave their record unchanged and do not stop
     * the loop. The update call is skipped when nothing succeeded.
     */
    public static void batchApplyCA(List<DynamicObject> epInfoArr) {

        List<DynamicObject> successList = Lists.newArrayListWithCapacity(epInfoArr.size());
        Object[] pks = epInfoArr.stream().map(DataEntityBase::getPkValue).toArray();
        DynamicObject[] epInfoDatas = BusinessDataServiceHelper.load(pks, EntityMetadataCache.getDataEntityType("bdm_enterprise_baseinfo"));
        for (DynamicObject epInfo : epInfoDatas) {
            if (!"1".equals(epInfo.getString("castatus"))) {
                if (caApply(epInfo)) {
                    Date now = new Date();
                    epInfo.set("castarttime", now);
                    Calendar instance = Calendar.getInstance();
                    instance.add(Calendar.YEAR, 2);
                    epInfo.set("caendtime", instance.getTime());
                    epInfo.set("castatus", "1");
                    successList.add(epInfo);
                }
            }
        }
        if (!CollectionUtils.isEmpty(successList)) {
            SaveServiceHelper.update(successList.toArray(new DynamicObject[0]));
        }
    }

    /**
     * Reports only whether the response code equals SUCCESS. Exceptions are logged and mapped to
     * false, so one enterprise cannot abort the batch.
     */
    private static boolean caApply(DynamicObject epInfo) {
        try {
            MsgRequest request = getMsgRequest(epInfo.getString("name"), epInfo.getString("number"), epInfo.getString("publicperson"));
            LOGGER.info(String.format("CAService caApply response:%s", request));
            MsgResponse response = MessageSendService.send(request);
            return ErrorType.SUCCESS.getCode().equals(response.getErrorCode());
        } catch (Exception e) {
            LOGGER.error("申请失败："+e.getMessage(), e);
            return false;
        }

    }
}
