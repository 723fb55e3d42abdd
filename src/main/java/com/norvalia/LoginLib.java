/*
 * Logs a member in through a Volley POST, copies the fields of the JSON reply's MRRESP object into
 * ResponseString, and sets Constants.membertype and Constants.rtlevel from them. It then builds
 * the home screen tiles from that reply. All state is static and shared: the constructor stores
 * the Context, setHashMap turns the label, drawable and code lists into maps keyed by menu code,
 * and setFunctions reads those maps, the stored rights and the two level numbers to fill
 * Constants.finalArray. The login reply has to be parsed before setFunctions runs, because the
 * tile choice depends on it.
 */
package com.norvalia;

import android.content.Context;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.HomepageGeSe;
import com.norvalia.BeansLib.MenuDetail;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.callback;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginLib extends BasePage {
    /**
     * Static and reassigned by every constructor call, so setHashMap, setFunctions and the request
     * callbacks all use the Context of the most recently created instance.
     */
    static Context context;
    /**
     * Scratch references reused by the loops in setHashMap; each iteration assigns a new
     * MenuDetail, so every map entry is a separate object.
     */
    static MenuDetail dt_md,sd_md,rt_md,rt_md1,rt_md2,rt_md3;
    /**
     * Each map is keyed by menu code. The four RT maps hold the same labels and keys and differ
     * only in the drawable id stored for each code.
     */
    static HashMap<String, MenuDetail> DTMenu,SDMenu,RTMenuDefault,RTMenuThemeRed,RTMenuThemeBlue,RTMenuThemeYellow;
    SessionManage session;
    public LoginLib(Context c) {
        context = c;
    }
    /**
     * For each role, the i-th label, the i-th drawable and the i-th menu code are combined into
     * one entry, so the three lists must line up index by index. A code or drawable list shorter
     * than the label list throws ArrayIndexOutOfBoundsException. If a code repeats, the later
     * index overwrites the earlier entry. Example: labels [A, B] with codes [X, Y] give X -> A
     * with drawable[0] and Y -> B with drawable[1].
     */
    public static void setHashMap(){
        SDMenu = new HashMap<String, MenuDetail>();
        String[] sd_texts = addedSDHomeList(context);
        for (int i = 0; i < sd_texts.length; i++) {
            sd_md= new MenuDetail();
            sd_md.setMenuName(sd_texts[i]);
            // SD and DT entries both take their images from SDDTDrwableList, so the two roles
            // share icons by position.
            sd_md.setImageId(SDDTDrwableList()[i]);
            SDMenu.put(SDMenuCode()[i], sd_md);
        }
        DTMenu = new HashMap<String, MenuDetail>();
        String[] dt_texts = addedDTHomeList(context);
        for (int i = 0; i < dt_texts.length; i++) {
            dt_md= new MenuDetail();
            dt_md.setMenuName(dt_texts[i]);
            dt_md.setImageId(SDDTDrwableList()[i]);
            DTMenu.put(DTMenuCode()[i], dt_md);
        }
        RTMenuDefault = new HashMap<String, MenuDetail>();
        // The RT labels are read once and reused by all four theme loops, so every theme map has
        // the same names and keys.
        String[] rt_texts = addedRTHomeList(context);
        for (int i = 0; i < rt_texts.length; i++) {
            rt_md= new MenuDetail();
            rt_md.setMenuName(rt_texts[i]);
            rt_md.setImageId(RTDrwableListThemeDefault()[i]);
            RTMenuDefault.put(RTMenuCode()[i], rt_md);
        }
        RTMenuThemeRed = new HashMap<String, MenuDetail>();
        for (int i = 0; i < rt_texts.length; i++) {
            rt_md1= new MenuDetail();
            rt_md1.setMenuName(rt_texts[i]);
            rt_md1.setImageId(RTDrwableListThemeRed()[i]);
            RTMenuThemeRed.put(RTMenuCode()[i], rt_md1);
        }
        RTMenuThemeBlue = new HashMap<String, MenuDetail>();
        for (int i = 0; i < rt_texts.length; i++) {
            rt_md2= new MenuDetail();
            rt_md2.setMenuName(rt_texts[i]);
            rt_md2.setImageId(RTDrwableListThemeBlue()[i]);
            RTMenuThemeBlue.put(RTMenuCode()[i], rt_md2);
        }
        RTMenuThemeYellow = new HashMap<String, MenuDetail>();
        for (int i = 0; i < rt_texts.length; i++) {
            rt_md3= new MenuDetail();
            rt_md3.setMenuName(rt_texts[i]);
            rt_md3.setImageId(RTDrwableListThemeYellow()[i]);
            RTMenuThemeYellow.put(RTMenuCode()[i], rt_md3);
        }
    }
    /**
     * Working arrays filled by setFunctions. The filled slots are packed at the front, and any
     * slots after them keep null or 0.
     */
    static int[] drawableFetch;
    static String[] nameFetch;
    static HomepageGeSe hgese;
    /**
     * Fills Constants.finalArray with the home tiles the user has rights to. The role comes from
     * membertype relative to rtlevel: rtlevel or above is RT, rtlevel - 2 is SD, and rtlevel - 1
     * is DT. setHashMap and the login response must both be in place first. Any other member type
     * gets no home tiles.
     */
    public static void setFunctions() {
        // k is the next free slot in nameFetch and drawableFetch. It only advances when a menu
        // code passes the rights check.
        int k = 0;
        if (Constants.membertype >= Constants.rtlevel) {
            String[] rt_texts = addedRTHomeList(context);
            nameFetch = new String[rt_texts.length];
            drawableFetch = new int[RTDrwableListThemeDefault().length];

            // Maps the theme name to a selector; any other string uses the default RT map.
            // Example: "Theme Blue" gives 1 and so RTMenuThemeBlue. A null themeDetail makes the
            // String switch throw NullPointerException.
            int selected = -1;
            switch(Constants.themeDetail){
                case ("Theme Red"):
                    selected = 0;
                    break;
                case ("Theme Blue"):
                    selected = 1;
                    break;
                case ("Theme Yellow"):
                    selected = 2;
                    break;
                default:
                    break;
            }
            switch (selected) {
                case 0:
                    for (int j = 0; j < rt_texts.length; j++) {
                        // Menu codes are visited in list order, and codes that are not in the
                        // rights are skipped. Example: codes [A, B, C] with rights [A, C] give
                        // nameFetch [labelA, labelC, null].
                        boolean bol_rights = checkArray(ResponseString.getRights(),RTMenuCode()[j]);
                        if(bol_rights){
                            MenuDetail am=RTMenuThemeRed.get(RTMenuCode()[j]);
                            nameFetch[k]=am.getMenuName();
                            drawableFetch[k]=am.getImageId();
                            k++;
                        }
                    }
                    break;
                case 1:
                    for (int j = 0; j < rt_texts.length; j++) {
                        boolean bol_rights = checkArray(ResponseString.getRights(), RTMenuCode()[j]);
                        if (bol_rights) {
                            MenuDetail am = RTMenuThemeBlue.get(RTMenuCode()[j]);
                            nameFetch[k] = am.getMenuName();
                            drawableFetch[k] = am.getImageId();
                            k++;
                        }
                    }
                    break;
                case 2:
                    for (int j = 0; j < rt_texts.length; j++) {
                        boolean bol_rights = checkArray(ResponseString.getRights(), RTMenuCode()[j]);
                        if (bol_rights) {
                            MenuDetail am = RTMenuThemeYellow.get(RTMenuCode()[j]);
                            nameFetch[k] = am.getMenuName();
                            drawableFetch[k] = am.getImageId();
                            k++;
                        }
                    }
                    break;
                default:
                    for (int j = 0; j < rt_texts.length; j++) {
                        boolean bol_rights = checkArray(ResponseString.getRights(), RTMenuCode()[j]);
                        if (bol_rights) {
                            MenuDetail am = RTMenuDefault.get(RTMenuCode()[j]);
                            nameFetch[k] = am.getMenuName();
                            drawableFetch[k] = am.getImageId();
                            k++;
                        }
                    }
                    break;
            }
        } else if (Constants.membertype == Constants.rtlevel - 2) {
            String[] sd_texts = addedSDHomeList(context);
            nameFetch = new String[sd_texts.length];
            drawableFetch = new int[SDDTDrwableList().length];

            for (int i = 0; i < sd_texts.length; i++) {
                boolean bol_rights = checkArray(ResponseString.getRights(), SDMenuCode()[i]);
                if (bol_rights) {
                    MenuDetail am = SDMenu.get(SDMenuCode()[i]);
                    nameFetch[k] = am.getMenuName();
                    drawableFetch[k] = am.getImageId();
                    k++;
                }
            }
        } else if (Constants.membertype == Constants.rtlevel - 1) {
            String[] dt_texts = addedDTHomeList(context);
            nameFetch = new String[dt_texts.length];
            drawableFetch = new int[SDDTDrwableList().length];

            for (int i = 0; i < dt_texts.length; i++) {
                boolean bol_rights = checkArray(ResponseString.getRights(), DTMenuCode()[i]);
                if (bol_rights) {
                    MenuDetail am = DTMenu.get(DTMenuCode()[i]);
                    nameFetch[k] = am.getMenuName();
                    drawableFetch[k] = am.getImageId();
                    k++;
                }
            }
        } else {
            // Empty arrays leave Constants.finalArray as an empty list.
            nameFetch = new String[0];
            drawableFetch = new int[0];
        }

        // The loop runs over the whole array length rather than k, so unused trailing slots are
        // skipped by the null and zero check below.
        int final_size = nameFetch.length;
        // A new list replaces the previous one on every call, so tiles from an earlier call are
        // dropped, not added to.
        Constants.finalArray = new ArrayList<>();


        for(int x=0;x<final_size;x++){
            // A slot is treated as empty when its drawable id is 0, so an entry with a real label
            // but image id 0 is also left out.
            if(nameFetch[x]!=null && drawableFetch[x]!=0){
                hgese = new HomepageGeSe();
                hgese.setName(nameFetch[x]);
                hgese.setDrawableId(drawableFetch[x]);
                Constants.finalArray.add(hgese);
            }
        }
    }

    // Method to check if a String array contains given String
    public static boolean checkArray(String[] arr, String mycheckString) {
        // The check is an exact, case-sensitive equals match. Because the rights come from
        // split(","), a reply such as "A, B" yields " B" with its leading space, which will not
        // match the code "B".
        List<String> list = Arrays.asList(arr);
        return list.contains(mycheckString);
    }

    /**
     * Shows a progress dialog and queues a POST to the service method. The request body holds a
     * single form field, Constants.REQUESTATTR, set to resStr. user and pwd are not sent here;
     * they are stored in ResponseString only when the reply succeeds. cback gets STCODE whenever
     * the reply parses, whatever its value, and TAG is only used to build the network error
     * message.
     */
    public void callData(final String TAG, String methodName, final String user, final String pwd, final String resStr, final callback cback){
            showProgressDialog(context);

            try {
                // The endpoint is the configured base URL, then "service.asmx/", then the method
                // name. Example: methodName "Login" gives base + "service.asmx/Login".
                String postURL2 = CommonSettingGeSe.getURL() + "service.asmx/" + methodName;
                StringRequest loginReq = new StringRequest(Request.Method.POST,postURL2,
                        new Response.Listener<String>()
                        {
                            @Override
                            public void onResponse(String response) {
                                // Cancels any other queued requests that share the "Send_Login"
                                // tag, so an older pending login cannot deliver a second result
                                // after this one.
                                AppController.getInstance().getRequestQueue().cancelAll("Send_Login");
                                // A null or empty body is handled as a failure, and the callback is not
                                // called.
                                if (response != null && !response.isEmpty()) {
                                    try {
                                        // Takes the text from the first "{" to the last "}"
                                        // inclusive, so text wrapped around the JSON is dropped.
                                        // Example: "xx{"MRRESP":{...}}yy" keeps the object. With
                                        // no "{" the substring call gets index -1 and throws
                                        // StringIndexOutOfBoundsException, which the generic
                                        // handler below catches.
                                        String trsJson = response.substring(
                                                response.indexOf("{"),
                                                response.lastIndexOf("}") + 1);
                                        JSONObject reader = new JSONObject(trsJson);
                                        JSONObject root = reader.getJSONObject("MRRESP");

                                        // The message and code are stored before the status check,
                                        // so a failure text is still available to whoever handles
                                        // the callback.
                                        ResponseString.setStmsg(root.getString("STMSG"));
                                        ResponseString.setStcode(root.getString("STCODE"));
                                        // Only "0" leads to reading the profile fields. Any other
                                        // code goes straight to the callback, and the earlier
                                        // profile values in ResponseString stay as they were.
                                        if (ResponseString.getStcode().equals("0")) {
                                            session = new SessionManage(context);
                                            ResponseString.setLoginId(user);
                                            ResponseString.setLoginPassword(pwd);
                                            // The comma-separated rights become the menu codes
                                            // that setFunctions checks. They are stored at the
                                            // setRights call further down.
                                            String[] menucode = root.getString("MRIGHTS").split(",");
                                            ResponseString.setBal(root.getString("BAL"));
                                            ResponseString.setMemberCode(root.getString("MEMBERCODE"));
                                            ResponseString.setFirstName(root.getString("FNAME"));
                                            ResponseString.setLastName(root.getString("LNAME"));
                                            ResponseString.setBirthDate(root.getString("BDATE"));
                                            ResponseString.setCommision(root.getString("COMM"));
                                            ResponseString.setFirmCity(root.getString("CITY"));
                                            ResponseString.setFirmEmail(root.getString("EMAIL"));
                                            ResponseString.setPattern(root.getString("PATTERN"));
                                            ResponseString.setFirm(root.getString("FIRM"));
                                            ResponseString.setFirmAddress(root.getString("ADD"));
                                            ResponseString.setMobno(root.getString("MOBNO"));
                                            ResponseString.setSmspwd(root.getString("SMSPWD"));
                                            ResponseString.setSmsto(root.getString("SMSTO"));
                                            ResponseString.setMembertype(root.getString("MEMBERTYPE"));
                                            ResponseString.setMemberId(root.getString("MEMBERID"));
                                            ResponseString.setLoginLogId(root.getString("LOGINLOGID"));
                                            // getString, getBoolean and getInt throw JSONException
                                            // when a key is missing or cannot be converted. The
                                            // fields set before that key stay set, the rest of the
                                            // block is skipped, and the callback is not run.
                                            ResponseString.setRequiredSmsPin(root.getBoolean("SMSPINREQ"));
                                            ResponseString.setCUmobile(root.getString("CUNO"));
                                            ResponseString.setCUemail(root.getString("CUEMAIL"));
                                            ResponseString.setCUsite(root.getString("CUSITE"));
                                            ResponseString.setCUadd1(root.getString("CUADD1"));
                                            ResponseString.setCUadd2(root.getString("CUADD2"));
                                            ResponseString.setCUadd3(root.getString("CUADD3"));
                                            ResponseString.setCUcity(root.getString("CUCITY"));
                                            ResponseString.setCUstate(root.getString("CUSTATE"));
                                            ResponseString.setParentId(root.getString("PARENTID"));
                                            ResponseString.setParentFirm(root.getString("PARENTFIRM"));
                                            ResponseString.setRTLevel(root.getString("RTLEVEL"));
                                            ResponseString.setChatTitle(root.getString("CWT"));
                                            // The theme flag is set to "0" here, not read from the
                                            // reply.
                                            ResponseString.setThemeRequired("0");
                                            ResponseString.setchatTimeInterval(root.getString("CTI"));
                                            ResponseString.setVersion(root.getString("VER"));
                                            ResponseString.setMVersion(root.getString("MVER"));
                                            ResponseString.setPath(root.getString("PATH"));
                                            ResponseString.setPGAvailable(root.getString("PGS"));
                                            ResponseString.setOutstanding(root.getString("OS"));
                                            ResponseString.setAadharNo(root.getString("AN"));
                                            ResponseString.setPanCardNo(root.getString("PCN"));
                                            ResponseString.setStateID(root.getInt("STID"));
                                            ResponseString.setPincode(root.getString("PC"));
                                            ResponseString.setDMR(root.getInt("WT"));
                                            ResponseString.setChannelID(root.getInt("CHN"));

                                            // CTCS equal to 1 gives true; any other integer gives
                                            // false.
                                            if (root.getInt("CTCS") == 1)
                                                ResponseString.setCTCStatus(true);
                                            else
                                                ResponseString.setCTCStatus(false);

                                            // OTP and DEVID are optional keys. When they are
                                            // absent, the defaults are 0 and an empty string.
                                            if (root.has("OTP")) {
                                                ResponseString.setOTPStatus(root.getInt("OTP"));
                                            } else {
                                                ResponseString.setOTPStatus(0);
                                            }

                                            ResponseString.setRights(menucode);
                                            if (root.has("DEVID")) {
                                                ResponseString.setNotifyKey(root.getString("DEVID"));
                                            } else {
                                                ResponseString.setNotifyKey("");
                                            }

                                                // These are the numbers setFunctions compares.
                                                // Example: MEMBERTYPE "5" with RTLEVEL "5" selects
                                                // the RT menu. A non-numeric value throws
                                                // NumberFormatException, which the generic handler
                                                // catches, so the callback is skipped.
                                                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                                                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());

                                        }
                                       // The progress dialog is not closed on this path within
                                       // this method.
                                       cback.run(ResponseString.getStcode());

                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                        Crashlytics.logException(e);
                                        closeProgressDialog();
                                        toastValidationMessage(context, context.getResources().getString(R.string.inconvinience), R.drawable.error);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Crashlytics.logException(e);
                                        closeProgressDialog();
                                        toastValidationMessage(context, context.getResources().getString(R.string.inconvinience), R.drawable.error);
                                    }  catch (Exception e) {
                                        e.printStackTrace();
                                        Crashlytics.logException(e);
                                        closeProgressDialog();
                                        toastValidationMessage(context, context.getResources().getString(R.string.inconvinience), R.drawable.error);
                                    }
                                } else {
                                    closeProgressDialog();
                                    toastValidationMessage(context, context.getResources().getString(R.string.inconvinience), R.drawable.error);
                                }
                            }
                        },
                        new Response.ErrorListener()
                        {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Crashlytics.logException(error);
                                closeProgressDialog();
                                // ErrorChecking builds the message shown to the user from the
                                // Volley error and the caller's TAG.
                                toastValidationMessage(context, ErrorChecking(context, TAG, error),R.drawable.error);
                            }
                        }
                )
                {

                    @Override
                    protected Map<String, String> getParams(){

                        Map<String, String> params = new HashMap<>();
                        params.put(Constants.REQUESTATTR, resStr);
                        return params;

                    }

                };
                // Uses the app's timeout with Volley's default retry count and backoff, so a
                // timed-out login may be sent again.
                loginReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    // The tag added here is the one cancelAll matches in onResponse.
                    AppController.getInstance().addToRequestQueue(loginReq, "Send_Login");
            }
            catch (Exception ie){
                ie.printStackTrace();
            }

    }
}
