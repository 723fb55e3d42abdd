/*
 * Builds the XML text for every request the app sends to its server, with one static method per
 * request kind. Each method joins strings into a single MRREQ element whose first child is
 * REQTYPE, which is either a fixed code or the caller's reqType. Most methods then add MOBILENO
 * and SMSPWD from ResponseString's static getters, so those getters must return the session values
 * before such a call. The login, member enquiry and reset-password requests take every value from
 * their parameters, and registration reads only the member id from ResponseString. The booking
 * request also reads journey and passenger values from Constants and formats the date through
 * BasePage. The class keeps no state, and the private xmlText helper escapes free text before it
 * goes into element text.
 */
package com.norvalia;

import com.norvalia.BeansLib.ResponseString;

/**
 * Declares no fields, and every method is static and returns a new string without sending it.
 * Apart from the ResponseString and Constants values some methods read, the order of calls does
 * not matter.
 */
public class sRequestClass {

    /**
     * Builds the LOGIN request from its arguments alone, without reading ResponseString. The user
     * id, password and model are trimmed and escaped, the OS string is only trimmed, and
     * appVersion is inserted as given, so a null version becomes the text null. otpStatus is
     * written in decimal, so 0 gives <OTP>0</OTP>. A null UserId, password, model or androidos
     * throws NullPointerException at its trim call.
     */
    public static String getLoginRequest(String UserId, String password, String model, String androidos,
                                         String appVersion, int otpStatus) {
        return "<MRREQ>"
                + "<REQTYPE>" + "LOGIN" + "</REQTYPE><USERID>" + xmlText(UserId.trim()) + "</USERID><PWD>"
                + xmlText(password.trim())
                + "</PWD><MODEL>" + xmlText(model.trim()) + "</MODEL>"
                + "<OS>" + androidos.trim() + "</OS>" + "<VER>"
                + appVersion
                + "</VER>"
                + "<OTP>" + otpStatus + "</OTP>"
                + "</MRREQ>";
    }

    /**
     * The caller picks the REQTYPE code and supplies the from and to values, which are trimmed
     * into FDT and TDT after the session mobile and SMS password. The dates are copied as text
     * with no parsing or range check, so their format is whatever the caller passes.
     */
    public static String getBookticketReport(String reqType, String from, String to) {
        return "<MRREQ>" + "<REQTYPE>"
                + reqType.trim()
                + "</REQTYPE><MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD><FDT>"
                + from.trim()
                + "</FDT><TDT>"
                + to.trim()
                + "</TDT>"
                + "</MRREQ>";
    }

    // Req For Proof Type
    public static String getProof(String reqtype) {
        // Sends only the code and the session credentials. This three-element body is the smallest
        // request shape in the class, and getcitylist, getPaymentModelist and getBalance produce
        // exactly the same text for the same reqtype.
        return "<MRREQ>" + "<REQTYPE>"
                + reqtype.trim()
                + "</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO>"
                + "<SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD>" + "</MRREQ>";
    }

    // Req for TICKET DETAIL
    public static String getticketDetail(String reqType, String bkid) {
        // Adds the trimmed booking id in BKID to the caller's request type. A null reqType or bkid
        // throws NullPointerException before any text is returned.
        return "<MRREQ>" + "<REQTYPE>"
                + reqType.trim()
                + "</REQTYPE><MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD><BKID>"
                + bkid.trim() + "</BKID>" + "</MRREQ>";
    }

    /**
     * Uses the fixed code HGTCD. The element order differs from the parameter order: autono goes
     * into PNO before seatno goes into SNO. Swapping the last two arguments at a call site
     * therefore swaps the two elements without any error.
     */
    public static String getticketCancelDetail(String bkid, String seatno,
                                               String autono) {
        return "<MRREQ>" + "<REQTYPE>"
                + "HGTCD"
                + "</REQTYPE><MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD><BKID>"
                + bkid.trim()
                + "</BKID>"
                + "<PNO>"
                + autono.trim()
                + "</PNO>"
                + "<SNO>"
                + seatno.trim()
                + "</SNO>"
                + "</MRREQ>";
    }

    /**
     * Uses the fixed code HTCL and sends the booking id in BKID and the cancel id in CID, both
     * trimmed. A null in either throws NullPointerException.
     */
    public static String getConfirmCancel(String bkid, String cancelid) {
        return "<MRREQ>" + "<REQTYPE>"
                + "HTCL"
                + "</REQTYPE><MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD><BKID>"
                + bkid.trim()
                + "</BKID>"
                + "<CID>" + cancelid.trim() + "</CID>" + "</MRREQ>";
    }

    /**
     * Builds the HTBK booking request mostly from shared static state. Route, cities, bus type and
     * the six passenger slots come from Constants, and the journey date comes from
     * BasePage.convertDatetoString(Constants.finalDate), so all of these must be set before the
     * call. Pickup and drop points are joined as id|name|time, so 12, Central and 21:30 become
     * 12|Central|21:30. Those six point values go in untrimmed, while routeId and the other string
     * parameters are trimmed, and the customer email is also escaped.
     */
    public static String gettempBookDetails(String pid, String pname,
                                            String ptime, String did, String dname, String dtime,
                                            String cust_mob, String cust_mail, String proof, String proof_value, String seatno) {
        // All six PSG slots, PSG1 to PSG6, are written on every call, each as name|age|gender from
        // the matching Constants fields. No slot is skipped, so the server receives whatever those
        // fields hold at the moment of the call, even for travellers who were never filled in.
        return "<MRREQ>" + "<REQTYPE>"
                + "HTBK"
                + "</REQTYPE><MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD>"
                + "<RID>" + Constants.routeId.trim() + "</RID>"
                + "<FC>" + Constants.fromCityId + "</FC>"
                + "<TC>" + Constants.toCityId + "</TC>"
                + "<JD>"
                + BasePage.convertDatetoString(Constants.finalDate)
                + "</JD><BTID>" + Constants.busTypeid
                + "</BTID><BTNM>"
                + Constants.busType
                + "</BTNM>"
                + "<PPD>" + pid + "|" + pname + "|" + ptime
                + "</PPD>" + "<DPD>" + did + "|" + dname + "|"
                + dtime + "</DPD>"
                + "<CMOB>" + cust_mob.trim() + "</CMOB>"
                + "<CEMAIL>" + xmlText(cust_mail.trim()) + "</CEMAIL>"
                + "<IDC>"
                + proof.trim()
                + "</IDC>"
                + "<IDCNO>" + proof_value.trim() + "</IDCNO>"
                + "<SNO>" + seatno.trim() + "</SNO>"
                + "<PSG1>" + Constants.txtper1_name + "|"
                + Constants.txtper1_age + "|"
                + Constants.per1_gender + "</PSG1>"
                + "<PSG2>" + Constants.txtper2_name + "|"
                + Constants.txtper2_age + "|"
                + Constants.per2_gender + "</PSG2>"
                + "<PSG3>" + Constants.txtper3_name + "|"
                + Constants.txtper3_age + "|"
                + Constants.per3_gender + "</PSG3>"
                + "<PSG4>" + Constants.txtper4_name + "|"
                + Constants.txtper4_age + "|"
                + Constants.per4_gender + "</PSG4>"
                + "<PSG5>" + Constants.txtper5_name + "|"
                + Constants.txtper5_age + "|"
                + Constants.per5_gender + "</PSG5>"
                + "<PSG6>" + Constants.txtper6_name + "|"
                + Constants.txtper6_age + "|"
                + Constants.per6_gender + "</PSG6>"
                + "</MRREQ>";
    }

    // City list
    public static String getcitylist(String reqtype) {
        // Produces the same text as getProof for the same reqtype. The list that comes back
        // depends only on the caller's code.
        return "<MRREQ>"

                + "<REQTYPE>"
                + reqtype.trim()
                + "</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO>"
                + "<SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD>" + "</MRREQ>";
    }

    // Sync City
    public static String getSynccity(String reqtype, String pid) {
        // Adds a trimmed PID after the credentials. For example, reqtype " X " and pid " 7 " yield
        // <REQTYPE>X</REQTYPE> and <PID>7</PID>.
        return "<MRREQ>" + "<REQTYPE>"
                + reqtype.trim()
                + "</REQTYPE><MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD><PID>"
                + pid.trim() + "</PID>" + "</MRREQ>";
    }

    // Bus Route
    public static String getSTBusRoute(String fcityId, String tcityId,
                                       String date) {
        // Uses the fixed code HGAR and trims the from city, to city and journey date. The date is
        // copied as text with no reformatting here, unlike gettempBookDetails, which formats
        // Constants.finalDate through BasePage.
        return "<MRREQ>" + "<REQTYPE>"
                + "HGAR"
                + "</REQTYPE><MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD><FC>"
                + fcityId.trim()
                + "</FC><TC>"
                + tcityId.trim() + "</TC>" + "<JD>"
                + date.trim() + "</JD>" + "</MRREQ>";
    }

    // Request for get Bus SeatLayout
    public static String getSTBusSeatLayout(String rid, String fcityId,
                                            String tcityId, String date) {
        // HGBL sends the route id in RID, followed by the same FC, TC and JD elements, in the same
        // order, that HGAR uses. All four values are trimmed, so a null in any of them throws
        // NullPointerException.
        return "<MRREQ>" + "<REQTYPE>"
                + "HGBL"
                + "</REQTYPE><MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD><RID>"
                + rid.trim()
                + "</RID><FC>"
                + fcityId.trim()
                + "</FC><TC>"
                + tcityId.trim()
                + "</TC><JD>"
                + date.trim()
                + "</JD>"
                + "</MRREQ>";
    }

    // Req for Get Pickup and Drop Point
    public static String getSTBusPickDropPoint(String rid, String fcityId,
                                               String tcityId, String date, String departure, String arrival) {
        // HPDP extends the HGBL body with DT for departure and AT for arrival, each trimmed. The
        // element order RID, FC, TC, JD, DT, AT matches the parameter order in this method.
        return "<MRREQ>" + "<REQTYPE>"
                + "HPDP"
                + "</REQTYPE><MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD><RID>"
                + rid.trim()
                + "</RID><FC>"
                + fcityId.trim()
                + "</FC><TC>"
                + tcityId.trim()
                + "</TC><JD>"
                + date.trim()
                + "</JD>"
                + "<DT>"
                + departure.trim()
                + "</DT>"
                + "<AT>"
                + arrival.trim()
                + "</AT>"
                + "</MRREQ>";
    }

    /**
     * PGTF sends trnid in PGTRNID and status in STATUSMSG, both trimmed and otherwise placed as
     * given.
     */
    public static String getTrnCancel(String trnid, String status) {
        return "<MRREQ>" + "<REQTYPE>"
                + "PGTF"
                + "</REQTYPE><MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD>"
                + "<PGTRNID>"
                + trnid.trim()
                + "</PGTRNID>"
                + "<STATUSMSG>"
                + status.trim()
                + "</STATUSMSG>"
                + "</MRREQ>";
    }

    /**
     * Although its name resembles getTrnCancel, this builds a different request, HSBTO. It is
     * keyed by a trimmed booking id in BKID and a trimmed type string in TYPE, not by a gateway
     * transaction id.
     */
    public static String getTrnCancel2(String bookid, String type) {
        return "<MRREQ>" + "<REQTYPE>"
                + "HSBTO"
                + "</REQTYPE><MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD>"
                + "<BKID>"
                + bookid.trim()
                + "</BKID>"
                + "<TYPE>"
                + type.trim()
                + "</TYPE>"
                + "</MRREQ>";
    }

    // Bank List
    public static String getbanklist(String reqtype, int type) {
        // A type of 0 leaves out the TYPE element entirely. Any other value, including a negative
        // one, is written in decimal, so type 2 gives <TYPE>2</TYPE>. Apart from TYPE, the two
        // branches build identical text.
        if (type == 0) {
            return "<MRREQ>"
                    + "<REQTYPE>"
                    + reqtype.trim()
                    + "</REQTYPE><MOBILENO>"
                    + ResponseString.getMobno().trim()
                    + "</MOBILENO><SMSPWD>"
                    + ResponseString.getSmspwd().trim()
                    + "</SMSPWD>"
                    + "</MRREQ>";
        } else {
            // Taken for every type other than zero. The int is appended directly, so no trim or
            // null check applies to it.
            return "<MRREQ>" + "<REQTYPE>"
                    + reqtype.trim()
                    + "</REQTYPE><MOBILENO>"
                    + ResponseString.getMobno().trim()
                    + "</MOBILENO><SMSPWD>"
                    + ResponseString.getSmspwd().trim()
                    + "</SMSPWD>"
                    + "<TYPE>"
                    + type
                    + "</TYPE>" + "</MRREQ>";
        }
    }

    // Payment Mode
    public static String getPaymentModelist(String reqtype) {
        // Produces the same text as getProof, getcitylist and getBalance for the same reqtype.
        // Only the caller's code tells the lists apart.
        return "<MRREQ>" + "<REQTYPE>"
                + reqtype.trim()
                + "</REQTYPE><MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD>" + "</MRREQ>";
    }

    // Redeem discount amount
    public static String getRedeemDiscount(double amount) {
        // RED appends the double amount through Java's default double-to-string conversion. So 150
        // becomes 150.0 and 0.1 stays 0.1, while values of ten million or more switch to exponent
        // form, for example 1.0E7.
        return "<MRREQ>" + "<REQTYPE>"
                + "RED"
                + "</REQTYPE><MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD><AMT>"
                + amount + "</AMT>" + "</MRREQ>";
    }

    // Topup request action
    public static String getTopupRequestAction(String id, String amount,
                                               String action, String wallet, String remark) {
        // A null remark takes this branch and sends an empty REM element. Any non-null remark,
        // even an empty string, takes the other branch, where it is trimmed and escaped. A remark
        // of two spaces therefore also ends up as <REM></REM>.
        if (remark == null) {
            return "<MRREQ><REQTYPE>"
                    + "TRA"
                    + "</REQTYPE><MOBILENO>"
                    + ResponseString.getMobno().trim()
                    + "</MOBILENO><SMSPWD>"
                    + ResponseString.getSmspwd().trim()
                    + "</SMSPWD><ORDERID>"
                    + id.trim()
                    + "</ORDERID>"
                    + "<AMOUNT>" + amount.trim() + "</AMOUNT>"
                    + "<ACTION>" + action.trim() + "</ACTION>"
                    + "<REM></REM>" + "<WT>" + wallet.trim() + "</WT></MRREQ>";
        } else {
            // Uses the same element order as the null branch, ORDERID, AMOUNT, ACTION, REM and WT,
            // and only REM differs. A remark such as "paid & done" is sent as paid &amp; done.
            return "<MRREQ><REQTYPE>"
                    + "TRA"
                    + "</REQTYPE><MOBILENO>"
                    + ResponseString.getMobno().trim()
                    + "</MOBILENO><SMSPWD>"
                    + ResponseString.getSmspwd().trim()
                    + "</SMSPWD><ORDERID>"
                    + id.trim()
                    + "</ORDERID>"
                    + "<AMOUNT>" + amount.trim() + "</AMOUNT>"
                    + "<ACTION>" + action.trim() + "</ACTION>"
                    + "<REM>" + xmlText(remark.trim()) + "</REM>" + "<WT>"
                    + wallet.trim() + "</WT></MRREQ>";
        }
    }

    // Request for TopupList Request
    public static String gettopupRequestlist() {
        // GTRL takes no arguments, so its text depends only on the session mobile and SMS password
        // from ResponseString.
        return "<MRREQ>"
                + "<REQTYPE>"
                + "GTRL"
                + "</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO>"
                + "<SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "</MRREQ>";

    }

    // Req send for Topup Request
    public static String getTopupRequest(String payMethodId, String amount,
                                         String bankId, String remarks, String wallet, String reqPerson,
                                         String acno, String filename, String fileType, String file) {
        // TPR trims all ten parameters and escapes remarks through xmlText. The element order ends
        // with FN, FI and FT, so the file value comes before fileType even though the parameter
        // list has them the other way round. The whole file argument is copied into FI, so the
        // returned string grows with its length.
        return "<MRREQ>"
                + "<REQTYPE>"
                + "TPR"
                + "</REQTYPE><MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD><PAYMODE>"
                + payMethodId.trim()
                + "</PAYMODE>"
                + "<AMOUNT>" + amount.trim() + "</AMOUNT>"
                + "<BID>" + bankId.trim() + "</BID>" + "<REM>"
                + xmlText(remarks.trim()) + "</REM>" + "<WT>" + wallet.trim()
                + "</WT>" + "<OT>" + reqPerson.trim() + "</OT>"
                + "<ACNO>" + acno.trim() + "</ACNO>" + "<FN>"
                + filename.trim() + "</FN>" + "<FI>" + file.trim()
                + "</FI>" + "<FT>" + fileType.trim() + "</FT>"
                + "</MRREQ>";
    }

    // Confirm Bus Booking
    public static String getTrnConfirm(String bookid) {
        // HCBK identifies the booking only by its trimmed id, and a null id throws
        // NullPointerException.
        return "<MRREQ>"

                + "<REQTYPE>"
                + "HCBK"
                + "</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO>"
                + "<SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD>"
                + "<BKID>"
                + bookid.trim()
                + "</BKID>" + "</MRREQ>";
    }

    // Request for Online Transaction to Bus Request
    public static String getOnlineBusRequest(String custMob, double amnt,
                                             String bookid, String oprcode) {
        // Uses the same PGP code as getOnlineRequest, but this version leaves STV empty and adds
        // BOOKID after AMT. custMob is inserted untrimmed. The double amount uses Java's default
        // form, so 499.5 is written as 499.5 and 500 as 500.0.
        return "<MRREQ>" + "<REQTYPE>"
                + "PGP"
                + "</REQTYPE><MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<OPCODE>" + oprcode.trim() + "</OPCODE>"
                + "<CMOBNO>" + custMob + "</CMOBNO>" + "<AMT>"
                + amnt + "</AMT>" + "<STV></STV>" + "<BOOKID>"
                + bookid.trim() + "</BOOKID>" + "</MRREQ>";
    }

    public static String getOnlineRequest(String custMob, double amnt,
                                          String msgtype, String oprcode) {
        // Differs from getOnlineBusRequest in two ways: STV holds the trimmed msgtype, and there
        // is no BOOKID. custMob is not trimmed here either, whereas getPrepaid trims it.
        return "<MRREQ>" + "<REQTYPE>"
                + "PGP"
                + "</REQTYPE><MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<OPCODE>" + oprcode.trim() + "</OPCODE>"
                + "<CMOBNO>" + custMob + "</CMOBNO>" + "<AMT>"
                + amnt + "</AMT>" + "<STV>" + msgtype.trim() + "</STV>"
                + "</MRREQ>";
    }

    public static String getNews() {
        // GNL takes no arguments beyond the session credentials.
        return "<MRREQ>"
                + "<REQTYPE>"
                + "GNL"
                + "</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "</MRREQ>";
    }

    public static String getOldChatRequest() {
        // GWAM has the same argument-free shape as GNL and GSL, and only the code differs.
        return "<MRREQ>"
                + "<REQTYPE>"
                + "GWAM"
                + "</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "</MRREQ>";
    }

    public static String sentWhatsappdRequest(String data) {
        // WAREQ puts the message body in MSG after trimming and escaping it. A message such as
        // "a<b" travels as a&lt;b and cannot end the element early.
        return "<MRREQ>"
                + "<REQTYPE>"
                + "WAREQ"
                + "</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<MSG>" + xmlText(data.trim()) + "</MSG>" + "</MRREQ>";
    }

    public static String getVoucherReport(String from, String to,
                                          String mcode, int wallet) {
        // VREP puts mcode in MEMBERCODE without trimming it, so a null mcode yields the text null
        // rather than an exception. The trimmed date range follows, then the wallet int in
        // decimal.
        return "<MRREQ>" + "<REQTYPE>VREP</REQTYPE>" + "<MOBILENO>"
                + ResponseString.getMobno().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseString.getSmspwd().trim()
                + "</SMSPWD>" + "<MEMBERCODE>" + mcode + "</MEMBERCODE>"
                + "<FDT>" + from.trim() + "</FDT>" + "<TDT>"
                + to.trim() + "</TDT>" + "<WT>" + wallet + "</WT>"
                + "</MRREQ>";
    }

    /**
     * TRNST sends the transaction number in TRNNO and the customer mobile in CNO, both trimmed. A
     * null in either throws NullPointerException before the string is built.
     */
    public static String getTransactionStatus(String trnno, String custMob) {
        // This request uses UID and PWD tags where the others use MOBILENO and SMSPWD, filled with
        // the same ResponseString values.
        return "<MRREQ><REQTYPE>"
                + "TRNST"
                + "</REQTYPE><UID>"
                + ResponseString.getMobno().trim()
                + "</UID><PWD>"
                + ResponseString.getSmspwd().trim()
                + "</PWD>"
                + "<TRNNO>"
                + trnno.trim()
                + "</TRNNO>"
                + "<CNO>"
                + custMob.trim() + "</CNO>" + "</MRREQ>";
    }

    public static String getTransactionReport(String reqType, String from,
                                              String to, String servc, String status) {
        // Only a non-null servc other than "0" is sent in SERSMSCODE. A null servc or exactly "0"
        // takes the else branch, which sends SERSMSCODE empty. The comparison runs before
        // trimming, so " 0 " counts as a real code and is sent trimmed as
        // <SERSMSCODE>0</SERSMSCODE>.
        if (servc != null && !servc.equals("0")) {

            // FDT, TDT and STATUS follow in the same order in both branches. from, to and status
            // are all trimmed, so none of them may be null.
            return "<MRREQ>"
                    + "<REQTYPE>"
                    + reqType.trim()
                    + "</REQTYPE><MOBILENO>"
                    + ResponseString.getMobno().trim()
                    + "</MOBILENO><SMSPWD>"
                    + ResponseString.getSmspwd().trim()
                    + "</SMSPWD><SERSMSCODE>"
                    + servc.trim()
                    + "</SERSMSCODE>"
                    + "<FDT>"
                    + from.trim()
                    + "</FDT>"
                    + "<TDT>"
                    + to.trim()
                    + "</TDT>"
                    + "<STATUS>"
                    + status.trim()
                    + "</STATUS>"
                    + "</MRREQ>";

        } else {
            // The empty string literal keeps SERSMSCODE present, so both branches produce the same
            // sequence of elements and differ only in its content.
            return "<MRREQ>"
                    + "<REQTYPE>"
                    + reqType.trim()
                    + "</REQTYPE><MOBILENO>"
                    + ResponseString.getMobno().trim()
                    + "</MOBILENO><SMSPWD>"
                    + ResponseString.getSmspwd().trim()
                    + "</SMSPWD><SERSMSCODE>"
                    + ""
                    + "</SERSMSCODE>"
                    + "<FDT>"
                    + from.trim()
                    + "</FDT>"
                    + "<TDT>"
                    + to.trim()
                    + "</TDT>"
                    + "<STATUS>"
                    + status.trim()
                    + "</STATUS>"
                    + "</MRREQ>";

        }
    }

    // Member enquiry
    public static String getEnquiry(String fname, String firm, String lname,
                                    String mobileno, String email, String refmob, String city,
                                    String mtype) {
        // MENQ reads nothing from ResponseString, so every value comes from the parameters. Firm,
        // names, city, mobile and email are trimmed and escaped, MNAME is always empty, and refmob
        // is trimmed into REFMOBILE. The element order MTYPE, FIRM, FNAME, MNAME, LNAME, CITY,
        // MOBILE, EMAIL, REFMOBILE differs from the parameter order, so arguments must be matched
        // by name.
        return "<MRREQ>"
                + "<REQTYPE>"
                + "MENQ"
                + "</REQTYPE><MTYPE>"
                + mtype.trim()
                + "</MTYPE>"
                + "<FIRM>"
                + xmlText(firm.trim())
                + "</FIRM><FNAME>"
                + xmlText(fname.trim())
                + "</FNAME>"
                + "<MNAME></MNAME>"
                + "<LNAME>"
                + xmlText(lname.trim())
                + "</LNAME><CITY>"
                + xmlText(city.trim())
                + "</CITY><MOBILE>"
                + xmlText(mobileno.trim())
                + "</MOBILE>"
                + "<EMAIL>"
                + xmlText(email.trim())
                + "</EMAIL><REFMOBILE>"
                + refmob.trim()
                + "</REFMOBILE></MRREQ>";
    }

    public static String gettreceiveList(String from, String to, int status) {
        // TRL always sends MEMBERCODE empty and puts the status int in ST. A status of 0 is
        // therefore written as <ST>0</ST> rather than left out.
        return "<MRREQ>" + "<REQTYPE>"
                + "TRL"
                + "</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO>"
                + "<SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD>"
                + "<MEMBERCODE></MEMBERCODE>"
                + "<FDT>"
                + from.trim()
                + "</FDT>"
                + "<TDT>"
                + to.trim()
                + "</TDT>" + "<ST>" + status + "</ST>" + "</MRREQ>";
    }

    public static String gettopupList(String mcode, String from, String to) {
        // GTL fills MEMBERCODE from the trimmed mcode, unlike TRL, and has no status element. The
        // trimmed from and to values follow in FDT and TDT.
        return "<MRREQ>" + "<REQTYPE>"
                + "GTL"
                + "</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO>"
                + "<SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD>"
                + "<MEMBERCODE>"
                + mcode.trim()
                + "</MEMBERCODE>"
                + "<FDT>"
                + from.trim()
                + "</FDT>"
                + "<TDT>"
                + to.trim()
                + "</TDT>"
                + "</MRREQ>";
    }

    public static String getMemberRequest(String character) {
        // GMR puts the trimmed character argument in DATA, so a whitespace-only argument becomes
        // an empty DATA element.
        return "<MRREQ>"
                + "<REQTYPE>"
                + "GMR"
                + "</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO>"
                + "<SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD>"
                + "<DATA>"
                + character.trim() + "</DATA>" + "</MRREQ>";
    }

    public static String getPattern(int sddp) {
        // GPL writes the int sddp in decimal inside SDDP, so no trim or null check applies.
        return "<MRREQ>" + "<REQTYPE>"
                + "GPL"
                + "</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO>"
                + "<SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD>"
                + "<SDDP>"
                + sddp + "</SDDP>" + "</MRREQ>";
    }

    public static String getServiceList() {
        // GSL needs only the session credentials from ResponseString.
        return "<MRREQ>" + "<REQTYPE>"
                + "GSL"
                + "</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO>"
                + "<SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "</MRREQ>";
    }

    public static String getLastRecharge() {
        // LASTRECH needs only the session credentials, and its text matches getServiceList apart
        // from the code.
        return "<MRREQ>"
                + "<REQTYPE>"
                + "LASTRECH"
                + "</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO>"
                + "<SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD>"
                + "</MRREQ>";
    }

    // Change SMS PIN
    public static String ChangesimRequest(String smspin, String newpin) {
        // CHPIN differs from the other session requests. SMSPWD holds the caller's current pin,
        // trimmed and escaped, instead of ResponseString.getSmspwd(), and NEWPWD holds the new
        // pin. Only the mobile number comes from the session.
        return "<MRREQ>" + "<REQTYPE>"
                + "CHPIN"
                + "</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO>"
                + "<SMSPWD>"
                + xmlText(smspin.trim())
                + "</SMSPWD>"
                + "<NEWPWD>"
                + xmlText(newpin.trim())
                + "</NEWPWD>"
                + "</MRREQ>";
    }

    // Req for Change Password
    public static String getPasswordRequest(String oldpwd, String newpwd) {
        // CHPAS keeps the session SMS password in SMSPWD and adds the old and new passwords, each
        // trimmed and escaped. Characters such as < or & in a password therefore reach the server
        // as text.
        return "<MRREQ>" + "<REQTYPE>"
                + "CHPAS"
                + "</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO>"
                + "<SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD>"
                + "<OLDPWD>"
                + xmlText(oldpwd.trim())
                + "</OLDPWD>"
                + "<NEWPWD>"
                + xmlText(newpwd.trim()) + "</NEWPWD>" + "</MRREQ>";
    }

    // Request for Reset Password
    public static String getPasswordRequest(String mobileno, String smspin,
                                            String email) {
        // This overload of getPasswordRequest is chosen by its three String arguments and builds
        // FORPAS from parameters alone. MOBILENO holds the caller's number, and nothing is read
        // from ResponseString. The pin and email are trimmed and escaped.
        return "<MRREQ>" + "<REQTYPE>"
                + "FORPAS"
                + "</REQTYPE>"
                + "<MOBILENO>"
                + mobileno.trim()
                + "</MOBILENO>"
                + "<SMSPWD>"
                + xmlText(smspin.trim())
                + "</SMSPWD>"
                + "<EMAIL>"
                + xmlText(email.trim())
                + "</EMAIL>"
                + "</MRREQ>";
    }

    // Req For getRegister Data
    public static String getRegisterRequest(String fname, String firm,
                                            String lname, String mobileno, String email, String group,
                                            String pattern, String schemeId, String panno, String aadharno,
                                            String stateId, String pincode) {
        // MREG names the registering member through ResponseString.getMemberId() in REGBY and
        // sends neither MOBILENO nor SMSPWD. MNAME, REFMOBILE and MTYPE are always empty. schemeId
        // goes in untrimmed, so a null becomes the text null. Every other parameter is trimmed and
        // throws NullPointerException on null.
        return "<MRREQ>"
                + "<REQTYPE>"
                + "MREG"
                + "</REQTYPE>"
                + "<REGBY>"
                + ResponseString.getMemberId().trim()
                + "</REGBY>"
                + "<FIRM>"
                + xmlText(firm.trim())
                + "</FIRM>"
                + "<FNAME>"
                + xmlText(fname.trim())
                + "</FNAME>"
                + "<MNAME></MNAME>"
                + "<LNAME>"
                + xmlText(lname.trim())
                + "</LNAME>"
                + "<MOBILE>"
                + xmlText(mobileno.trim())
                + "</MOBILE>"
                + "<EMAIL>"
                + xmlText(email.trim())
                + "</EMAIL>"
                + "<REFMOBILE></REFMOBILE>"
                + "<MTYPE></MTYPE>"
                + "<GROUPID>"
                + group.trim()
                + "</GROUPID>"
                + "<PATTERNID>"
                + pattern.trim()
                + "</PATTERNID>"
                + "<SCMID>"
                + schemeId
                + "</SCMID>"
                + "<PANNO>"
                + panno.trim()
                + "</PANNO>"
                + "<AADHARNO>"
                + aadharno.trim()
                + "</AADHARNO>"
                + "<STID>"
                + stateId.trim()
                + "</STID>"
                + "<PC>"
                + pincode.trim()
                + "</PC>" + "</MRREQ>";
    }

    // offlinebill pay bill payment
    public static String offlinebillpay(String opcode, String custno,
                                        String billno, String name, String mobileno, String email,
                                        String amount) {
        // OBP trims and escapes name, mobile and email, while opcode, custno, billno and amount
        // are only trimmed. The amount is a String here, so it is sent exactly as typed, unlike
        // the double amounts of getPrepaid and getDTH.
        return "<MRREQ>" + "<REQTYPE>"
                + "OBP"
                + "</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO>"
                + "<SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD>"
                + "<OPCODE>"
                + opcode.trim()
                + "</OPCODE>"
                + "<CUSTNO>"
                + custno.trim()
                + "</CUSTNO>"
                + "<BILLNO>"
                + billno.trim()
                + "</BILLNO>"
                + "<NAME>"
                + xmlText(name.trim())
                + "</NAME>"
                + "<MOBILE>"
                + xmlText(mobileno.trim())
                + "</MOBILE>"
                + "<EMAIL>"
                + xmlText(email.trim())
                + "</EMAIL>"
                + "<AMOUNT>"
                + amount.trim() + "</AMOUNT>" + "</MRREQ>";
    }

    public static String getLogout() {
        // LOGOUT needs a third session value, ResponseString.getLoginlogId(), besides the mobile
        // and SMS password. A null from any of the three getters throws NullPointerException at
        // its trim call.
        return "<MRREQ>" + "<REQTYPE>"
                + "LOGOUT"
                + "</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO>"
                + "<SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD>"
                + "<LOGINLOGID>"
                + ResponseString.getLoginlogId().trim()
                + "</LOGINLOGID>"
                + "</MRREQ>";
    }

    public static String getComplaint(String compType, String complaint) {
        // CMP trims the complaint type and trims and escapes the complaint text, so "<no reply>"
        // is sent as &lt;no reply&gt;.
        return "<MRREQ>"
                + "<REQTYPE>"
                + "CMP"
                + "</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO>"
                + "<SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD>"
                + "<CTYPE>"
                + compType.trim()
                + "</CTYPE>"
                + "<CDTL>"
                + xmlText(complaint.trim()) + "</CDTL>" + "</MRREQ>";
    }

    public static String getChangeMob(String oldmob, String newmob) {
        // CHMOB sends both the old and new numbers trimmed, and the session mobile still fills
        // MOBILENO alongside them.
        return "<MRREQ>" + "<REQTYPE>"
                + "CHMOB"
                + "</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO>"
                + "<SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD>"
                + "<OLDMOB>"
                + oldmob.trim()
                + "</OLDMOB>"
                + "<NEWMOB>"
                + newmob.trim() + "</NEWMOB>" + "</MRREQ>";
    }

    /**
     * EMP trims and escapes the firm, names and address, and always sends CITY empty. panno,
     * aadhar, stateID and pincode go in untrimmed, so surrounding spaces are kept and a null
     * becomes the text null. Elements follow the order FIRM, FNAME, LNAME, ADD, CITY, PANNO,
     * AADHARNO, STID, PC, which differs from the parameter order.
     */
    public static String getEditProfile(String firm, String fname,
                                        String lname, String address, String aadhar, String panno,
                                        String pincode, String stateID) {
        return "<MRREQ>" + "<REQTYPE>"
                + "EMP"
                + "</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO>"
                + "<SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD>"
                + "<FIRM>"
                + xmlText(firm.trim())
                + "</FIRM>"
                + "<FNAME>"
                + xmlText(fname.trim())
                + "</FNAME>"
                + "<LNAME>"
                + xmlText(lname.trim())
                + "</LNAME>"
                + "<ADD>"
                + xmlText(address.trim())
                + "</ADD>"
                + "<CITY></CITY>"
                + "<PANNO>"
                + panno
                + "</PANNO>"
                + "<AADHARNO>"
                + aadhar
                + "</AADHARNO>"
                + "<STID>"
                + stateID + "</STID>" + "<PC>" + pincode + "</PC>"
                + "</MRREQ>";
    }

    /**
     * MVE trims every parameter and also escapes remarks. The amount and voucher date are Strings
     * placed as typed, so their format is set entirely by the caller.
     */
    public static String getVoucherEntry(String mcode, String ref,
                                         String amount, String date, String remarks, String wallet) {
        return "<MRREQ>" + "<REQTYPE>MVE</REQTYPE>" + "<MOBILENO>"
                + ResponseString.getMobno().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseString.getSmspwd().trim()
                + "</SMSPWD>" + "<MEMBERCODE>" + mcode.trim()
                + "</MEMBERCODE>" + "<REFNO>" + ref.trim() + "</REFNO>"
                + "<AMOUNT>" + amount.trim() + "</AMOUNT>" + "<VDATE>"
                + date.trim() + "</VDATE>" + "<REMARKS>"
                + xmlText(remarks.trim()) + "</REMARKS>" + "<WT>"
                + wallet.trim() + "</WT>" + "</MRREQ>";
    }

    public static String deleteVoucherEntry(String vno) {
        // DVE identifies the voucher only by the trimmed vno.
        return "<MRREQ>" + "<REQTYPE>"
                + "DVE"
                + "</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO>"
                + "<SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD>"
                + "<VNO>"
                + vno.trim()
                + "</VNO>"
                + "</MRREQ>";
    }

    public static String getCStatus(String cid, String cdate) {
        // cid decides the lookup. An exactly empty cid sends CID empty with the trimmed cdate, and
        // any other cid sends that id trimmed with CDATE empty, so at most one of the two is
        // filled. The test runs before trimming, so a cid of " " takes the else branch and sends
        // both elements empty. A null cid throws NullPointerException at equals.
        if (cid.equals("")) {
            // cdate is trimmed only in this branch, so a null cdate throws only when cid is empty.
            return "<MRREQ>" + "<REQTYPE>"
                    + "CMS"
                    + "</REQTYPE>"
                    + "<MOBILENO>"
                    + ResponseString.getMobno().trim()
                    + "</MOBILENO>"
                    + "<SMSPWD>"
                    + ResponseString.getSmspwd().trim()
                    + "</SMSPWD>"
                    + "<CID></CID>"
                    + "<CDATE>"
                    + cdate.trim() + "</CDATE>" + "</MRREQ>";
        } else {
            // Taken for any cid other than the exact empty string. cdate is not read here, so it
            // may even be null.
            return "<MRREQ>" + "<REQTYPE>"
                    + "CMS"
                    + "</REQTYPE>"
                    + "<MOBILENO>"
                    + ResponseString.getMobno().trim()
                    + "</MOBILENO>"
                    + "<SMSPWD>"
                    + ResponseString.getSmspwd().trim()
                    + "</SMSPWD>"
                    + "<CID>"
                    + cid.trim() + "</CID>" + "<CDATE></CDATE>"
                    + "</MRREQ>";
        }
    }

    public static String getBalance(String reqtype) {
        // Same three-element shape as getProof and getPaymentModelist, so the request depends on
        // reqtype alone.
        return "<MRREQ>" + "<REQTYPE>"
                + reqtype.trim()
                + "</REQTYPE><MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "</MRREQ>";
    }

    public static String getDiscMatrix(String reqtype, int patternId) {
        // Adds the pattern id in decimal in PATID, so patternId 3 gives <PATID>3</PATID>.
        return "<MRREQ>" + "<REQTYPE>"
                + reqtype.trim()
                + "</REQTYPE><MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<PATID>" + patternId + "</PATID>" + "</MRREQ>";
    }

    /**
     * TOPUP writes the double amount through Java's default conversion, so 1000 appears as 1000.0.
     * The wallet int is written in decimal, and the member code and isGenerate are trimmed into
     * MEMBERCODE and GV.
     */
    public static String getTopupTransfer(String code, double amount,
                                          int wallet, String isGenerate) {
        return "<MRREQ>" + "<REQTYPE>TOPUP</REQTYPE>" + "<MOBILENO>"
                + ResponseString.getMobno().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseString.getSmspwd().trim()
                + "</SMSPWD>" + "<MEMBERCODE>" + code.trim()
                + "</MEMBERCODE>" + "<AMOUNT>" + amount + "</AMOUNT>"
                + "<WT>" + wallet + "</WT>" + "<GV>"
                + isGenerate.trim() + "</GV>" + "</MRREQ>";
    }

    /**
     * DRCH puts the trimmed custMob value into CID rather than CMOBNO, unlike getPrepaid and
     * getPostpaid. The amount is a double, so 299 is sent as 299.0, and msgtype is trimmed into
     * STV.
     */
    public static String getDTH(String custMob, double amnt, String msgtype,
                                String oprcode) {
        return "<MRREQ>" + "<REQTYPE>"
                + "DRCH"
                + "</REQTYPE><MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<OPCODE>" + oprcode.trim() + "</OPCODE>"
                + "<CID>" + custMob.trim() + "</CID>" + "<AMT>"
                + amnt + "</AMT>" + "<STV>" + msgtype.trim() + "</STV>"
                + "</MRREQ>";
    }

    /**
     * PPB always sends STV as 0 and takes no msgtype parameter. Otherwise its body matches
     * getPrepaid, including the trimmed CMOBNO.
     */
    public static String getPostpaid(String custMob, double amnt, String oprcode) {
        return "<MRREQ>" + "<REQTYPE>"
                + "PPB"
                + "</REQTYPE><MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<OPCODE>" + oprcode.trim() + "</OPCODE>"
                + "<CMOBNO>" + custMob.trim() + "</CMOBNO>" + "<AMT>"
                + amnt + "</AMT>" + "<STV>0</STV>"
                + "</MRREQ>";
    }

    /**
     * MRCH uses the same element order as getOnlineRequest, OPCODE, CMOBNO, AMT and STV, but trims
     * custMob and has its own code.
     */
    public static String getPrepaid(String custMob, double amnt, String msgtype,
                                    String oprcode) {
        return "<MRREQ>" + "<REQTYPE>"
                + "MRCH"
                + "</REQTYPE><MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<OPCODE>" + oprcode.trim() + "</OPCODE>"
                + "<CMOBNO>" + custMob.trim() + "</CMOBNO>" + "<AMT>"
                + amnt + "</AMT>" + "<STV>" + msgtype.trim() + "</STV>"
                + "</MRREQ>";
    }

    /**
     * DEB sends the member code trimmed, the double amount in Java's default form, the reason
     * trimmed and escaped, and the wallet int. An amount of 50.25 is written as 50.25, and 50 as
     * 50.0.
     */
    public static String getmemberDebit(String mcode, double amnt,
                                        String reason, int wallet) {
        return "<MRREQ>" + "<REQTYPE>DEB</REQTYPE>" + "<MOBILENO>"
                + ResponseString.getMobno().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseString.getSmspwd().trim()
                + "</SMSPWD>" + "<MEMBERCODE>" + mcode.trim()
                + "</MEMBERCODE>" + "<AMOUNT>" + amnt + "</AMOUNT>"
                + "<REASON>" + xmlText(reason.trim()) + "</REASON>" + "<WT>"
                + wallet + "</WT>" + "</MRREQ>";
    }

    /**
     * GGL needs only the session credentials.
     */
    public static String getGroup() {
        return "<MRREQ>" + "<REQTYPE>"
                + "GGL"
                + "</REQTYPE><MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "</MRREQ>";
    }

    /**
     * GMSL always sends SCMFOR with the fixed value 3, and no parameter changes it.
     */
    public static String getScheme() {
        return "<MRREQ>" + "<REQTYPE>"
                + "GMSL"
                + "</REQTYPE><MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<SCMFOR>3</SCMFOR>" + "</MRREQ>";
    }

    /**
     * LEDGER has the same body as getVoucherReport, MEMBERCODE, FDT, TDT and WT in that order,
     * with only the code changed. mcode is again inserted untrimmed.
     */
    public static String getmledger(String from, String to,
                                    String mcode, int wallet) {
        return "<MRREQ>" + "<REQTYPE>LEDGER</REQTYPE>" + "<MOBILENO>"
                + ResponseString.getMobno().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseString.getSmspwd().trim()
                + "</SMSPWD>" + "<MEMBERCODE>" + mcode + "</MEMBERCODE>"
                + "<FDT>" + from.trim() + "</FDT>" + "<TDT>"
                + to.trim() + "</TDT>" + "<WT>" + wallet + "</WT>"
                + "</MRREQ>";
    }

    /**
     * GML needs only the session credentials.
     */
    public static String getMemberList() {
        return "<MRREQ>" + "<REQTYPE>"
                + "GML"
                + "</REQTYPE><MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "</MRREQ>";
    }

    public static String getOutstanding(String mcode, int wallet) {
        // A null mcode leaves out both MCODE and WT, so wallet is ignored in that case. Any
        // non-null mcode, even an empty string, sends MCODE together with the wallet int.
        if (mcode == null) {
            // Sends just the session credentials under code MO.
            return "<MRREQ>" + "<REQTYPE>"
                    + "MO"
                    + "</REQTYPE><MOBILENO>"
                    + ResponseString.getMobno().trim()
                    + "</MOBILENO><SMSPWD>"
                    + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                    + "</MRREQ>";
        } else {
            // mcode goes in untrimmed, so spaces around it are kept inside MCODE.
            return "<MRREQ>" + "<REQTYPE>"
                    + "MO"
                    + "</REQTYPE><MOBILENO>"
                    + ResponseString.getMobno().trim()
                    + "</MOBILENO><SMSPWD>"
                    + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                    + "<MCODE>" + mcode + "</MCODE>" + "<WT>"
                    + wallet + "</WT>" + "</MRREQ>";
        }
    }

    /**
     * DAGBCL sends service_id in SID as given, so a null id becomes the text null.
     */
    public static String getActivationDetail(String service_id) {
        return "<MRREQ>" + "<REQTYPE>DAGBCL</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO>"
                + "<SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<SID>" + service_id + "</SID>" + "</MRREQ>";
    }

    /**
     * DAGOL adds the trimmed box type in BTID and the trimmed connection type in CTID after the
     * untrimmed SID.
     */
    public static String getDTHOffer(String service_id, String boxType,
                                     String con_type) {
        return "<MRREQ>" + "<REQTYPE>DAGOL</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO>" + "<SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<SID>" + service_id + "</SID>" + "<BTID>"
                + boxType.trim() + "</BTID>" + "<CTID>"
                + con_type.trim() + "</CTID>" + "</MRREQ>";
    }

    /**
     * DATR writes fourteen values as SID, BTID, CTID, OID, LID, TC, FN, LN, ADR, PC, CITY, STID,
     * CM and CE, following the parameter list. Names, address, city and email are trimmed and
     * escaped. Ids, pincode and mobile are only trimmed, and service_id is inserted as given.
     */
    public static String getDTHActivation(String service_id, String box_id,
                                          String contype, String offerId, String languangeId, String tcon,
                                          String fname, String lname, String adrs, String pincode,
                                          String city, String stateid, String mobile, String email) {
        return "<MRREQ>" + "<REQTYPE>DATR</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO>" + "<SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<SID>" + service_id + "</SID>" + "<BTID>"
                + box_id.trim() + "</BTID>" + "<CTID>"
                + contype.trim() + "</CTID>" + "<OID>"
                + offerId.trim() + "</OID>" + "<LID>"
                + languangeId.trim() + "</LID>" + "<TC>"
                + tcon.trim() + "</TC>" + "<FN>" + xmlText(fname.trim())
                + "</FN>" + "<LN>" + xmlText(lname.trim()) + "</LN>"
                + "<ADR>" + xmlText(adrs.trim()) + "</ADR>" + "<PC>"
                + pincode.trim() + "</PC>" + "<CITY>"
                + xmlText(city.trim()) + "</CITY>" + "<STID>"
                + stateid.trim() + "</STID>" + "<CM>"
                + mobile.trim() + "</CM>" + "<CE>"
                + xmlText(email.trim()) + "</CE>" + "</MRREQ>";
    }

    /**
     * MDI sends the token in DEVID exactly as given, without trimming it.
     */
    public static String sendToken(String token) {
        return "<MRREQ>" + "<REQTYPE>"
                + "MDI"
                + "</REQTYPE><MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<DEVID>" + token + "</DEVID>" + "</MRREQ>";
    }

    /**
     * ECENR sends the three file values first, proof1, proof2 and custphoto in PF1, PF2 and CPF,
     * then UCN, then their extensions in PFN1, PFN2 and CPN, so proof3_ext fills CPN. The kyc char
     * is written as one character, so '1' appears as 1. The file values are appended untrimmed,
     * while the other strings are trimmed.
     */
    public static String getSenderEnroll(String custmob, String custname,
                                         char kyc, String proofid, String proofval, String pincode,
                                         String proof1, String proof1_ext, String proof2,
                                         String proof2_ext, String custphoto, String proof3_ext,
                                         String ucn) {
        return "<MRREQ>" + "<REQTYPE>ECENR</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO>" + "<SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<CM>" + custmob.trim() + "</CM>" + "<CN>"
                + xmlText(custname.trim()) + "</CN>" + "<KYC>" + kyc
                + "</KYC>" + "<IPID>" + proofid.trim() + "</IPID>"
                + "<IPVAL>" + proofval.trim() + "</IPVAL>"
                + "<PC>" + pincode.trim() + "</PC>" + "<PF1>"
                + proof1 + "</PF1>" + "<PF2>" + proof2 + "</PF2>"
                + "<CPF>" + custphoto + "</CPF>" + "<UCN>"
                + ucn.trim() + "</UCN>" + "<PFN1>"
                + proof1_ext.trim() + "</PFN1>" + "<PFN2>"
                + proof2_ext.trim() + "</PFN2>" + "<CPN>"
                + proof3_ext.trim() + "</CPN>" + "</MRREQ>";
    }

    /**
     * ESCOTP sends the trimmed customer mobile, the escaped name and the trimmed OTP, then the
     * reference untrimmed in REF. A null reference becomes the text null.
     */
    public static String getOTPRequest(String otp, String cust_mob,
                                       String cust_name, String reference) {
        return "<MRREQ>"
                + "<REQTYPE>ESCOTP</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO>"
                + "<SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD>"
                + "<CM>"
                + cust_mob.trim()
                + "</CM>"
                + "<CN>"
                + xmlText(cust_name.trim())
                + "</CN>"
                + "<OTP>"
                + otp.trim()
                + "</OTP>"
                + "<REF>"
                + reference
                + "</REF>"
                + "</MRREQ>";
    }

    /**
     * Sends only the trimmed sender mobile in CM, and the code comes from the caller. The same
     * builder therefore serves any request type that has this body.
     */
    public static String getResendOTPReq(String reqtype, String senderMobno) {
        return "<MRREQ>"
                + "<REQTYPE>"
                + reqtype.trim()
                + "</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO>"
                + "<SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD>"
                + "<CM>"
                + senderMobno.trim() + "</CM>" + "</MRREQ>";
    }

    /**
     * Sends CM, BKID, ACNO and IFSC, all trimmed and in parameter order. The getVerifyDetail
     * overloads further down build the same core elements.
     */
    public static String getverifyAc(String reqtype, String cust_mob,
                                     String bkid, String acno, String ifsc) {
        return "<MRREQ>"
                + "<REQTYPE>"
                + reqtype.trim()
                + "</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO>"
                + "<SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD>"
                + "<CM>"
                + cust_mob.trim()
                + "</CM>"
                + "<BKID>"
                + bkid.trim()
                + "</BKID>"
                + "<ACNO>"
                + acno.trim()
                + "</ACNO>"
                + "<IFSC>" + ifsc.trim() + "</IFSC>" + "</MRREQ>";
    }

    /**
     * Extends the getverifyAc body with the escaped recipient name in RNM, the trimmed recipient
     * mobile in RMNO and isHVT in decimal, so 1 gives <HVT>1</HVT>.
     */
    public static String getAddRec(String reqtype, String cust_mob,
                                   String bkid, String acno, String ifsc, String rec_name,
                                   String rec_mobno, int isHVT) {
        return "<MRREQ>"
                + "<REQTYPE>"
                + reqtype.trim()
                + "</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO>"
                + "<SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD>"
                + "<CM>"
                + cust_mob.trim()
                + "</CM>"
                + "<BKID>"
                + bkid.trim()
                + "</BKID>"
                + "<ACNO>"
                + acno.trim()
                + "</ACNO>"
                + "<IFSC>"
                + ifsc.trim()
                + "</IFSC>"
                + "<RNM>"
                + xmlText(rec_name.trim())
                + "</RNM>"
                + "<RMNO>"
                + rec_mobno.trim()
                + "</RMNO>"
                + "<HVT>"
                + isHVT
                + "</HVT>"
                + "</MRREQ>";
    }

    /**
     * Sends the trimmed sender mobile in CM and the trimmed recipient number in RNO.
     * getASDBenDelete and getNTDBenDelete build the same text, except that they do not trim
     * reqType.
     */
    public static String getDeleteRec(String reqtype, String senderMobno,
                                      String recepient_no) {
        return "<MRREQ>"
                + "<REQTYPE>"
                + reqtype.trim()
                + "</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO>"
                + "<SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD>"
                + "<CM>"
                + senderMobno.trim()
                + "</CM>"
                + "<RNO>"
                + recepient_no.trim()
                + "</RNO>"
                + "</MRREQ>";
    }

    /**
     * The nine values after reqtype map onto CM, RNO, AMT, CHN, LOGID, LO, LA, GA and IIS in
     * parameter order. The first six strings, reqtype included, are trimmed. Longitude, latitude
     * and accuracy are inserted as given, so a null becomes the text null, and impsSchedule is
     * written in decimal.
     */
    public static String getMTSend(String reqtype, String senderMobno,
                                   String recepientNo, String recepientAmount, String trnMode,
                                   String requestid, String longitude, String lattitude,
                                   String accuracy, int impsSchedule) {
        return "<MRREQ>"
                + "<REQTYPE>"
                + reqtype.trim()
                + "</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO>"
                + "<SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD>"
                + "<CM>"
                + senderMobno.trim()
                + "</CM>"
                + "<RNO>"
                + recepientNo.trim()
                + "</RNO>"
                + "<AMT>"
                + recepientAmount.trim()
                + "</AMT>"
                + "<CHN>"
                + trnMode.trim()
                + "</CHN>"
                + "<LOGID>"
                + requestid.trim()
                + "</LOGID>"
                + "<LO>"
                + longitude
                + "</LO>"
                + "<LA>"
                + lattitude
                + "</LA>"
                + "<GA>"
                + accuracy
                + "</GA>"
                + "<IIS>"
                + impsSchedule
                + "</IIS>"
                + "</MRREQ>";

    }

    /**
     * EKYC reuses the ECENR file layout, PF1, PF2, CPF, UCN, PFN1, PFN2 and CPN, but carries no
     * customer name and no kyc flag. The value of proofPinPwd goes into PC. The three file values
     * are untrimmed, while UCN and the extensions are trimmed.
     */
    public static String getKYCUpdate(String senderMobno, String proofType,
                                      String proofValue, String proofPinPwd, String proof1,
                                      String proof1Ext, String proof2, String proof2Ext,
                                      String custphoto, String proof3Ext, String ucn) {
        return "<MRREQ>"
                + "<REQTYPE>"
                + "EKYC"
                + "</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO>"
                + "<SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD>"
                + "<CM>"
                + senderMobno.trim()
                + "</CM>"
                + "<IPID>"
                + proofType.trim()
                + "</IPID>"
                + "<IPVAL>"
                + proofValue.trim()
                + "</IPVAL>"
                + "<PC>"
                + proofPinPwd.trim()
                + "</PC>"
                + "<PF1>" + proof1 + "</PF1>" + "<PF2>" + proof2 + "</PF2>" + "<CPF>" + custphoto + "</CPF>" + "<UCN>" + ucn.trim() + "</UCN>" + "<PFN1>" + proof1Ext.trim() + "</PFN1>" + "<PFN2>" + proof2Ext.trim() + "</PFN2>" + "<CPN>" + proof3Ext.trim() + "</CPN>" + "</MRREQ>";
    }

    /**
     * The element order puts SMN before RMN, the reverse of the parameter order recepientMobile,
     * senderMobile, so each value must be matched by name. status is an int written in ST, and the
     * other strings are trimmed.
     */
    public static String getMTReport(String reqtype, String fromDate,
                                     String toDate, int status, String recepientMobile,
                                     String senderMobile, String trnid) {
        return "<MRREQ>" + "<REQTYPE>" + reqtype.trim() + "</REQTYPE>"
                + "<MOBILENO>" + ResponseString.getMobno().trim()
                + "</MOBILENO>" + "<SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<FDT>" + fromDate.trim() + "</FDT>" + "<TDT>"
                + toDate.trim() + "</TDT>" + "<ST>" + status
                + "</ST>" + "<SMN>" + senderMobile.trim()
                + "</SMN>" + "<RMN>" + recepientMobile.trim()
                + "</RMN>" + "<TRNID>" + trnid.trim() + "</TRNID>"
                + "</MRREQ>";
    }

    /**
     * Sends only the trimmed transaction id in TID. getRefund sends the same TID with an OTP
     * added.
     */
    public static String getRefundOTPReq(String reqtype, String trnid) {
        return "<MRREQ>"
                + "<REQTYPE>"
                + reqtype.trim()
                + "</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO>"
                + "<SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD>"
                + "<TID>"
                + trnid.trim()
                + "</TID>"
                + "</MRREQ>";
    }

    /**
     * The generic parameters map as data to TID and data1 to OTP, and both are trimmed.
     */
    public static String getRefund(String reqtype, String data, String data1) {
        return "<MRREQ>"
                + "<REQTYPE>"
                + reqtype.trim()
                + "</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO>"
                + "<SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD>"
                + "<TID>"
                + data.trim()
                + "</TID>"
                + "<OTP>"
                + data1.trim() + "</OTP>" + "</MRREQ>";
    }

    /**
     * Builds the same text as getRefundOTPReq for the same arguments, so only the caller's reqtype
     * tells them apart.
     */
    public static String getInquiry(String reqtype, String data) {
        return "<MRREQ>"
                + "<REQTYPE>"
                + reqtype.trim()
                + "</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO>"
                + "<SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD>"
                + "<TID>"
                + data.trim()
                + "</TID></MRREQ>";
    }

    /**
     * Sends the trimmed sender in CM and the trimmed recipient in RNO. The text equals
     * getDeleteRec's for the same arguments.
     */
    public static String getRecipientHVTEnroll(String reqtype, String cno,
                                               String rno) {
        return "<MRREQ>"
                + "<REQTYPE>"
                + reqtype.trim()
                + "</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO>"
                + "<SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD>"
                + "<CM>"
                + cno.trim()
                + "</CM>"
                + "<RNO>"
                + rno.trim() + "</RNO>" + "</MRREQ>";
    }

    /**
     * Adds the trimmed OTP after the CM and RNO pair that getRecipientHVTEnroll uses.
     */
    public static String getAROTP(String reqtype, String cno, String rno,
                                  String otp) {
        return "<MRREQ>"
                + "<REQTYPE>"
                + reqtype.trim()
                + "</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO>"
                + "<SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD>"
                + "<CM>"
                + cno.trim()
                + "</CM>"
                + "<RNO>"
                + rno.trim()
                + "</RNO>"
                + "<OTP>"
                + otp.trim() + "</OTP>" + "</MRREQ>";
    }

    public static String getReceipt(String reqType, String trnid) {
        // Only the exact code OFFTRNREC sends the id in TRNID, and every other code sends it in
        // ORDID. The comparison uses the untrimmed reqType, while the REQTYPE text is trimmed, so
        // " OFFTRNREC" goes to ORDID but is still sent as OFFTRNREC. A null reqType throws at
        // equals.
        if (reqType.equals("OFFTRNREC")) {
            // The transaction id is trimmed into TRNID.
            return "<MRREQ>" + "<REQTYPE>"
                    + reqType.trim()
                    + "</REQTYPE><MOBILENO>"
                    + ResponseString.getMobno().trim()
                    + "</MOBILENO><SMSPWD>"
                    + ResponseString.getSmspwd().trim()
                    + "</SMSPWD>" + "<TRNID>" + trnid.trim()
                    + "</TRNID>" + "</MRREQ>";
        } else {
            // Also taken by codes that differ from OFFTRNREC only by case or spaces, because
            // equals is exact and case-sensitive.
            return "<MRREQ>" + "<REQTYPE>"
                    + reqType.trim()
                    + "</REQTYPE><MOBILENO>"
                    + ResponseString.getMobno().trim()
                    + "</MOBILENO><SMSPWD>"
                    + ResponseString.getSmspwd().trim()
                    + "</SMSPWD>" + "<ORDID>" + trnid.trim()
                    + "</ORDID>" + "</MRREQ>";
        }
    }

    /**
     * cat_id is an int written in decimal in CATID.
     */
    public static String getProduct(String reqtype, int cat_id) {
        return "<MRREQ>" + "<REQTYPE>"
                + reqtype.trim()
                + "</REQTYPE><MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<CATID>" + cat_id + "</CATID>" + "</MRREQ>";
    }

    /**
     * Writes product_id and i in decimal in PROID and ITYPE.
     */
    public static String getImage(String reqType, int product_id, int i) {
        return "<MRREQ>" + "<REQTYPE>"
                + reqType.trim()
                + "</REQTYPE><MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<PROID>" + product_id + "</PROID>"
                + "<ITYPE>" + i + "</ITYPE>" + "</MRREQ>";
    }

    /**
     * ECPBUY trims the product id and order-for value. It trims and escapes the customer name,
     * mobile, email, address and shipping address, and inserts quantity untrimmed as given.
     */
    public static String getProductDetail(String prodid, String order_for,
                                          String cust_name, String mobile, String email, String address,
                                          String shipping_address, String quantity) {

        return "<MRREQ>" + "<REQTYPE>ECPBUY</REQTYPE>" + "<MOBILENO>"
                + ResponseString.getMobno().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseString.getSmspwd().trim()
                + "</SMSPWD>" + "<PROID>" + prodid.trim() + "</PROID>"
                + "<OFOR>" + order_for.trim() + "</OFOR>" + "<CNAME>"
                + xmlText(cust_name.trim()) + "</CNAME>" + "<CMOB>"
                + xmlText(mobile.trim()) + "</CMOB>" + "<CEMAIL>"
                + xmlText(email.trim()) + "</CEMAIL>" + "<CADD>"
                + xmlText(address.trim()) + "</CADD>" + "<CSADD>"
                + xmlText(shipping_address.trim()) + "</CSADD>" + "<QTY>"
                + quantity + "</QTY>" + "</MRREQ>";
    }

    /**
     * ECOS inserts the order id and order date untrimmed, so either may be null and then appears
     * as the text null.
     */
    public static String getOrderReport(String order_id, String order_date) {
        return "<MRREQ>" + "<REQTYPE>ECOS</REQTYPE>" + "<MOBILENO>"
                + ResponseString.getMobno().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseString.getSmspwd().trim()
                + "</SMSPWD>" + "<ORDID>" + order_id + "</ORDID>"
                + "<ORDDATE>" + order_date + "</ORDDATE>"
                + "</MRREQ>";
    }

    // UTILITY BILL PAY

    // Req Send For getServiceField
    static String getServiceField(String reqType, String serviceId) {
        // Package-private, unlike most builders here, so only classes in com.norvalia can call it.
        // The service id goes into SID untrimmed.
        return "<MRREQ>"
                + "<REQTYPE>"
                + reqType.trim()
                + "</REQTYPE>"
                + "<MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO>"
                + "<SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD>"
                + "<SID>"
                + serviceId + "</SID>" + "</MRREQ>";
    }

    // UTILITY BILL REQUEST
    public static String getUtilityBillPay(String reqType, String serviceId,
                                           String data, String longitutde, String latitude, String accuracy) {
        // serviceId and the three location values are inserted as given. data is trimmed and
        // copied into DATA otherwise unchanged.
        return "<MRREQ>" + "<REQTYPE>"
                + reqType.trim()
                + "</REQTYPE><MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD>" + "<SID>"
                + serviceId + "</SID>"
                + "<DATA>" + data.trim() + "</DATA>"
                + "<LO>" + longitutde + "</LO>"
                + "<LA>" + latitude + "</LA>"
                + "<GA>" + accuracy + "</GA>"
                + "</MRREQ>";
    }

    /**
     * Package-private like getServiceField. It sends the trimmed field id in FID under code UBGML.
     */
    static String UB_GetMasterList(String fieldId) {
        return "<MRREQ><REQTYPE>UBGML</REQTYPE>" + "<MOBILENO>"
                + ResponseString.getMobno().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseString.getSmspwd().trim()
                + "</SMSPWD>" + "<FID>" + fieldId.trim()
                + "</FID></MRREQ>";
    }

    /**
     * DLEDGER always sends MEMBERCODE empty, then the trimmed date range, and unlike getmledger it
     * has no wallet element.
     */
    public static String getmdiscledger(String from, String to) {

        return "<MRREQ>" + "<REQTYPE>DLEDGER</REQTYPE>" + "<MOBILENO>"
                + ResponseString.getMobno().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseString.getSmspwd().trim()
                + "</SMSPWD>" + "<MEMBERCODE></MEMBERCODE>" + "<FDT>"
                + from.trim() + "</FDT>" + "<TDT>" + to.trim()
                + "</TDT>" + "</MRREQ>";
    }

    /**
     * VOTP sends the trimmed OTP together with the session credentials.
     */
    public static String getValidateOTP(String data) {
        return "<MRREQ>" + "<REQTYPE>VOTP</REQTYPE>" + "<MOBILENO>"
                + ResponseString.getMobno().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseString.getSmspwd().trim()
                + "</SMSPWD>" + "<OTP>" + data.trim() + "</OTP>"
                + "</MRREQ>";
    }

    // ----------------------------------------------------------------------------------------START MONEY
// REQUEST CLASS-------------------------------------------------------------------------------------//
    //----------------------------------------------------------------------------------------------------------//
    //Sender Enroll, Beneficiary Enroll, Transaction Charge, Inquiry, Refund Request
    public static String getASDRegDetail(String reqType, String sendMobile) {
        // From here to the end of the class, reqType goes into REQTYPE untrimmed, unlike the
        // earlier builders. Spaces around the code are kept, and a null code becomes the text
        // null. This builder sends only the trimmed sender mobile in CM.
        return "<MRREQ>"
                + "<REQTYPE>" + reqType + "</REQTYPE>"
                + "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<CM>" + sendMobile.trim() + "</CM>"
                + "</MRREQ>";
    }

    /**
     * Adds the escaped, trimmed sender name and then the OTP after CM. The OTP is inserted
     * untrimmed here, so its text is sent exactly as passed.
     */
    public static String getASDRegDetailFinal(String reqType, String sendMobile,
                                              String sendName, String otp) {

        return "<MRREQ>"
                + "<REQTYPE>" + reqType + "</REQTYPE>"
                + "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<CM>" + sendMobile.trim() + "</CM>"
                + "<CN>" + xmlText(sendName.trim()) + "</CN>"
                + "<OTP>" + otp + "</OTP>"
                + "</MRREQ>";
    }

    /**
     * Produces the same text as getASDRegDetail for the same arguments.
     */
    public static String getASDResendOTPDetail(String reqType, String sendMobile) {


        return "<MRREQ>"
                + "<REQTYPE>" + reqType + "</REQTYPE>"
                + "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<CM>" + sendMobile.trim() + "</CM>"
                + "</MRREQ>";
    }

    /**
     * Same CM and RNO body as getDeleteRec, with both values trimmed.
     */
    public static String getASDBenDelete(String reqType, String senderMobno,
                                         String recepient_no) {

        return "<MRREQ>"
                + "<REQTYPE>" + reqType + "</REQTYPE>"
                + "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<CM>" + senderMobno.trim() + "</CM>"
                + "<RNO>" + recepient_no.trim() + "</RNO>"
                + "</MRREQ>";
    }

    /**
     * This six-argument overload escapes the recipient name and trims the mobile, account number
     * and IFSC, and sends no bank id. The seven-argument overload further down adds BKID from an
     * int. The element order RNM, RMNO, ACNO, IFSC follows the parameters.
     */
    public static String getBeneficiaryDetail(String reqType,String senderMobno,
                                              String rec_name, String rec_mob, String rec_acno, String rec_ifsc) {

        return "<MRREQ>"
                + "<REQTYPE>" + reqType + "</REQTYPE>"
                + "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<CM>" + senderMobno.trim() + "</CM>"
                + "<RNM>" + xmlText(rec_name.trim()) + "</RNM>"
                + "<RMNO>" + rec_mob.trim() + "</RMNO>"
                + "<ACNO>" + rec_acno.trim() + "</ACNO>"
                + "<IFSC>" + rec_ifsc.trim() + "</IFSC>"
                + "</MRREQ>";
    }

    /**
     * This overload takes the bank id as a String and sends no beneficiary name, while the
     * overload with an int bank id also sends BN. Java picks between them by argument count and
     * types.
     */
    public static String getVerifyDetail(String reqType, String senderMobno,
                                         String selectedbankID, String txtAcNo, String txtIFSC) {

        return "<MRREQ>"
                + "<REQTYPE>" + reqType + "</REQTYPE>"
                + "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<CM>" + senderMobno.trim() + "</CM>"
                + "<BKID>" + selectedbankID.trim() + "</BKID>"
                + "<ACNO>" + txtAcNo.trim() + "</ACNO>"
                + "<IFSC>" + txtIFSC.trim() + "</IFSC>"
                + "</MRREQ>";
    }

    /**
     * The amount is a trimmed String in AMT, and the mode is an int in MODE. The parameter order
     * amount, mode, sender, recipient differs from the element order CM, RNO, AMT, MODE.
     */
    public static String getASDTrnCharge(String reqType, String strAmount,
                                         int trnMode, String senderMobno, String RecpId) {

        return "<MRREQ>"
                + "<REQTYPE>" + reqType + "</REQTYPE>"
                + "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<CM>" + senderMobno.trim() + "</CM>"
                + "<RNO>" + RecpId.trim() + "</RNO>"
                + "<AMT>" + strAmount.trim() + "</AMT>"
                + "<MODE>" + trnMode + "</MODE>"
                + "</MRREQ>";
    }

    /**
     * Sends the trimmed transaction number in TID. getNTDRefundRequest produces the same text for
     * the same arguments.
     */
    public static String getASDInquiry(String reqType, String trnNo) {

        return "<MRREQ>"
                + "<REQTYPE>" + reqType + "</REQTYPE>"
                + "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<TID>" + trnNo.trim() + "</TID>"
                + "</MRREQ>";
    }

    /**
     * Sends the same TID and OTP pair as getRefund, both trimmed, but with reqType untrimmed.
     * getNTDRefund builds identical text.
     */
    public static String getASDRefund(String reqType, String trnID, String otp) {

        return "<MRREQ>"
                + "<REQTYPE>" + reqType + "</REQTYPE>"
                + "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<TID>" + trnID.trim() + "</TID>"
                + "<OTP>" + otp.trim() + "</OTP>"
                + "</MRREQ>";
    }
//----------------------------------------------------------------------------------------END MONEY REQUEST
// CLASS-------------------------------------------------------------------------------------//
    ///--------------------------------------------------------------------------------------------------------/

    //Request For TSD START--------------------------------------------------------------------------------//
    public static String getTSDDetail(String reqType,String senderMob,String recNo,String otp){
        // senderMob and recNo are inserted untrimmed, while the OTP is trimmed. A null OTP throws
        // NullPointerException, and a null senderMob or recNo becomes the text null.
        return "<MRREQ>"
                + "<REQTYPE>"+ reqType + "</REQTYPE>"
                + "<MOBILENO>"+ ResponseString.getMobno().trim()+ "</MOBILENO>"
                + "<SMSPWD>"+ ResponseString.getSmspwd().trim()+ "</SMSPWD>"
                + "<CM>"+ senderMob + "</CM>"
                + "<RNO>"+ recNo + "</RNO>"
                + "<OTP>"+ otp.trim() + "</OTP>"
                + "</MRREQ>";
    }
//---------------------------------------------------------------------------------------------------------//

    public static String getTSDRegDetail(String reqType, String sendMobile, String FName, String LName) {

        // First and last names are escaped but not trimmed. A null name passes through xmlText as
        // null and appears as the text null. CDOB and CPC are always sent empty.
        return "<MRREQ>"
                + "<REQTYPE>" + reqType + "</REQTYPE>"
                + "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<CM>" + sendMobile.trim() + "</CM>"
                + "<CFN>" + xmlText(FName) + "</CFN>"
                + "<CLN>" + xmlText(LName) + "</CLN>"
                + "<CDOB></CDOB>"
                + "<CPC></CPC>"
                + "</MRREQ>";

    }
    //Request For TSD END----------------------------------------------------------------------------------//



    //KYC document upload--------------------------------------------------------------------------------//
    public static String getKYCUpload(String reqType, String selectedMcode, String panNo, String panBase64Str, String panExt, String aadharNo,
                                      String aadharBase64Str, String aadharExt, String drivinNo, String drivingBase64Str, String drivingExt,
                                      String electionNo, String electionBase64Str, String electionExt, String gstNo, String gstBase64Str, String gstExt) {


        // After the member code come fifteen document values in fixed triples of number, image
        // text and extension, for PAN, ACN, DLN, ECN and GST, each inserted exactly as given.
        // Every element is always present, so empty strings for one document give
        // <PAN></PAN><PANI></PANI><PANE></PANE>.
        return "<MRREQ>"
                + "<REQTYPE>" + reqType + "</REQTYPE>"
                + "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<MCODE>" + selectedMcode + "</MCODE>"
                + "<PAN>" + panNo + "</PAN>"
                + "<PANI>" + panBase64Str + "</PANI>"
                + "<PANE>" + panExt + "</PANE>"
                + "<ACN>" + aadharNo + "</ACN>"
                + "<ACI>" + aadharBase64Str + "</ACI>"
                + "<ACE>" + aadharExt + "</ACE>"
                + "<DLN>" + drivinNo + "</DLN>"
                + "<DLI>" + drivingBase64Str + "</DLI>"
                + "<DLE>" + drivingExt + "</DLE>"
                + "<ECN>" + electionNo + "</ECN>"
                + "<ECI>" + electionBase64Str + "</ECI>"
                + "<ECE>" + electionExt + "</ECE>"
                + "<GST>" + gstNo + "</GST>"
                + "<GSTI>" + gstBase64Str + "</GSTI>"
                + "<GSTE>" + gstExt + "</GSTE>"
                + "</MRREQ>";

    }



    /**
     * Same CM-only body as getASDRegDetail, so the request differs only through the caller's
     * reqType.
     */
    public static String getNTDCustLogin(String reqType, String sendMobile) {

        return "<MRREQ>"
                + "<REQTYPE>"+ reqType + "</REQTYPE>"
                + "<MOBILENO>"+ ResponseString.getMobno().trim() + "</MOBILENO>"
                + "<SMSPWD>"+ ResponseString.getSmspwd().trim()+ "</SMSPWD>"
                + "<CM>"+ sendMobile.trim() + "</CM>"

                + "</MRREQ>";

    }


    /**
     * The sender mobile goes untrimmed into CUSTOMERNO, not CM as in the other NTD builders. The
     * names are trimmed and escaped. The three address lines, pincode, city and state are escaped
     * without trimming, so a null among them appears as the text null.
     */
    public static String getNTDRegDetail(String reqType,String senderMob,String sendFName,String sendLName,String sendAddr1,
                                          String sendAddr2, String sendAddr3, String sendPincode, String sendCity, String stateName) {

        return "<MRREQ>"
                + "<REQTYPE>"+ reqType + "</REQTYPE>"
                + "<MOBILENO>"+ ResponseString.getMobno().trim()+ "</MOBILENO>"
                + "<SMSPWD>"+ ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<CUSTOMERNO>"+ senderMob + "</CUSTOMERNO>"
                + "<FNAME>"+ xmlText(sendFName.trim()) + "</FNAME>"
                + "<LNAME>"+ xmlText(sendLName.trim()) + "</LNAME>"
                + "<AD1>"+ xmlText(sendAddr1) + "</AD1>"
                + "<AD2>"+ xmlText(sendAddr2) + "</AD2>"
                + "<AD3>"+ xmlText(sendAddr3) + "</AD3>"
                + "<PC>"+ xmlText(sendPincode) + "</PC>"
                + "<CITY>"+ xmlText(sendCity) + "</CITY>"
                + "<STATE>"+ xmlText(stateName) + "</STATE>"
                + "</MRREQ>";
    }


    /**
     * Same text as getASDBenDelete for the same arguments.
     */
    public static String getNTDBenDelete(String reqType,String senderMobno,
                                          String recepient_no) {

        return "<MRREQ>"
                + "<REQTYPE>"+ reqType + "</REQTYPE>"
                + "<MOBILENO>"+ ResponseString.getMobno().trim()+ "</MOBILENO>"
                + "<SMSPWD>"+ ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<CM>"+ senderMobno.trim() + "</CM>"
                + "<RNO>"+ recepient_no.trim() + "</RNO>"
                + "</MRREQ>";
    }


    /**
     * Extends the getASDTrnCharge body with location values in LG, LT and GAC, inserted as given.
     * These tag names differ from the LO, LA and GA that getMTSend and getUtilityBillPay use.
     */
    public static String getNTDTrnCharge(String reqType,String strAmount, int trnMode, String senderMobno,
                                          String RecpId, String longitude, String latitude, String accuracy) {

        return "<MRREQ>"
                + "<REQTYPE>"+ reqType + "</REQTYPE>"
                + "<MOBILENO>"+ ResponseString.getMobno().trim()+ "</MOBILENO>"
                + "<SMSPWD>"+ ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<CM>"+ senderMobno.trim() + "</CM>"
                + "<RNO>"+ RecpId.trim() + "</RNO>"
                + "<AMT>"+ strAmount.trim() + "</AMT>"
                + "<MODE>"+ trnMode + "</MODE>"
                + "<LG>"+ longitude + "</LG>"
                + "<LT>"+ latitude + "</LT>"
                + "<GAC>"+ accuracy + "</GAC>"
                + "</MRREQ>";
    }


    /**
     * Produces the same text as getTSDDetail for the same arguments, with the same untrimmed CM
     * and RNO.
     */
    public static String getNTDDetail(String reqType,String senderMob,String recNo,String otp){
        return "<MRREQ>"
                + "<REQTYPE>"+ reqType + "</REQTYPE>"
                + "<MOBILENO>"+ ResponseString.getMobno().trim()+ "</MOBILENO>"
                + "<SMSPWD>"+ ResponseString.getSmspwd().trim()+ "</SMSPWD>"
                + "<CM>"+ senderMob + "</CM>"
                + "<RNO>"+ recNo + "</RNO>"
                + "<OTP>"+ otp.trim() + "</OTP>"
                + "</MRREQ>";
    }


    /**
     * The int bank id is written in decimal in BKID. The beneficiary name in BN is escaped but not
     * trimmed, and BN sits between CM and BKID.
     */
    public static String getVerifyDetail(String reqType,String senderMobno,String beneName,int selectedbankID,String txtAcNo,
                                          String txtIFSC) {

        return "<MRREQ>"
                + "<REQTYPE>"+ reqType + "</REQTYPE>"
                + "<MOBILENO>"+ ResponseString.getMobno().trim()+ "</MOBILENO>"
                + "<SMSPWD>"+ ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<CM>"+ senderMobno.trim() + "</CM>"
                + "<BN>"+ xmlText(beneName) + "</BN>"
                + "<BKID>"+ selectedbankID + "</BKID>"
                + "<ACNO>"+ txtAcNo.trim() + "</ACNO>"
                + "<IFSC>"+ txtIFSC.trim() + "</IFSC>"
                + "</MRREQ>";
    }


    /**
     * Unlike the six-argument overload, BKID comes from the trailing int and sits between RNM and
     * RMNO. The element order therefore differs from the parameter order.
     */
    public static String getBeneficiaryDetail(String reqType,String senderMobno,String rec_name,String rec_mob,String rec_acno,
                                               String rec_ifsc, int bankID) {

        return "<MRREQ>"
                + "<REQTYPE>"+ reqType + "</REQTYPE>"
                + "<MOBILENO>"+ ResponseString.getMobno().trim()+ "</MOBILENO>"
                + "<SMSPWD>"+ ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<CM>"+ senderMobno.trim() + "</CM>"
                + "<RNM>"+ xmlText(rec_name.trim()) + "</RNM>"
                + "<BKID>"+ bankID + "</BKID>"
                + "<RMNO>"+ rec_mob.trim() + "</RMNO>"
                + "<ACNO>"+ rec_acno.trim() + "</ACNO>"
                + "<IFSC>"+ rec_ifsc.trim() + "</IFSC>"
                + "</MRREQ>";

    }





    /**
     * Sends only the trimmed transaction number in TID.
     */
    public static String getNTDRefundRequest(String reqType, String trnNo) {

        return "<MRREQ>"
                + "<REQTYPE>"+ reqType + "</REQTYPE>"
                + "<MOBILENO>"+ ResponseString.getMobno().trim() + "</MOBILENO>"
                + "<SMSPWD>"+ ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<TID>"+ trnNo.trim() + "</TID>"
                + "</MRREQ>";
    }


    /**
     * Sends TID and OTP, both trimmed.
     */
    public static String getNTDRefund(String reqType,String trnID,String otp){

        return "<MRREQ>"
                + "<REQTYPE>"+ reqType + "</REQTYPE>"
                + "<MOBILENO>"+ ResponseString.getMobno().trim()+ "</MOBILENO>"
                + "<SMSPWD>"+ ResponseString.getSmspwd().trim()+ "</SMSPWD>"
                + "<TID>"+ trnID.trim()+ "</TID>"
                + "<OTP>"+ otp.trim()+ "</OTP>"
                + "</MRREQ>";
    }

    /**
     * The old and new pins are trimmed and escaped into OP and NP after the customer mobile. The
     * session SMS password still fills SMSPWD, unlike ChangesimRequest, which replaces it with the
     * caller's pin.
     */
    public static String getPin(String reqType,String CustMob,String strOldPin,String strNewPin) {

        return "<MRREQ>"
                + "<REQTYPE>"+ reqType + "</REQTYPE>"
                + "<MOBILENO>"+ ResponseString.getMobno().trim()+ "</MOBILENO>"
                + "<SMSPWD>"+ ResponseString.getSmspwd().trim()+ "</SMSPWD>"
                + "<CM>"+ CustMob.trim() + "</CM>"
                + "<OP>"+ xmlText(strOldPin.trim()) + "</OP>"
                + "<NP>"+ xmlText(strNewPin.trim()) + "</NP>"
                + "</MRREQ>";
    }

    /**
     * Sends the trimmed customer mobile and OTP. It uses the same CM and OTP tags as
     * getASDRegDetailFinal, but without a name.
     */
    public static String getCRegOTP(String reqType, String CustMob, String strOTP) {

        return "<MRREQ>"
                + "<REQTYPE>"+ reqType + "</REQTYPE>"
                + "<MOBILENO>"+ ResponseString.getMobno().trim()+ "</MOBILENO>"
                + "<SMSPWD>"+ ResponseString.getSmspwd().trim()+ "</SMSPWD>"
                + "<CM>"+ CustMob.trim() + "</CM>"
                + "<OTP>"+ strOTP.trim() + "</OTP>"
                + "</MRREQ>";
    }

    /**
     * Escapes &, < and > so a value can sit in element text. null comes back as null, so a caller
     * that passes null without trimming it first gets the text null in the joined string.
     */
    private static String xmlText(String value) {
        // Callers that trim before calling never reach this check with null, because trim would
        // already have thrown NullPointerException.
        if (value == null) {
            return null;
        }
        // The ampersand is replaced first. Doing it after the other two would turn the "&" inside
        // "&lt;" into "&amp;lt;". Example: "a<b&c" becomes "a&lt;b&amp;c". Quotes are left alone
        // because every caller puts the result into element text, never into an attribute value.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

}
