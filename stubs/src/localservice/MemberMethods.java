// Methods of the local service (see LocalService) for members: registration, top-up transfers, debits, vouchers,
// discount redeem, top-up requests, KYC, chat and the member reports. Their moves keep their own state here (top-ups,
// vouchers, debits, chat, KYC) beside the members' balances and ledgers in ServiceState; the transaction report reads the
// transactions that the recharge methods record in ServiceState.transactions.
package localservice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import static localservice.ServiceState.day;
import static localservice.ServiceState.fail;
import static localservice.ServiceState.money;
import static localservice.ServiceState.now;
import static localservice.ServiceState.ok;

final class MemberMethods {

    private final ServiceState state;
    private final Random random = new Random();
    /** Top-ups, given or asked for: {ORDERID, MEMBERID, TOID ("" = admin), STATUS 0 pending / 1 done / 9 rejected, ...}. */
    private final JSONArray topups = new JSONArray();
    private final JSONArray vouchers = new JSONArray();
    /** Debits of members: {FROMID, MEMBERID, AMOUNT, WT, REASON, DATE}. */
    private final JSONArray debits = new JSONArray();
    private final Map<String, JSONObject> kyc = new HashMap<>();
    private final JSONArray chat;
    private int lastVoucherNo;

    MemberMethods(ServiceState state) throws JSONException {
        this.state = state;
        chat = state.data.getJSONArray("chat");
        Map<String, ServiceState.Method> methods = state.methods;
        methods.put("MemberRegistration", this::register);
        methods.put("GetMembershipSchemeList", r -> {
            state.caller(r);
            return ok(state.data.getJSONArray("schemes"));
        });
        methods.put("GetMemberOutstanding", this::outstanding);
        methods.put("TopupTransfer", this::topupTransfer);
        methods.put("MemberDebit", this::debit);
        methods.put("RedeemDiscount", this::redeem);
        methods.put("GetBankList", this::banks);
        methods.put("TopupRequest", this::topupRequest);
        methods.put("GetTopupRequestList", this::topupRequestList);
        methods.put("TopupRequestAction", this::topupRequestAction);
        methods.put("GetTopupRequestReceipt", this::receipt);
        methods.put("MemberVoucherEntry", this::voucherEntry);
        methods.put("GetVoucherReport", this::voucherReport);
        methods.put("DeleteVoucherEntry", this::deleteVoucher);
        methods.put("MemberKYCUpload", this::kycUpload);
        methods.put("GetWhatsAppMessages", this::chatMessages);
        methods.put("WhatsAppRequest", this::chatSend);
        methods.put("GetMemberLedger", this::memberLedger);
        methods.put("GetMemberDiscLedger", r -> ledgerRows(state.discountLedger, state.caller(r), null, r));
        methods.put("GetTopupList", this::topupList);
        methods.put("GetTopupReceiveList", this::topupReceiveList);
        methods.put("GetDiscountMatrix", this::discountMatrix);
        methods.put("GetTransactionReport", this::transactionReport);
    }

    /** A new child of REGBY, one level below it, who logs in with his mobile number and the password in the reply. */
    private JSONObject register(Map<String, String> r) throws JSONException {
        JSONObject parent = state.member("USERID", r.get("UserID"));
        if (parent == null || !parent.getString("PWD").equals(r.get("Password"))
                || !parent.getString("MEMBERID").equals(r.get("REGBY"))) {
            return fail("Invalid login details");
        }
        for (String key : new String[]{"FIRM", "FNAME", "LNAME"}) {
            if (r.getOrDefault(key, "").isEmpty()) return fail(key + " is required");
        }
        String mobile = r.getOrDefault("MOBILE", "");
        if (!mobile.matches("\\d{10}")) return fail("The mobile number must be 10 digits");
        if (state.member("MOBNO", mobile) != null) return fail("Mobile number " + mobile + " is already registered");
        JSONObject pattern = row("patterns", "PATTERNID", r.get("PATTERNID"));
        if (pattern == null || row("groups", "GROUPID", r.get("GROUPID")) == null) return fail("Select a valid pattern and group");
        int type = parent.getInt("MEMBERTYPE") + 1;
        int level = parent.getInt("RTLEVEL");
        int id = 0;
        for (int i = 0; i < state.members.length(); i++) id = Math.max(id, state.members.getJSONObject(i).getInt("MEMBERID"));
        String role = type >= level ? "RT" : type == level - 1 ? "DT" : "SD";
        String password = String.valueOf(100000 + random.nextInt(900000));
        String pin = String.valueOf(1000 + random.nextInt(9000));
        JSONObject m = new JSONObject().put("USERID", mobile).put("PWD", password).put("SMSPWD", pin).put("OTPSTEP", false)
                .put("OTPCODE", "").put("MOBNO", mobile).put("MEMBERID", String.valueOf(id + 1))
                .put("MEMBERCODE", role + (id + 1)).put("PARENTID", parent.getString("MEMBERID")).put("MEMBERTYPE", type)
                .put("RTLEVEL", level).put("MRIGHTS", state.data.getJSONObject("rights").getString(role))
                .put("FIRM", r.get("FIRM")).put("FNAME", r.get("FNAME")).put("LNAME", r.get("LNAME")).put("BDATE", "")
                .put("ADD", "").put("CITY", "").put("STID", Integer.parseInt(r.getOrDefault("STID", "0").trim()))
                .put("PC", r.getOrDefault("PC", "")).put("EMAIL", r.getOrDefault("EMAIL", ""))
                .put("AN", r.getOrDefault("AADHARNO", "")).put("PCN", r.getOrDefault("PANNO", ""))
                .put("PATTERN", pattern.getString("PATTERNNAME")).put("SCMID", r.getOrDefault("SCMID", "")).put("BAL", 0)
                .put("COMM", 0).put("OS", 0).put("DMRBAL", 0).put("WT", 1).put("SMSPINREQ", true).put("DEVID", "");
        state.members.put(m);
        return ok("Member " + m.getString("MEMBERCODE") + " registered. Login id " + mobile + ", password " + password
                + ", SMS PIN " + pin + " sent to " + mobile);
    }

    private JSONObject outstanding(Map<String, String> r) throws JSONException {
        JSONObject caller = state.caller(r);
        String code = r.getOrDefault("MCODE", "");
        String wt = wallet(r);
        JSONArray rows = new JSONArray();
        double total = 0;
        for (JSONObject c : children(caller)) {
            if (!code.isEmpty() && !code.equals(c.getString("MEMBERCODE"))) continue;
            String id = c.getString("MEMBERID");
            double refill = sum(topups, id, "TOPUPAMT", wt, 1), received = sum(vouchers, id, "AMOUNT", wt, -1);
            double debit = sum(debits, id, "AMOUNT", wt, -1);
            total += c.getDouble("OS");
            rows.put(new JSONObject().put("MEMBERID", id).put("MEMBERCODE", c.getString("MEMBERCODE"))
                    .put("FIRMNAME", c.getString("FIRM")).put("REFILL", money(refill)).put("RECEIVED", money(received))
                    .put("DEBIT", money(debit)).put("OUTSTANDING", money(c, "OS")).put("BAL", money(c, wt)));
        }
        if (rows.length() == 0) return fail(code.isEmpty() ? "No member found" : "Member " + code + " is not your member");
        return ok(rows).put("TOTALOS", money(total));
    }

    private JSONObject topupTransfer(Map<String, String> r) throws JSONException {
        JSONObject caller = state.caller(r);
        JSONObject child = child(caller, r.get("MEMBERCODE"));
        double amount = amount(r.get("AMOUNT"));
        String wt = wallet(r);
        if (caller.getDouble(wt) < amount) return fail("Insufficient balance");
        JSONObject topup = topup(caller, child, amount, wt, "Direct Transfer", "");
        topup.put("STATUS", 1).put("TOPUPDATE", topup.get("ORDERDATE")).put("TOPUPBY", caller.getString("FIRM"));
        give(caller, child, amount, wt, "Topup");
        if ("1".equals(r.get("GV"))) voucher(caller, child, "TOPUP" + topup.getString("ORDERID"), amount,
                today(), "Voucher of topup no. " + topup.getString("ORDERID"), wt);
        return balances(ok("Rs. " + money(amount) + " transferred to " + child.getString("FIRM")), caller);
    }

    private JSONObject debit(Map<String, String> r) throws JSONException {
        JSONObject caller = state.caller(r);
        JSONObject child = child(caller, r.get("MEMBERCODE"));
        double amount = amount(r.get("AMOUNT"));
        String wt = wallet(r);
        if (r.getOrDefault("REASON", "").isEmpty()) return fail("Reason is required");
        if (child.getDouble(wt) < amount) return fail(child.getString("FIRM") + " has not enough balance");
        move(child, caller, amount, wt, "Debit: " + r.get("REASON"));
        child.put("OS", child.getDouble("OS") - amount);
        debits.put(new JSONObject().put("FROMID", caller.getString("MEMBERID")).put("MEMBERID", child.getString("MEMBERID"))
                .put("AMOUNT", amount).put("WT", wt).put("REASON", r.get("REASON")).put("DATE", now()));
        return balances(ok("Rs. " + money(amount) + " debited from " + child.getString("FIRM")), caller);
    }

    private JSONObject redeem(Map<String, String> r) throws JSONException {
        JSONObject caller = state.caller(r);
        double amount = amount(r.get("AMT"));
        if (caller.getDouble("COMM") < amount) return fail("Amount is more than your discount " + money(caller, "COMM"));
        state.post(caller, "COMM", -amount, "Redeemed to balance");
        state.post(caller, "BAL", amount, "Discount redeemed");
        return balances(ok("Rs. " + money(amount) + " of discount added to your balance"), caller);
    }

    /** The bank accounts of the caller's parent (TYPE 2) or of the admin (TYPE 3), after a "Select Bank" prompt row. */
    private JSONObject banks(Map<String, String> r) throws JSONException {
        JSONObject caller = state.caller(r);
        String owner = "2".equals(r.get("TYPE")) ? caller.getString("PARENTID") : "";
        JSONArray rows = new JSONArray().put(new JSONObject().put("BANKID", 0).put("BANKNAME", "Select Bank").put("ACNO", ""));
        JSONArray banks = state.data.getJSONArray("banks");
        for (int i = 0; i < banks.length(); i++) {
            if (banks.getJSONObject(i).getString("MEMBERID").equals(owner)) rows.put(banks.getJSONObject(i));
        }
        return rows.length() == 1 ? fail("No bank account found") : ok(rows);
    }

    private JSONObject topupRequest(Map<String, String> r) throws JSONException {
        JSONObject caller = state.caller(r);
        double amount = amount(r.get("AMOUNT"));
        JSONObject mode = row("paymentModes", "ID", r.get("PAYMODE"));
        if (mode == null) return fail("Select a payment mode");
        boolean toParent = "1".equals(r.get("OT"));
        JSONObject parent = toParent ? state.member("MEMBERID", caller.getString("PARENTID")) : null;
        if (toParent && parent == null) return fail("You have no parent to ask");
        JSONObject bank = row("banks", "BANKID", r.getOrDefault("BID", "0"));
        JSONObject order = topup(parent, caller, amount, wallet(r), mode.getString("NAME"), bank == null ? "" : bank.getString("BANKNAME"));
        order.put("STATUS", 0).put("REM", r.getOrDefault("REM", "")).put("ACNO", r.getOrDefault("ACNO", ""))
                .put("FN", r.getOrDefault("FN", "")).put("FI", r.getOrDefault("FI", "")).put("FT", r.getOrDefault("FT", ""))
                .put("TOPUPDATE", "").put("TOPUPBY", "");
        return ok("Topup request no. " + order.getString("ORDERID") + " of Rs. " + money(amount) + " sent to "
                + (parent == null ? "Admin" : parent.getString("FIRM")));
    }

    private JSONObject topupRequestList(Map<String, String> r) throws JSONException {
        String id = state.caller(r).getString("MEMBERID");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < topups.length(); i++) {
            JSONObject o = topups.getJSONObject(i);
            if (o.getInt("STATUS") != 0 || !o.getString("TOID").equals(id)) continue;
            JSONObject m = state.member("MEMBERID", o.getString("MEMBERID"));
            rows.put(new JSONObject().put("FIRMNAME", m.getString("FIRM")).put("ORDERID", o.getString("ORDERID"))
                    .put("ORDERAMT", money(o.getDouble("ORDERAMT"))).put("MEMBERCODE", m.getString("MEMBERCODE"))
                    .put("TOPUPAMT", money(o.getDouble("TOPUPAMT"))).put("BANKNAME", o.getString("BANKNAME"))
                    .put("PAYMENTMODE", o.getString("PAYMENTMODE")).put("DISCPER", "0.00").put("DISCRS", "0.00")
                    .put("ORDERDATE", o.getString("ORDERDATE")).put("WT", walletNo(o)).put("WTN", walletName(o))
                    .put("FILE", o.getString("FI").isEmpty() ? 0 : 1));
        }
        return rows.length() == 0 ? fail("No pending topup request") : ok(rows);
    }

    private JSONObject topupRequestAction(Map<String, String> r) throws JSONException {
        JSONObject caller = state.caller(r);
        JSONObject o = pendingOrder(caller, r.get("ORDERID"));
        JSONObject member = state.member("MEMBERID", o.getString("MEMBERID"));
        o.put("REM", r.getOrDefault("REM", "")).put("TOPUPDATE", now()).put("TOPUPBY", caller.getString("FIRM"));
        if ("9".equals(r.get("ACTION"))) {
            o.put("STATUS", 9).put("TOPUPAMT", 0);
            return ok("Topup request no. " + o.getString("ORDERID") + " of " + member.getString("FIRM") + " rejected");
        }
        double amount = amount(r.get("AMOUNT"));
        String wt = o.getString("WT");
        if (caller.getDouble(wt) < amount) return fail("Insufficient balance");
        o.put("STATUS", 1).put("TOPUPAMT", amount);
        give(caller, member, amount, wt, "Topup request no. " + o.getString("ORDERID"));
        return ok("Topup request no. " + o.getString("ORDERID") + " accepted: Rs. " + money(amount) + " transferred to "
                + member.getString("FIRM"));
    }

    private JSONObject receipt(Map<String, String> r) throws JSONException {
        String id = state.caller(r).getString("MEMBERID");
        for (int i = 0; i < topups.length(); i++) {
            JSONObject o = topups.getJSONObject(i);
            if (!o.getString("ORDERID").equals(r.get("ORDID"))) continue;
            if (!o.getString("TOID").equals(id) && !o.getString("MEMBERID").equals(id)) break;
            if (o.optString("FI").isEmpty()) return fail("No receipt with topup request no. " + o.getString("ORDERID"));
            String type = "." + o.getString("FT");
            String name = o.getString("FN").replaceAll(".*[/\\\\]", "");
            return ok(new JSONObject().put("FN", name.endsWith(type) ? name : name + type).put("FT", type)
                    .put("FI", o.getString("FI")));
        }
        return fail("Topup request no. " + r.get("ORDID") + " not found");
    }

    private JSONObject voucherEntry(Map<String, String> r) throws JSONException {
        JSONObject caller = state.caller(r);
        JSONObject child = child(caller, r.get("MEMBERCODE"));
        double amount = amount(r.get("AMOUNT"));
        String date = r.getOrDefault("VDATE", "").trim();
        day(date);
        JSONObject v = voucher(caller, child, r.getOrDefault("REFNO", ""), amount, date, r.getOrDefault("REMARKS", ""), wallet(r));
        return ok("Voucher no. " + v.getString("VOUCHERNO") + " of Rs. " + money(amount) + " posted for "
                + child.getString("FIRM") + ". Outstanding now Rs. " + money(child, "OS"));
    }

    private JSONObject voucherReport(Map<String, String> r) throws JSONException {
        String id = state.caller(r).getString("MEMBERID");
        String code = r.getOrDefault("MEMBERCODE", "");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < vouchers.length(); i++) {
            JSONObject v = vouchers.getJSONObject(i);
            if (v.getString("PARENTID").equals(id) && (code.isEmpty() || code.equals(v.getString("MEMBERCODE")))
                    && v.getString("WT").equals(wallet(r)) && inRange(v.getString("VOUCHERDATE"), r)) {
                rows.put(v);
            }
        }
        return rows.length() == 0 ? fail("No voucher found") : ok(rows);
    }

    private JSONObject deleteVoucher(Map<String, String> r) throws JSONException {
        String id = state.caller(r).getString("MEMBERID");
        for (int i = 0; i < vouchers.length(); i++) {
            JSONObject v = vouchers.getJSONObject(i);
            if (v.getString("VOUCHERNO").equals(r.get("VNO")) && v.getString("PARENTID").equals(id)) {
                vouchers.remove(i);
                JSONObject child = state.member("MEMBERID", v.getString("MEMBERID"));
                child.put("OS", child.getDouble("OS") + v.getDouble("AMOUNT"));
                return ok("Voucher no. " + v.getString("VOUCHERNO") + " deleted");
            }
        }
        return fail("Voucher no. " + r.get("VNO") + " not found");
    }

    private JSONObject kycUpload(Map<String, String> r) throws JSONException {
        JSONObject caller = state.caller(r);
        String code = r.getOrDefault("MCODE", "");
        if (!code.equals(caller.getString("MEMBERCODE"))) child(caller, code);
        if (r.getOrDefault("PAN", "").isEmpty()) return fail("PAN number is required");
        StringBuilder documents = new StringBuilder();
        String[][] kinds = {{"PAN", "PANI", "PAN"}, {"ACN", "ACI", "Aadhaar"}, {"DLN", "DLI", "Driving licence"},
                {"ECN", "ECI", "Election card"}, {"GST", "GSTI", "GST"}};
        JSONObject record = new JSONObject(r);
        for (String[] kind : kinds) {
            if (r.getOrDefault(kind[0], "").isEmpty()) continue;
            String image = r.getOrDefault(kind[1], "");
            boolean hasImage = !image.isEmpty() && !image.equals("null");
            documents.append(documents.length() == 0 ? "" : ", ").append(kind[2]).append(hasImage ? " with image" : " without image");
        }
        kyc.put(code, record.put("DATE", now()));
        return ok("KYC of " + code + " received: " + documents);
    }

    private JSONObject chatMessages(Map<String, String> r) throws JSONException {
        String id = state.caller(r).getString("MEMBERID");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < chat.length(); i++) {
            JSONObject c = chat.getJSONObject(i);
            if (c.getString("MEMBERID").equals(id)) rows.put(new JSONObject().put("MSGID", String.valueOf(i + 1))
                    .put("MSG", c.getString("MSG")).put("MSGDATE", c.getString("MSGDATE")));
        }
        return rows.length() == 0 ? fail("No message found") : ok(rows);
    }

    private JSONObject chatSend(Map<String, String> r) throws JSONException {
        JSONObject caller = state.caller(r);
        String message = r.getOrDefault("MSG", "").trim();
        if (message.isEmpty()) return fail("Message is empty");
        chat.put(new JSONObject().put("MEMBERID", caller.getString("MEMBERID")).put("MSG", message).put("MSGDATE", now()));
        return ok(message);
    }

    /** The ledger of the caller's child MEMBERCODE, or the caller's own for an empty or own code. */
    private JSONObject memberLedger(Map<String, String> r) throws JSONException {
        JSONObject caller = state.caller(r);
        String code = r.getOrDefault("MEMBERCODE", "");
        JSONObject member = code.isEmpty() || code.equals(caller.getString("MEMBERCODE")) ? caller : child(caller, code);
        return ledgerRows(state.ledger, member, wallet(r), r);
    }

    private JSONObject ledgerRows(JSONArray rows, JSONObject member, String wt, Map<String, String> r) throws JSONException {
        JSONArray found = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString("MEMBERID").equals(member.getString("MEMBERID")) && (wt == null || wt.equals(row.getString("WT")))
                    && inRange(row.getString("TRNDATE"), r)) {
                found.put(row);
            }
        }
        return found.length() == 0 ? fail("No ledger entry found") : ok(found);
    }

    private JSONObject topupList(Map<String, String> r) throws JSONException {
        String id = state.caller(r).getString("MEMBERID");
        String code = r.getOrDefault("MEMBERCODE", "");
        JSONArray rows = new JSONArray();
        double total = 0;
        for (int i = 0; i < topups.length(); i++) {
            JSONObject o = topups.getJSONObject(i);
            JSONObject m = state.member("MEMBERID", o.getString("MEMBERID"));
            if (o.getInt("STATUS") != 1 || !o.getString("TOID").equals(id) || !inRange(o.getString("TOPUPDATE"), r)
                    || !code.isEmpty() && !code.equals(m.getString("MEMBERCODE"))) {
                continue;
            }
            total += o.getDouble("TOPUPAMT");
            rows.put(new JSONObject().put("FIRMNAME", m.getString("FIRM")).put("MEMBERCODE", m.getString("MEMBERCODE"))
                    .put("ORDERDATE", o.getString("ORDERDATE")).put("ORDERAMT", money(o.getDouble("ORDERAMT")))
                    .put("PAYMENTMODE", o.getString("PAYMENTMODE")).put("TOPUPDATE", o.getString("TOPUPDATE"))
                    .put("TOPUPAMT", money(o.getDouble("TOPUPAMT"))).put("WTN", walletName(o)));
        }
        return rows.length() == 0 ? fail("No topup found") : ok(rows).put("TOTALAMT", money(total));
    }

    /** The top-ups the caller asked for or was given, by status (-1 all, 0 pending, 1 accepted, 9 rejected). */
    private JSONObject topupReceiveList(Map<String, String> r) throws JSONException {
        String id = state.caller(r).getString("MEMBERID");
        String status = r.getOrDefault("ST", "-1");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < topups.length(); i++) {
            JSONObject o = topups.getJSONObject(i);
            if (!o.getString("MEMBERID").equals(id) || !inRange(o.getString("ORDERDATE"), r)
                    || !status.equals("-1") && !status.equals(o.getString("STATUS"))) {
                continue;
            }
            int st = o.getInt("STATUS");
            rows.put(new JSONObject().put("ORDERDATE", o.getString("ORDERDATE")).put("ORDERAMT", money(o.getDouble("ORDERAMT")))
                    .put("PAYMENTMODE", o.getString("PAYMENTMODE")).put("TOPUPDATE", o.getString("TOPUPDATE"))
                    .put("TOPUPAMT", money(o.getDouble("TOPUPAMT"))).put("TOPUPBY", o.getString("TOPUPBY"))
                    .put("WTN", walletName(o)).put("STATUS", st == 0 ? "Pending" : st == 1 ? "Accepted" : "Rejected"));
        }
        return rows.length() == 0 ? fail("No topup found") : ok(rows);
    }

    /** The discounts of pattern PATID, or of the caller's own pattern for 0, by service. */
    private JSONObject discountMatrix(Map<String, String> r) throws JSONException {
        JSONObject caller = state.caller(r);
        String pattern = r.getOrDefault("PATID", "0");
        if (pattern.equals("0")) {
            JSONObject own = row("patterns", "PATTERNNAME", caller.getString("PATTERN"));
            pattern = own == null ? "" : own.getString("PATTERNID");
        }
        JSONArray discounts = state.data.getJSONArray("discounts");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < discounts.length(); i++) {
            JSONObject d = discounts.getJSONObject(i);
            if (!d.getString("PATTERNID").equals(pattern)) continue;
            rows.put(new JSONObject().put("SN", row("services", "SERVICEID", d.getString("SERVICEID")).getString("SERVICENAME"))
                    .put("DP", d.getString("DP")).put("DT", d.getString("DT")));
        }
        return rows.length() == 0 ? fail("No discount found for this pattern") : ok(rows);
    }

    private JSONObject transactionReport(Map<String, String> r) throws JSONException {
        String id = state.caller(r).getString("MEMBERID");
        String code = r.getOrDefault("SERSMSCODE", "");
        JSONObject service = code.isEmpty() ? null : row("services", "SMSCODE", code);
        int status = Integer.parseInt(r.getOrDefault("STATUS", "-1").trim());
        JSONArray rows = new JSONArray();
        for (int i = state.transactions.length() - 1; i >= 0; i--) {
            JSONObject t = state.transactions.getJSONObject(i);
            if (!t.getString("MEMBERID").equals(id) || !inRange(t.getString("TRNDATE"), r)
                    || service != null && !service.getString("SERVICEID").equals(t.getString("SERID"))
                    || status >= 0 && !RechargeMethods.STATUSES[status].equalsIgnoreCase(t.getString("STATUS"))) {
                continue;
            }
            rows.put(new JSONObject().put("TRNNO", t.get("TRNNO")).put("TRNDATE", t.get("TRNDATE"))
                    .put("CUSTOMERMOBILE", t.get("CUSTNO")).put("AMOUNT", t.get("AMT")).put("STATUSTEXT", t.get("STATUS"))
                    .put("SERVICEID", t.get("SERID")).put("SERVICETYPE", t.get("SERTYPE")).put("OPRID", t.get("OPRID"))
                    .put("OPRI", t.get("OPRI")).put("STATUSMSG", t.optString("STATUSMSG", t.getString("STATUS")))
                    .put("RTDP", t.get("RTDP")).put("RTDR", t.get("RTDR")));
        }
        return rows.length() == 0 ? fail("No transaction found") : ok(rows);
    }

    // ---- the moves and their records

    /** A top-up order from giver (null = admin) to member, numbered in the top-up list. */
    private JSONObject topup(JSONObject giver, JSONObject member, double amount, String wt, String mode, String bank)
            throws JSONException {
        JSONObject o = new JSONObject().put("ORDERID", String.valueOf(topups.length() + 1))
                .put("MEMBERID", member.getString("MEMBERID")).put("TOID", giver == null ? "" : giver.getString("MEMBERID"))
                .put("ORDERAMT", amount).put("TOPUPAMT", amount).put("WT", wt).put("PAYMENTMODE", mode)
                .put("BANKNAME", bank).put("ORDERDATE", now()).put("FI", "");
        topups.put(o);
        return o;
    }

    /** Moves a top-up from the caller to its member, which the member then owes. */
    private void give(JSONObject caller, JSONObject child, double amount, String wt, String what) throws JSONException {
        move(caller, child, amount, wt, what);
        child.put("OS", child.getDouble("OS") + amount);
    }

    private void move(JSONObject from, JSONObject to, double amount, String wt, String what) throws JSONException {
        state.post(from, wt, -amount, what + " to " + to.getString("MEMBERCODE") + " " + to.getString("FIRM"));
        state.post(to, wt, amount, what + " from " + from.getString("MEMBERCODE") + " " + from.getString("FIRM"));
    }

    /** A payment received from the caller's member, which lowers what the member owes. */
    private JSONObject voucher(JSONObject caller, JSONObject child, String ref, double amount, String date, String remarks,
                               String wt) throws JSONException {
        JSONObject v = new JSONObject().put("VOUCHERNO", String.valueOf(++lastVoucherNo))
                .put("PARENTID", caller.getString("MEMBERID")).put("MEMBERID", child.getString("MEMBERID"))
                .put("MEMBERCODE", child.getString("MEMBERCODE")).put("FIRMNAME", child.getString("FIRM"))
                .put("VOUCHERDATE", date).put("REFNO", ref).put("AMOUNT", money(amount)).put("REMARKS", remarks).put("WT", wt);
        vouchers.put(v);
        child.put("OS", child.getDouble("OS") - amount);
        return v;
    }

    private static JSONObject balances(JSONObject reply, JSONObject m) throws JSONException {
        return reply.put("BALANCE", money(m, "BAL")).put("DISCOUNT", money(m, "COMM")).put("OS", money(m, "OS"));
    }

    // ---- look-ups

    private JSONObject pendingOrder(JSONObject caller, String orderId) throws JSONException {
        for (int i = 0; i < topups.length(); i++) {
            JSONObject o = topups.getJSONObject(i);
            if (o.getString("ORDERID").equals(orderId) && o.getString("TOID").equals(caller.getString("MEMBERID"))
                    && o.getInt("STATUS") == 0) {
                return o;
            }
        }
        throw new ServiceState.Refused("No pending topup request no. " + orderId);
    }

    private java.util.List<JSONObject> children(JSONObject parent) throws JSONException {
        java.util.List<JSONObject> found = new java.util.ArrayList<>();
        for (int i = 0; i < state.members.length(); i++) {
            JSONObject c = state.members.getJSONObject(i);
            if (c.optString("PARENTID").equals(parent.getString("MEMBERID"))) found.add(c);
        }
        return found;
    }

    private JSONObject child(JSONObject parent, String code) throws JSONException {
        JSONObject c = state.member("MEMBERCODE", code);
        if (c == null || !c.optString("PARENTID").equals(parent.getString("MEMBERID"))) {
            throw new ServiceState.Refused("Member " + code + " is not your member");
        }
        return c;
    }

    /** The first row of the seeded list under key whose field has the value (compared as text, trimmed). */
    private JSONObject row(String key, String field, String value) throws JSONException {
        return ServiceState.find(state.data.getJSONArray(key), field, String.valueOf(value).trim());
    }

    /** The sum of field over the rows of member id in wallet wt; status 1 counts only done top-ups, -1 all rows. */
    private static double sum(JSONArray rows, String id, String field, String wt, int status) throws JSONException {
        double total = 0;
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString("MEMBERID").equals(id) && row.getString("WT").equals(wt)
                    && (status < 0 || row.getInt("STATUS") == status)) {
                total += row.getDouble(field);
            }
        }
        return total;
    }

    private static double amount(String text) {
        double amount = Double.parseDouble(String.valueOf(text).trim());
        if (amount <= 0) throw new ServiceState.Refused("Enter an amount above zero");
        return amount;
    }

    /** The member's field of wallet WT: DMRBAL for 2, BAL otherwise. */
    private static String wallet(Map<String, String> r) {
        return "2".equals(r.getOrDefault("WT", "1").trim()) ? "DMRBAL" : "BAL";
    }

    private static String walletNo(JSONObject o) throws JSONException {
        return o.getString("WT").equals("DMRBAL") ? "2" : "1";
    }

    private static String walletName(JSONObject o) throws JSONException {
        return o.getString("WT").equals("DMRBAL") ? "DMR Wallet" : "Regular Wallet";
    }

    private static String today() {
        return new SimpleDateFormat("d/M/yyyy", Locale.US).format(new Date());
    }

    /** Whether the date falls within the request's FDT..TDT, both days included. */
    private static boolean inRange(String date, Map<String, String> r) {
        Date d = day(date);
        return !d.before(day(r.get("FDT"))) && !d.after(day(r.get("TDT")));
    }
}
