/*
 * Chooses the bulk invoice-email push setting that applies to an invoice.
 * getBatchPushMailSettingByOrg queries bdm_batchemail_setting rows visible to an organisation
 * under one control strategy, sorted by ascending priority. matchBatchPushMailSetting walks a
 * fixed list of strategies and keeps the match from the last strategy that has one.
 * checkOrgsRepeatPriority finds other settings that already use a given priority in the same
 * organisation.
 */
package kd.imc.bdm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.imc.bdm.common.util.DynamicObjectUtil;
import kd.imc.bdm.common.util.PropertieUtil;

public class BatchPushMailSettingHelper {

    //依次查询的控制策略，后面策略匹配到的结果会覆盖前面的结果
    private final static String[] ctrlStrategy = {"7","2","1","6","5"};

    /**
     * 根据组织id和操作类型取出对应的设置
     * @param orgId 组织id
     * @param ctrlStrategy 操作类型
     * @return 设置
     */
    public static DynamicObjectCollection getBatchPushMailSettingByOrg(long orgId,String ctrlStrategy){
        // The organisation visibility filter comes from ImcBaseDataHelper, and the strategy
        // condition is added to that same filter object.
        QFilter baseDataFilter = ImcBaseDataHelper.getBacthMailPushFilter(orgId);
        baseDataFilter.and("ctrlstrategy","=",ctrlStrategy);
        DynamicObjectCollection batchEmailSetting = QueryServiceHelper.query("bdm_batchemail_setting", String.join(",",
                "filter_tag", "mailsendtype", "mailsendgrouprule"), baseDataFilter.toArray(),"priority asc");
        return batchEmailSetting;
    }

    /**
     * 匹配对应的推送邮件策略
     * @param invoice 发票数据
     * @return 批量推送邮件设置实体数据
     */
    public static DynamicObject matchBatchPushMailSetting (DynamicObject invoice){

        DynamicObject pushMailStrategyRes = null;
        // Strategies run as "7","2","1","6","5". A match in a later strategy replaces one found
        // earlier, so "5" has the final say whenever it matches.
        for(int i=0;i< ctrlStrategy.length;i++){
            DynamicObjectCollection pushMailStrategyArr = BatchPushMailSettingHelper.getBatchPushMailSettingByOrg(DynamicObjectUtil.getDynamicObjectLongValue(invoice.get("orgid")), ctrlStrategy[i]);
            if (CollectionUtils.isEmpty(pushMailStrategyArr)) { // 没有设置就直接下一个
                continue;
            }
            try {
                // Rows arrive in ascending priority, so within one strategy the setting with the
                // smallest priority value whose condition matches is taken.
                for(DynamicObject pushMailStrategy : pushMailStrategyArr){
                    String filterStr = pushMailStrategy.getString("filter_tag");
                    // If verify throws partway through, any match already stored from an earlier
                    // strategy is kept.
                    if (BdmConditionMatchHelper.verify(filterStr, invoice)) {
                        pushMailStrategyRes = pushMailStrategy;
                        break;
                    }
                }
            } catch (Exception e) {
                // 匹配出错时跳过该策略下剩余的设置
            }
        }
        // Null when no setting matched under any strategy.
        return pushMailStrategyRes;
    }

    /**
     * 校验对应组织优先级不能重复
     *
     * */
    public static DynamicObject[] checkOrgsRepeatPriority(Object number, long orgId, Object priority) {
        QFilter repeatFilter = new QFilter("createorg.id","=",orgId);
        // Excluding the record's own number lets an existing setting be saved again with an
        // unchanged priority; any element returned is a conflicting setting.
        repeatFilter.and( "priority", "=", priority ).and( "number", "!=", number);
        DynamicObject[] repeat =  BusinessDataServiceHelper.load("bdm_batchemail_setting", PropertieUtil.getAllPropertiesSplitByComma("bdm_batchemail_setting"), repeatFilter.toArray());
        return repeat;
    }
    
}
