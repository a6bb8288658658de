/*
 * Copies the request bill's "extra" rows onto every blue invoice whose entity type is
 * sim_vatinvoice. Each target invoice's existing extra rows are replaced, not merged.
 */
package kd.imc.bdm.common.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.util.CollectionUtils;
import kd.imc.bdm.common.constant.IssueType;
import kd.imc.bdm.common.dto.split.SplitRequestDTO;
import kd.imc.bdm.common.util.DynamicObjectUtil;

public class ExtraInfoHelper {

    /**
     * 复制信息到蓝票
     *
     * @param invoices
     * @param request
     */
    public static void copyExtraInfo(List<DynamicObject> invoices, SplitRequestDTO request) {
        List<DynamicObject> invoiceList = new ArrayList<>();
        for (DynamicObject invoice : invoices) {
            if ("sim_vatinvoice".equals(invoice.getDataEntityType().getName())) {
                invoiceList.add(invoice);
            }
        }
        // Returns without touching anything when no sim_vatinvoice entries are present. It also
        // returns at the next check when the bill has no extra rows.
        if (invoiceList.size() == 0) {
            return;
        }
        DynamicObjectCollection extraItems = request.getBill().getDynamicObjectCollection("extra");
        if (CollectionUtils.isEmpty(extraItems)) {
            return;
        }
        for (DynamicObject invoice : invoiceList) {
            // Invoices of any other issue type are skipped, so their extra rows stay as they were.
            if (IssueType.BLUE_INVOICE.getTypeCode().equals(invoice.getString("issuetype"))) {
                DynamicObjectCollection invExtraItems = invoice.getDynamicObjectCollection("extra");
                // Clearing first means a repeated call leaves one copy of each bill row rather
                // than appending duplicates.
                invExtraItems.clear();
                for (int i = 0; i < extraItems.size(); i++) {
                    DynamicObject extra = extraItems.get(i);
                    // addNew creates a fresh row owned by the invoice's collection, and
                    // copyDynamicObject then fills it from the bill row.
                    DynamicObject newItem = invExtraItems.addNew();
                    DynamicObjectUtil.copyDynamicObject(extra, newItem);
                }
            }
        }
    }
}
