/*
 * Holds app-wide static values that screens share. Some are fixed keys: broadcast action names,
 * request and result codes, seat-status strings and intent extra keys. Others are mutable state:
 * the bus search, up to six passengers' details, DTH activation choices, loaded lists and dialogs.
 * Almost every field is non-final, so any class can read or overwrite it. A value stays set for as
 * long as the class stays loaded.
 */
package com.norvalia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;

import com.norvalia.BeansLib.ActivationDetails;
import com.norvalia.BeansLib.DTHOffer;
import com.norvalia.BeansLib.HomepageGeSe;

import java.util.ArrayList;
import java.util.Date;

public class Constants {
		
	public static int connectTimeout = 0;
	public static String REQUESTATTR = "sRequest";
	/**
	 * A broadcast is only delivered if the sender and the receiver's filter use exactly this
	 * action string.
	 */
	public static final String drawer_menu_broadcast = "drawer_menu";
	public static final String token_send_broadcast = "token_send";
	/**
	 * A single shared receiver slot, so assigning a new receiver replaces the reference to the
	 * previous one.
	 */
	public static BroadcastReceiver drawer_broadcast;
	
	/**
	 * The four codes are distinct (200, 300, 400, 500), so a result handler can tell which
	 * launched screen returned.
	 */
	public static final int MT_Reg_RequestCode = 200;
	public static final int MT_Report_RequestCode = 300;
	public static final int MT_Send_RequestCode = 400;
	public static final int MT_Refund_RequestCode = 500;
	/**
	 * One progress dialog is shared by all screens, so a screen that shows it should dismiss the
	 * same instance.
	 */
	public static ProgressDialog pleaseWaitDialog;
	
	//BusTickets
	public static final int forFromCity = 1;
	public static final int forToCity = 2;
	public static final int forDate = 3;
	public static int whichOption;
	public static String bus_private = null;
	public static String bus_st = null;
	public static String busTypeid=null;
	public static String busType=null;
	public static String routeId=null;	
	public static Date finalDate;
	public static int fromCityId;
	public static int toCityId;
	public static String finalDeparture=null;
	public static String finalArrival=null;
	
	//Status Of Seats	
	public static final String status_selected = "Selected";
	public static final String status_booked = "BOOKED";
	public static final String status_available = "AVAILABLE";
	public static final String status_empty = "EMPTY";
	public static final String status_ladyselected = "LadiesSelected";
	public static final String status_ladies = "LADIES";
	
	//Intent status tag
	public static String intenttag_fare="fare";
	public static String intenttag_seDate = "seDate";
	public static String intenttag_fcityName = "seFromCity";
	public static String intenttag_tcityName = "seToCity";
	public static String intenttag_fcityId = "fromCityId";
	public static String intenttag_tcityId = "toCityId";
	public static String intenttag_bustype="bustype";
	public static String intenttag_bustypeid = "bustypeID";
	public static String intenttag_routeId = "routeId";
	public static String intenttag_seatCount = "Seat Count";
	public static String intenttag_seatselctList = "SeatSelectedList";
	
	//Passenger Details
	public static String per1_gender = "";
	public static String per2_gender = "";
	public static String per3_gender = "";
	public static String per4_gender = "";
	public static String per5_gender = "";
	public static String per6_gender = "";
	
	public static String txtper1_name = "";
	public static String txtper2_name = "";
	public static String txtper3_name = "";
	public static String txtper4_name = "";
	public static String txtper5_name = "";
	public static String txtper6_name = "";
	
	public static String txtper1_age = "";
	public static String txtper2_age = "";
	public static String txtper3_age = "";
	public static String txtper4_age = "";
	public static String txtper5_age = "";
	public static String txtper6_age = "";
	
	//Common Int for Cancel Ticket
	public static int wallet_id = 1;
	public static int online_wallet_id = 2;
	public static int cancel_id = 0;
	public static int noselecterror_id = 3;
	public static int cancel_ticket_option = 1;
	public static int status_ticket_option = 2;
	//DTH activation
	public static String dthactivation_serviceid = "";
	public static String dthactivation_boxtypeId = "";
	public static String dthactivation_connectionId = "";
	public static String dthactivation_languangeId = "";
	public static String dthactivation_offerId = "";
	public static String dthactivation_totalConnection = "";
	
	/**
	 * Stays null until some code assigns a list, so readers must handle null.
	 */
	public static ArrayList<HomepageGeSe> finalArray;
	
	public static final String homepage_update_broadcast = "home_bal_update";
	public static final String update_usedremain_bal_broadcast = "goBack";
	
	/**
	 * kyc_code and kyc_success_code are both 1, and add_recepient_code and kyc_failure_code are
	 * both 2. One pair serves as request codes and the other as result codes, so each must be
	 * checked in its own role.
	 */
	public static int kyc_code = 1;
	public static int add_recepient_code = 2;	
	public static int kyc_success_code = 1;
	public static int kyc_failure_code = 2;
	
	public static int pdflist_reqcode = 6;
	public static int imagelist_reqcode = 7;
	
	/**
	 * KYC status is a single character flag: '1' means with KYC, '0' without.
	 */
	public static char withKYC_status = '1';
	public static char withoutKYC_status = '0';
	
	public static int membertype = 0;
	public static int rtlevel = 0;
	public static String themeDetail = "Default Theme";
	
	/**
	 * Package-private, so only classes in com.norvalia can reach this dialog.
	 */
	static AlertDialog toastDialog;	
	
	/**
	 * These lists start null and hold nothing until they are assigned elsewhere.
	 */
	public static ArrayList<ActivationDetails> bglArray;
	public static ArrayList<ActivationDetails> ctlArray;
	public static ArrayList<ActivationDetails> lglArray;
	public static ArrayList<DTHOffer> offerArray;
	
	/**
	 * These String fields have no initial value and stay null until assigned; nothing in this
	 * class sets them.
	 */
	public static String topuprequest;
    public static String topuprequestlist;
    public static String moneytransfer;
    public static String voucher;
    public static String voucher_summary;
    public static String reports;
    public static String offlineservices;
    public static String trnstatus;
    public static String setting;
    public static String register;

    public static String topup;
    public static String prepaid;
    public static String postpaid;
    public static String mdebit;
    public static String dth;
    public static String complaint;
    public static String redeem;
    public static String flight;
    public static String hotel;
    public static String notification;
    public static String ecommerce;
    public static String dth_activation;
    public static String movie_booking;
    public static String irctc;
    public static String chat;
    public static String kyc_upload;
    public static String comingsoon;    
    public static String complaint_status;
}
