// Methods of the local service (see LocalService) for recharges, bills, offline services, transaction status and complaints:
// a recharge or bill debits the caller's balance and records a transaction in ServiceState.transactions, which the status,
// report and last-recharge calls read; a recharge's discount or surcharge is the one the member's pattern has in the discount
// matrix; DTH customers, activation offers, utility bill forms and bills are seeded from stubs/data.json.
package localservice;

import static localservice.ServiceState.money;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

class RechargeMethods {
    /** Status texts by the STATUS value that the report screens send (R.array.statusID: 0 to 5; -1 is all). */
    static final String[] STATUSES = {"PENDING", "Success", "Failed", "Hold", "Refunded", "Under Queue"};

    private final ServiceState state;
    /** Offline and utility bill payments, oldest first, with the owner's MEMBERID. */
    private final JSONArray offlinePayments = new JSONArray();
    private final JSONArray complaints = new JSONArray();
    private final JSONArray activations = new JSONArray();
    private int lastTrnNo = 100000;

    private RechargeMethods(ServiceState state) {
        this.state = state;
    }

    static void register(ServiceState state) {
        RechargeMethods m = new RechargeMethods(state);
        state.methods.put("MobileRecharge", r -> m.recharge(r, "1", r.get("CMOBNO")));
        state.methods.put("DTHRecharge", r -> m.recharge(r, "2", r.get("CID")));
        state.methods.put("PostPaidBillPay", r -> m.recharge(r, "3", r.get("CMOBNO")));
        state.methods.put("GetDTHInfo_Dynamic", m::dthInfo);
        state.methods.put("DA_GetBCLList", r -> {
            state.caller(r);
            JSONObject catalogue = m.activationCatalogue(r.get("SID"));
            return catalogue == null ? ServiceState.fail("No activation offered for this operator")
                    : ServiceState.ok(new JSONObject().put("BTL", catalogue.getJSONArray("BTL"))
                    .put("CTL", catalogue.getJSONArray("CTL")).put("LGL", catalogue.getJSONArray("LGL")));
        });
        state.methods.put("DA_GetOfferList", m::activationOffers);
        state.methods.put("DA_TransactionRequest", m::activation);
        state.methods.put("UB_GetFieldList", r -> {
            state.caller(r);
            JSONObject form = state.data.getJSONObject("ubForms").optJSONObject(r.get("SID"));
            return form == null ? ServiceState.fail("This service takes no bills yet")
                    : ServiceState.ok(form.getJSONArray("fields")).put("ISVBE", form.getInt("ISVBE"));
        });
        state.methods.put("UB_GetMasterList", r -> {
            state.caller(r);
            JSONArray rows = state.data.getJSONObject("ubMasters").optJSONArray(r.get("FID"));
            return rows == null ? ServiceState.fail("No choices for field " + r.get("FID")) : ServiceState.ok(rows);
        });
        state.methods.put("UB_VerifyBill", r -> m.billPayment(r, false));
        state.methods.put("UB_BillPayment", r -> m.billPayment(r, true));
        state.methods.put("OfflineBillPay", m::offlineBillPay);
        state.methods.put("GetOfflineTransactionReport", m::offlineReport);
        state.methods.put("GetTransactionStatus", m::transactionStatus);
        state.methods.put("GetServiceLogo", m::logo);
        state.methods.put("ComplaintRegister", m::complaint);
        state.methods.put("GetComplaintStatus", m::complaintStatus);
    }

    /** MobileRecharge, DTHRecharge, PostPaidBillPay: debits the amount, credits the discount, records the transaction. */
    private JSONObject recharge(Map<String, String> r, String serviceType, String customer) throws JSONException {
        JSONObject m = state.caller(r);
        JSONObject service = service("SMSCODE", r.get("OPCODE"));
        if (service == null || !serviceType.equals(service.getString("SERVICETYPE"))) {
            return ServiceState.fail("Unknown operator code " + r.get("OPCODE"));
        }
        if (customer == null || customer.isEmpty()) return ServiceState.fail("Customer number is empty");
        double amount = Double.parseDouble(r.get("AMT"));
        // The member's pattern in the discount matrix gives a discount (credited to the discount wallet) or a surcharge
        // (debited with the amount).
        double discount = 0;
        JSONArray matrix = state.data.getJSONArray("discounts");
        for (int i = 0; i < matrix.length(); i++) {
            JSONObject d = matrix.getJSONObject(i);
            if (d.getString("SERVICEID").equals(service.getString("SERVICEID"))
                    && d.getString("PATTERNID").equals(patternId(m.getString("PATTERN")))) {
                discount = "%".equals(d.getString("DT")) ? Math.round(amount * d.getDouble("DP")) / 100.0 : d.getDouble("DP");
            }
        }
        double percent = amount > 0 ? Math.round(discount * 10000 / amount) / 100.0 : 0;
        String refused = debit(m, amount, Math.max(0, -discount), service.getString("SERVICENAME") + " recharge of " + customer);
        if (refused != null) return ServiceState.fail(refused);
        if (discount > 0) state.post(m, "COMM", discount, "Discount on recharge of " + customer);
        String trnNo = String.valueOf(++lastTrnNo);
        String message = service.getString("SERVICENAME") + " recharge of Rs " + money(amount) + " for " + customer
                + " successful, Trn No. " + trnNo;
        state.transactions.put(new JSONObject().put("TRNNO", trnNo).put("TRNDATE", ServiceState.now())
                .put("SERNAME", service.getString("SERVICENAME")).put("CUSTNO", customer).put("AMT", money(amount))
                .put("STATUS", "Success").put("SERID", service.getString("SERVICEID")).put("SERTYPE", serviceType)
                .put("OPRID", r.get("OPCODE") + trnNo).put("OPRI", service.getString("OPERATORID"))
                .put("RTDP", money(percent)).put("RTDR", money(discount)).put("STATUSMSG", message)
                .put("MEMBERID", m.getString("MEMBERID")));
        JSONObject customerAccount = dthCustomer(service.getString("SERVICEID"), customer);
        if (customerAccount != null) customerAccount.put("BAL", customerAccount.getDouble("BAL") + amount);
        return ServiceState.ok(message).put("BALANCE", ServiceState.money(m, "BAL"))
                .put("DISCOUNT", ServiceState.money(m, "COMM")).put("OS", ServiceState.money(m, "OS"));
    }

    /** GetDTHInfo_Dynamic (OtherService.asmx): the DTH customer's plan and account, and the amount of one month. */
    private JSONObject dthInfo(Map<String, String> r) throws JSONException {
        state.caller(r);
        JSONObject c = dthCustomer(r.get("SERID"), r.get("MOBILE"));
        if (c == null) return ServiceState.fail("Customer " + r.get("MOBILE") + " not found");
        String lastRecharge = "";
        for (int i = 0; i < state.transactions.length(); i++) {
            JSONObject t = state.transactions.getJSONObject(i);
            if (t.getString("SERID").equals(r.get("SERID")) && t.getString("CUSTNO").equals(r.get("MOBILE"))) {
                lastRecharge = t.getString("TRNDATE").substring(0, 10);
            }
        }
        double monthly = c.getDouble("MONTHLY");
        return ServiceState.ok(new JSONObject().put("AMT", money(monthly))
                .put("F1", "Customer Name : " + c.getString("NAME"))
                .put("F2", "Last Recharge : " + lastRecharge)
                .put("F3", "Plan : " + c.getString("PLAN"))
                .put("F4", "Monthly Recharge : " + money(monthly))
                .put("F5", "Balance : " + money(c.getDouble("BAL")))
                .put("F6", "Status : " + (c.getDouble("BAL") >= monthly ? "Active" : "Recharge due")));
    }

    private JSONObject activationOffers(Map<String, String> r) throws JSONException {
        state.caller(r);
        JSONObject catalogue = activationCatalogue(r.get("SID"));
        JSONArray rows = new JSONArray();
        JSONArray offers = catalogue == null ? new JSONArray() : catalogue.getJSONArray("offers");
        for (int i = 0; i < offers.length(); i++) {
            JSONObject o = offers.getJSONObject(i);
            if (o.getString("BTID").equals(r.get("BTID")) && o.getString("CTID").equals(r.get("CTID"))) {
                rows.put(new JSONObject().put("OID", o.getString("OID")).put("ONM", o.getString("ONM"))
                        .put("AMT", o.getString("AMT")).put("RTD", o.getString("RTD")));
            }
        }
        return rows.length() == 0 ? ServiceState.fail("No offer for this box and connection type") : ServiceState.ok(rows);
    }

    /** DA_TransactionRequest: a new DTH connection order; the offer's amount per connection is debited. */
    private JSONObject activation(Map<String, String> r) throws JSONException {
        JSONObject m = state.caller(r);
        JSONObject catalogue = activationCatalogue(r.get("SID"));
        JSONObject offer = null;
        for (int i = 0; catalogue != null && i < catalogue.getJSONArray("offers").length(); i++) {
            JSONObject o = catalogue.getJSONArray("offers").getJSONObject(i);
            if (o.getString("OID").equals(r.get("OID")) && o.getString("BTID").equals(r.get("BTID"))
                    && o.getString("CTID").equals(r.get("CTID"))) {
                offer = o;
            }
        }
        if (offer == null) return ServiceState.fail("Offer " + r.get("OID") + " is not available");
        if (!r.getOrDefault("CM", "").matches("\\d{10}")) return ServiceState.fail("Customer mobile must be 10 digits");
        int connections = Integer.parseInt(r.get("TC"));
        double amount = offer.getDouble("AMT") * connections;
        String refused = debit(m, amount, 0, "DTH activation: " + connections + " x " + offer.getString("ONM"));
        if (refused != null) return ServiceState.fail(refused);
        JSONObject order = new JSONObject(r).put("MEMBERID", m.getString("MEMBERID")).put("DATE", ServiceState.now());
        order.remove("SMSPWD");
        activations.put(order);
        return ServiceState.ok("Activation request no. " + activations.length() + " registered for " + r.get("FN") + " "
                + r.get("LN") + ": " + connections + " x " + offer.getString("ONM") + ", Rs " + money(amount) + " debited");
    }

    /** UB_VerifyBill (pay false) and UB_BillPayment (pay true): DATA is "FLDID|value$FLDID|value". */
    private JSONObject billPayment(Map<String, String> r, boolean pay) throws JSONException {
        JSONObject m = state.caller(r);
        JSONObject form = state.data.getJSONObject("ubForms").optJSONObject(r.get("SID"));
        JSONObject service = service("SERVICEID", r.get("SID"));
        if (form == null || service == null) return ServiceState.fail("This service takes no bills yet");
        Map<String, String> values = new HashMap<>();
        for (String pair : r.getOrDefault("DATA", "").split("\\$")) {
            int bar = pair.indexOf('|');
            if (bar > 0) values.put(pair.substring(0, bar), pair.substring(bar + 1));
        }
        String consumer = "";
        String amountText = "";
        JSONArray fields = form.getJSONArray("fields");
        for (int i = 0; i < fields.length(); i++) {
            JSONObject f = fields.getJSONObject(i);
            String value = values.getOrDefault(f.getString("FLDID"), "");
            if (value.isEmpty() && (f.getInt("ISMND") == 1 || pay && f.getInt("ISAF") == 1)) {
                return ServiceState.fail(f.getString("FLDNAME") + " is required");
            }
            if (f.getInt("ISPF") == 1) consumer = value;
            if (f.getInt("ISAF") == 1) amountText = value;
        }
        JSONObject bill = null;
        JSONArray bills = state.data.getJSONArray("ubBills");
        for (int i = 0; i < bills.length(); i++) {
            JSONObject b = bills.getJSONObject(i);
            if (b.getString("SID").equals(r.get("SID")) && b.getString("CONSUMER").equals(consumer)) bill = b;
        }
        if (bill == null) return ServiceState.fail("No bill found for consumer no. " + consumer);
        if (!pay) {
            return ServiceState.ok(new JSONObject().put("Consumer-Name", bill.getString("NAME"))
                    .put("Consumer-No", consumer).put("Bill-Amount", money(bill.getDouble("DUE")))
                    .put("Due-Date", bill.getString("DUEDATE"))).put("BAMT", money(bill.getDouble("DUE")));
        }
        double amount = Double.parseDouble(amountText);
        String refused = debit(m, amount, 0, service.getString("SERVICENAME") + " bill of consumer no. " + consumer);
        if (refused != null) return ServiceState.fail(refused);
        bill.put("DUE", Math.max(0, bill.getDouble("DUE") - amount));
        String trnId = record(m, service, consumer, bill.getString("NAME"), amount, "Success");
        return ServiceState.ok(service.getString("SERVICENAME") + " bill of Rs " + money(amount) + " paid for consumer no. "
                + consumer + ", Trn Id " + trnId);
    }

    /** OfflineBillPay: the payment is debited and waits, PENDING, for the service's office to settle it. */
    private JSONObject offlineBillPay(Map<String, String> r) throws JSONException {
        JSONObject m = state.caller(r);
        JSONObject service = service("SMSCODE", r.get("OPCODE"));
        if (service == null || !"0".equals(service.getString("SERVICEMODE"))) {
            return ServiceState.fail("Unknown service code " + r.get("OPCODE"));
        }
        if (!r.getOrDefault("MOBILE", "").matches("\\d{10}")) return ServiceState.fail("Mobile number must be 10 digits");
        double amount = Double.parseDouble(r.get("AMOUNT"));
        String refused = debit(m, amount, 0, service.getString("SERVICENAME") + " bill no. " + r.get("BILLNO"));
        if (refused != null) return ServiceState.fail(refused);
        String trnId = record(m, service, r.get("MOBILE"), r.get("NAME"), amount, "PENDING");
        return ServiceState.ok(service.getString("SERVICENAME") + " bill no. " + r.get("BILLNO") + " of Rs "
                + money(amount) + " accepted, Trn Id " + trnId + ". It will be paid within 24 hours.");
    }

    /** GetOfflineTransactionReport: SERSMSCODE carries the ServiceID ("" = all), FDT/TDT d/M/yyyy, STATUS -1 to 5. */
    private JSONObject offlineReport(Map<String, String> r) throws JSONException {
        String id = state.caller(r).getString("MEMBERID");
        Date from = ServiceState.day(r.get("FDT"));
        Date to = ServiceState.day(r.get("TDT"));
        String service = r.getOrDefault("SERSMSCODE", "");
        String status = status(r.get("STATUS"));
        JSONArray rows = new JSONArray();
        for (int i = offlinePayments.length() - 1; i >= 0; i--) {
            JSONObject p = offlinePayments.getJSONObject(i);
            Date date = ServiceState.day(p.getString("TRNDATE").substring(0, 10));
            if (p.getString("MEMBERID").equals(id) && (service.isEmpty() || service.equals(p.getString("SERID")))
                    && (status == null || status.equals(p.getString("STTEXT"))) && !date.before(from) && !date.after(to)) {
                JSONObject row = new JSONObject(p.toString());
                row.remove("MEMBERID");
                rows.put(row);
            }
        }
        return rows.length() == 0 ? ServiceState.fail("No transaction found") : ServiceState.ok(rows);
    }

    /** GetTransactionStatus: the caller (UID/PWD) names a transaction by its number or the customer's number. */
    private JSONObject transactionStatus(Map<String, String> r) throws JSONException {
        Map<String, String> credentials = new HashMap<>();
        credentials.put("MOBILENO", r.get("UID"));
        credentials.put("SMSPWD", r.get("PWD"));
        String id = state.caller(credentials).getString("MEMBERID");
        String trnNo = r.getOrDefault("TRNNO", "");
        String customer = r.getOrDefault("CNO", "");
        JSONArray rows = new JSONArray();
        for (int i = state.transactions.length() - 1; i >= 0; i--) {
            JSONObject t = state.transactions.getJSONObject(i);
            if (t.getString("MEMBERID").equals(id) && (trnNo.isEmpty() ? t.getString("CUSTNO").equals(customer)
                    : t.getString("TRNNO").equals(trnNo))) {
                rows.put(new JSONObject().put("TRNNO", t.getString("TRNNO")).put("TRNDATE", t.getString("TRNDATE"))
                        .put("CUSTOMERMOBILE", t.getString("CUSTNO")).put("AMOUNT", t.getString("AMT"))
                        .put("STATUSTEXT", t.getString("STATUS")).put("SERVICENAME", t.getString("SERNAME"))
                        .put("SERVICEID", t.getString("SERID")).put("SERVICETYPE", t.getString("SERTYPE"))
                        .put("OPRID", t.getString("OPRID")).put("OPRI", t.getString("OPRI"))
                        .put("STATUSMSG", t.getString("STATUSMSG")).put("RTDP", t.getString("RTDP"))
                        .put("RTDR", t.getString("RTDR")));
            }
        }
        return rows.length() == 0 ? ServiceState.fail("Transaction not found") : ServiceState.ok(rows);
    }

    private JSONObject complaint(Map<String, String> r) throws JSONException {
        JSONObject m = state.caller(r);
        String type = state.data.getJSONObject("complaintTypes").optString(r.get("CTYPE"), null);
        if (type == null) return ServiceState.fail("Unknown complaint type " + r.get("CTYPE"));
        if (r.getOrDefault("CDTL", "").trim().isEmpty()) return ServiceState.fail("Complaint details are empty");
        String complaintId = String.valueOf(complaints.length() + 1);
        complaints.put(new JSONObject().put("COMPLAINTID", complaintId).put("COMPLAINTDATE", ServiceState.now())
                .put("COMPLAINTTYPE", type).put("DESCRIPTION", r.get("CDTL")).put("STATUS", "PENDING").put("REPLY", "")
                .put("MEMBERID", m.getString("MEMBERID")));
        return ServiceState.ok("Your complaint is registered, Complaint ID " + complaintId);
    }

    /** GetComplaintStatus: by CID, by CDATE (d/M/yyyy), or all of the caller's complaints when both are empty. */
    private JSONObject complaintStatus(Map<String, String> r) throws JSONException {
        String id = state.caller(r).getString("MEMBERID");
        String complaintId = r.getOrDefault("CID", "");
        String date = r.getOrDefault("CDATE", "");
        JSONArray rows = new JSONArray();
        for (int i = complaints.length() - 1; i >= 0; i--) {
            JSONObject c = complaints.getJSONObject(i);
            if (c.getString("MEMBERID").equals(id) && (complaintId.isEmpty() || complaintId.equals(c.getString("COMPLAINTID")))
                    && (date.isEmpty() || ServiceState.day(date).equals(ServiceState.day(c.getString("COMPLAINTDATE").substring(0, 10))))) {
                JSONObject row = new JSONObject(c.toString());
                row.remove("MEMBERID");
                rows.put(row);
            }
        }
        return rows.length() == 0 ? ServiceState.fail("No complaint found") : ServiceState.ok(rows);
    }

    /** GetServiceLogo: a plain placeholder, a square in a colour of the service's own (from its name), as a Base64 PNG. */
    private JSONObject logo(Map<String, String> r) throws JSONException {
        state.caller(r);
        JSONObject service = service("SERVICEID", r.get("SID"));
        if (service == null) return ServiceState.fail("Unknown service " + r.get("SID"));
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((service.getString("SERVICENAME").hashCode() & 0xff) / 256f, 0.6f, 0.8f));
        g.fillRect(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return ServiceState.ok(new JSONObject().put("LOGO", Base64.getEncoder().encodeToString(png.toByteArray())));
    }

    /** Takes the amount and the surcharge from the member's balance for what is paid; the reason it can't, or null. */
    private String debit(JSONObject m, double amount, double surcharge, String what) throws JSONException {
        if (!(amount > 0)) return "Amount must be more than zero";
        if (m.getDouble("BAL") < amount + surcharge) return "Insufficient balance: Rs " + ServiceState.money(m, "BAL");
        state.post(m, "BAL", -amount - surcharge, what);
        return null;
    }

    /** Records an offline or utility bill payment; its transaction id. */
    private String record(JSONObject m, JSONObject service, String customer, String name, double amount, String status)
            throws JSONException {
        String trnId = String.valueOf(++lastTrnNo);
        offlinePayments.put(new JSONObject().put("TRNID", trnId).put("TRNDATE", ServiceState.now()).put("CSTMOB", customer)
                .put("CSTNAME", name).put("AMT", money(amount)).put("STTEXT", status)
                .put("SERNAME", service.getString("SERVICENAME")).put("SERID", service.getString("SERVICEID"))
                .put("MEMBERID", m.getString("MEMBERID")));
        return trnId;
    }

    private JSONObject service(String key, String value) throws JSONException {
        JSONArray services = state.data.getJSONArray("services");
        for (int i = 0; i < services.length(); i++) {
            if (services.getJSONObject(i).getString(key).equals(value)) return services.getJSONObject(i);
        }
        return null;
    }

    private String patternId(String name) throws JSONException {
        JSONArray patterns = state.data.getJSONArray("patterns");
        for (int i = 0; i < patterns.length(); i++) {
            if (patterns.getJSONObject(i).getString("PATTERNNAME").equals(name)) return patterns.getJSONObject(i).getString("PATTERNID");
        }
        return "";
    }

    private JSONObject dthCustomer(String serviceId, String customerId) throws JSONException {
        JSONArray customers = state.data.getJSONArray("dthCustomers");
        for (int i = 0; i < customers.length(); i++) {
            JSONObject c = customers.getJSONObject(i);
            if (c.getString("SERID").equals(serviceId) && c.getString("CID").equals(customerId)) return c;
        }
        return null;
    }

    private JSONObject activationCatalogue(String serviceId) throws JSONException {
        return state.data.getJSONObject("dthActivation").optJSONObject(serviceId);
    }

    /** The status text that a report's STATUS value selects; null for all. */
    private static String status(String value) {
        int index = Integer.parseInt(value.trim());
        return index < 0 ? null : STATUSES[index];
    }
}
