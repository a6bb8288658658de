/*
 * Field keys for property sale, property lease and co-buyer data on a fully digital invoice, as
 * plain strings. An array and three lists group some of those keys so callers can loop over a set
 * of related fields instead of naming each one.
 */
package kd.imc.bdm.common.constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public class AllELqInvoiceConstant {

	public static final String LQVERSION = "lqversion";
	public static final String ESTATESALES = "estatesales";
	public static final String SALEESTATECODE = "saleestatecode";
	public static final String ONLINECONTRACTENO = "onlinecontracteno";
	public static final String SALEPRINCENAME = "saleprincename";
	public static final String SALECITYNAME = "salecityname";
	public static final String SALEDETAILADDRESS = "saledetailaddress";
	public static final String SALELANDTAXNO = "salelandtaxno";
	public static final String SALECROSSCITYSIGN = "salecrosscitysign";
	public static final String ASSESSMENTTAXAMOUNT = "assessmenttaxamount";
	public static final String ACTUALTOTALAMOUNT = "actualtotalamount";
	public static final String SALEESTATEID = "saleestateid";
	public static final String COBUYERFLAG = "cobuyerflag";
	public static final String COBUYERS = "cobuyers";
	public static final String COBUYER = "cobuyer";
	public static final String COBUYERCARDTYPE = "cobuyercardtype";
	public static final String COBUYERCARDNO = "cobuyercardno";
	public static final String SALEBASEDATA = "salebasedata";
	public static final String SALEUNIT = "saleunit";
	/**
	 * Groups the three co-buyer keys in the order name, card type, card number, for code that
	 * walks each entry of a co-buyer list.
	 */
	public static final String[] COBUYERSTRING = {COBUYER, COBUYERCARDTYPE, COBUYERCARDNO};

	public static final String ESTATELEASES = "estateleases";
	public static final String LEASESTARTDATE = "leasestartdate";
	public static final String LEASEENDDATE = "leaseenddate";
	public static final String CARBRANDNO = "carbrandno";

	/**
	 * Each list copies the fixed-size Arrays.asList view into a new ArrayList, so the list can
	 * grow or shrink, and any change made through it is seen by every reader of the constant.
	 */
	public static final List<String> ESTATETRING = new ArrayList<String>(Arrays.asList(
			SALEPRINCENAME,
			SALECITYNAME,
			SALEDETAILADDRESS,
			SALEUNIT,
			SALECROSSCITYSIGN,
			SALEESTATEID));
	public static final List<String> ESTATESALESTRING = new ArrayList<String>(Arrays.asList(
			SALEESTATECODE,
			ONLINECONTRACTENO,
			SALELANDTAXNO,
			ASSESSMENTTAXAMOUNT,
			ACTUALTOTALAMOUNT));
	public static final List<String> ESTATELEASESTRING = new ArrayList<String>(Arrays.asList(
			LEASESTARTDATE,
			LEASEENDDATE,
			CARBRANDNO));

}
