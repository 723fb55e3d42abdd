// Money-transfer methods of the ASD, TSD and NTD modules (DMRService.asmx "<module>_*") of the local replacement of the
// remote web service (see LocalService). Each module keeps its own senders (with their registration OTP, remaining
// limit and recipients), transfers and refund OTPs; they share the bank list, the bank accounts that verification
// finds, and the retailer's balance, which transfers and account verifications debit and refunds credit. Seeded from
// the data file's "dmr" key; each OTP is drawn at random and sent as a text message to the sender's mobile
// (ServiceState.sms).
package localservice;

import static localservice.ServiceState.money;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

class DmrMethods {
    /** Transaction status texts by status code (STC), as the report's status filter numbers them. */
    private static final String[] STATUS = {"Pending", "Success", "Failed", "Refunded", "Hold"};
    private static final int SUCCESS = 1, REFUNDED = 3, HOLD = 4;
    /** The keys of a transaction that the report returns. */
    private static final String[] ROW = {"TID", "TD", "CN", "CM", "RN", "RM", "RNO", "BN", "AC", "AMT", "UTR", "FEE", "CH",
            "ST", "STC", "REM"};
    /** The keys of a recipient that the lists return. */
    private static final String[] RECIPIENT = {"RNO", "RID", "RNM", "RMNO", "RBNM", "RIFSC", "RACNO", "ASTATUS"};
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d/M/yyyy");

    private final ServiceState state;
    private final String module;
    private final JSONObject settings;
    private final JSONArray senders = new JSONArray();
    /** Transfers, oldest first, with the owner's MEMBERID. */
    private final JSONArray transactions = new JSONArray();
    /** The senders being registered, by mobile: their OTP and the name given at enrolment, if any. */
    private final Map<String, JSONObject> enrolling = new HashMap<>();
    private final Random random = new Random();
    /** The last number given out as a sender, recipient or transaction number. */
    private int lastNo = 1000;

    static void register(ServiceState state) throws JSONException {
        new DmrMethods(state, "ASD");
        new DmrMethods(state, "TSD");
        new DmrMethods(state, "NTD");
    }

    private DmrMethods(ServiceState state, String module) throws JSONException {
        this.state = state;
        this.module = module;
        settings = state.data.getJSONObject("dmr");
        JSONArray seeded = settings.getJSONArray("senders");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject seed = seeded.getJSONObject(i);
            JSONObject s = newSender(seed.getString("CM"), seed.getString("CNM"));
            JSONArray recipients = seed.getJSONArray("RECP");
            for (int j = 0; j < recipients.length(); j++) {
                JSONObject rc = recipients.getJSONObject(j);
                addRecipient(s, rc.getString("RNM"), rc.getString("RMNO"), rc.getString("RACNO"), rc.getString("RIFSC"))
                        .put("ASTATUS", 1);
            }
        }

        put("CustomerLogin", r -> {
            state.caller(r);
            JSONObject s = ServiceState.find(senders, "CM", r.get("CM"));
            if (s == null) {
                return new JSONObject().put("STCODE", "2").put("STMSG", "Sender " + r.get("CM") + " is not registered. Register now?");
            }
            return ServiceState.ok(new JSONObject().put("CNO", s.getInt("CNO")).put("CMNO", s.getString("CM"))
                    .put("CNM", s.getString("CNM")).put("LIMIT", money(s.getDouble("LIMIT")))
                    .put("RVC", money(settings.getDouble("verifyCharge"))).put("IMPS", 1).put("NEFT", 1)
                    .put("RECP", recipients(s)));
        });
        // ASD names the sender with the OTP (CN), TSD at enrolment (CFN, CLN), NTD too, with the address (CUSTOMERNO, FNAME, ...).
        put("CustomerEnroll", r -> {
            state.caller(r);
            String mobile = r.containsKey("CUSTOMERNO") ? r.get("CUSTOMERNO") : r.getOrDefault("CM", "");
            if (!mobile.matches("\\d{10}")) return ServiceState.fail("The sender mobile number must be 10 digits");
            if (ServiceState.find(senders, "CM", mobile) != null) return ServiceState.fail("Sender " + mobile + " is already registered");
            if (r.containsKey("PC") && !r.get("PC").matches("\\d{6}")) return ServiceState.fail("The pincode must be 6 digits");
            enrolling.put(mobile, new JSONObject().put("CN", (r.getOrDefault("CFN", r.getOrDefault("FNAME", "")) + " "
                    + r.getOrDefault("CLN", r.getOrDefault("LNAME", ""))).trim()));
            return enrolOtp(mobile, "OTP sent to " + mobile);
        });
        put("ResendCOTP", r -> {
            state.caller(r);
            String mobile = r.get("CM");
            if (!enrolling.containsKey(mobile)) return ServiceState.fail("No registration is pending for " + mobile);
            return enrolOtp(mobile, "OTP sent again to " + mobile);
        });
        put("SubmitCOTP", r -> {
            state.caller(r);
            String mobile = r.get("CM");
            if (!enrolling.containsKey(mobile)) return ServiceState.fail("No registration is pending for " + mobile);
            if (!enrolling.get(mobile).getString("OTP").equals(r.get("OTP"))) return ServiceState.fail("Invalid OTP");
            String name = r.containsKey("CN") ? r.get("CN").trim() : enrolling.get(mobile).getString("CN");
            if (name.isEmpty()) return ServiceState.fail("The sender name is required");
            enrolling.remove(mobile);
            newSender(mobile, name);
            return ServiceState.ok("Sender " + name + " registered successfully");
        });
        put("GetBankList", r -> {
            state.caller(r);
            return ServiceState.ok(settings.getJSONArray("banks"));
        });
        put("VerifyBeneficiary", r -> {
            JSONObject m = state.caller(r);
            sender(r.get("CM"));
            JSONObject bank = ServiceState.find(settings.getJSONArray("banks"), "BANKID", r.get("BKID"));
            if (bank == null) return ServiceState.fail("Please select a bank from the list");
            if (bank.getInt("ACCVERIFY") == 0) return ServiceState.fail(bank.getString("BANKNAME") + " accounts cannot be verified");
            JSONObject account = account(r.get("ACNO"), r.get("IFSC"));
            if (!account.getString("IFSC").substring(0, 4).equals(bank.getString("MASTERIFSC").substring(0, 4))) {
                return ServiceState.fail("A/c " + r.get("ACNO") + " is not at " + bank.getString("BANKNAME"));
            }
            debit(m, settings.getDouble("verifyCharge"), "Verification of A/c " + r.get("ACNO"));
            return ServiceState.ok("A/c " + r.get("ACNO") + " verified: " + account.getString("NAME"))
                    .put("RNM", account.getString("NAME"));
        });
        put("AddBeneficiary", r -> {
            state.caller(r);
            JSONObject s = sender(r.get("CM"));
            if (!r.getOrDefault("RMNO", "").matches("\\d{10}")) return ServiceState.fail("The recipient mobile number must be 10 digits");
            if (r.getOrDefault("RNM", "").trim().isEmpty() || r.getOrDefault("ACNO", "").isEmpty()) {
                return ServiceState.fail("The recipient name and account number are required");
            }
            if (ServiceState.find(s.getJSONArray("RECP"), "RACNO", r.get("ACNO")) != null) {
                return ServiceState.fail("A/c " + r.get("ACNO") + " is already a recipient of " + s.getString("CNM"));
            }
            JSONObject rc = addRecipient(s, r.get("RNM").trim(), r.get("RMNO"), r.get("ACNO"), r.get("IFSC"));
            if (module.equals("ASD")) {
                rc.put("ASTATUS", 1);
                return ServiceState.ok(recipients(s));
            }
            // The recipient is added once the sender confirms it with an OTP.
            rc.put("ASTATUS", 0);
            return addOtp(s, rc).put("OTPREQ", 1).put("RNO", rc.getLong("RNO"));
        });
        put("SubmitABOTP", r -> {
            state.caller(r);
            JSONObject s = sender(r.get("CM"));
            JSONObject rc = pendingRecipient(s, r.get("RNO"));
            if (!rc.getString("OTP").equals(r.get("OTP"))) return ServiceState.fail("Invalid OTP");
            rc.remove("OTP");
            rc.put("ASTATUS", 1);
            return ServiceState.ok(recipients(s));
        });
        put("ResendABOTP", r -> {
            state.caller(r);
            JSONObject s = sender(r.get("CM"));
            return addOtp(s, pendingRecipient(s, r.get("RNO")));
        });
        // NTD's one resend: with an OTP element the add-recipient OTP, without it a refund OTP for the recipient's transfers.
        put("ResendROTP", r -> {
            if (r.containsKey("OTP")) return state.methods.get(module + "_ResendABOTP").run(r);
            state.caller(r);
            JSONObject s = sender(r.get("CM"));
            JSONObject rc = recipient(s, r.get("RNO"));
            rc.put("REFUNDOTP", state.otp(s.getString("CM"), "to refund the transfers to " + rc.getString("RNM")));
            return ServiceState.ok("OTP sent to " + s.getString("CM"));
        });
        put("DeleteBeneficiary", r -> {
            state.caller(r);
            JSONObject s = sender(r.get("CM"));
            JSONObject rc = recipient(s, r.get("RNO"));
            if (module.equals("NTD") && rc.getInt("ASTATUS") == 1) {
                // NTD deletes a confirmed recipient once the sender's OTP confirms it.
                String otp = state.otp(s.getString("CM"), "to delete recipient " + rc.getString("RNM"));
                rc.put("DELOTP", otp);
                return ServiceState.ok("OTP sent to " + s.getString("CM")).put("OTPREQ", 1).put("OTP", otp);
            }
            JSONArray list = s.getJSONArray("RECP");
            list.remove(index(list, rc));
            return ServiceState.ok(recipients(s)).put("OTPREQ", 0);
        });
        put("SubmitDBOTP", r -> {
            state.caller(r);
            JSONObject s = sender(r.get("CM"));
            JSONObject rc = recipient(s, r.get("RNO"));
            if (!rc.has("DELOTP")) return ServiceState.fail("No delete request pending for recipient " + rc.getString("RNM"));
            if (!rc.getString("DELOTP").equals(r.get("OTP"))) return ServiceState.fail("Invalid OTP");
            JSONArray list = s.getJSONArray("RECP");
            list.remove(index(list, rc));
            return ServiceState.ok(recipients(s));
        });
        put("GetTransactionCharge", r -> {
            JSONObject m = state.caller(r);
            checkTransfer(m, r);
            return ServiceState.ok("Rs. " + money(fee(amount(r))));
        });
        put("TransactionRequest", r -> {
            JSONObject m = state.caller(r);
            JSONObject s = checkTransfer(m, r);
            JSONObject rc = recipient(s, r.get("RNO"));
            double amount = amount(r), fee = fee(amount);
            boolean imps = "2".equals(r.get("MODE"));
            int code = imps ? SUCCESS : HOLD;
            String id = module + ++lastNo;
            debit(m, amount + fee, module + " transfer " + id + " to " + rc.getString("RNM"));
            s.put("LIMIT", s.getDouble("LIMIT") - amount);
            transactions.put(new JSONObject().put("MEMBERID", m.getString("MEMBERID")).put("TID", id).put("TD", ServiceState.now())
                    .put("CN", s.getString("CNM")).put("CM", s.getString("CM")).put("RN", rc.getString("RNM"))
                    .put("RM", rc.getString("RMNO")).put("RNO", rc.getLong("RNO")).put("BN", rc.getString("RBNM"))
                    .put("AC", rc.getString("RACNO")).put("AMT", money(amount)).put("FEE", money(fee))
                    .put("UTR", imps ? String.format(Locale.US, "%012d", (long) (random.nextDouble() * 1e12)) : "")
                    .put("CH", imps ? "IMPS" : "NEFT").put("ST", STATUS[code]).put("STC", code)
                    .put("REM", imps ? "Credited to the recipient" : "Queued for the next NEFT batch"));
            return ServiceState.ok("Rs. " + money(amount) + " sent to " + rc.getString("RNM") + ", transaction " + id + " "
                    + STATUS[code]).put("BALANCE", ServiceState.money(m, "BAL")).put("DISCOUNT", ServiceState.money(m, "COMM"))
                    .put("OS", ServiceState.money(m, "OS")).put("LIMIT", money(s.getDouble("LIMIT")));
        });
        put("TransactionReport", this::report);
        put("TransactionInquiry", r -> {
            JSONObject t = transaction(state.caller(r), r.get("TID"));
            return ServiceState.ok("Transaction " + t.getString("TID") + " of Rs. " + t.getString("AMT") + " to "
                    + t.getString("RN") + ": " + t.getString("ST") + (t.getString("UTR").isEmpty() ? "" : ", UTR " + t.getString("UTR")));
        });
        put(module.equals("ASD") ? "TransactionRefundOTP" : "TransactionRefundRequest", this::refundOtp);
        put("ResendRefundOTP", this::refundOtp);
        put(module.equals("ASD") ? "TransactionRefund" : "TransactionRefundSubmit", r -> {
            JSONObject m = state.caller(r);
            JSONObject t = refundable(m, r.get("TID"));
            JSONObject s = sender(t.getString("CM"));
            // ASD and TSD send the refund OTP for the transfer, NTD for the recipient.
            JSONObject holder = module.equals("NTD") ? recipient(s, t.getString("RNO")) : t;
            if (!holder.has("REFUNDOTP")) return ServiceState.fail("Please ask for the refund OTP first");
            if (!holder.getString("REFUNDOTP").equals(r.get("OTP"))) return ServiceState.fail("Invalid OTP");
            double amount = t.getDouble("AMT");
            state.post(m, "BAL", amount + t.getDouble("FEE"), "Refund of transaction " + t.getString("TID"));
            s.put("LIMIT", s.getDouble("LIMIT") + amount);
            holder.remove("REFUNDOTP");
            t.put("ST", STATUS[REFUNDED]).put("STC", REFUNDED).put("REM", "Refunded to the retailer");
            return ServiceState.ok("Rs. " + money(amount + t.getDouble("FEE")) + " of transaction " + t.getString("TID")
                    + " refunded");
        });
    }

    private void put(String name, ServiceState.Method method) {
        state.methods.put(module + "_" + name, method);
    }

    private JSONObject newSender(String mobile, String name) throws JSONException {
        JSONObject s = new JSONObject().put("CNO", ++lastNo).put("CM", mobile).put("CNM", name)
                .put("LIMIT", settings.getDouble("limit")).put("RECP", new JSONArray());
        senders.put(s);
        return s;
    }

    private JSONObject enrolOtp(String mobile, String message) throws JSONException {
        String otp = state.otp(mobile, "to register for money transfer");
        enrolling.get(mobile).put("OTP", otp);
        return ServiceState.ok(message).put("OTP", otp);
    }

    /** A new recipient of the sender, its bank named by the IFSC. */
    private JSONObject addRecipient(JSONObject s, String name, String mobile, String number, String ifsc) throws JSONException {
        JSONObject bank = null;
        JSONArray banks = settings.getJSONArray("banks");
        for (int i = 0; i < banks.length() && ifsc.length() >= 4; i++) {
            if (banks.getJSONObject(i).getString("MASTERIFSC").startsWith(ifsc.substring(0, 4).toUpperCase(Locale.US))) {
                bank = banks.getJSONObject(i);
            }
        }
        if (bank == null) throw new ServiceState.Refused("Unknown IFSC code " + ifsc);
        long no = ++lastNo;
        JSONObject rc = new JSONObject().put("RNO", no).put("RID", module + no).put("RNM", name).put("RMNO", mobile)
                .put("RBNM", bank.getString("BANKNAME")).put("RIFSC", ifsc.toUpperCase(Locale.US)).put("RACNO", number);
        s.getJSONArray("RECP").put(rc);
        return rc;
    }

    /** The sender's recipients as the app lists them: those confirmed, and for NTD also those waiting for the OTP. */
    private JSONArray recipients(JSONObject s) throws JSONException {
        JSONArray list = s.getJSONArray("RECP");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject rc = list.getJSONObject(i);
            if (rc.getInt("ASTATUS") == 1 || module.equals("NTD")) rows.put(new JSONObject(rc, RECIPIENT));
        }
        return rows;
    }

    /** The sender and recipient of a transfer, once the amount, the mode, the limit and the balance allow it. */
    private JSONObject checkTransfer(JSONObject m, Map<String, String> r) throws JSONException {
        JSONObject s = sender(r.get("CM"));
        JSONObject rc = recipient(s, r.get("RNO"));
        if (rc.getInt("ASTATUS") != 1) throw new ServiceState.Refused("Recipient " + rc.getString("RNM") + " is not confirmed yet");
        double amount = amount(r);
        if (!"1".equals(r.get("MODE")) && !"2".equals(r.get("MODE"))) throw new ServiceState.Refused("Unknown transfer mode");
        if (amount > s.getDouble("LIMIT")) {
            throw new ServiceState.Refused("The amount exceeds the sender's remaining limit of Rs. " + money(s.getDouble("LIMIT")));
        }
        if (m.getDouble("BAL") < amount + fee(amount)) throw new ServiceState.Refused("Insufficient balance");
        return s;
    }

    private static double amount(Map<String, String> r) {
        double amount;
        try {
            amount = Double.parseDouble(r.getOrDefault("AMT", ""));
        } catch (NumberFormatException e) {
            throw new ServiceState.Refused("Invalid amount");
        }
        if (amount <= 0) throw new ServiceState.Refused("Invalid amount");
        return amount;
    }

    /** The transfer fee: 1% of the amount, at least the data file's minimum. */
    private double fee(double amount) throws JSONException {
        return Math.max(settings.getDouble("minimumFee"), Math.round(amount) / 100.0);
    }

    private void debit(JSONObject m, double amount, String what) throws JSONException {
        if (m.getDouble("BAL") < amount) throw new ServiceState.Refused("Insufficient balance");
        state.post(m, "BAL", -amount, what);
    }

    /** The caller's transfers within the dates (d/M/yyyy) that the status (-1 all, -2 not refunded) and the other filters select. */
    private JSONObject report(Map<String, String> r) throws JSONException {
        JSONObject m = state.caller(r);
        LocalDate from = LocalDate.parse(r.get("FDT"), DAY), to = LocalDate.parse(r.get("TDT"), DAY);
        int status = Integer.parseInt(r.get("ST"));
        JSONArray rows = new JSONArray();
        for (int i = 0; i < transactions.length(); i++) {
            JSONObject t = transactions.getJSONObject(i);
            LocalDate day = LocalDate.parse(t.getString("TD").substring(0, 10), DateTimeFormatter.ofPattern("dd/MM/yyyy"));
            if (t.getString("MEMBERID").equals(m.getString("MEMBERID")) && !day.isBefore(from) && !day.isAfter(to)
                    && (status == -1 || status == t.getInt("STC") || status == -2 && t.getInt("STC") != REFUNDED) && matches(r.get("SMN"), t.getString("CM"))
                    && matches(r.get("RMN"), t.getString("RM")) && matches(r.get("TRNID"), t.getString("TID"))) {
                rows.put(new JSONObject(t, ROW));
            }
        }
        return rows.length() == 0 ? ServiceState.fail("No transaction found") : ServiceState.ok(rows);
    }

    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equalsIgnoreCase(value);
    }

    /** A new refund OTP for the transaction, sent to its sender. */
    private JSONObject refundOtp(Map<String, String> r) throws JSONException {
        JSONObject t = refundable(state.caller(r), r.get("TID"));
        t.put("REFUNDOTP", state.otp(t.getString("CM"), "to refund transaction " + t.getString("TID")));
        return ServiceState.ok("OTP sent to " + t.getString("CM"));
    }

    private JSONObject refundable(JSONObject m, String id) throws JSONException {
        JSONObject t = transaction(m, id);
        if (t.getInt("STC") == REFUNDED) throw new ServiceState.Refused("Transaction " + id + " is already refunded");
        return t;
    }

    private JSONObject transaction(JSONObject m, String id) throws JSONException {
        for (int i = 0; i < transactions.length(); i++) {
            JSONObject t = transactions.getJSONObject(i);
            if (t.getString("TID").equalsIgnoreCase(id) && t.getString("MEMBERID").equals(m.getString("MEMBERID"))) return t;
        }
        throw new ServiceState.Refused("Transaction " + id + " not found");
    }

    private JSONObject sender(String mobile) throws JSONException {
        JSONObject s = ServiceState.find(senders, "CM", mobile);
        if (s == null) throw new ServiceState.Refused("Sender " + mobile + " is not registered");
        return s;
    }

    private static JSONObject recipient(JSONObject s, String number) throws JSONException {
        JSONObject rc = ServiceState.find(s.getJSONArray("RECP"), "RNO", number);
        if (rc == null) throw new ServiceState.Refused("Recipient " + number + " not found");
        return rc;
    }

    /** A new OTP to add the recipient, sent to the sender. */
    private JSONObject addOtp(JSONObject s, JSONObject rc) throws JSONException {
        String otp = state.otp(s.getString("CM"), "to add recipient " + rc.getString("RNM"));
        rc.put("OTP", otp);
        return ServiceState.ok("OTP sent to " + s.getString("CM")).put("OTP", otp);
    }

    private static JSONObject pendingRecipient(JSONObject s, String number) throws JSONException {
        JSONObject rc = recipient(s, number);
        if (!rc.has("OTP")) throw new ServiceState.Refused("Recipient " + rc.getString("RNM") + " is already confirmed");
        return rc;
    }

    /** The bank account with that number and IFSC. */
    private JSONObject account(String number, String ifsc) throws JSONException {
        JSONObject account = ServiceState.find(settings.getJSONArray("accounts"), "ACNO", number);
        if (account == null || !account.getString("IFSC").equalsIgnoreCase(ifsc)) {
            throw new ServiceState.Refused("A/c " + number + " with IFSC " + ifsc + " not found");
        }
        return account;
    }

    private static int index(JSONArray rows, Object row) {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.opt(i) == row) return i;
        }
        return -1;
    }
}
