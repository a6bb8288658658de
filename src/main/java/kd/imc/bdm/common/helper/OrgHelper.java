/*
 * Lookups on bdm_org. getIdFilter is a static helper that builds an in-condition on any field
 * path. getOrgIdsByTaxNo is an instance method, which is why the class keeps a public constructor;
 * it collects the ids of orgs whose bound enterprise number equals a tax number.
 */
package kd.imc.bdm.common.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 开票组织（bdm_org）帮助类
 */
public class OrgHelper {

    public OrgHelper() {
    }

    /**
     * 构建 field in values 的过滤条件（id、名称、编码均可）
     *
     * @param values 取值集合
     * @param field  字段（可为 a.b 形式的路径）
     * @return 过滤条件
     */
    public static QFilter getIdFilter(Set<?> values, String field) {
        // A null set becomes an empty list, so the in-condition always receives a list rather than
        // null. The copy turns any Set into the List passed to QFilter.
        List<Object> valueList = values == null ? new ArrayList<>(0) : new ArrayList<>(values);
        return new QFilter(field, QCP.in, valueList);
    }

    /**
     * 获取绑定了该税号企业的全部开票组织id
     *
     * @param taxNo 税号（企业信息 epinfo 的编码）
     * @return 组织id列表，税号为空或无组织时为空列表
     */
    public List<Long> getOrgIdsByTaxNo(String taxNo) {
        if (StringUtils.isBlank(taxNo)) {
            return new ArrayList<>(0);
        }
        // The org is matched through the enterprise reference's number, after trimming. Only id is
        // loaded because only ids are returned.
        QFilter filter = new QFilter("epinfo.number", QCP.equals, taxNo.trim());
        DynamicObject[] orgs = BusinessDataServiceHelper.load("bdm_org", "id", filter.toArray());
        List<Long> orgIds = new ArrayList<>(orgs.length);
        for (DynamicObject org : orgs) {
            orgIds.add(org.getLong("id"));
        }
        return orgIds;
    }
}
