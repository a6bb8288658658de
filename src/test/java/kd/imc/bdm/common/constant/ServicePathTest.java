/*
 * Checks lookups from type constants to service paths: AwsFpyConstant.getUrl, the request-path
 * lookups on AllEleInterfaceTypeEnum, and the operation codes and descriptions on
 * ComponentInterfaceTypeEnum. The second test fixes the result for unknown keys: getUrl and
 * matchCombinePatchEnum give null, the description and combine-path lookups give an empty string,
 * and the version lookup falls back to the v2 websocket route.
 */
package kd.imc.bdm.common.constant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.constant.allele.AllEleInterfaceTypeEnum;

class ServicePathTest extends HostTestBase {

    @Test
    void resolvesPathsAndOperationCodes() {
        // Each constant maps to a path with a different leading segment (m17, m5, m28, m7), so a
        // swapped mapping fails here.
        assertEquals("/m17/bill/encrypt/bill/invoice/items/query", AwsFpyConstant.getUrl(AwsFpyConstant.MSG_QUERY_INVOICE));
        assertEquals("/m5/bill/cosmic/invoice/analysis/ofd/upload", AwsFpyConstant.getUrl(AwsFpyConstant.S3_OFD_URL));
        assertEquals("/m28/bill/digital/query/account/list/by/taxno", AwsFpyConstant.getUrl(AwsFpyConstant.ACCOUNT_CHECK));
        assertEquals("/m7/bill/invoice/spbm", AwsFpyConstant.getUrl(AwsFpyConstant.QUERY_SPBM));

        // One request path drives three lookups: its description, its websocket version route and
        // its combine path.
        String create = "/fpdk/etax/bill/invoice/create";
        assertEquals("invoiceCreate", AllEleInterfaceTypeEnum.getDescByRequestPath(create));
        assertEquals("/bill-websocket/v4/invoicewebsocket/push", AllEleInterfaceTypeEnum.getVersionByRequestPath(create));
        assertEquals("/etax-bill/bill/invoice/create/apply", AllEleInterfaceTypeEnum.getLeqiCombinePatchByRequestPath(create));
        // The combine path maps back to OPEN_INVOICE, so the forward and reverse lookups stay
        // consistent.
        assertEquals(AllEleInterfaceTypeEnum.OPEN_INVOICE,
                AllEleInterfaceTypeEnum.matchCombinePatchEnum("/etax-bill/bill/invoice/create/apply"));

        assertEquals("3", ComponentInterfaceTypeEnum.OPENVOICE.getCzlx());
        assertEquals("发票开具", ComponentInterfaceTypeEnum.OPENVOICE.getDesc());
        assertEquals("30", ComponentInterfaceTypeEnum.GETINVOICEINFO.getCzlx());
    }

    @Test
    void unknownNamesGiveNullEmptyOrTheDefaultRoute() {
        assertNull(AwsFpyConstant.getUrl("no_such_type"));
        assertEquals("", AllEleInterfaceTypeEnum.getDescByRequestPath("/no/such/path"));
        // A null path gives the same empty result as an unknown one rather than throwing.
        assertEquals("", AllEleInterfaceTypeEnum.getDescByRequestPath(null));
        // Unmatched paths get the v2 route, while the create path above resolves to v4.
        assertEquals("/bill-websocket/v2/invoicewebsocket/push", AllEleInterfaceTypeEnum.getVersionByRequestPath("/no/such/path"));
        assertEquals("", AllEleInterfaceTypeEnum.getLeqiCombinePatchByRequestPath("/no/such/path"));
        assertNull(AllEleInterfaceTypeEnum.matchCombinePatchEnum("/no/such/path"));
    }
}
