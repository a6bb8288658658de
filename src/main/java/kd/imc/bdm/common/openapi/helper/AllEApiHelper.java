/*
 * Converts an invoice data entity into an AllEInvoiceRequestDTO for an issuing request. The header
 * and each item row are copied through DynamicObjectUtil, items are numbered from 1, and invoice
 * type, special type and status codes are normalized. transferAllEInvoiceVO is the entry point: it
 * calls convertSpecialType, which fills only the sub-structures that match the special type and
 * nulls the others, then setRedConfirmInfo, which looks up the red confirmation bill by its
 * number. convertSpecialType strips the "E" from the special type code, and simpleSpecialFiled,
 * working on the request's JSON form, keys on those stripped codes such as "05" and "06".
 */
package kd.imc.bdm.common.openapi.helper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.dto.allelespecial.BillTravlerInfoVo;
import kd.imc.bdm.common.dto.allelespecial.BillVehicheVesselShipVo;
import kd.imc.bdm.common.enums.IssueStatusEnum;
import kd.imc.bdm.common.helper.ImcBaseDataHelper;
import kd.imc.bdm.common.openapi.alle.AllEInvoiceBuildInfo;
import kd.imc.bdm.common.openapi.alle.AllEInvoiceCoBuyerInfo;
import kd.imc.bdm.common.openapi.alle.AllEInvoiceDetailDTO;
import kd.imc.bdm.common.openapi.alle.AllEInvoiceEstateLeaseInfo;
import kd.imc.bdm.common.openapi.alle.AllEInvoiceEstateSaleInfo;
import kd.imc.bdm.common.openapi.alle.AllEInvoiceRequestDTO;
import kd.imc.bdm.common.util.DateUtils;
import kd.imc.bdm.common.util.DynamicObjectUtil;

import org.apache.commons.collections.CollectionUtils;

/**
 * 全电发票开票请求转换辅助类
 */
public class AllEApiHelper {
	
	private static final Log log = LogFactory.getLog(AllEApiHelper.class);
	
	/**
	 * Builds the request DTO from the invoice entity; the later steps overwrite or clear fields
	 * that the bean copy already set, so their order matters.
	 */
	public AllEInvoiceRequestDTO transferAllEInvoiceVO(DynamicObject invoiceDO) {
		AllEInvoiceRequestDTO invoiceVo = DynamicObjectUtil.dynamicObject2Bean(AllEInvoiceRequestDTO.class, invoiceDO);
        DynamicObjectCollection items = invoiceDO.getDynamicObjectCollection("items");
		if (CollectionUtils.isNotEmpty(items)) {
			List<AllEInvoiceDetailDTO> invoiceDetailList = new ArrayList<>(items.size());
			// Row numbers are 1-based in collection order, so three items get detail row numbers
			// 1, 2 and 3.
			int idx = 1;
			for (DynamicObject item : items) {
				AllEInvoiceDetailDTO invoiceDetail = DynamicObjectUtil.dynamicObject2Bean(AllEInvoiceDetailDTO.class, item);
				// isZero treats a null rate as zero too, so a missing or zero discount rate is
				// sent as an empty string instead of a number.
				if (isZero(item.getBigDecimal("discountrate"))) {
					invoiceDetail.setDiscountRate("");
				}
				invoiceDetail.setDetailRowNo(idx);
				invoiceDetailList.add(invoiceDetail);
				idx++;
			}
			invoiceVo.setInvoiceDetail(invoiceDetailList);
		}

		// 发票类型
		if ("08xdp".equals(invoiceVo.getInvoiceType())) {
			// Only "08xdp" and "10xdp" are rewritten; any other invoice type passes through as
			// copied.
			invoiceVo.setInvoiceType("01");
		} else if ("10xdp".equals(invoiceVo.getInvoiceType())) {
			invoiceVo.setInvoiceType("02");
		}

		// 特殊票种 00 视为无特殊票种
		if ("00".equals(invoiceVo.getSpecialType())) {
			// Because "00" becomes empty here, convertSpecialType sees a blank type and clears
			// every special sub-structure.
			invoiceVo.setSpecialType("");
		}

		// issuestatus decides the status only when the entity has no invoicestatus: submit gives
		// "2", failed gives "4", and any other issue status leaves the DTO value untouched.
		if (StringUtils.isEmpty(invoiceDO.getString("invoicestatus"))) {
			if (IssueStatusEnum.submit.getCode().equals(invoiceDO.getString("issuestatus"))) {
				// 开票申请
				invoiceVo.setInvoiceStatus("2");
			} else if (IssueStatusEnum.failed.getCode().equals(invoiceDO.getString("issuestatus"))) {
				// 开票失败
				invoiceVo.setInvoiceStatus("4");
			}
		}

		// 发票开具日期
		if (!StringUtils.isEmpty(invoiceVo.getInvoiceNum())) {
			// The issue date is set only once an invoice number exists.
			invoiceVo.setInvoiceDate(invoiceDO.getDate("issuetime"));
		}

		// 转换特殊票种信息
		convertSpecialType(invoiceDO, invoiceVo);

		// 增加代办人员信息
		if (invoiceDO.get("operator") != null) {
			// Agent details come from the referenced operator record and are skipped entirely when
			// no operator is set.
			DynamicObject agentDO = invoiceDO.getDynamicObject("operator");
			invoiceVo.setAgentUser(agentDO.getString("name"));
			invoiceVo.setAgentCardType(agentDO.getString("certificatetype"));
			invoiceVo.setAgentCardNo(agentDO.getString("certificatenumber"));
			invoiceVo.setAgentCountry(agentDO.getString("county"));
			invoiceVo.setAgentTaxNo(agentDO.getString("taxno"));
		}

		//设置红字确认单信息
		setRedConfirmInfo(invoiceDO, invoiceVo);
		return invoiceVo;
	}

	/**
	 * 功能描述：设置红字确认单信息
	 * @param invoiceDO
	 * @param invoiceVo
	 */
	private void setRedConfirmInfo(DynamicObject invoiceDO, AllEInvoiceRequestDTO invoiceVo) {
		// The red bill number is copied before the lookup, so if the lookup finds nothing or
		// throws, the DTO still carries the number but no government uuid or confirm status.
		String redBillNo = invoiceDO.getString("infocode");
		Object orgIdObj = invoiceDO.get("orgid");
		try {
			if (StringUtils.isNotEmpty(redBillNo)) {
				invoiceVo.setRedInfoBillNo(redBillNo);
				//根据红字确认单编码获取红字确认单
				QFilter baseDataFilter = ImcBaseDataHelper.getRedConfirmFilter(orgIdObj);
				// The bill is matched by number within the scope given by the invoice's orgid.
				baseDataFilter.and("number", "=", redBillNo);
				DynamicObject redConfirmBill = BusinessDataServiceHelper.loadSingle("sim_red_confirm_bill", String.join(",", "govuuid", "uploaddate", "confirmstatus"),
						baseDataFilter.toArray());
				if (redConfirmBill != null) {
					invoiceVo.setGovRedConfirmBillUuid(redConfirmBill.getString("govuuid"));
					invoiceVo.setRedConfirmBillStatus(redConfirmBill.getString("confirmstatus"));
				}
			}
		} catch (Exception e) {
			// The exception is only logged, so a failed lookup never stops the conversion.
			log.error("设置红字确认单信息出现异常", e.getMessage(), e);
		}

	}

	/**
	 * Null counts as zero, and compareTo ignores scale, so 0.00 is also zero, where
	 * BigDecimal.equals would say false.
	 */
	public static boolean isZero(BigDecimal sourceBigDecimal) {
		if(sourceBigDecimal==null){
			return true;
		}
		return sourceBigDecimal.compareTo(BigDecimal.ZERO) == 0;
	}

	/**
	 * 转换特殊票种信息
	 * 
	 * @param invoiceDO
	 * @param invoiceVo
	 */
	private void convertSpecialType(DynamicObject invoiceDO, AllEInvoiceRequestDTO invoiceVo) {
		// 不动产销售
		if ("E05".equals(invoiceVo.getSpecialType())) {
			// E05: each sale row becomes one sale item; an empty collection leaves the items as
			// the bean copy set them.
			DynamicObjectCollection saleCollection = invoiceDO.getDynamicObjectCollection("estatesales");
			if (CollectionUtils.isNotEmpty(saleCollection)) {
				List<AllEInvoiceEstateSaleInfo> estateSaleItems = new ArrayList<>(saleCollection.size());
				for (DynamicObject saleObject : saleCollection) {
					AllEInvoiceEstateSaleInfo saleInfoVo = DynamicObjectUtil
							.dynamicObject2Bean(AllEInvoiceEstateSaleInfo.class, saleObject);
					estateSaleItems.add(saleInfoVo);
				}
				invoiceVo.setEstateSaleItems(estateSaleItems);
			}
			// The co-buyer flag is copied even when there are no co-buyer rows.
			invoiceVo.setCoBuyerFlag(invoiceDO.getString("cobuyerflag"));
			DynamicObjectCollection cobuyers = invoiceDO.getDynamicObjectCollection("cobuyers");
			if (CollectionUtils.isNotEmpty(cobuyers)) {
				List<AllEInvoiceCoBuyerInfo> cobuyerItems = new ArrayList<>(cobuyers.size());
				for (DynamicObject cobuyerObject : cobuyers) {
					AllEInvoiceCoBuyerInfo cobuyerInfoVo = DynamicObjectUtil
							.dynamicObject2Bean(AllEInvoiceCoBuyerInfo.class, cobuyerObject);
					cobuyerItems.add(cobuyerInfoVo);
				}
				invoiceVo.setCoBuyerItems(cobuyerItems);
			}
			// Sale data is sent only as the item list, never as the single info object.
			invoiceVo.setEstateSaleInfo(null);

			List<AllEInvoiceEstateSaleInfo> estateSaleItems = invoiceVo.getEstateSaleItems();
			if (null != estateSaleItems) {
				for (AllEInvoiceEstateSaleInfo estateSaleItem : estateSaleItems) {
					// The short address joins province and city, dropping blank parts: province
					// "A" with city "B" gives "AB", blank province with city "B" gives "B", both
					// blank give "".
					String province = StringUtils.isBlank(estateSaleItem.getProvinceAdress()) ? "" : estateSaleItem.getProvinceAdress();
					String simpleAddress = StringUtils.isBlank(estateSaleItem.getCityAdreess()) ? province
							: province + estateSaleItem.getCityAdreess();
					estateSaleItem.setSimpleAddress(simpleAddress);
				}
			}
		} else if ("E06".equals(invoiceVo.getSpecialType())) {
			// E06: a single lease info object is built from header fields, with lease dates
			// formatted as yyyyMMdd.
			AllEInvoiceEstateLeaseInfo estateLeaseInfo = new AllEInvoiceEstateLeaseInfo();
			estateLeaseInfo.setEstateId(invoiceDO.getString("estateid"));
			DynamicObject simpleAddressDO = invoiceDO.getDynamicObject("simpleaddress");
			if (simpleAddressDO != null) {
				estateLeaseInfo.setSimpleAddress(simpleAddressDO.getString("name"));
			}
			estateLeaseInfo.setDetailAddress(invoiceDO.getString("detailaddress"));
			estateLeaseInfo.setCrossCitySign(invoiceDO.getString("crosscitysign"));
			estateLeaseInfo.setAreaUnit(invoiceDO.getString("areaunit"));
			estateLeaseInfo.setStartLeaseDate(DateUtils.format(invoiceDO.getDate("startleasedate"), "yyyyMMdd"));
			estateLeaseInfo.setEndLeaseDate(DateUtils.format(invoiceDO.getDate("endleasedate"), "yyyyMMdd"));
			invoiceVo.setEstateLeaseInfo(estateLeaseInfo);

			// Lease items are not built here; only those already on the DTO are adjusted.
			List<AllEInvoiceEstateSaleInfo> estateLeaseItems = invoiceVo.getEstateLeaseItems();
			if (null != estateLeaseItems) {
				for (AllEInvoiceEstateSaleInfo estateLeaseItem : estateLeaseItems) {
					String startLeaseDate = estateLeaseItem.getStartLeaseDate();
					// A 21-character date is cut to its first 19 characters; values of any other
					// length stay as they are.
					if (StringUtils.isNotBlank(startLeaseDate) && startLeaseDate.length() == 21) {
						estateLeaseItem.setStartLeaseDate(startLeaseDate.substring(0, 19));
					}

					String endLeaseDate = estateLeaseItem.getEndLeaseDate();
					if (StringUtils.isNotBlank(endLeaseDate) && endLeaseDate.length() == 21) {
						estateLeaseItem.setEndLeaseDate(endLeaseDate.substring(0, 19));
					}

					String province = StringUtils.isBlank(estateLeaseItem.getProvinceAdress()) ? ""
							: estateLeaseItem.getProvinceAdress();
					String simpleAddress = StringUtils.isBlank(estateLeaseItem.getCityAdreess()) ? province
							: province + estateLeaseItem.getCityAdreess();
					estateLeaseItem.setSimpleAddress(simpleAddress);
				}
			}
		} else if ("E03".equals(invoiceVo.getSpecialType())) {
			// E03: the building info is filled from header fields and the address reference's
			// name.
			AllEInvoiceBuildInfo buildInfo = new AllEInvoiceBuildInfo();
			buildInfo.setBuildingName(invoiceDO.getString("buildingname"));
			DynamicObject simpleAddressDO = invoiceDO.getDynamicObject("simpleaddress");
			if (simpleAddressDO != null) {
				buildInfo.setSimpleAddress(simpleAddressDO.getString("name"));
			}
			buildInfo.setDetailAddress(invoiceDO.getString("detailaddress"));
			buildInfo.setCrossCitySign(invoiceDO.getString("crosscitysign"));
			buildInfo.setLandTaxNo(invoiceDO.getString("landtaxno"));
			buildInfo.setCrossCityTaxVerifyNo(invoiceDO.getString("crosscitytaxverifyno"));
			invoiceVo.setBuildInfo(buildInfo);
		} else if("E09".equals(invoiceVo.getSpecialType())) {
			// E09: each traveler row is copied and its travel date reformatted through
			// formatTravelDateMethod.
			DynamicObjectCollection travelerCollection = invoiceDO.getDynamicObjectCollection("travelers");
			if (CollectionUtils.isNotEmpty(travelerCollection)) {
				List<BillTravlerInfoVo> billTravelerItemList = new ArrayList<>(travelerCollection.size());
				for (DynamicObject travlerObject : travelerCollection) {
					BillTravlerInfoVo billTravlerInfoVo = DynamicObjectUtil.dynamicObject2Bean(BillTravlerInfoVo.class, travlerObject);
					formatTravelDateMethod(billTravlerInfoVo);
					billTravelerItemList.add(billTravlerInfoVo);
				}
				invoiceVo.setTravelerList(billTravelerItemList);
			}
		} else if("E07".equals(invoiceVo.getSpecialType())) {
			DynamicObjectCollection vehicheVesselCollection = invoiceDO.getDynamicObjectCollection("vehichevesselships");
			if (CollectionUtils.isNotEmpty(vehicheVesselCollection)) {
				List<BillVehicheVesselShipVo> vehicheVesselShipVoList = new ArrayList<>(vehicheVesselCollection.size());
				for (DynamicObject vehichVesselObject : vehicheVesselCollection) {
					BillVehicheVesselShipVo billVehicheVesselShipVo = DynamicObjectUtil.dynamicObject2Bean(BillVehicheVesselShipVo.class, vehichVesselObject);
					// Each amount is rounded to two places with HALF_UP, so 12.345 becomes 12.35
					// and 12.344 becomes 12.34.
					billVehicheVesselShipVo.setVehicleLateAmount(billVehicheVesselShipVo.getVehicleLateAmount().setScale(2, RoundingMode.HALF_UP));;
					billVehicheVesselShipVo.setVehicleVesselAmount(billVehicheVesselShipVo.getVehicleVesselAmount().setScale(2, RoundingMode.HALF_UP));
					billVehicheVesselShipVo.setVehicleTotalAmount(billVehicheVesselShipVo.getVehicleTotalAmount().setScale(2, RoundingMode.HALF_UP));
					vehicheVesselShipVoList.add(billVehicheVesselShipVo);
				}
				invoiceVo.setVehicheVesselShipList(vehicheVesselShipVoList);
			}
		} else if (StringUtils.isBlank(invoiceVo.getSpecialType()) || "00".equals(invoiceVo.getSpecialType())) {
			// 去掉特殊发票的属性
			invoiceVo.setTravelerList(null);
			// Blank or "00" types drop the traveler and vehicle lists; the checks below clear them
			// again for every non-matching type.
			invoiceVo.setVehicheVesselShipList(null);
		}


		// These clears run for every type, including ones no branch handles, so each structure
		// survives only for its own code; E05 and E06 both keep the sale, lease and co-buyer
		// fields together.
		String specialType = invoiceVo.getSpecialType();
		if (!"E06".equals(specialType) && !"E05".equals(specialType)) {
			// 去掉特殊发票的属性
			invoiceVo.setEstateLeaseItems(null);
			invoiceVo.setEstateLeaseInfo(null);
			invoiceVo.setEstateSaleItems(null);
			invoiceVo.setEstateSaleInfo(null);
			invoiceVo.setCoBuyerItems(null);
		}
		if (!"E03".equals(specialType)) {
			invoiceVo.setBuildInfo(null);
		}
		if (!"E04".equals(specialType)) {
			invoiceVo.setEleFreightItems(null);
		}
		if(!"E09".equals(specialType)){
			invoiceVo.setTravelerList(null);
		}
		if(!"E07".equals(specialType)){
			invoiceVo.setVehicheVesselShipList(null);
		}
		// Every "E" is removed, so "E05" becomes "05"; a blank type is left untouched.
		if (StringUtils.isNotBlank(invoiceVo.getSpecialType())) {
			invoiceVo.setSpecialType(invoiceVo.getSpecialType().replace("E", ""));
		}
	}

	/**
	 * 
	 * 功能描述：格式化出行人行程日期
	 *
	 * @param billTravlerInfoVo void
	 */
	private static void formatTravelDateMethod(BillTravlerInfoVo billTravlerInfoVo) {
		// The date string is parsed and formatted back with DateUtils' default pattern,
		// normalizing whatever form the row held.
		String travelDate = billTravlerInfoVo.getTravelDate();
		travelDate = DateUtils.format(DateUtils.stringToDate(travelDate));
		billTravlerInfoVo.setTravelDate(travelDate);
	}
	
	/**
	 * 特殊字段精简
	 * @param invoiceJson
	 */
	public void simpleSpecialFiled(JSONObject invoiceJson){
		// The single sale and lease info objects are dropped for every type; only the item arrays
		// are kept.
		invoiceJson.remove("estateLeaseInfo");
		invoiceJson.remove("estateSaleInfo");
		// 不动产销售
		String specialType = invoiceJson.getString("specialType");
		// Expects the code after the "E" was stripped, so "05" marks estate sale and "06" estate
		// lease.
		if ("05".equals(specialType)) {
			JSONArray jsonArray = invoiceJson.getJSONArray("estateSaleItems");
			if (null != jsonArray) {
				for (Object arrayItem : jsonArray) {
					// Each array element is cast to JSONObject, so every item must already be a
					// JSON object.
					JSONObject item = (JSONObject) arrayItem;
					item.remove("carBrandNo");
					item.remove("startLeaseDate");
					item.remove("endLeaseDate");
				}
			}
		} 
		if ("06".equals(specialType)) {
			JSONArray jsonArray = invoiceJson.getJSONArray("estateLeaseItems");
			if (null != jsonArray) {
				for (Object arrayItem : jsonArray) {
					JSONObject item = (JSONObject) arrayItem;
					// Lease items drop these sale-only fields, just as sale items above drop the
					// car brand and lease dates.
					item.remove("estateCode");
					item.remove("approvedPrice");
					item.remove("actualTurnover");
					item.remove("landTaxNo");
					item.remove("onLineContracteNo");
				}
			}
		} 
	}
	
}
