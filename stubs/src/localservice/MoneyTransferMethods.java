// Money-transfer ("EKO_*") methods of the local replacement of the remote web service (see LocalService): senders with
// their enrolment OTP, KYC and monthly limit, their recipients (bank list, account verification, HVT and delete OTPs),
// transfers that debit the retailer's balance (with a transaction OTP from a set amount on), the transaction report,
// refunds with OTP and enquiries. Seeded from the data file's mt* keys; each OTP is drawn at random and sent as a text
// message to the sender's mobile (ServiceState.sms).
package localservice;

import static localservice.ServiceState.money;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

class MoneyTransferMethods {
    /** Transaction status texts by status code (STC). */
    private static final String[] STATUS = {"PENDING", "Success", "Failed", "Refunded", "Hold"};
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d/M/yyyy");

    private final ServiceState state;
    private final JSONObject settings;
    private final JSONArray senders;
    private final JSONArray banks;
    private final JSONArray accounts;
    /** Transfers done, oldest first, with the owner's MEMBERID. */
    private final JSONArray transactions;
    /** Transfers waiting for the sender's OTP, by MID. */
    private final Map<String, JSONObject> pending = new HashMap<>();
    /** The last number given out as a sender, recipient, login, transaction or reference id (above the seeded ones). */
    private int lastNo = 2000;

    MoneyTransferMethods(ServiceState state) throws JSONException {
        this.state = state;
        settings = state.data.getJSONObject("mtSettings");
        senders = state.data.getJSONArray("mtSenders");
        banks = state.data.getJSONArray("mtBanks");
        accounts = state.data.getJSONArray("mtAccounts");
        transactions = state.data.getJSONArray("mtTransactions");
        Map<String, ServiceState.Method> methods = state.methods;

        methods.put("EKO_CustomerLogin", this::login);
        methods.put("EKO_CustomerEnroll", this::enroll);
        methods.put("EKO_SubmitCOTP", r -> {
            state.caller(r);
            JSONObject s = sender(r.get("CM"));
            if (s.getBoolean("VERIFIED")) return ServiceState.fail("Sender " + r.get("CM") + " is already verified");
            String ref = r.getOrDefault("REF", "");
            if (!r.getOrDefault("OTP", "").equals(s.optString("OTP")) || !ref.isEmpty() && !ref.equals(s.optString("REF"))) {
                return ServiceState.fail("Invalid OTP");
            }
            s.remove("OTP");
            s.put("VERIFIED", true);
            return ServiceState.ok("Sender " + s.getString("CNM") + " verified successfully");
        });
        methods.put("EKO_ResendCOTP", r -> {
            state.caller(r);
            JSONObject s = sender(r.get("CM"));
            if (s.getBoolean("VERIFIED")) return ServiceState.fail("Sender " + r.get("CM") + " is already verified");
            return ServiceState.ok("OTP sent to " + s.getString("CM")).put("REF", senderOtp(s));
        });
        methods.put("EKO_GetIDTypeList", r -> {
            state.caller(r);
            return ServiceState.ok(state.data.getJSONArray("mtIdTypes"));
        });
        methods.put("EKO_KYCUpload", r -> {
            state.caller(r);
            JSONObject s = sender(r.get("CM"));
            storeKyc(s, r);
            return ServiceState.ok("KYC of sender " + s.getString("CM") + " uploaded. Monthly limit Rs. "
                    + money(limit(s)));
        });
        methods.put("EKO_GetBankList", r -> {
            state.caller(r);
            return ServiceState.ok(banks);
        });
        methods.put("EKO_VerifyRecipient", this::verifyAccount);
        methods.put("EKO_AddRecipient", this::addRecipient);
        methods.put("EKO_RecipientHVTEnroll", r -> {
            state.caller(r);
            JSONObject s = activeSender(r.get("CM"));
            JSONObject rc = recipient(s, r.get("RNO"));
            if (rc.getInt("OVS") != 0) return ServiceState.fail("Recipient " + rc.getString("RNM") + " is already verified");
            rc.put("HVTOTP", state.otp(s.getString("CM"), "to verify recipient " + rc.getString("RNM")));
            return ServiceState.ok("OTP sent to " + s.getString("CM") + " to verify recipient " + rc.getString("RNM"));
        });
        methods.put("EKO_SubmitAROTP", r -> {
            JSONObject s = recipientCall(r);
            JSONObject rc = recipient(s, r.get("RNO"));
            if (!rc.has("HVTOTP") || !rc.getString("HVTOTP").equals(r.get("OTP"))) return ServiceState.fail("Invalid OTP");
            rc.remove("HVTOTP");
            rc.put("OVS", 1);
            return ServiceState.ok(recipients(s));
        });
        methods.put("EKO_ResendAROTP", r -> {
            JSONObject s = recipientCall(r);
            JSONObject rc = recipient(s, r.get("RNO"));
            if (!rc.has("HVTOTP")) return ServiceState.fail("No verification pending for recipient " + rc.getString("RNM"));
            rc.put("HVTOTP", state.otp(s.getString("CM"), "to verify recipient " + rc.getString("RNM")));
            return ServiceState.ok("OTP sent to " + s.getString("CM"));
        });
        // A verified (HVT) recipient is deleted once the sender's OTP confirms it; any other at once.
        methods.put("EKO_DeleteRecipient", r -> {
            JSONObject s = recipientCall(r);
            JSONObject rc = recipient(s, r.get("RNO"));
            if (rc.getInt("OVS") == 1) {
                rc.put("DELOTP", state.otp(s.getString("CM"), "to delete recipient " + rc.getString("RNM")));
                return ServiceState.ok("OTP sent to " + s.getString("CM") + " to delete recipient " + rc.getString("RNM"))
                        .put("ISOTP", 1);
            }
            remove(s, rc);
            return ServiceState.ok(recipients(s)).put("ISOTP", 0);
        });
        methods.put("EKO_SubmitDROTP", r -> {
            JSONObject s = recipientCall(r);
            JSONObject rc = recipient(s, r.get("RNO"));
            if (!rc.has("DELOTP") || !rc.getString("DELOTP").equals(r.get("OTP"))) return ServiceState.fail("Invalid OTP");
            remove(s, rc);
            return ServiceState.ok(recipients(s));
        });
        methods.put("EKO_ResendDROTP", r -> {
            JSONObject s = recipientCall(r);
            JSONObject rc = recipient(s, r.get("RNO"));
            if (!rc.has("DELOTP")) return ServiceState.fail("No delete request pending for recipient " + rc.getString("RNM"));
            rc.put("DELOTP", state.otp(s.getString("CM"), "to delete recipient " + rc.getString("RNM")));
            return ServiceState.ok("OTP sent to " + s.getString("CM"));
        });
        methods.put("EKO_GetTransactionCharge", r -> {
            JSONObject t = transfer(state.caller(r), r, "2".equals(r.get("MODE")) ? "IMPS" : "NEFT");
            return ServiceState.ok("Charge Rs. " + money(t.getDouble("FEE")) + ", total Rs. "
                    + money(t.getDouble("AMT") + t.getDouble("FEE")));
        });
        methods.put("EKO_TransactionRequest", this::transactionRequest);
        methods.put("EKO_TrnOTPSubmit", r -> {
            JSONObject m = state.caller(r);
            JSONObject t = pendingTransfer(r);
            if (!t.getString("OTP").equals(r.get("OTP"))) return ServiceState.fail("Invalid OTP");
            pending.remove(r.get("MID"));
            t.remove("OTP");
            return complete(m, t);
        });
        methods.put("EKO_TrnOTPResend", r -> {
            state.caller(r);
            JSONObject t = pendingTransfer(r);
            t.put("OTP", state.otp(t.getString("CM"), "for the transfer of Rs. " + money(t.getDouble("AMT"))));
            return ServiceState.ok("OTP sent to sender mobile " + t.getString("CM"));
        });
        methods.put("EKO_TrnCancel", r -> {
            state.caller(r);
            pendingTransfer(r);
            pending.remove(r.get("MID"));
            return ServiceState.ok("Transaction " + r.get("MID") + " cancelled");
        });
        methods.put("EKO_TransactionReport", this::report);
        // The refund OTP goes to the sender; the reply carries it too, and the app fills it in.
        methods.put("EKO_ResendRefundOTP", r -> {
            JSONObject t = transaction(state.caller(r), r.get("TID"));
            if (t.getInt("STC") != 2) return ServiceState.fail("Transaction " + t.getString("TID") + " is "
                    + STATUS[t.getInt("STC")] + "; only a failed transaction is refunded");
            String otp = state.otp(t.getString("CM"), "to refund transaction " + t.getString("TID"));
            t.put("REFUNDOTP", otp);
            return ServiceState.ok("Refund OTP sent to sender mobile " + t.getString("CM")).put("OTP", otp);
        });
        methods.put("EKO_TransactionRefund", r -> {
            JSONObject m = state.caller(r);
            JSONObject t = transaction(m, r.get("TID"));
            if (t.getInt("STC") != 2) return ServiceState.fail("Transaction " + t.getString("TID") + " is "
                    + STATUS[t.getInt("STC")] + "; only a failed transaction is refunded");
            if (!t.has("REFUNDOTP") || !t.getString("REFUNDOTP").equals(r.get("OTP"))) return ServiceState.fail("Invalid OTP");
            t.remove("REFUNDOTP");
            t.put("STC", 3).put("REM", "Refunded on " + ServiceState.now());
            state.post(m, "BAL", t.getDouble("AMT") + t.getDouble("FEE"), "Refund of transaction " + t.getString("TID"));
            return ServiceState.ok("Rs. " + money(t.getDouble("AMT") + t.getDouble("FEE")) + " of transaction "
                    + t.getString("TID") + " refunded to your balance");
        });
        methods.put("EKO_TransactionInquiry", r -> {
            JSONObject t = transaction(state.caller(r), r.get("TID"));
            return ServiceState.ok("Transaction " + t.getString("TID") + " of Rs. " + money(t.getDouble("AMT")) + " to "
                    + t.getString("RN") + " (" + t.getString("BN") + " A/c " + t.getString("AC") + ") is "
                    + STATUS[t.getInt("STC")] + ": " + t.getString("REM"));
        });
    }

    private JSONObject login(Map<String, String> r) throws JSONException {
        state.caller(r);
        JSONObject s = ServiceState.find(senders, "CM", r.get("CM"));
        if (s == null) {
            return new JSONObject().put("STCODE", "2").put("STMSG", "Sender " + r.get("CM") + " is not registered. Please enroll the sender.");
        }
        s.put("LOGID", String.valueOf(++lastNo));
        boolean kyc = s.optBoolean("KYC");
        double used = used(s);
        return ServiceState.ok(new JSONObject().put("LOGID", s.getString("LOGID")).put("CNO", s.getString("CNO"))
                .put("CMNO", s.getString("CM")).put("CNM", s.getString("CNM"))
                .put("CST", !s.getBoolean("VERIFIED") ? "1" : kyc ? "3" : "2")
                .put("CSTD", !s.getBoolean("VERIFIED") ? "OTP verification pending" : kyc ? "Active (KYC)" : "Active (non-KYC)")
                .put("REMAINING", money(limit(s) - used)).put("CURR", settings.getString("CURR"))
                .put("RVC", money(settings.getDouble("RVC"))).put("USED", money(used)).put("RECP", recipients(s)));
    }

    private JSONObject enroll(Map<String, String> r) throws JSONException {
        state.caller(r);
        String mobile = r.getOrDefault("CM", "");
        if (!mobile.matches("\\d{10}")) return ServiceState.fail("The sender mobile number must be 10 digits");
        if (r.getOrDefault("CN", "").trim().isEmpty()) return ServiceState.fail("The sender name is required");
        JSONObject s = ServiceState.find(senders, "CM", mobile);
        if (s != null && s.getBoolean("VERIFIED")) return ServiceState.fail("Sender " + mobile + " is already registered");
        if (s == null) {
            s = new JSONObject().put("CM", mobile).put("CNO", String.valueOf(++lastNo)).put("VERIFIED", false)
                    .put("KYC", false).put("RECP", new JSONArray());
            senders.put(s);
        }
        s.put("CNM", r.get("CN"));
        for (String key : new String[]{"ADR", "CI", "STN", "DS", "AR", "DOB", "PC"}) {
            s.put(key, r.getOrDefault(key, ""));
        }
        if ("1".equals(r.get("KYC"))) storeKyc(s, r);
        return ServiceState.ok("Sender " + r.get("CN") + " enrolled. OTP sent to " + mobile).put("REF", senderOtp(s));
    }

    /** Keeps the request's KYC proof for the sender, which raises the sender's limit. */
    private void storeKyc(JSONObject s, Map<String, String> r) throws JSONException {
        String proofType = null;
        JSONArray types = state.data.getJSONArray("mtIdTypes");
        for (int i = 0; i < types.length(); i++) {
            if (types.getJSONObject(i).getString("IDC").equals(r.get("IPID"))) proofType = types.getJSONObject(i).getString("IDN");
        }
        if (proofType == null) throw new ServiceState.Refused("Please select a valid ID proof type");
        if (r.getOrDefault("IPVAL", "").isEmpty()) throw new ServiceState.Refused("The ID proof number is required");
        if (r.getOrDefault("PF1", "").isEmpty() && r.getOrDefault("PF2", "").isEmpty()) {
            throw new ServiceState.Refused("At least one proof document is required");
        }
        JSONObject kyc = new JSONObject().put("IDN", proofType);
        for (String key : new String[]{"IPVAL", "PF1", "PFN1", "PF2", "PFN2", "CPF", "CPN", "UCN"}) {
            kyc.put(key, r.getOrDefault(key, ""));
        }
        s.put("KYC", true).put("KYCPROOF", kyc);
    }

    private JSONObject verifyAccount(Map<String, String> r) throws JSONException {
        JSONObject m = state.caller(r);
        activeSender(r.get("CM"));
        JSONObject bank = bank(r.get("BKID"));
        JSONObject account = account(bank, r.getOrDefault("ACNO", ""), r.getOrDefault("IFSC", ""));
        double charge = settings.getDouble("RVC");
        if (m.getDouble("BAL") < charge) return ServiceState.fail("Insufficient balance for the verification charge");
        state.post(m, "BAL", -charge, "Verification of A/c " + account.getString("ACNO"));
        return ServiceState.ok("Account verified").put("RNM", account.getString("NAME")).put("IFSC", account.getString("IFSC"));
    }

    private JSONObject addRecipient(Map<String, String> r) throws JSONException {
        state.caller(r);
        JSONObject s = activeSender(r.get("CM"));
        JSONObject bank = bank(r.get("BKID"));
        String number = r.getOrDefault("ACNO", "");
        String ifsc = r.getOrDefault("IFSC", "");
        if (!number.matches("\\d{6,20}")) return ServiceState.fail("The account number must have 6 to 20 digits");
        if (ifsc.isEmpty() && bank.getInt("IFSCSTATUS") == 4) return ServiceState.fail("The IFSC code is required for " + bank.getString("BKNM"));
        if (r.getOrDefault("RNM", "").trim().isEmpty()) return ServiceState.fail("The recipient name is required: verify the account first");
        JSONArray list = s.getJSONArray("RECP");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("BKID").equals(bank.getString("BKID"))
                    && list.getJSONObject(i).getString("ACNO").equals(number)) {
                return ServiceState.fail("A/c " + number + " is already a recipient of this sender");
            }
        }
        String no = String.valueOf(++lastNo);
        JSONObject rc = new JSONObject().put("RNO", no).put("RID", "R" + no).put("RNM", r.get("RNM"))
                .put("RMNO", r.getOrDefault("RMNO", "")).put("BKID", bank.getString("BKID")).put("ACNO", number)
                .put("IFSC", ifsc.isEmpty() ? bank.getString("MIFSC") : ifsc).put("OVS", 0);
        list.put(rc);
        if ("1".equals(r.get("HVT"))) rc.put("HVTOTP", state.otp(s.getString("CM"), "to verify recipient " + rc.getString("RNM")));
        return ServiceState.ok(recipients(s));
    }

    private JSONObject transactionRequest(Map<String, String> r) throws JSONException {
        JSONObject m = state.caller(r);
        JSONObject t = transfer(m, r, r.getOrDefault("CHN", ""));
        t.put("LO", r.getOrDefault("LO", "")).put("LA", r.getOrDefault("LA", ""));
        if (m.getDouble("BAL") < t.getDouble("AMT") + t.getDouble("FEE")) return ServiceState.fail("Insufficient balance");
        if (t.getDouble("AMT") < settings.getDouble("OTPABOVE")) return complete(m, t);
        String mid = "M" + ++lastNo;
        t.put("OTP", state.otp(t.getString("CM"), "for the transfer of Rs. " + money(t.getDouble("AMT"))));
        pending.put(mid, t.put("MID", mid));
        // The app shows the part before the first '$' and sends the third part back as MID.
        return new JSONObject().put("STCODE", "5").put("STMSG", "OTP sent to sender mobile " + t.getString("CM")
                + "$" + money(t.getDouble("AMT")) + "$" + mid);
    }

    /** The transfer that the caller's charge or transaction request describes, checked against the sender's limit. */
    private JSONObject transfer(JSONObject m, Map<String, String> r, String channel) throws JSONException {
        JSONObject s = activeSender(r.get("CM"));
        if (!s.optString("LOGID").equals(r.get("LOGID"))) throw new ServiceState.Refused("Session expired: log the sender in again");
        JSONObject rc = recipient(s, r.get("RNO"));
        double amount;
        try {
            amount = Double.parseDouble(r.getOrDefault("AMT", ""));
        } catch (NumberFormatException e) {
            throw new ServiceState.Refused("Invalid amount " + r.get("AMT"));
        }
        if (amount <= 0) throw new ServiceState.Refused("Invalid amount " + r.get("AMT"));
        double remaining = limit(s) - used(s);
        if (amount > remaining) {
            throw new ServiceState.Refused("Rs. " + money(amount) + " is more than the sender's remaining limit of Rs. " + money(remaining));
        }
        double fee = Math.max(settings.getDouble("MINFEE"), amount * settings.getDouble("FEEPERCENT") / 100);
        JSONObject bank = bank(rc.getString("BKID"));
        return new JSONObject().put("MEMBERID", m.getString("MEMBERID")).put("CM", s.getString("CM"))
                .put("CN", s.getString("CNM")).put("RN", rc.getString("RNM")).put("RM", rc.getString("RMNO"))
                .put("BN", bank.getString("BKNM")).put("AC", rc.getString("ACNO")).put("AMT", amount).put("FEE", fee)
                .put("CH", channel);
    }

    /** Debits the retailer, records the transfer as done and answers with the new limits and balance. */
    private JSONObject complete(JSONObject m, JSONObject t) throws JSONException {
        double total = t.getDouble("AMT") + t.getDouble("FEE");
        if (m.getDouble("BAL") < total) return ServiceState.fail("Insufficient balance");
        t.put("TID", "MT" + ++lastNo).put("TD", ServiceState.now()).put("STC", 1)
                .put("REM", "Credited to A/c " + t.getString("AC") + " by " + t.getString("CH"));
        state.post(m, "BAL", -total, "Money transfer " + t.getString("TID") + " to " + t.getString("RN"));
        transactions.put(t);
        JSONObject s = sender(t.getString("CM"));
        double used = used(s);
        return ServiceState.ok("Rs. " + money(t.getDouble("AMT")) + " sent to " + t.getString("RN") + ". Transaction ID "
                        + t.getString("TID")).put("REMAINING", money(limit(s) - used)).put("USED", money(used))
                .put("BALANCE", ServiceState.money(m, "BAL")).put("DISCOUNT", ServiceState.money(m, "COMM"))
                .put("OS", ServiceState.money(m, "OS"));
    }

    private JSONObject report(Map<String, String> r) throws JSONException {
        JSONObject m = state.caller(r);
        LocalDate from = LocalDate.parse(r.get("FDT"), DAY);
        LocalDate to = LocalDate.parse(r.get("TDT"), DAY);
        int status = Integer.parseInt(r.getOrDefault("ST", "-1"));
        JSONArray rows = new JSONArray();
        for (int i = transactions.length() - 1; i >= 0; i--) {
            JSONObject t = transactions.getJSONObject(i);
            LocalDate day = date(t);
            if (!t.getString("MEMBERID").equals(m.getString("MEMBERID")) || day.isBefore(from) || day.isAfter(to)
                    || status >= 0 && t.getInt("STC") != status || !matches(r.get("SMN"), t.getString("CM"))
                    || !matches(r.get("RMN"), t.getString("RM")) || !matches(r.get("TRNID"), t.getString("TID"))) {
                continue;
            }
            JSONObject row = new JSONObject().put("ST", STATUS[t.getInt("STC")]).put("AMT", money(t.getDouble("AMT")))
                    .put("FEE", money(t.getDouble("FEE")));
            for (String key : new String[]{"TID", "TD", "CN", "CM", "RN", "RM", "BN", "AC", "CH", "REM", "STC"}) {
                row.put(key, t.get(key));
            }
            rows.put(row);
        }
        return rows.length() == 0 ? ServiceState.fail("No transaction found") : ServiceState.ok(rows);
    }

    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equalsIgnoreCase(value);
    }

    private static LocalDate date(JSONObject t) throws JSONException {
        return LocalDate.parse(t.getString("TD").substring(0, 10), DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    /** What the sender has sent this month: transfers done, pending or on hold. */
    private double used(JSONObject s) throws JSONException {
        LocalDate today = LocalDate.now();
        double used = 0;
        for (int i = 0; i < transactions.length(); i++) {
            JSONObject t = transactions.getJSONObject(i);
            LocalDate day = date(t);
            int code = t.getInt("STC");
            if (t.getString("CM").equals(s.getString("CM")) && day.getYear() == today.getYear()
                    && day.getMonth() == today.getMonth() && (code == 0 || code == 1 || code == 4)) {
                used += t.getDouble("AMT");
            }
        }
        return used;
    }

    private double limit(JSONObject s) throws JSONException {
        return settings.getDouble(s.optBoolean("KYC") ? "KYCLIMIT" : "LIMIT");
    }

    /** The sender's recipients as the app reads them, the newest first. */
    private JSONArray recipients(JSONObject s) throws JSONException {
        JSONArray list = s.getJSONArray("RECP");
        JSONArray rows = new JSONArray();
        for (int i = list.length() - 1; i >= 0; i--) {
            JSONObject rc = list.getJSONObject(i);
            JSONObject bank = bank(rc.getString("BKID"));
            rows.put(new JSONObject().put("RNO", rc.getString("RNO")).put("RID", rc.getString("RID"))
                    .put("RNM", rc.getString("RNM")).put("RMNO", rc.getString("RMNO")).put("RBID", rc.getString("BKID"))
                    .put("RBNM", bank.getString("BKNM")).put("RIFSC", rc.getString("IFSC")).put("RACNO", rc.getString("ACNO"))
                    .put("OVS", rc.getInt("OVS")).put("IIS", (bank.getInt("CHANNELS") & 2) != 0 ? 1 : 0));
        }
        return rows;
    }

    private static void remove(JSONObject s, JSONObject rc) throws JSONException {
        JSONArray list = s.getJSONArray("RECP");
        for (int i = 0; i < list.length(); i++) {
            if (list.get(i) == rc) {
                list.remove(i);
                return;
            }
        }
    }

    /** The verified sender of a recipient call, after the caller's credentials. */
    private JSONObject recipientCall(Map<String, String> r) throws JSONException {
        state.caller(r);
        return activeSender(r.get("CM"));
    }

    private JSONObject sender(String mobile) throws JSONException {
        JSONObject s = ServiceState.find(senders, "CM", mobile);
        if (s == null) throw new ServiceState.Refused("Sender " + mobile + " is not registered");
        return s;
    }

    private JSONObject activeSender(String mobile) throws JSONException {
        JSONObject s = sender(mobile);
        if (!s.getBoolean("VERIFIED")) throw new ServiceState.Refused("Sender " + mobile + " has not verified the OTP yet");
        return s;
    }

    private static JSONObject recipient(JSONObject s, String number) throws JSONException {
        JSONObject rc = ServiceState.find(s.getJSONArray("RECP"), "RNO", number);
        if (rc == null) throw new ServiceState.Refused("Recipient " + number + " not found");
        return rc;
    }

    private JSONObject bank(String id) throws JSONException {
        JSONObject bank = ServiceState.find(banks, "BKID", id);
        if (bank == null) throw new ServiceState.Refused("Please select a bank from the list");
        return bank;
    }

    /** The bank's account with that number, which the IFSC, when given, must name too. */
    private JSONObject account(JSONObject bank, String number, String ifsc) throws JSONException {
        if (ifsc.isEmpty() && bank.getInt("IFSCSTATUS") == 4) throw new ServiceState.Refused("The IFSC code is required for " + bank.getString("BKNM"));
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            if (a.getString("BKID").equals(bank.getString("BKID")) && a.getString("ACNO").equals(number)
                    && (ifsc.isEmpty() || ifsc.equalsIgnoreCase(a.getString("IFSC")) || ifsc.equalsIgnoreCase(bank.getString("MIFSC")))) {
                return a;
            }
        }
        throw new ServiceState.Refused("A/c " + number + " not found at " + bank.getString("BKNM"));
    }

    private JSONObject transaction(JSONObject m, String id) throws JSONException {
        for (int i = 0; i < transactions.length(); i++) {
            JSONObject t = transactions.getJSONObject(i);
            if (t.getString("TID").equalsIgnoreCase(id) && t.getString("MEMBERID").equals(m.getString("MEMBERID"))) return t;
        }
        throw new ServiceState.Refused("Transaction " + id + " not found");
    }

    private JSONObject pendingTransfer(Map<String, String> r) throws JSONException {
        JSONObject t = pending.get(r.get("MID"));
        if (t == null || !t.getString("CM").equals(r.get("CM"))) throw new ServiceState.Refused("Transaction " + r.get("MID") + " not found");
        return t;
    }

    /** A new enrolment OTP for the sender, sent to the sender's mobile; its reference is returned. */
    private String senderOtp(JSONObject s) throws JSONException {
        String ref = "REF" + ++lastNo;
        s.put("OTP", state.otp(s.getString("CM"), "to verify your money transfer registration, ref. " + ref)).put("REF", ref);
        return ref;
    }
}
