// State and methods of the local replacement of the remote web service, which can't be had (see LocalService): members, news,
// notifications, operators and the other lists seeded from stubs/data.json, kept in memory and changed by the calls.
// Each method reads the MRREQ fields and returns the MRRESP object; add a method with one more methods.put(...). A part of the
// app with many methods keeps them in a class of its own in this package that puts them into methods, called at the end of
// the constructor.
package localservice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

class ServiceState {
    interface Method {
        JSONObject run(Map<String, String> request) throws JSONException;
    }

    /** Thrown when a call's credentials are refused; its message is the reply's STMSG. */
    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    final Map<String, Method> methods = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    final JSONObject data;
    final JSONArray members;
    /** Transactions, oldest first: rows in the GetLastRecharge shape plus the owner's MEMBERID. */
    final JSONArray transactions = new JSONArray();
    /** Wallet moves, oldest first: {MEMBERID, WT, TRNDATE, PARTICULARS, CRAMT, DRAMT, BALANCE}; those of COMM in discountLedger. */
    final JSONArray ledger = new JSONArray();
    final JSONArray discountLedger = new JSONArray();
    /** The last text message sent to each mobile number (an OTP, for example). */
    final Map<String, String> sms = new HashMap<>();
    private final Random random = new Random();
    private final JSONArray enquiries = new JSONArray();
    private final JSONArray callBacks = new JSONArray();
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private int lastLoginLogId;

    ServiceState(JSONObject data) throws JSONException {
        this.data = data;
        members = data.getJSONArray("members");

        methods.put("DoLogin", this::login);
        methods.put("ValidateOTP", r -> caller(r).getString("OTPCODE").equals(r.get("OTP"))
                ? ok("OTP verified") : fail("Invalid OTP"));
        methods.put("ForgotPassword", this::forgotPassword);
        methods.put("MembershipEnquiry", this::enquiry);
        methods.put("DoLogout", r -> {
            JSONObject m = caller(r);
            if (sessions.get(r.get("LOGINLOGID")) != m) return fail("No open session " + r.get("LOGINLOGID"));
            sessions.remove(r.get("LOGINLOGID"));
            return ok("Logged out");
        });
        methods.put("GetBalance", r -> {
            JSONObject m = caller(r);
            return ok(new JSONObject().put("BALANCE", money(m, "BAL")).put("DISCOUNT", money(m, "COMM"))
                    .put("OS", money(m, "OS")));
        });
        methods.put("GetLastRecharge", r -> {
            String id = caller(r).getString("MEMBERID");
            JSONArray rows = new JSONArray();
            for (int i = transactions.length() - 1; i >= 0 && rows.length() < 10; i--) {
                if (transactions.getJSONObject(i).getString("MEMBERID").equals(id)) rows.put(transactions.get(i));
            }
            return rows.length() == 0 ? fail("No transaction found") : ok(rows);
        });
        methods.put("GetNotificationsList", r -> list(r, "notifications", "No notification found"));
        methods.put("GetNewsList", r -> list(r, "news", "No news found"));
        methods.put("GetPatternList", r -> list(r, "patterns", "No pattern found"));
        methods.put("GetGroupList", r -> list(r, "groups", "No group found"));
        methods.put("GetPaymentMode", r -> list(r, "paymentModes", "No payment mode found"));
        methods.put("GetServiceList", r -> list(r, "services", "No service found"));
        methods.put("GetStateList", r -> list(r, "states", "No state found"));
        methods.put("GetMemberList", r -> {
            String id = caller(r).getString("MEMBERID");
            JSONArray rows = new JSONArray();
            for (int i = 0; i < members.length(); i++) {
                JSONObject c = members.getJSONObject(i);
                if (!c.optString("PARENTID").equals(id)) continue;
                rows.put(new JSONObject().put("FIRMNAME", c.getString("FIRM"))
                        .put("MEMBERNAME", c.getString("FNAME") + " " + c.getString("LNAME"))
                        .put("MOBILENO", c.getString("MOBNO")).put("COMMISSION", money(c, "COMM"))
                        .put("BALANCE", money(c, "BAL")).put("MEMBERID", c.getString("MEMBERID"))
                        .put("MEMBERCODE", c.getString("MEMBERCODE")).put("DMRBAL", money(c, "DMRBAL")));
            }
            return rows.length() == 0 ? fail("No member found") : ok(rows);
        });
        methods.put("GetClickToCallCounter", r -> {
            JSONObject m = caller(r);
            int pending = 0;
            for (int i = 0; i < callBacks.length(); i++) {
                if (callBacks.getJSONObject(i).getString("MEMBERID").equals(m.getString("MEMBERID"))) pending++;
            }
            return ok((pending > 0 ? "You have " + pending + " call-back request(s) registered. " : "")
                    + "Do you want our support team to call you on " + m.getString("MOBNO") + "?");
        });
        methods.put("ClickToCallRequest", r -> {
            JSONObject m = caller(r);
            callBacks.put(new JSONObject().put("MEMBERID", m.getString("MEMBERID")).put("MOBNO", m.getString("MOBNO"))
                    .put("DATE", now()));
            return ok("Call-back request no. " + callBacks.length() + " registered. Our team will call you on "
                    + m.getString("MOBNO") + ".");
        });
        methods.put("MapDeviceID", r -> {
            JSONObject m = caller(r);
            if (r.getOrDefault("DEVID", "").isEmpty()) return fail("Device id is empty");
            m.put("DEVID", r.get("DEVID"));
            return ok("Device id registered");
        });
        methods.put("ChangePassword", r -> {
            JSONObject m = caller(r);
            if (!m.getString("PWD").equals(r.get("OLDPWD"))) return fail("Old password is wrong");
            if (r.getOrDefault("NEWPWD", "").isEmpty()) return fail("New password is empty");
            m.put("PWD", r.get("NEWPWD"));
            return ok("Password changed successfully");
        });
        methods.put("ChangeSMSPin", r -> {
            JSONObject m = caller(r);
            if (r.getOrDefault("NEWPWD", "").length() != 4) return fail("The new SMS PIN must have 4 characters");
            m.put("SMSPWD", r.get("NEWPWD"));
            return ok("SMS PIN changed successfully");
        });
        methods.put("ChangeMobileNo", r -> {
            JSONObject m = caller(r);
            String newMobile = r.getOrDefault("NEWMOB", "");
            if (!m.getString("MOBNO").equals(r.get("OLDMOB"))) return fail("Old mobile number does not match");
            if (!newMobile.matches("\\d{10}")) return fail("The new mobile number must be 10 digits");
            if (member("MOBNO", newMobile) != null) return fail("Mobile number " + newMobile + " is already registered");
            m.put("MOBNO", newMobile);
            return ok("Mobile number changed to " + newMobile);
        });
        methods.put("EditMyProfile", r -> {
            JSONObject m = caller(r);
            int stateId = Integer.parseInt(r.get("STID").trim());
            m.put("FIRM", r.get("FIRM")).put("FNAME", r.get("FNAME")).put("LNAME", r.get("LNAME")).put("ADD", r.get("ADD"))
                    .put("PCN", r.get("PANNO")).put("AN", r.get("AADHARNO")).put("PC", r.get("PC")).put("STID", stateId);
            if (!r.getOrDefault("CITY", "").isEmpty()) m.put("CITY", r.get("CITY"));
            return ok("Profile updated successfully");
        });
        RechargeMethods.register(this);
        new MoneyTransferMethods(this);
        new MemberMethods(this);
        DmrMethods.register(this);
        new EcommMethods(this);
        BusMethods.register(this);
    }

    /** The MRRESP of one call; an unknown method, refused credentials or a bad request give STCODE "1". */
    JSONObject call(String method, Map<String, String> request) {
        Method m = methods.get(method);
        if (m == null) return fail("Unknown method " + method);
        try {
            return m.run(request);
        } catch (Refused e) {
            return fail(e.getMessage());
        } catch (JSONException | RuntimeException e) {
            return fail("Request not processed: " + e.getMessage());
        }
    }

    private JSONObject login(Map<String, String> r) throws JSONException {
        JSONObject m = member("USERID", r.get("USERID"));
        if (m == null) return fail("User id " + r.get("USERID") + " is not registered");
        if (!m.getString("PWD").equals(r.get("PWD"))) return fail("Invalid password");
        String logId = String.valueOf(++lastLoginLogId);
        sessions.put(logId, m);
        JSONObject parent = member("MEMBERID", m.optString("PARENTID"));
        JSONObject reply = ok("Welcome " + m.getString("FIRM"));
        for (String key : new String[]{"MRIGHTS", "MEMBERCODE", "FNAME", "LNAME", "BDATE", "CITY", "EMAIL", "PATTERN",
                "FIRM", "ADD", "MOBNO", "SMSPWD", "MEMBERTYPE", "MEMBERID", "SMSPINREQ", "PARENTID", "RTLEVEL", "AN",
                "PCN", "STID", "PC", "WT"}) {
            reply.put(key, m.get(key));
        }
        for (String group : new String[]{"contact", "login"}) {
            JSONObject values = data.getJSONObject(group);
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                reply.put(key, values.get(key));
            }
        }
        // The OTP step is asked when the member's data turns it on and the device has not passed it yet (OTP 1).
        return reply.put("BAL", money(m, "BAL")).put("COMM", money(m, "COMM")).put("OS", money(m, "OS"))
                .put("PARENTFIRM", parent == null ? "" : parent.getString("FIRM")).put("LOGINLOGID", logId)
                .put("OTP", m.optBoolean("OTPSTEP") && "1".equals(r.get("OTP")) ? 1 : 0)
                .put("DEVID", m.optString("DEVID"));
    }

    private JSONObject forgotPassword(Map<String, String> r) throws JSONException {
        JSONObject m = member("MOBNO", r.get("MOBILENO"));
        if (m == null) return fail("Mobile number " + r.get("MOBILENO") + " is not registered");
        if (!m.getString("SMSPWD").equals(r.get("SMSPWD"))) return fail("Invalid SMS PIN");
        String email = r.getOrDefault("EMAIL", "");
        if (!email.isEmpty() && !email.equalsIgnoreCase(m.getString("EMAIL"))) {
            return fail("E-mail " + email + " is not the registered one");
        }
        return ok("Your password has been sent to your registered mobile number " + m.getString("MOBNO")
                + (email.isEmpty() ? "" : " and e-mail " + email));
    }

    private JSONObject enquiry(Map<String, String> r) throws JSONException {
        if (r.getOrDefault("FNAME", "").isEmpty() || r.getOrDefault("MOBILE", "").isEmpty()) {
            return fail("Name and mobile number are required");
        }
        enquiries.put(new JSONObject(r).put("DATE", now()));
        return ok("Thank you " + r.get("FNAME") + ", your enquiry no. " + enquiries.length()
                + " is registered. We will call you on " + r.get("MOBILE") + ".");
    }

    /** The seeded list under key, for a caller whose credentials hold. */
    private JSONObject list(Map<String, String> r, String key, String none) throws JSONException {
        caller(r);
        JSONArray rows = data.getJSONArray(key);
        return rows.length() == 0 ? fail(none) : ok(rows);
    }

    /** The member that MOBILENO and SMSPWD (the per-call credentials) name. */
    JSONObject caller(Map<String, String> r) throws JSONException {
        JSONObject m = member("MOBNO", r.get("MOBILENO"));
        if (m == null) throw new Refused("Mobile number " + r.get("MOBILENO") + " is not registered");
        if (!m.getString("SMSPWD").equals(r.get("SMSPWD"))) throw new Refused("Invalid SMS PIN");
        return m;
    }

    JSONObject member(String key, String value) throws JSONException {
        return find(members, key, value);
    }

    /** The first of the rows whose key has the value (compared as text); null when none has. */
    static JSONObject find(JSONArray rows, String key, String value) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(key).equals(value)) return rows.getJSONObject(i);
        }
        return null;
    }

    /** Adds the amount (a debit when below zero) to the member's wallet wt (BAL, DMRBAL or COMM) and writes its ledger row. */
    void post(JSONObject m, String wt, double amount, String particulars) throws JSONException {
        m.put(wt, m.getDouble(wt) + amount);
        ("COMM".equals(wt) ? discountLedger : ledger).put(new JSONObject().put("MEMBERID", m.getString("MEMBERID")).put("WT", wt)
                .put("TRNDATE", now()).put("PARTICULARS", particulars).put("CRAMT", money(Math.max(0, amount)))
                .put("DRAMT", money(Math.max(0, -amount))).put("BALANCE", money(m, wt)));
    }

    static String money(JSONObject m, String key) throws JSONException {
        return money(m.getDouble(key));
    }

    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** The day of a date text that starts with d/M/yyyy (a time may follow); another text is refused. */
    static Date day(String text) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("d/M/yyyy", Locale.US);
            format.setLenient(false);
            return format.parse(String.valueOf(text).trim().split(" ")[0]);
        } catch (ParseException e) {
            throw new Refused("Invalid date " + text);
        }
    }

    /** A new random six-digit OTP, sent as a text message to the mobile for the purpose given. */
    String otp(String mobile, String purpose) {
        String otp = String.format(Locale.US, "%06d", random.nextInt(1000000));
        sms.put(mobile, "OTP " + otp + " " + purpose);
        return otp;
    }

    static String now() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
    }

    static JSONObject ok(Object message) throws JSONException {
        return new JSONObject().put("STCODE", "0").put("STMSG", message);
    }

    static JSONObject fail(String message) {
        try {
            return new JSONObject().put("STCODE", "1").put("STMSG", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
