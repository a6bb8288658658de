/*
 * Answers questions about an enterprise's issuing channel and auth type from
 * bdm_enterprise_baseinfo, where the tax number is stored in the number field. It also fills Leqi
 * identifiers into an all-electronic request. Each channel check runs one query. isLeqiCombineOrg
 * walks from a bdm_org record to its enterprise record and then calls isLeqiCombineChannel.
 * fillLeqiInfo reads the two Leqi ids from a cache entry keyed by tax number; on a miss it loads
 * them from the enterprise record, checks that both are set, and caches them.
 */
package kd.imc.bdm.common.helper;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.imc.bdm.common.constant.allele.AllEleInterfaceTypeEnum;
import kd.imc.bdm.common.constant.table.EnterPriseBaseInfoConstant;
import kd.imc.bdm.common.dto.allele.AllEleRequestDTO;
import kd.imc.bdm.common.util.CacheHelper;
import kd.imc.bdm.common.util.DynamicObjectUtil;
import kd.imc.bdm.common.util.PropertieUtil;

/**
 * 描述：企业基础信息辅助类
 */
public class EnterpriseHelper {

    public static DynamicObject queryTaxIssueChannel(String taxno) {
        return QueryServiceHelper.queryOne("bdm_enterprise_baseinfo", "issuechannel",
                new QFilter("number", "=", taxno).toArray());
    }

    /**
     * Matches only the channel codes in LQPT_CHANNEL_DIRECT; isLqptChannel below checks the
     * LQPT_CHANNEL set instead.
     */
    public static boolean isDirectLqptChannel(String taxno) {
        QFilter qFilter = new QFilter("number", "=", taxno)
                .and("issuechannel", "in", EnterPriseBaseInfoConstant.LQPT_CHANNEL_DIRECT);
        return QueryServiceHelper.exists("bdm_enterprise_baseinfo", qFilter.toArray());
    }

    public static boolean isLqptChannel(String taxno) {
        QFilter qFilter = new QFilter("number", "=", taxno)
                .and("issuechannel", "in", EnterPriseBaseInfoConstant.LQPT_CHANNEL);
        return QueryServiceHelper.exists("bdm_enterprise_baseinfo", qFilter.toArray());
    }

    /**
     * Checks every record with this tax number and returns true if any has a blank channel or
     * channel "0" or "3". Returns false when no record exists.
     */
    public static boolean isRpaIssueChannel(String taxno) {
        QFilter qFilter = new QFilter("number", "=", taxno);
        DynamicObject[] epInfos = BusinessDataServiceHelper.load("bdm_enterprise_baseinfo",
                "issuechannel", qFilter.toArray());
        for (DynamicObject epInfo : epInfos) {
            String issueChannel = epInfo.getString("issuechannel");
            if (StringUtils.isBlank(issueChannel)) {
                return true;
            }
            if ("0".equals(issueChannel) || "3".equals(issueChannel)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Channel "3" also counts as RPA in isRpaIssueChannel, so a tax number on this channel passes
     * both checks.
     */
    public static boolean isLeqiCombineChannel(String taxno) {
        QFilter qFilter = new QFilter("number", "=", taxno)
                .and("issuechannel", "=", "3");
        return QueryServiceHelper.exists("bdm_enterprise_baseinfo", qFilter.toArray());
    }


    /**
     * Returns false when the org, or the enterprise it references through epinfo, cannot be found;
     * otherwise it decides by that enterprise's tax number.
     */
    public static boolean isLeqiCombineOrg(Long orgPk) {
        QFilter filter = new QFilter("id", "=", orgPk);
        DynamicObject[] orgs = BusinessDataServiceHelper.load("bdm_org",
                PropertieUtil.getAllPropertiesSplitByComma("bdm_org", true),filter.toArray());
        if (orgs.length > 0) {
            Object epinfo = orgs[0].get("epinfo");
            long epInfoPk = DynamicObjectUtil.getDynamicObjectLongValue(epinfo);
            QFilter epFilter = new QFilter("id", "=", epInfoPk);
            DynamicObject[] epArray = BusinessDataServiceHelper.load("bdm_enterprise_baseinfo",
                    PropertieUtil.getAllPropertiesSplitByComma("bdm_enterprise_baseinfo", true),epFilter.toArray());
            if (epArray.length > 0) {
                return isLeqiCombineChannel(epArray[0].getString("number"));
            }
        }
        return false;
    }

    /**
     * Uses authtype "5" instead of issuechannel to identify input-side Lqpt access.
     */
    public static boolean isInputLqptChannel(String taxno) {
        QFilter qFilter = new QFilter("number", "=", taxno)
                .and("authtype", "=", "5");
        return QueryServiceHelper.exists("bdm_enterprise_baseinfo", qFilter.toArray());
    }

    /**
     * Takes the first loaded record without a length check, so callers must pass a tax number that
     * has a record.
     */
    public static DynamicObject queryEpInfo(String taxno) {
        QFilter filter = new QFilter("number", "=", taxno);
        return BusinessDataServiceHelper.load("bdm_enterprise_baseinfo",
            PropertieUtil.getAllPropertiesSplitByComma("bdm_enterprise_baseinfo", true),filter.toArray())[0];
    }

    /**
     * 填充乐企信息
     */
    public static void fillLeqiInfo(String taxno, AllEleRequestDTO requestDTO) {
        //根据订单号查发票时不填充
        if (AllEleInterfaceTypeEnum.QUERY_INVOICE_BY_ORDERNO.getRequestPath().equals(requestDTO.getRequest_path())) {
            return;
        }

        // The cache key is the tax number plus a fixed suffix. The cached value is JSON holding
        // accessleqiid and leqiid.
        String key = taxno + "fillCombineLeqiInfo";
        String leqiInfoStr = CacheHelper.get(key);
        String accessLeqiId;
        String leqiId;
        // Channel type "2" is set before any lookup, so the request keeps it even if validation
        // below throws.
        requestDTO.setChannelType("2");
        // A cache hit is used as stored, without the blank checks applied on a load.
        if (StringUtils.isNotBlank(leqiInfoStr)) {
            JSONObject json = JSONObject.parseObject(leqiInfoStr);
            accessLeqiId = json.getString("accessleqiid");
            leqiId = json.getString("leqiid");
        } else {
            DynamicObject epInfo = queryEpInfo(taxno);
            JSONObject leqiInfo = new JSONObject();
            accessLeqiId = epInfo.getString("accessleqiid");
            leqiId = epInfo.getString("leqiid");
            // Both ids must be non-blank before anything is cached. A tax number missing either id
            // is therefore queried again on every call and throws each time.
            if (StringUtils.isBlank(accessLeqiId)) {
                throw new KDBizException(String.format(ResManager.loadKDString("税号:%s未配置直连乐企Id", "EnterpriseHelper_1", "imc-bdm-common", new Object[0]), taxno));
            }
            if (StringUtils.isBlank(leqiId)) {
                throw new KDBizException(String.format(ResManager.loadKDString("税号:%s未配置使用单位乐企Id", "EnterpriseHelper_2", "imc-bdm-common", new Object[0]), taxno));
            }
            leqiInfo.put("accessleqiid", accessLeqiId);
            leqiInfo.put("leqiid", leqiId);
            //缓存一天
            CacheHelper.put(key, leqiInfo.toJSONString(), 86400);
        }
        requestDTO.setDirectConnectNaturalId(accessLeqiId);
        requestDTO.setCompanyNaturalId(leqiId);
        // A combine patch set by the caller is kept; only a blank one is derived from the request
        // path.
        if (StringUtils.isBlank(requestDTO.getCombinePatch())) {
            requestDTO.setCombinePatch(AllEleInterfaceTypeEnum.getLeqiCombinePatchByRequestPath(requestDTO.getRequest_path()));
        }
    }

}
