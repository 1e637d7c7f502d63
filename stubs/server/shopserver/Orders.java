// Stand-in for the shop server's order history: orders (one per sale, as the cart splits them),
// their items, returns made from chosen items, an order's PDF written by hand, and the carrier's
// tracking page its tracking links name.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Orders {

    private static final Set<String> COUPON_TYPES = Set.of("dc", "dt");

    private Orders() {
    }

    /**
     * Fills an order record's items from the catalogue (product, name, prices, item ids) and its
     * sums. A record is {id, sale, createdAt, status, items: [{option, qty}], shipping?, discount?}.
     */
    static JsonObject normalize(ShopServer s, JsonObject order) {
        JsonObject sale = s.catalog.sale(order.get("sale").getAsLong());
        double subtotal = 0;
        int index = 0;
        for (JsonElement e : order.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject p = s.catalog.productOfOption(item.get("option").getAsLong());
            item.add("product", p.get("id"));
            item.addProperty("name", Catalog.localize(p.get("title"), "en").getAsString());
            item.addProperty("price", p.get("price").getAsDouble());
            item.addProperty("anchor", Catalog.anchor(p));
            item.addProperty("itemId", order.get("id").getAsString() + "-" + ++index);
            if (!item.has("qtyReturned")) {
                item.addProperty("qtyReturned", 0);
            }
            subtotal += p.get("price").getAsDouble() * item.get("qty").getAsInt();
        }
        if (!order.has("shipping")) {
            order.addProperty("shipping", sale.has("shippingCosts") ? sale.getAsJsonObject("shippingCosts").get("value").getAsDouble() : 0);
        }
        if (!order.has("discount")) {
            order.addProperty("discount", 0);
        }
        order.addProperty("subtotal", Carts.round(subtotal));
        order.addProperty("total", Carts.round(Math.max(0, subtotal + order.get("shipping").getAsDouble() - order.get("discount").getAsDouble())));
        return order;
    }

    static JsonObject order(Accounts.User user, String id) {
        return user.orders.stream().filter(o -> o.get("id").getAsString().equals(id)).findFirst()
                .orElseThrow(() -> new ShopServer.ApiError(404, "order_not_found", "This order does not exist."));
    }

    private static String saleType(ShopServer s, JsonObject order) {
        return s.catalog.sale(order.get("sale").getAsLong()).get("saleType").getAsString();
    }

    private static boolean archived(ShopServer s, JsonObject order) {
        return age(order) > setting(s, "archiveAfterDays");
    }

    private static long age(JsonObject order) {
        return ChronoUnit.DAYS.between(LocalDateTime.parse(order.get("createdAt").getAsString(), Accounts.DATE), LocalDateTime.now());
    }

    private static int setting(ShopServer s, String key) {
        return s.catalog.data.getAsJsonObject("orderSettings").get(key).getAsInt();
    }

    /** GET v2/user/orders: orderType orders (recent), archivedOrders or archivedCoupons; saleType[] filters; page from 1. */
    static JsonObject list(ShopServer s, ShopServer.Req r) {
        Accounts.User user = r.user();
        String type = r.param("orderType") == null ? "orders" : r.param("orderType");
        List<String> saleTypes = r.params("saleType[]");
        int page = r.intParam("page") == null ? 1 : r.intParam("page");
        int pageSize = r.intParam("pageSize") == null ? 20 : r.intParam("pageSize");
        if (page < 1 || pageSize < 1 || !Set.of("orders", "archivedOrders", "archivedCoupons").contains(type)) {
            throw new ShopServer.ApiError(400, "invalid_parameter", "page, pageSize or orderType is not valid");
        }
        List<JsonObject> found = new ArrayList<>(user.orders.stream().filter(o -> switch (type) {
            case "orders" -> !archived(s, o);
            case "archivedOrders" -> archived(s, o) && !COUPON_TYPES.contains(saleType(s, o));
            default -> archived(s, o) && COUPON_TYPES.contains(saleType(s, o));
        }).filter(o -> saleTypes.isEmpty() || saleTypes.contains(saleType(s, o))).toList());
        found.sort((a, b) -> b.get("createdAt").getAsString().compareTo(a.get("createdAt").getAsString()));
        JsonArray items = new JsonArray();
        found.stream().skip((long) (page - 1) * pageSize).limit(pageSize).forEach(o -> items.add(orderJson(s, o, r.lang)));
        JsonObject out = new JsonObject();
        out.add("items", items);
        return out;
    }

    private static boolean returnAllowed(ShopServer s, JsonObject order) {
        return !COUPON_TYPES.contains(saleType(s, order)) && !saleType(s, order).equals("food")
                && order.get("status").getAsString().equals("complete") && age(order) <= setting(s, "returnDays")
                && order.getAsJsonArray("items").asList().stream().anyMatch(i -> returnable(i.getAsJsonObject()) > 0);
    }

    private static int returnable(JsonObject item) {
        return item.get("qty").getAsInt() - item.get("qtyReturned").getAsInt();
    }

    /** OrderNM. */
    static JsonObject orderJson(ShopServer s, JsonObject o, String lang) {
        JsonObject sale = s.catalog.sale(o.get("sale").getAsLong());
        String id = o.get("id").getAsString();
        String status = o.get("status").getAsString();
        LocalDateTime created = LocalDateTime.parse(o.get("createdAt").getAsString(), Accounts.DATE);
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("friendlyId", "#" + id);
        out.add("name", Catalog.localize(sale.get("title"), lang));
        out.addProperty("invoiceNumber", "INV-" + id);
        out.add("createdAt", o.get("createdAt"));
        out.addProperty("status", status);
        out.add("saleType", sale.get("saleType"));
        out.addProperty("statusLabel", s.catalog.text("order_" + status, lang));
        out.addProperty("pdfReady", !status.equals("canceled"));
        int count = 0;
        double anchor = 0;
        int maxDays = 0;
        int minDays = 0;
        JsonArray coupons = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            count += item.get("qty").getAsInt();
            anchor += item.get("anchor").getAsDouble() * item.get("qty").getAsInt();
            JsonObject p = s.catalog.products.get(item.get("product").getAsLong());
            if (p.has("deliveryDays")) {
                minDays = Math.max(minDays, p.getAsJsonArray("deliveryDays").get(0).getAsInt());
                maxDays = Math.max(maxDays, p.getAsJsonArray("deliveryDays").get(1).getAsInt());
            }
            for (int n = 1; COUPON_TYPES.contains(sale.get("saleType").getAsString()) && n <= item.get("qty").getAsInt(); n++) {
                JsonObject coupon = new JsonObject();
                String code = item.get("itemId").getAsString() + "-" + n;
                boolean redeemed = status.equals("complete") && age(o) > setting(s, "redeemAfterDays");
                coupon.addProperty("id", code);
                coupon.addProperty("status", redeemed ? "redeemed" : "redeemable");
                coupon.addProperty("statusLabel", s.catalog.text(redeemed ? "couponRedeemed" : "couponRedeemable", lang));
                coupon.addProperty("code", "C" + Accounts.sha256(code).substring(0, 8).toUpperCase());
                coupon.addProperty("pin", String.valueOf(1000 + Math.abs(code.hashCode()) % 9000));
                coupon.addProperty("expiresAt", Accounts.DATE.format(created.plusDays(setting(s, "couponValidDays"))));
                coupons.add(coupon);
            }
        }
        out.addProperty("itemsCount", count);
        if (maxDays > 0) {
            JsonObject shipping = new JsonObject();
            shipping.addProperty("min", created.plusDays(minDays).toLocalDate().toString());
            shipping.addProperty("max", created.plusDays(maxDays).toLocalDate().toString());
            out.add("shippingDate", shipping);
        }
        double total = o.get("total").getAsDouble();
        out.add("subtotal", o.get("subtotal"));
        out.add("shippingAmount", o.get("shipping"));
        out.addProperty("taxAmount", Math.round(total * 81 / 10.81) / 100.0);
        out.add("discountAmount", o.get("discount"));
        out.addProperty("total", total);
        out.addProperty("anchorPrice", Carts.round(anchor));
        out.add("coupons", coupons);
        JsonArray tracking = new JsonArray();
        if (o.has("trackNumber")) {
            JsonObject t = new JsonObject();
            t.add("trackNumber", o.get("trackNumber"));
            t.addProperty("links", s.siteUrl() + lang + "/pages/tracking?number=" + o.get("trackNumber").getAsString());
            tracking.add(t);
        }
        out.add("deliveryTracking", tracking);
        out.addProperty("returnProductAllowed", returnAllowed(s, o));
        JsonArray food = new JsonArray();
        if (sale.get("saleType").getAsString().equals("food")) {
            JsonObject f = new JsonObject();
            f.addProperty("id", id);
            f.addProperty("code", status.equals("complete") ? "delivered" : "preparing");
            f.add("lastUpdateAt", o.get("createdAt"));
            f.addProperty("trackingUrl", s.siteUrl() + lang + "/pages/tracking?order=" + id);
            f.addProperty("translation", s.catalog.text(status.equals("complete") ? "foodDelivered" : "foodPreparing", lang));
            food.add(f);
        }
        out.add("foodDeliveryTracking", food);
        return out;
    }

    /**
     * The carrier's page the tracking links name: for a parcel's number, or an order's id, that
     * order's sale and status; the website's 404 page for a number or order it doesn't know.
     */
    static ShopServer.Reply trackingPage(ShopServer s, String number, String orderId, String lang) {
        JsonObject order = s.users.values().stream().flatMap(u -> u.orders.stream())
                .filter(o -> number != null ? o.has("trackNumber") && o.get("trackNumber").getAsString().equals(number)
                        : o.get("id").getAsString().equals(orderId))
                .findFirst().orElse(null);
        if (order == null) {
            return Routes.notFound();
        }
        String sale = Catalog.localize(s.catalog.sale(order.get("sale").getAsLong()).get("title"), lang).getAsString();
        return Routes.html(number != null ? "Parcel " + number : "Order #" + orderId,
                "<p>" + Routes.escape(sale) + "</p>\n<p>" + Routes.escape(s.catalog.text("order_" + order.get("status").getAsString(), lang)) + "</p>\n", lang);
    }

    /** OrderItemsNM: qty is what can still be returned. */
    static JsonObject items(ShopServer s, JsonObject order, String lang) {
        JsonArray items = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("items")) {
            items.add(itemJson(s, e.getAsJsonObject(), returnable(e.getAsJsonObject()), 0, lang));
        }
        JsonObject out = new JsonObject();
        out.add("items", items);
        return out;
    }

    private static JsonObject itemJson(ShopServer s, JsonObject item, int qty, int reason, String lang) {
        JsonObject p = s.catalog.products.get(item.get("product").getAsLong());
        JsonObject out = new JsonObject();
        out.add("name", Catalog.localize(p.get("title"), lang));
        out.addProperty("sku", "P" + item.get("option").getAsString());
        out.add("itemId", item.get("itemId"));
        out.add("qtyOrdered", item.get("qty"));
        out.add("qtyShipped", item.get("qty"));
        out.addProperty("qty", qty);
        out.addProperty("reason", reason);
        out.addProperty("rowTotalInclTax", Carts.round(item.get("price").getAsDouble() * item.get("qty").getAsInt()));
        out.add("originalPrice", item.get("anchor"));
        out.addProperty("qtyRefundedReturn", String.valueOf(item.get("qtyReturned").getAsInt()));
        return out;
    }

    /** POST v2/user/orders/{id}/returns: {items: {itemId: {returnQty, reason}}}, reason being a return reason's value. */
    static JsonObject createReturn(ShopServer s, ShopServer.Req r) throws java.io.IOException {
        Accounts.User user = r.user();
        JsonObject order = order(user, r.path(1));
        if (!returnAllowed(s, order)) {
            throw new ShopServer.ApiError(400, Accounts.DetailedCodes.RETURN_NOT_ALLOWED, s.catalog.text("returnNotAllowed", r.lang));
        }
        JsonObject chosen = r.body().has("items") ? r.body().getAsJsonObject("items") : new JsonObject();
        JsonArray reasons = s.catalog.data.getAsJsonObject("referenceData").getAsJsonObject("returnProduct").getAsJsonArray("reasons");
        JsonArray lines = new JsonArray();
        for (Map.Entry<String, JsonElement> e : chosen.entrySet()) {
            JsonObject item = order.getAsJsonArray("items").asList().stream().map(JsonElement::getAsJsonObject)
                    .filter(i -> i.get("itemId").getAsString().equals(e.getKey())).findFirst()
                    .orElseThrow(() -> new ShopServer.ApiError(400, "invalid_item", "This item is not part of the order."));
            int qty = e.getValue().getAsJsonObject().get("returnQty").getAsInt();
            String value = Accounts.str(e.getValue().getAsJsonObject(), "reason");
            JsonObject reason = reasons.asList().stream().map(JsonElement::getAsJsonObject)
                    .filter(x -> x.get("value").getAsString().equals(value)).findFirst()
                    .orElseThrow(() -> new ShopServer.ApiError(400, "invalid_reason", "Please choose a reason for each item."));
            if (qty < 1 || qty > returnable(item)) {
                throw new ShopServer.ApiError(400, "invalid_quantity", "You can return at most " + returnable(item) + " of this item.");
            }
            JsonObject line = new JsonObject();
            line.add("itemId", item.get("itemId"));
            line.addProperty("qty", qty);
            line.add("reason", reason.get("id"));
            lines.add(line);
        }
        if (lines.isEmpty()) {
            throw new ShopServer.ApiError(400, "no_items", "Please choose the items to return.");
        }
        for (JsonElement l : lines) {
            JsonObject item = order.getAsJsonArray("items").asList().stream().map(JsonElement::getAsJsonObject)
                    .filter(i -> i.get("itemId").equals(l.getAsJsonObject().get("itemId"))).findFirst().get();
            item.addProperty("qtyReturned", item.get("qtyReturned").getAsInt() + l.getAsJsonObject().get("qty").getAsInt());
        }
        JsonObject rma = new JsonObject();
        rma.addProperty("id", String.valueOf(s.nextId.incrementAndGet()));
        rma.addProperty("rmaId", "R" + rma.get("id").getAsString());
        rma.add("orderId", order.get("id"));
        rma.addProperty("createdAt", Accounts.DATE.format(LocalDateTime.now()));
        rma.add("lines", lines);
        user.returns.add(rma);
        JsonObject out = new JsonObject();
        out.add("rmaId", rma.get("rmaId"));
        return out;
    }

    /** ReturnsNM: all of the user's returns, or the one of an order with this rmaId. */
    static JsonObject returns(ShopServer s, Accounts.User user, String orderId, String rmaId, String lang) {
        JsonArray items = new JsonArray();
        for (JsonObject rma : user.returns) {
            if (rmaId != null && !(rma.get("rmaId").getAsString().equals(rmaId) && rma.get("orderId").getAsString().equals(orderId))) {
                continue;
            }
            JsonObject order = order(user, rma.get("orderId").getAsString());
            JsonObject out = Catalog.copy(rma, "id", "rmaId", "orderId", "createdAt");
            out.add("saleName", Catalog.localize(s.catalog.sale(order.get("sale").getAsLong()).get("title"), lang));
            out.add("updatedAt", rma.get("createdAt"));
            out.addProperty("statusName", s.catalog.text("returnRequested", lang));
            out.addProperty("invoiceIncrementId", "INV-" + order.get("id").getAsString());
            out.addProperty("refundType", "credit");
            out.addProperty("refundText", s.catalog.text("refundAsCredit", lang));
            JsonArray orderItems = new JsonArray();
            for (JsonElement l : rma.getAsJsonArray("lines")) {
                JsonObject line = l.getAsJsonObject();
                order.getAsJsonArray("items").asList().stream().map(JsonElement::getAsJsonObject)
                        .filter(i -> i.get("itemId").equals(line.get("itemId"))).findFirst()
                        .ifPresent(i -> orderItems.add(itemJson(s, i, line.get("qty").getAsInt(), line.get("reason").getAsInt(), lang)));
            }
            out.add("orderItems", orderItems);
            items.add(out);
        }
        if (rmaId != null && items.isEmpty()) {
            throw new ShopServer.ApiError(404, "return_not_found", "This return does not exist.");
        }
        JsonObject out = new JsonObject();
        out.add("items", items);
        return out;
    }

    // ---- PDF ----

    /** The order as a one-page PDF (Helvetica, one text line per row), written without a library. */
    static ShopServer.Reply pdf(ShopServer s, JsonObject order, String lang) {
        JsonObject o = orderJson(s, order, lang);
        List<String> lines = new ArrayList<>();
        lines.add("Order " + o.get("friendlyId").getAsString() + "  -  " + o.get("name").getAsString());
        lines.add("Invoice " + o.get("invoiceNumber").getAsString() + ", " + o.get("createdAt").getAsString());
        lines.add("");
        for (JsonElement e : order.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject();
            lines.add(i.get("qty").getAsInt() + " x " + i.get("name").getAsString() + "   CHF "
                    + Catalog.price(i.get("price").getAsDouble() * i.get("qty").getAsInt()));
        }
        lines.add("");
        lines.add("Subtotal CHF " + Catalog.price(o.get("subtotal").getAsDouble()));
        lines.add("Shipping CHF " + Catalog.price(o.get("shippingAmount").getAsDouble()));
        lines.add("Discount CHF " + Catalog.price(o.get("discountAmount").getAsDouble()));
        lines.add("Total CHF " + Catalog.price(o.get("total").getAsDouble()) + " (VAT CHF " + Catalog.price(o.get("taxAmount").getAsDouble()) + ")");
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 16 TL 50 790 Td\n");
        for (String line : lines) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        text.append("ET");
        byte[] content = text.toString().getBytes(StandardCharsets.ISO_8859_1);
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + content.length + " >>\nstream\n" + new String(content, StandardCharsets.ISO_8859_1) + "\nendstream"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, "%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = out.size();
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder tail = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            tail.append(String.format("%010d 00000 n \n", offset));
        }
        tail.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(out, tail.toString());
        return new ShopServer.Reply(200, "application/pdf", out.toByteArray());
    }

    private static void write(ByteArrayOutputStream out, String text) {
        // Latin-1 is what WinAnsiEncoding shows for these characters; others become "?".
        out.writeBytes(text.getBytes(StandardCharsets.ISO_8859_1));
    }
}
