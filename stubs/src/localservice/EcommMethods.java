// The e-commerce methods (ECOM_*) of the local replacement of the remote web service (see LocalService): the catalogue
// of categories and products seeded from stubs/data.json, with the thumbnails it serves from stubs/ecomm/, and the
// orders that members place, which debit their balance and which the order status call returns.
package localservice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;

class EcommMethods {
    private final ServiceState state;
    private final JSONArray categories;
    private final JSONArray products;
    private final JSONArray orders;
    private final Path images = Paths.get(System.getProperty("localservice.data", "stubs/data.json")).resolveSibling("ecomm");

    EcommMethods(ServiceState state) throws JSONException {
        this.state = state;
        categories = state.data.getJSONArray("ecomCategories");
        products = state.data.getJSONArray("ecomProducts");
        orders = state.data.getJSONArray("ecomOrders");
        state.methods.put("ECOM_GetCategoryList", r -> {
            state.caller(r);
            return categories.length() == 0 ? ServiceState.fail("No category found") : ServiceState.ok(categories);
        });
        state.methods.put("ECOM_GetProductList", this::productList);
        state.methods.put("ECOM_GetProductImage", this::productImage);
        state.methods.put("ECOM_ProductBuy", this::buy);
        state.methods.put("ECOM_OrderStatus", this::orderStatus);
    }

    private JSONObject productList(Map<String, String> r) throws JSONException {
        state.caller(r);
        JSONObject category = ServiceState.find(categories, "CATID", r.get("CATID"));
        if (category == null) return ServiceState.fail("Category " + r.get("CATID") + " is not available");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.getJSONObject(i);
            if (p.getInt("CATID") != category.getInt("CATID")) continue;
            rows.put(new JSONObject().put("CATID", p.getInt("CATID")).put("CATNM", category.getString("CATNM"))
                    .put("PROID", p.getInt("PROID")).put("PRONM", p.getString("PRONM"))
                    .put("DLRPRC", ServiceState.money(p, "DLRPRC")).put("MRP", ServiceState.money(p, "MRP"))
                    .put("DISC", ServiceState.money(p, "DISC")).put("SHPCHG", ServiceState.money(p, "SHPCHG"))
                    .put("TFN", p.getString("TFN")).put("IFN", p.getString("IFN")).put("DSC", p.getString("DSC")));
        }
        return rows.length() == 0 ? ServiceState.fail("No product found in " + category.getString("CATNM")) : ServiceState.ok(rows);
    }

    /** The product's thumbnail (image type 1, the one type served), Base64-encoded. */
    private JSONObject productImage(Map<String, String> r) throws JSONException {
        state.caller(r);
        JSONObject product = ServiceState.find(products, "PROID", r.get("PROID"));
        if (product == null) return ServiceState.fail("Product " + r.get("PROID") + " is not available");
        if (!"1".equals(r.get("ITYPE"))) return ServiceState.fail("Image type " + r.get("ITYPE") + " is not served");
        try {
            byte[] image = Files.readAllBytes(images.resolve(product.getString("TFN")));
            return ServiceState.ok(new JSONObject().put("TFN", product.getString("TFN"))
                    .put("TI", Base64.getEncoder().encodeToString(image)));
        } catch (IOException e) {
            return ServiceState.fail("No image for product " + product.getString("PRONM"));
        }
    }

    /** Places an order for the caller: quantity × (dealer price + shipping) is debited from the balance. */
    private JSONObject buy(Map<String, String> r) throws JSONException {
        JSONObject m = state.caller(r);
        JSONObject product = ServiceState.find(products, "PROID", r.get("PROID"));
        if (product == null) return ServiceState.fail("Product " + r.get("PROID") + " is not available");
        String quantity = r.getOrDefault("QTY", "").trim();
        if (!quantity.matches("\\d{1,6}") || Integer.parseInt(quantity) == 0) {
            return ServiceState.fail("Quantity must be a whole number above 0");
        }
        if (r.getOrDefault("CNAME", "").isEmpty() || r.getOrDefault("CADD", "").isEmpty()
                || r.getOrDefault("CSADD", "").isEmpty()) {
            return ServiceState.fail("Name, address and shipping address are required");
        }
        if (!r.getOrDefault("CMOB", "").matches("\\d{10}")) return ServiceState.fail("The mobile number must be 10 digits");
        int qty = Integer.parseInt(quantity);
        double total = qty * (product.getDouble("DLRPRC") + product.getDouble("SHPCHG"));
        if (m.getDouble("BAL") < total) {
            return ServiceState.fail(String.format(Locale.US, "Insufficient balance: the order needs Rs. %.2f", total));
        }
        String id = String.valueOf(5001 + orders.length());
        state.post(m, "BAL", -total, "Order " + id + ": " + qty + " x " + product.getString("PRONM"));
        orders.put(new JSONObject().put("ORDID", id).put("MEMBERID", m.getString("MEMBERID")).put("ORDDATE", ServiceState.now())
                .put("PROID", product.getInt("PROID")).put("PRONM", product.getString("PRONM"))
                .put("MRP", ServiceState.money(product, "MRP")).put("DLRPRC", ServiceState.money(product, "DLRPRC"))
                .put("SHPCHG", ServiceState.money(product, "SHPCHG")).put("DISC", ServiceState.money(product, "DISC"))
                .put("QTY", String.valueOf(qty)).put("TAMT", String.format(Locale.US, "%.2f", total)).put("STATUS", "PENDING")
                .put("OFOR", r.get("OFOR")).put("CNAME", r.get("CNAME")).put("CMOB", r.get("CMOB"))
                .put("CEMAIL", r.getOrDefault("CEMAIL", "")).put("CADD", r.get("CADD")).put("CSADD", r.get("CSADD")));
        return ServiceState.ok(String.format(Locale.US, "Order %s placed: %d x %s, Rs. %.2f debited. Balance Rs. %s", id, qty,
                product.getString("PRONM"), total, ServiceState.money(m, "BAL")));
    }

    /** The caller's orders with the given id, or else those placed on the given date (d/M/yyyy). */
    private JSONObject orderStatus(Map<String, String> r) throws JSONException {
        String member = state.caller(r).getString("MEMBERID");
        String id = r.getOrDefault("ORDID", "").trim();
        String date = r.getOrDefault("ORDDATE", "").trim();
        if (id.isEmpty() && date.isEmpty()) return ServiceState.fail("Enter an order id or an order date");
        if (id.isEmpty()) {
            SimpleDateFormat given = new SimpleDateFormat("d/M/yyyy", Locale.US);
            given.setLenient(false);
            try {
                date = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(given.parse(date));
            } catch (ParseException e) {
                return ServiceState.fail("Order date " + date + " is not a date (d/M/yyyy)");
            }
        }
        JSONArray rows = new JSONArray();
        for (int i = 0; i < orders.length(); i++) {
            JSONObject o = orders.getJSONObject(i);
            if (o.getString("MEMBERID").equals(member)
                    && (id.isEmpty() ? o.getString("ORDDATE").startsWith(date) : o.getString("ORDID").equals(id))) {
                rows.put(o);
            }
        }
        return rows.length() == 0 ? ServiceState.fail("No order found for " + (id.isEmpty() ? "date " + date : "order id " + id))
                : ServiceState.ok(rows);
    }
}
