package com.norvalia.BeansLib;

/**
 * Holds the session values in static fields, so there is one copy per class loader and every
 * caller shares it. No instance is needed, and a value stays until its setter is called again.
 */
public class ResponseString {
    /**
     * The String fields below start empty, so getters return an empty string before the first set.
     * A setter given null still stores null.
     */
    private static String mobno = "";
    private static String stmsg = "";
    private static String firm = "";
    private static String smspwd = "";
    private static String bal = "";
    private static String firmemail = "";
    private static String membercode = "";
    private static String fname = "";
    private static String lname = "";
    private static String bdate = "";
    private static String smsto = "";
    private static String stcode = "";
    private static String member_type = "";
    private static String ver = "";
    private static String mver = "";
    private static String path = "";
    private static String pgtrnid = "";
    private static String member_id = "";
    private static String loginId = "";
    private static String rtlevel = "";
    private static String password = "";
    private static String pgs = "";
    private static String chatTimeInterval = "";
    private static String mde = "";
    private static String loginlogid = "";
    private static String themeRequired = "";
    private static String commision = "";
    private static String firmaddress = "";
    private static String firmcity = "";
    private static String pattern = "";
    private static String parentId = "";
    private static String parentFirm = "";
    private static String cuemail = "";
    private static String cusite = "";
    private static String cumobile = "";
    private static String cuadd1 = "";
    private static String cuadd2 = "";
    private static String cuadd3 = "";
    private static String cucity = "";
    private static String custate = "";
    private static String chatTitle = "";
    private static String os = "";
    private static String dvid = "";
    private static String notify_bal = "";
    /**
     * The int and boolean fields start at 0 and false. A getter cannot tell an unset value from a
     * stored 0 or false.
     */
    private static  int isDMR;
    private static  int quickTopupStatus;
    private static  int OTPStatus;
    private static  int channelId;
    /**
     * mrights starts null, unlike the Strings above, so getRights returns null until setRights has
     * run.
     */
    private static  String[] mrights;
    private static boolean requiredSmspin;
    private static boolean ctcstatus;
    /**
     * These three Strings start null, not empty, so getAadharNo, getPanCardNo and getPincode can
     * return null before their setters run.
     */
    private static String aadharNo;
    private static String panCardNo;
    private static String pinCode;
    private static int stateID;



    /**
     * set Mobile Number from  APIResponse
     * @param mob    contain Mobile Number
     */
    public static void setMobno(String mob) {
        mobno = mob;
    }

    /**
     * set Message from  APIResponse
     * @param stMsg    contain Message
     */
    public static void setStmsg(String stMsg) {
        stmsg = stMsg;
    }

    /**
     * set Member id from  APIResponse
     * @param Memberid    contain Member id
     */
    public static void setMemberId(String Memberid) {
        member_id = Memberid;
    }

    /**
     * set Firm from  APIResponse
     * @param Firm    contain Firm
     */
    public static void setFirm(String Firm) {
        firm = Firm;
    }

    /**
     * set SMS password from  APIResponse
     * @param Smspwd    contain Smspwd
     */
    public static void setSmspwd(String Smspwd) {
        smspwd = Smspwd;
    }

    /**
     * set balance from  APIResponse
     * @param Bal    contain Bal
     */
    public static void setBal(String Bal) {
        // The balance is kept as the given string and never parsed here, so callers do any number
        // conversion themselves.
        bal = Bal;
    }

    /**
     * set status code from  APIResponse
     * @param Stcode    contain Stcode
     */
    public static void setStcode(String Stcode) {
        // The status code is held as a String, so any check against it must compare strings, not
        // numbers.
        stcode = Stcode;
    }

    /**
     * set Sender mobile number from  APIResponse
     * @param Smsto    contain Smsto
     */
    public static void setSmsto(String Smsto) {
        smsto = Smsto;
    }

    /**
     * set Distributor Email from  APIResponse
     * @param Cuemail    contain Cuemail
     */
    public static void setCUemail(String Cuemail) {
        cuemail = Cuemail;
    }

    /**
     * set Distributor Mobile Number from  APIResponse
     * @param Cumobile    contain Cumobile
     */
    public static void setCUmobile(String Cumobile) {
            cumobile = Cumobile;
    }

    /**
     * set Distributor site from  APIResponse
     * @param Cusite   contain Cusite
     */
    public static void setCUsite(String Cusite) {
        cusite = Cusite;
    }

    /**
     * set Distributor address line1 from  APIResponse
     * @param Cuadd1   contain Cuadd1
     */
    public static void setCUadd1(String Cuadd1) {
        cuadd1 = Cuadd1;
    }
    /**
     * set Distributor address line2 from  APIResponse
     * @param Cuadd2   contain Cuadd2
     */
    public static void setCUadd2(String Cuadd2) {
        cuadd2 = Cuadd2;
    }

    /**
     * set Distributor address line3 from  APIResponse
     * @param Cuadd3    contain Cuadd3
     */
    public static void setCUadd3(String Cuadd3) {
        cuadd3 = Cuadd3;
    }

    /**
     * set Distributor address city from  APIResponse
     * @param Cucity    contain Cucity
     */
    public static void setCUcity(String Cucity) {
        cucity = Cucity;
    }

    /**
     * set Distributor address state from  APIResponse
     * @param Custate    contain Custate
     */
    public static void setCUstate(String Custate) {
        custate = Custate;
    }
    /**
     * Stored in loginlogid; the matching getter is spelled getLoginlogId.
     */
    public static void setLoginLogId(String loginlog){
        loginlogid=loginlog;
    }
    public static void setMembertype(String MemberType) {
            member_type = MemberType;
    }
    public static void setRequiredSmsPin(boolean required){
        requiredSmspin=required;
    }
    public static void setLoginId(String loginid){
        loginId=loginid;
    }
    /**
     * Stored in the field password and returned by getLoginPassword to any caller, since both are
     * public static.
     */
    public static void setLoginPassword(String Password){
        password=Password;
    }
    public static void setFirmEmail(String Firmemail){
        firmemail=Firmemail;
    }
    public static void setFirmAddress(String Firmaddress){
        firmaddress=Firmaddress;
    }
    public static void setFirmCity(String Firmcity){
        firmcity=Firmcity;
    }
    public static void setCommision(String Commision){
        commision=Commision;
    }
    public static void setFirstName(String Fname){
        fname=Fname;
    }
    public static void setLastName(String Lname){
        lname=Lname;
    }
    public static void setBirthDate(String Bdate){
        bdate=Bdate;
    }
    public static void setMemberCode(String Membercode){
        membercode=Membercode;
    }
    public static void setPattern(String Pattern){
            pattern=Pattern;
    }
    public static void setParentId(String ParentId)
    {
        parentId=ParentId;
    }

    public static void setParentFirm(String ParentFirm)
    {
        parentFirm=ParentFirm;
    }

    public static void setRTLevel(String Rtlevel)
    {
        rtlevel=Rtlevel;
    }
    /**
     * Kept as text in mde; getMDebitEnabled returns it unparsed, so flag checks are string
     * comparisons.
     */
    public static void setMDebitEnabled(String Mde)
    {
        mde=Mde;
    }
    public static void setChatTitle(String chattitle){
        chatTitle=chattitle;
    }
    public static void setThemeRequired(String theme){
        themeRequired=theme;
    }
    /**
     * Stored as text; getchatTimeInterval returns it unparsed, with no unit or range check here.
     */
    public static void setchatTimeInterval(String interval){
        chatTimeInterval=interval;
    }
    public static void setVersion(String Ver){
        ver=Ver;
    }
    public static void setMVersion(String MVer){
        mver=MVer;
    }

    public static void setPath(String Path){
        path=Path;
    }
    /**
     * Kept as text in pgs; getPGAvailable returns the same string, not a boolean.
     */
    public static void setPGAvailable(String PGS){
        pgs=PGS;
    }
    public static void setPGTrnId(String pgtrn){
        pgtrnid=pgtrn;
    }
    /**
     * Stored in the field os and read back by getOutstanding.
     */
    public static void setOutstanding(String outstnding){
        os=outstnding;
    }
    /**
     * Stored in isDMR as an int, not a boolean; getDMR returns the raw number.
     */
    public static void setDMR(int dmr){
        isDMR=dmr;
    }
    /**
     * Keeps the caller's array itself, not a copy. Later changes to its elements show through
     * getRights, which hands out that same array.
     */
    public static void setRights(String[] rights){
        mrights=rights;
    }
    /**
     * Stored in dvid and read back by getNotifyKey.
     */
    public static void setNotifyKey(String did){
        dvid=did;
    }
    public static void setNotifyBal(String nbal){
        notify_bal=nbal;
    }
    public static void setOTPStatus(int Status){
        OTPStatus=Status;
    }
    public static void setQuickTopupStatus(int Status){
        quickTopupStatus=Status;
    }
    public static void setChannelID(int chn){
        channelId=chn;
    }
    public static void setCTCStatus(boolean b){
        ctcstatus=b;
    }
    public static void setAadharNo(String aadhar){
        aadharNo=aadhar;
    }
    public static void setPanCardNo(String pancard){
        panCardNo=pancard;
    }
    public static void setPincode(String pin){
        pinCode=pin;
    }
    /**
     * The state id is an int while the pincode is a String, so the two are set and read through
     * different types.
     */
    public static void setStateID(int state){
        stateID=state;
    }

    /**
     * get Distributor Email from  APIResponse
     * @return Cuemail   contain Cuemail
     */
    public static String getCUemail() {
        return cuemail;
    }

    /**
     * get Mobile Number from  APIResponse
     * @return mobno   contain Mobile Number
     */
    public static String getMobno() {
        return mobno;
    }

    /**
     * get Message from  APIResponse
     * @return stmsg   contain message
     */
    public static String getStmsg() {
        return stmsg;
    }

    /**
     * get Firm from  APIResponse
     * @return firm  contain Firm
     */
    public static String getFirm() {
        return firm;
    }

    /**
     * get SMS password from  APIResponse
     * @return smspwd   contain Smspwd
     */
    public static String getSmspwd() {
        return smspwd;
    }

    /**
     * get balance from  APIResponse
     * @return bal   contain Bal
     */
    public static String getBal() {
        return bal;
    }

    /**
     * get status code from  APIResponse
     * @return stcode   contain Stcode
     */
    public static String getStcode() {
        return stcode;
    }

    /**
     * get Sender mobile number from  APIResponse
     * @return smsto   contain Smsto
     */
    public static String getSmsto() {
        return smsto;
    }

    /**
     * get Distributor Mobile number from  APIResponse
     * @return cumobile   contain Cumobile
     */
    public static String getCUmobile() {
        return cumobile;
    }

    /**
     * get Distributor site from  APIResponse
     * @return cusite   contain Cusite
     */
    public static String getCUsite() {
        return cusite;
    }

    /**
     * get Member Type from  APIResponse
     * @return MemberType   contain Memeber Type
     */
    public static String getMemberType() {
        return member_type;
    }
    public static String getMemberId(){
        return member_id;
    }
    public static String getLoginlogId(){
        return loginlogid;
    }
    public static boolean getRequiredSmsPin(){
        return requiredSmspin;
    }
    public static String getCUadd1() {
        return cuadd1;
    }

    /**
     * get Distributor address line2 from  APIResponse
     * @return cuadd2   contain Cuadd2
     */
    public static String getCUadd2() {
        return cuadd2;
    }

    /**
     * get Distributor address line3 from  APIResponse
     * @return cuadd3   contain Cuadd3
     */
    public static String getCUadd3() {
        return cuadd3;
    }

    /**
     * get Distributor address city from  APIResponse
     * @return cucity   contain Cucity
     */
    public static String getCUcity() {
        return cucity;
    }

    /**
     * get Distributor address state from  APIResponse
     * @return custate   contain Custate
     */
    public static String getCUstate() {
        return custate;
    }
    public static String getFirmEmail(){
        return firmemail;
    }
    public static String getFirmAddress(){
        return firmaddress;
    }
    public static String getFirmCity(){
        return firmcity;
    }
    public static String getCommision(){
        return commision;
    }
    public static String getFirstName(){
        return fname;
    }
    public static String getLastName(){
        return lname;
    }
    public static String getBirthDate(){
        return bdate;
    }
    public static String getMemberCode(){
        return membercode;
    }
    public static String getPattern(){
        return pattern;
    }
    public static String getParentId(){
        return parentId;
    }
    public static String getParentFirm(){
        return parentFirm;
    }
    public static String getLoginId(){
            return loginId;
    }
    public static String getLoginPassword(){
            return password;
    }
    public static String getRTLevel(){
        return rtlevel;
    }
    public static String getMDebitEnabled(){
            return mde;
    }
    public static String getChatTitle(){
        return chatTitle;
    }
    public static String getThemeRequired(){
            return themeRequired;
    }
    public static String getchatTimeInterval(){
            return chatTimeInterval;
    }
    public static String getVersion(){
            return ver;
    }
    public static String getMVersion(){
            return mver;
    }
    public static String getPath(){
            return path;
    }
    public static String getPGAvailable(){
            return pgs;
    }
    public static String getPGTrnId(){
            return pgtrnid;
    }
    public static String getOutstanding(){
            return os;
    }
    public static int getDMR(){
        return isDMR;
    }
    public static String[] getRights(){
        return mrights;
    }
    public static String getNotifyKey(){
        return dvid;
    }
    public static String getNotifyBal(){
        return notify_bal;
    }
    public static int getOTPStatus(){
        return OTPStatus;
    }
    public static int getQuickTopupStatus(){
        return quickTopupStatus;
    }
    public static int getChannelID(){
        return channelId;
    }
    public static boolean getCTCStatus(){return ctcstatus;}
    public static String getAadharNo (){
        return aadharNo;
    }
    public static String getPanCardNo(){
        return panCardNo;
    }
    public static String getPincode(){
        return pinCode;
    }
    public static int getStateID(){
        return stateID;
    }
}
