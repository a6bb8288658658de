/*
 * Checks how AllEApiHelper maps a sim_vatinvoice object and its entry collections into
 * AllEInvoiceRequestDTO, and how simpleSpecialFiled trims a request JSON by special type. row
 * builds unsaved objects from name/value pairs, and save stores referenced rows such as orgs, red
 * confirm bills, operators and admin divisions so the mapping can find them. The tests cover type
 * and status codes, item row numbers, agent and red-confirm fields, date formats and rounding.
 * They also check that only the block for the invoice's special type is filled while the others
 * stay null.
 */
package kd.imc.bdm.common.openapi.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.openapi.alle.AllEInvoiceRequestDTO;
import kd.imc.bdm.common.util.DateUtils;

class AllEApiHelperTest extends HostTestBase {

    private final AllEApiHelper helper = new AllEApiHelper();

    @Test
    void headerItemsStatusAgentAndRedConfirmAreMapped() {
        DynamicObject org = save(row("bos_org", "name", "华南公司"));
        // Two red confirm bills share number RC-1 but belong to different orgs. The expected GOV-1
        // and "04" show that the lookup matches on the invoice's org as well as the number.
        save(row("sim_red_confirm_bill", "number", "RC-1", "org", org, "ctrlstrategy", "7", "govuuid", "GOV-1",
                "confirmstatus", "04"));
        save(row("sim_red_confirm_bill", "number", "RC-1", "org", save(row("bos_org", "name", "其他")),
                "ctrlstrategy", "7", "govuuid", "GOV-X", "confirmstatus", "02"));
        // The expected values show "08xdp" mapping to invoice type "01", issuetype "1" to property
        // 1, and "E09" to special type "09". The negative total is passed through unchanged.
        DynamicObject invoice = row("sim_vatinvoice", "invoicetype", "08xdp", "billno", "S1", "salertaxno", "91TAX",
                "issuetype", "1", "hsbz", "1", "issuestatus", "4", "specialtype", "E09", "infocode", "RC-1",
                "orgid", org, "issuetime", new Date(), "totalamount", new BigDecimal("-113"),
                "operator", save(row("bdm_operator_info", "name", "张三", "certificatetype", "201",
                        "certificatenumber", "110101199001011234", "county", "中国", "taxno", "91AGENT")));
        invoice.getDynamicObjectCollection("items").addNew().set("goodsname", "服务A");
        DynamicObject discounted = invoice.getDynamicObjectCollection("items").addNew();
        discounted.set("goodsname", "服务B");
        discounted.set("discountrate", new BigDecimal("0.5"));
        DynamicObject traveler = invoice.getDynamicObjectCollection("travelers").addNew();
        traveler.set("traveler", "李四");
        traveler.set("traveldate", "2024/01/05");

        AllEInvoiceRequestDTO vo = helper.transferAllEInvoiceVO(invoice);
        assertEquals("01", vo.getInvoiceType());
        assertEquals("S1", vo.getSerialNo());
        assertEquals(1, vo.getInvoiceProperty());
        assertEquals(new BigDecimal("-113"), vo.getIncludeTaxAmount());
        assertEquals("2", vo.getInvoiceStatus());
        // Issue status "4" gives status "2" and no invoice date even though issuetime is set. The
        // issued case below keeps its date.
        assertNull(vo.getInvoiceDate());
        // Row numbers start at 1 in item order. An item without a discount rate gives an empty
        // string; one with a rate gives text equal in value to 0.5.
        assertEquals("服务A/1/", vo.getInvoiceDetail().get(0).getGoodsName() + "/"
                + vo.getInvoiceDetail().get(0).getDetailRowNo() + "/" + vo.getInvoiceDetail().get(0).getDiscountRate());
        assertEquals(2, vo.getInvoiceDetail().get(1).getDetailRowNo());
        // compareTo is used because the returned text may carry a different scale than "0.5".
        assertEquals(0, new BigDecimal("0.5").compareTo(new BigDecimal(vo.getInvoiceDetail().get(1).getDiscountRate())));
        assertEquals("张三|201|110101199001011234|中国|91AGENT", String.join("|", vo.getAgentUser(),
                vo.getAgentCardType(), vo.getAgentCardNo(), vo.getAgentCountry(), vo.getAgentTaxNo()));
        assertEquals("RC-1|GOV-1|04", vo.getRedInfoBillNo() + "|" + vo.getGovRedConfirmBillUuid() + "|"
                + vo.getRedConfirmBillStatus());
        assertEquals("09", vo.getSpecialType());
        assertEquals("李四", vo.getTravelerList().get(0).getTraveler());
        // A travel date given with slashes comes back with dashes.
        assertEquals("2024-01-05", vo.getTravelerList().get(0).getTravelDate());
        // Special type 09 fills only the traveler list; the building and lease blocks stay null.
        assertNull(vo.getBuildInfo());
        assertNull(vo.getEstateLeaseItems());

        DynamicObject issued = row("sim_vatinvoice", "invoicetype", "10xdp", "issuestatus", "3", "invoiceno", "N1",
                "issuetime", new Date(0), "specialtype", "00");
        AllEInvoiceRequestDTO normal = helper.transferAllEInvoiceVO(issued);
        // Issue status "3" gives status "4" with the issue time as invoice date, and special type
        // "00" maps to an empty string.
        assertEquals("02|4|", normal.getInvoiceType() + "|" + normal.getInvoiceStatus() + "|" + normal.getSpecialType());
        assertEquals(new Date(0), normal.getInvoiceDate());
        // Once invoicestatus is set, its value "3" is used as the status in place of the one
        // derived from issuestatus.
        issued.set("invoicestatus", "3");
        assertEquals("3", helper.transferAllEInvoiceVO(issued).getInvoiceStatus());
    }

    @Test
    void specialTypeBlocksAreFilledAndTheOthersDropped() {
        DynamicObject area = save(row("bd_admindivision", "name", "广东省深圳市"));
        // For E06 the lease info comes from the header: the admin division name is used whole and
        // dates become yyyyMMdd. The lease items come from the estatesales rows, with province and
        // city names joined.
        DynamicObject lease = row("sim_vatinvoice", "invoicetype", "10xdp", "specialtype", "E06", "estateid", "粤2024",
                "simpleaddress", area, "detailaddress", "南山路1号", "areaunit", "平方米",
                "startleasedate", DateUtils.stringToDate("2024-01-01"), "endleasedate", DateUtils.stringToDate("2024-12-31"));
        estate(lease);
        // The freight row is there to show that freights are dropped when the special type is not
        // 04.
        lease.getDynamicObjectCollection("freights").addNew().set("startplace", "深圳");
        AllEInvoiceRequestDTO vo = helper.transferAllEInvoiceVO(lease);
        assertEquals("06", vo.getSpecialType());
        assertEquals("粤2024|广东省深圳市|南山路1号|平方米|20240101|20241231", String.join("|",
                vo.getEstateLeaseInfo().getEstateId(), vo.getEstateLeaseInfo().getSimpleAddress(),
                vo.getEstateLeaseInfo().getDetailAddress(), vo.getEstateLeaseInfo().getAreaUnit(),
                vo.getEstateLeaseInfo().getStartLeaseDate(), vo.getEstateLeaseInfo().getEndLeaseDate()));
        assertEquals("广东深圳|2024-01-01 00:00:00", vo.getEstateLeaseItems().get(0).getSimpleAddress() + "|"
                + vo.getEstateLeaseItems().get(0).getStartLeaseDate());
        assertNull(vo.getEleFreightItems());
        assertNull(vo.getBuildInfo());

        // E05 with cobuyer flag "Y" fills the sale items and cobuyer items, while the lease info
        // stays null.
        DynamicObject sale = row("sim_vatinvoice", "specialtype", "E05", "cobuyerflag", "Y");
        estate(sale);
        sale.getDynamicObjectCollection("cobuyers").addNew().set("cobuyer", "王五");
        vo = helper.transferAllEInvoiceVO(sale);
        assertEquals("05|Y|广东深圳|王五", vo.getSpecialType() + "|" + vo.getCoBuyerFlag() + "|"
                + vo.getEstateSaleItems().get(0).getSimpleAddress() + "|" + vo.getCoBuyerItems().get(0).getCoBuyer());
        assertNull(vo.getEstateLeaseInfo());

        // E03 fills buildInfo from the header fields, with the admin division name used whole.
        vo = helper.transferAllEInvoiceVO(row("sim_vatinvoice", "specialtype", "E03", "buildingname", "一号楼",
                "simpleaddress", area, "landtaxno", "L1", "crosscitysign", "Y"));
        assertEquals("03|一号楼|广东省深圳市|L1|Y", vo.getSpecialType() + "|" + vo.getBuildInfo().getBuildingName() + "|"
                + vo.getBuildInfo().getSimpleAddress() + "|" + vo.getBuildInfo().getLandTaxNo() + "|"
                + vo.getBuildInfo().getCrossCitySign());
        assertNull(vo.getEstateSaleItems());

        DynamicObject vessel = row("sim_vatinvoice", "specialtype", "E07");
        DynamicObject ship = vessel.getDynamicObjectCollection("vehichevesselships").addNew();
        ship.set("policyno", "P1");
        // The vessel amounts are given at different scales to show that each is set to two places:
        // 12.345 gives 12.35 and 1 gives 1.00.
        ship.set("vehiclevesselamount", new BigDecimal("12.345"));
        ship.set("vehiclelateamount", new BigDecimal("1"));
        ship.set("vehicletotalamount", new BigDecimal("13.345"));
        vo = helper.transferAllEInvoiceVO(vessel);
        assertEquals("07|P1|12.35|1.00|13.35", vo.getSpecialType() + "|" + vo.getVehicheVesselShipList().get(0).getPolicyNo()
                + "|" + vo.getVehicheVesselShipList().get(0).getVehicleVesselAmount() + "|"
                + vo.getVehicheVesselShipList().get(0).getVehicleLateAmount() + "|"
                + vo.getVehicheVesselShipList().get(0).getVehicleTotalAmount());
        assertNull(vo.getTravelerList());

        DynamicObject freight = row("sim_vatinvoice", "specialtype", "E04");
        freight.getDynamicObjectCollection("freights").addNew().set("startplace", "深圳");
        // Special type 04 keeps its freight rows.
        assertEquals(1, helper.transferAllEInvoiceVO(freight).getEleFreightItems().size());
    }

    @Test
    void simplifiedJsonDropsTheFieldsTheSpecialTypeDoesNotUse() {
        // For "05", both top-level estate info objects are removed. Each sale item loses
        // carBrandNo and the lease dates and keeps estateCode. A TreeMap sorts the keys so the
        // string comparison does not depend on key order.
        JSONObject sale = JSONObject.parseObject("{\"specialType\":\"05\",\"estateLeaseInfo\":{},\"estateSaleInfo\":{},"
                + "\"estateSaleItems\":[{\"carBrandNo\":\"A\",\"startLeaseDate\":\"d\",\"endLeaseDate\":\"d\",\"estateCode\":\"E\"}]}");
        helper.simpleSpecialFiled(sale);
        assertEquals("{\"estateSaleItems\":[{\"estateCode\":\"E\"}],\"specialType\":\"05\"}",
                JSONObject.toJSONString(new java.util.TreeMap<>(sale)));
        // For "06", every listed lease item field except carBrandNo is removed, estateCode
        // included.
        JSONObject lease = JSONObject.parseObject("{\"specialType\":\"06\",\"estateLeaseItems\":[{\"estateCode\":\"E\","
                + "\"approvedPrice\":1,\"actualTurnover\":1,\"landTaxNo\":\"L\",\"onLineContracteNo\":\"O\",\"carBrandNo\":\"A\"}]}");
        helper.simpleSpecialFiled(lease);
        assertEquals("[{\"carBrandNo\":\"A\"}]", lease.getJSONArray("estateLeaseItems").toJSONString());
        // isZero treats null as zero and compares by value, so 0.00 counts as zero and 0.01 does
        // not.
        assertTrue(AllEApiHelper.isZero(null));
        assertTrue(AllEApiHelper.isZero(new BigDecimal("0.00")));
        assertFalse(AllEApiHelper.isZero(new BigDecimal("0.01")));
    }

    /**
     * Adds one estatesales row with province and city names and a start date string with
     * fractional seconds, which the mapping rewrites as "2024-01-01 00:00:00".
     */
    private static void estate(DynamicObject invoice) {
        DynamicObject row = invoice.getDynamicObjectCollection("estatesales").addNew();
        row.set("saleprincename", "广东");
        row.set("salecityname", "深圳");
        row.set("leasestartdate", "2024-01-01 00:00:00.0");
    }

    /**
     * fields must alternate a String field name and its value, read two at a time.
     */
    private static DynamicObject row(String entity, Object... fields) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < fields.length; i += 2) {
            row.set((String) fields[i], fields[i + 1]);
        }
        return row;
    }

    /**
     * Returns the saved row so the call can be nested as a reference value inside another row(...)
     * call.
     */
    private static DynamicObject save(DynamicObject row) {
        ImcSaveServiceHelper.save(row);
        return row;
    }
}
