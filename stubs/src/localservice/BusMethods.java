// Methods of the local service (see LocalService) for bus tickets (HRTC_* and TY_GetPlaceList): places, routes that run on
// given weekdays, seat maps and pickup/drop points are seeded from stubs/data.json ("bus"); a temporary booking holds its
// seats for a few minutes, a confirmation debits the caller's wallet, a cancellation frees the chosen passengers' seats
// and refunds the caller. Bookings and cancellations, seeded ones included, are kept here and read by status and reports.
package localservice;

import static localservice.ServiceState.money;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class BusMethods {
    private final ServiceState state;
    private final JSONObject bus;
    private final JSONArray bookings;
    private final JSONArray cancellations;

    private BusMethods(ServiceState state) throws JSONException {
        this.state = state;
        bus = state.data.getJSONObject("bus");
        bookings = bus.getJSONArray("bookings");
        cancellations = bus.getJSONArray("cancellations");
    }

    static void register(ServiceState state) throws JSONException {
        BusMethods b = new BusMethods(state);
        Map<String, ServiceState.Method> methods = state.methods;
        methods.put("HRTC_GetPlaceList", r -> b.places(r, 0));
        methods.put("TY_GetPlaceList", r -> b.places(r, 0));
        methods.put("HRTC_SyncPlaceList", r -> b.places(r, Integer.parseInt(r.get("PID").trim())));
        methods.put("HRTC_GetAvailableRoutes", b::routes);
        methods.put("HRTC_GetBusLayout", b::layout);
        methods.put("HRTC_GetPickupDropoffPoints", r -> {
            state.caller(r);
            JSONObject route = b.route(r.get("RID"));
            return ServiceState.ok(new JSONObject().put("PPS", route.getJSONArray("PPS")).put("DPS", route.getJSONArray("DPS")));
        });
        methods.put("HRTC_GetIDProofList", r -> {
            state.caller(r);
            return ServiceState.ok(b.bus.getJSONArray("proofs"));
        });
        methods.put("HRTC_TemporaryBook", b::temporaryBook);
        methods.put("HRTC_ConfirmBook", b::confirm);
        methods.put("HRTC_SeatBlockTimeOut", r -> {
            JSONObject booking = b.booking(r);
            if (!b.held(booking)) return ServiceState.fail("Book ID " + r.get("BKID") + " holds no seats");
            booking.put("ST", "Released");
            return ServiceState.ok("The seats of Book ID " + r.get("BKID") + " are released");
        });
        methods.put("HRTC_TicketStatus", r -> {
            JSONObject k = b.booking(r);
            b.held(k);
            int cancelled = 0;
            for (int i = 0; i < k.getJSONArray("PLIST").length(); i++) {
                if ("9".equals(k.getJSONArray("PLIST").getJSONObject(i).getString("PS"))) cancelled++;
            }
            return ServiceState.ok("Book ID " + k.getString("BKID") + ", ticket " + k.getString("TCKID") + ": "
                    + b.placeName(k.getInt("FC")) + " to " + b.placeName(k.getInt("TC")) + " on " + k.getString("JD")
                    + ", seats " + k.getString("SNO") + ", " + k.getString("ST")
                    + (cancelled > 0 ? " (" + cancelled + " passenger(s) cancelled)" : ""));
        });
        methods.put("HRTC_GetTicketDetails", b::ticketDetails);
        methods.put("HRTC_GetTicketCancelDetails", b::cancelDetails);
        methods.put("HRTC_TicketCancel", b::cancel);
        methods.put("HRTC_BookReport", b::bookReport);
        methods.put("HRTC_CancelReport", b::cancelReport);
    }

    private JSONObject places(Map<String, String> r, int after) throws JSONException {
        state.caller(r);
        JSONArray all = bus.getJSONArray("places");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("PID") > after) {
                rows.put(new JSONObject().put("PID", String.valueOf(all.getJSONObject(i).getInt("PID")))
                        .put("PNM", all.getJSONObject(i).getString("PNM")));
            }
        }
        return ServiceState.ok(rows);
    }

    private JSONObject routes(Map<String, String> r) throws JSONException {
        state.caller(r);
        int from = Integer.parseInt(r.get("FC").trim());
        int to = Integer.parseInt(r.get("TC").trim());
        if (from == to) return ServiceState.fail("From and to places are the same");
        Date date = journeyDate(r.get("JD"));
        JSONArray all = bus.getJSONArray("routes");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject route = all.getJSONObject(i);
            if (route.getInt("FC") != from || route.getInt("TC") != to || !runsOn(route, date)) continue;
            JSONObject row = new JSONObject().put("SA", String.valueOf(freeSeats(route, r.get("JD"))));
            for (String key : new String[]{"RID", "RNAME", "DTIME", "ATIME", "FARE", "BTID", "BTNM", "DIST"}) {
                row.put(key, route.getString(key));
            }
            rows.put(row);
        }
        return rows.length() == 0 ? ServiceState.fail("No bus found from " + placeName(from) + " to " + placeName(to)
                + " on " + r.get("JD")) : ServiceState.ok(rows);
    }

    private JSONObject layout(Map<String, String> r) throws JSONException {
        state.caller(r);
        JSONObject route = route(r.get("RID"));
        if (!runsOn(route, journeyDate(r.get("JD")))) return ServiceState.fail("This bus does not run on " + r.get("JD"));
        List<String> taken = takenSeats(route.getString("RID"), r.get("JD"));
        JSONArray map = bus.getJSONObject("seatMaps").getJSONArray(route.getString("MAP"));
        JSONArray seats = new JSONArray();
        int columns = 0;
        for (int row = 0; row < map.length(); row++) {
            String[] cells = map.getString(row).split(" ");
            columns = cells.length;
            for (int col = 0; col < cells.length; col++) {
                String cell = cells[col];
                boolean ladies = cell.startsWith("L");
                String number = cell.equals("_") ? "0" : cell.replace("L", "");
                String status = cell.equals("_") ? "EMPTY" : taken.contains(number) ? "BOOKED" : ladies ? "LADIES" : "AVAILABLE";
                seats.put(new JSONObject().put("ROW", String.valueOf(row + 1)).put("COL", String.valueOf(col + 1))
                        .put("SNO", number).put("SST", status).put("STP", route.getString("BTNM"))
                        .put("SQT", ladies ? "LADIES" : "GENERAL"));
            }
        }
        return ServiceState.ok(new JSONArray().put(new JSONObject().put("ROWCNT", String.valueOf(map.length()))
                .put("COLCNT", String.valueOf(columns)).put("SEATS", seats)));
    }

    private JSONObject temporaryBook(Map<String, String> r) throws JSONException {
        JSONObject member = state.caller(r);
        JSONObject route = route(r.get("RID"));
        String jd = r.get("JD");
        if (!runsOn(route, journeyDate(jd))) return ServiceState.fail("This bus does not run on " + jd);
        List<String> seats = Arrays.asList(r.get("SNO").trim().split(","));
        if (r.get("SNO").trim().isEmpty() || seats.size() > 6) return ServiceState.fail("Choose 1 to 6 seats");
        List<String> free = seatNumbers(route);
        free.removeAll(takenSeats(route.getString("RID"), jd));
        for (String seat : seats) {
            if (!free.contains(seat)) return ServiceState.fail("Seat " + seat + " is not available");
        }
        String[] pickup = r.getOrDefault("PPD", "").split("\\|", -1);
        String[] drop = r.getOrDefault("DPD", "").split("\\|", -1);
        if (ServiceState.find(route.getJSONArray("PPS"), "POID", pickup[0]) == null) {
            return ServiceState.fail("Unknown pickup point " + pickup[0]);
        }
        if (ServiceState.find(route.getJSONArray("DPS"), "POID", drop[0]) == null) return ServiceState.fail("Unknown drop point " + drop[0]);
        if (!r.getOrDefault("CMOB", "").matches("\\d{10}")) return ServiceState.fail("The mobile number must be 10 digits");
        if (r.getOrDefault("IDCNO", "").trim().isEmpty()) return ServiceState.fail("The ID number is empty");
        JSONArray passengers = new JSONArray();
        for (int i = 0; i < seats.size(); i++) {
            String[] p = r.getOrDefault("PSG" + (i + 1), "").split("\\|", -1);
            if (p.length != 3 || p[0].trim().isEmpty() || !p[1].trim().matches("\\d{1,3}") || p[2].trim().isEmpty()) {
                return ServiceState.fail("Passenger " + (i + 1) + " needs a name, an age and a gender");
            }
            passengers.put(new JSONObject().put("PNO", String.valueOf(i + 1)).put("PNM", p[0].trim())
                    .put("PA", p[1].trim()).put("PG", p[2].trim()).put("PS", "1").put("PSNO", seats.get(i)));
        }
        double fare = Double.parseDouble(route.getString("FARE")) * seats.size();
        double discount = fare * bus.getDouble("discountPercent") / 100;
        int hold = bus.getInt("holdMinutes");
        int id = 1;
        for (int i = 0; i < bookings.length(); i++) id = Math.max(id, bookings.getJSONObject(i).getInt("BKID") + 1);
        JSONObject booking = new JSONObject().put("BKID", String.valueOf(id)).put("TCKID", "TK" + id)
                .put("MEMBERID", member.getString("MEMBERID")).put("RID", route.getString("RID"))
                .put("FC", route.getInt("FC")).put("TC", route.getInt("TC")).put("JD", jd).put("BD", today())
                .put("SNO", r.get("SNO").trim()).put("PPD", r.get("PPD")).put("DPD", r.get("DPD"))
                .put("CMOB", r.get("CMOB")).put("CEMAIL", r.get("CEMAIL")).put("IDC", r.get("IDC")).put("IDCNO", r.get("IDCNO"))
                .put("TFARE", fare).put("TDISC", discount).put("ST", "Temporary")
                .put("HOLDUNTIL", System.currentTimeMillis() + hold * 60000L).put("PLIST", passengers);
        bookings.put(booking);
        return ServiceState.ok(new JSONObject().put("TCKID", "TK" + id).put("TFARE", money(fare))
                .put("TDISC", money(discount)).put("HTO", String.valueOf(hold)).put("BKID", String.valueOf(id)));
    }

    private JSONObject confirm(Map<String, String> r) throws JSONException {
        JSONObject member = state.caller(r);
        JSONObject booking = booking(r);
        if (!held(booking)) {
            return ServiceState.fail("Book ID " + r.get("BKID") + " is " + booking.getString("ST") + " and cannot be confirmed");
        }
        double due = booking.getDouble("TFARE") - booking.getDouble("TDISC");
        if (member.getDouble("BAL") < due) return ServiceState.fail("Insufficient balance: Rs " + money(due) + " needed");
        state.post(member, "BAL", -due, "Bus ticket " + booking.getString("TCKID"));
        booking.put("ST", "Confirmed");
        return ServiceState.ok("Ticket " + booking.getString("TCKID") + " booked, Book ID " + booking.getString("BKID")
                + ". Rs " + money(due) + " debited, balance Rs " + ServiceState.money(member, "BAL"));
    }

    private JSONObject ticketDetails(Map<String, String> r) throws JSONException {
        JSONObject booking = booking(r);
        if (!"Confirmed".equals(booking.getString("ST"))) {
            return ServiceState.fail("Book ID " + r.get("BKID") + " is " + booking.getString("ST") + ", not a booked ticket");
        }
        JSONArray passengers = booking.getJSONArray("PLIST");
        return ServiceState.ok(new JSONObject().put("BKID", booking.getString("BKID")).put("TCKID", booking.getString("TCKID"))
                .put("FC", placeName(booking.getInt("FC"))).put("TC", placeName(booking.getInt("TC")))
                .put("JD", booking.getString("JD")).put("SNO", booking.getString("SNO"))
                .put("TS", String.valueOf(passengers.length())).put("PLIST", passengers));
    }

    private JSONObject cancelDetails(Map<String, String> r) throws JSONException {
        JSONObject booking = booking(r);
        if (!"Confirmed".equals(booking.getString("ST"))) {
            return ServiceState.fail("Book ID " + r.get("BKID") + " is " + booking.getString("ST") + ", not a booked ticket");
        }
        long days = (journeyDate(booking.getString("JD")).getTime() - ServiceState.day(today()).getTime()) / 86400000L;
        if (days < 0) return ServiceState.fail("The journey date is over");
        List<String> numbers = Arrays.asList(r.getOrDefault("PNO", "").split(","));
        JSONArray passengers = booking.getJSONArray("PLIST");
        int count = 0;
        for (int i = 0; i < passengers.length(); i++) {
            JSONObject p = passengers.getJSONObject(i);
            if (!numbers.contains(p.getString("PNO"))) continue;
            if ("9".equals(p.getString("PS"))) return ServiceState.fail("Passenger " + p.getString("PNO") + " is already cancelled");
            count++;
        }
        if (count == 0 || count != numbers.size()) return ServiceState.fail("Choose the passengers to cancel");
        int percent = days >= 1 ? bus.getInt("cancelPercent") : bus.getInt("sameDayCancelPercent");
        double fare = booking.getDouble("TFARE") / passengers.length() * count;
        double fee = fare * percent / 100;
        JSONObject cancellation = new JSONObject().put("CID", String.valueOf(cancellations.length() + 1))
                .put("BKID", booking.getString("BKID")).put("PNO", r.get("PNO")).put("CPL", String.valueOf(percent))
                .put("CF", fee).put("RA", fare - fee).put("CT", count == passengers.length() ? "Full" : "Partial")
                .put("ST", "Pending");
        cancellations.put(cancellation);
        return ServiceState.ok(new JSONObject().put("BKID", booking.getString("BKID")).put("TCKID", booking.getString("TCKID"))
                .put("CID", cancellation.getString("CID")).put("CPL", String.valueOf(percent)).put("CF", money(fee))
                .put("RA", money(fare - fee)));
    }

    private JSONObject cancel(Map<String, String> r) throws JSONException {
        JSONObject member = state.caller(r);
        JSONObject booking = booking(r);
        JSONObject cancellation = ServiceState.find(cancellations, "CID", r.get("CID"));
        if (cancellation == null || !cancellation.getString("BKID").equals(booking.getString("BKID"))
                || !"Pending".equals(cancellation.getString("ST"))) {
            return ServiceState.fail("No pending cancellation " + r.get("CID") + " for Book ID " + r.get("BKID"));
        }
        List<String> numbers = Arrays.asList(cancellation.getString("PNO").split(","));
        JSONArray passengers = booking.getJSONArray("PLIST");
        for (int i = 0; i < passengers.length(); i++) {
            if (numbers.contains(passengers.getJSONObject(i).getString("PNO"))) passengers.getJSONObject(i).put("PS", "9");
        }
        state.post(member, "BAL", cancellation.getDouble("RA"), "Cancellation of ticket " + booking.getString("TCKID"));
        cancellation.put("ST", "Cancelled").put("CD", today());
        return ServiceState.ok("Cancellation " + cancellation.getString("CID") + " done. Rs " + money(cancellation.getDouble("RA"))
                + " refunded, balance Rs " + ServiceState.money(member, "BAL"));
    }

    private JSONObject bookReport(Map<String, String> r) throws JSONException {
        String id = state.caller(r).getString("MEMBERID");
        Date from = ServiceState.day(r.get("FDT"));
        Date to = ServiceState.day(r.get("TDT"));
        JSONArray rows = new JSONArray();
        for (int i = 0; i < bookings.length(); i++) {
            JSONObject k = bookings.getJSONObject(i);
            Date booked = ServiceState.day(k.getString("BD"));
            if (!k.getString("MEMBERID").equals(id) || booked.before(from) || booked.after(to)) continue;
            held(k);
            rows.put(new JSONObject().put("TCKID", k.getString("TCKID")).put("BID", k.getString("BKID"))
                    .put("JD", k.getString("JD")).put("BD", k.getString("BD")).put("TF", money(k.getDouble("TFARE")))
                    .put("FC", placeName(k.getInt("FC"))).put("TC", placeName(k.getInt("TC"))).put("ST", k.getString("ST")));
        }
        return rows.length() == 0 ? ServiceState.fail("No booking found") : ServiceState.ok(rows);
    }

    private JSONObject cancelReport(Map<String, String> r) throws JSONException {
        String id = state.caller(r).getString("MEMBERID");
        Date from = ServiceState.day(r.get("FDT"));
        Date to = ServiceState.day(r.get("TDT"));
        JSONArray rows = new JSONArray();
        for (int i = 0; i < cancellations.length(); i++) {
            JSONObject c = cancellations.getJSONObject(i);
            if (!"Cancelled".equals(c.getString("ST"))) continue;
            JSONObject k = ServiceState.find(bookings, "BKID", c.getString("BKID"));
            Date day = ServiceState.day(c.getString("CD"));
            if (!k.getString("MEMBERID").equals(id) || day.before(from) || day.after(to)) continue;
            rows.put(new JSONObject().put("TCKID", k.getString("TCKID")).put("BID", k.getString("BKID"))
                    .put("CID", c.getString("CID")).put("CF", money(c.getDouble("CF"))).put("CD", c.getString("CD"))
                    .put("CT", c.getString("CT")).put("RA", money(c.getDouble("RA"))).put("FC", placeName(k.getInt("FC")))
                    .put("TC", placeName(k.getInt("TC"))).put("ST", c.getString("ST")));
        }
        return rows.length() == 0 ? ServiceState.fail("No cancellation found") : ServiceState.ok(rows);
    }

    /** The caller's booking that BKID names; another member's or an unknown one is refused. */
    private JSONObject booking(Map<String, String> r) throws JSONException {
        String id = state.caller(r).getString("MEMBERID");
        JSONObject k = ServiceState.find(bookings, "BKID", r.getOrDefault("BKID", "").trim());
        if (k == null || !k.getString("MEMBERID").equals(id)) throw new ServiceState.Refused("No booking found with Book ID " + r.get("BKID"));
        return k;
    }

    /** Whether the booking still holds its seats unpaid; a hold past its time becomes Expired. */
    private boolean held(JSONObject k) throws JSONException {
        if ("Temporary".equals(k.getString("ST")) && k.getLong("HOLDUNTIL") < System.currentTimeMillis()) k.put("ST", "Expired");
        return "Temporary".equals(k.getString("ST"));
    }

    /** Seats of the route on that date that a held or confirmed booking takes, less its cancelled passengers. */
    private List<String> takenSeats(String routeId, String jd) throws JSONException {
        List<String> taken = new ArrayList<>();
        Date date = journeyDate(jd);
        for (int i = 0; i < bookings.length(); i++) {
            JSONObject k = bookings.getJSONObject(i);
            if (!k.getString("RID").equals(routeId) || !ServiceState.day(k.getString("JD")).equals(date)) continue;
            if (!held(k) && !"Confirmed".equals(k.getString("ST"))) continue;
            JSONArray passengers = k.getJSONArray("PLIST");
            for (int j = 0; j < passengers.length(); j++) {
                if (!"9".equals(passengers.getJSONObject(j).getString("PS"))) taken.add(passengers.getJSONObject(j).getString("PSNO"));
            }
        }
        return taken;
    }

    private int freeSeats(JSONObject route, String jd) throws JSONException {
        return seatNumbers(route).size() - takenSeats(route.getString("RID"), jd).size();
    }

    /** The seat numbers of the route's seat map: its cells less the aisle ("_"), an "L" marking a ladies seat. */
    private List<String> seatNumbers(JSONObject route) throws JSONException {
        List<String> seats = new ArrayList<>();
        JSONArray map = bus.getJSONObject("seatMaps").getJSONArray(route.getString("MAP"));
        for (int i = 0; i < map.length(); i++) {
            for (String cell : map.getString(i).split(" ")) if (!cell.equals("_")) seats.add(cell.replace("L", ""));
        }
        return seats;
    }

    private JSONObject route(String id) throws JSONException {
        JSONObject route = ServiceState.find(bus.getJSONArray("routes"), "RID", id);
        if (route == null) throw new ServiceState.Refused("Unknown route " + id);
        return route;
    }

    private static boolean runsOn(JSONObject route, Date date) throws JSONException {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        JSONArray days = route.getJSONArray("DAYS");
        for (int i = 0; i < days.length(); i++) {
            if (days.getInt(i) == day.get(Calendar.DAY_OF_WEEK)) return true;
        }
        return false;
    }

    private String placeName(int id) throws JSONException {
        JSONObject place = ServiceState.find(bus.getJSONArray("places"), "PID", String.valueOf(id));
        return place == null ? String.valueOf(id) : place.getString("PNM");
    }

    /** A journey date, refused when it has passed. */
    private Date journeyDate(String text) {
        Date date = ServiceState.day(text);
        if (date.before(ServiceState.day(today()))) throw new ServiceState.Refused("The journey date " + text + " has passed");
        return date;
    }

    private static String today() {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
    }
}
