// Stand-in for the shop server's cart and checkout: a cart per session with stock, purchase limits,
// reservations that run out, totals, shipping, discount codes and gifts; checkout addresses, the
// delivery perimeter and minimum amounts per sale; payment preparation, payment by credits and
// card payments the payment service reports paid, which turn the cart into orders.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

final class Carts {

    private static final AtomicLong IDS = new AtomicLong(500000);

    private Carts() {
    }

    /** A session's cart and checkout choices. Items are {item_id, option, product, qty, receiver?}. */
    static final class Cart {
        final List<JsonObject> items = new ArrayList<>();
        String id = "Q" + IDS.incrementAndGet();
        long reservedUntil;
        String discountCode;
        final Set<Long> gifts = new LinkedHashSet<>();
        Long shippingId;
        Long billingId;
        String driverNote;
        /** Id of the cart whose card payment was last prepared (the payment's reference number). */
        String preparedPayment;
        JsonObject lastOrdered;

        synchronized void clear() {
            items.clear();
            discountCode = null;
            gifts.clear();
            shippingId = null;
            billingId = null;
            driverNote = null;
            preparedPayment = null;
        }
    }

    static void register(ShopServer s) {
        s.route("POST", "/api/v3/cart", r -> {
            JsonObject body = r.body();
            ShopServer.Session session = r.session();
            boolean once = body.has("addOnce") && body.get("addOnce").getAsBoolean();
            synchronized (session.cart) {
                add(s, session, Accounts.str(body, "product_id"), Accounts.str(body, "option_id"),
                        Accounts.str(body, "qty").isEmpty() ? "1" : Accounts.str(body, "qty"), Accounts.str(body, "receiver_name"), once, r.lang);
                return cartReply(s, session, r.lang);
            }
        });
        s.route("POST", "/api/v3/cart/multiple", r -> addMultiple(s, r));
        s.route("PUT", "/api/v3/cart", r -> {
            JsonObject body = r.body();
            ShopServer.Session session = r.session();
            synchronized (session.cart) {
                JsonObject item = item(session.cart, Accounts.str(body, "item_id"));
                if (body.has("receiver_name")) {
                    item.addProperty("receiver", Accounts.str(body, "receiver_name"));
                }
                int qty = parseQty(Accounts.str(body, "qty").isEmpty() ? item.get("qty").getAsString() : Accounts.str(body, "qty"), true);
                if (qty == 0) {
                    session.cart.items.remove(item);
                } else {
                    checkStock(s, session, item.get("product").getAsLong(), item.get("option").getAsLong(), qty, item, r.lang);
                    item.addProperty("qty", qty);
                    reserve(s, session.cart);
                }
                return cartReply(s, session, r.lang);
            }
        });
        s.route("DELETE", "/api/v3/cart", r -> {
            JsonObject body = r.body();
            ShopServer.Session session = r.session();
            synchronized (session.cart) {
                if (body.has("saleIds")) {
                    Set<Long> sales = new LinkedHashSet<>();
                    body.getAsJsonArray("saleIds").forEach(e -> sales.add(e.getAsLong()));
                    if (!session.cart.items.removeIf(i -> sales.contains(saleOf(s, i)))) {
                        throw new ShopServer.ApiError(400, Accounts.DetailedCodes.CART_REMOVE_BY_SALE_NO_ITEMS, s.catalog.text("cartNoItemsOfSales", r.lang));
                    }
                } else {
                    session.cart.items.remove(item(session.cart, Accounts.str(body, "item_id")));
                }
                return cartReply(s, session, r.lang);
            }
        });
        s.route("GET", "/api/v3/cart", r -> {
            ShopServer.Session session = r.session();
            if ("last_ordered".equals(r.param("type"))) {
                JsonObject last = session.cart.lastOrdered;
                if (last == null || (r.param("id") != null && !r.param("id").equals(last.get("id").getAsString()))) {
                    throw new ShopServer.ApiError(404, "cart_not_found", "No such order.");
                }
                JsonObject out = new JsonObject();
                out.add("cart", last);
                out.addProperty("token", session.token);
                return out;
            }
            synchronized (session.cart) {
                return cartReply(s, session, r.lang);
            }
        });

        // ---- checkout ----
        s.route("GET", "/api/v4/checkout/zipcodes", r -> {
            JsonObject zipcodes = new JsonObject();
            s.catalog.data.getAsJsonObject("zipCodes").entrySet().forEach(e -> zipcodes.add(e.getKey(), e.getValue().getAsJsonObject().get("city")));
            JsonObject out = new JsonObject();
            out.add("zipcodes", zipcodes);
            return out;
        });
        s.route("GET", "/api/v4/checkout", r -> checkout(s, r));
        s.route("POST", "/api/v4/checkout", r -> {
            Accounts.User user = r.user();
            JsonObject addresses = r.body().has("addresses") ? r.body().getAsJsonObject("addresses") : new JsonObject();
            Cart cart = r.session().cart;
            if (addresses.has("shipping")) {
                cart.shippingId = Accounts.address(user, addresses.getAsJsonObject("shipping").get("id").getAsLong()).get("id").getAsLong();
            }
            if (addresses.has("billing")) {
                JsonObject billing = addresses.getAsJsonObject("billing");
                cart.billingId = billing.has("sameAsShipping") && billing.get("sameAsShipping").getAsBoolean() && cart.shippingId != null
                        ? cart.shippingId : Accounts.address(user, billing.get("id").getAsLong()).get("id").getAsLong();
            }
            if (r.body().has("driverNote")) {
                cart.driverNote = Accounts.str(r.body(), "driverNote");
            }
            return checkout(s, r);
        });
        s.route("GET", "/api/v4/checkout/addresses", r -> Accounts.addressList(r.user()));
        s.route("PUT", "/api/v4/checkout/addresses/(billing|shipping)", r -> {
            Accounts.User user = r.user();
            JsonObject body = r.body();
            JsonObject existing = body.has("id") && !body.get("id").isJsonNull()
                    ? user.addresses.stream().filter(a -> a.get("id").getAsLong() == body.get("id").getAsLong()).findFirst().orElse(null) : null;
            JsonObject address = Accounts.saveAddress(s, user, existing, body, r.lang);
            Cart cart = r.session().cart;
            if (r.path(1).equals("billing")) {
                cart.billingId = address.get("id").getAsLong();
            } else {
                cart.shippingId = address.get("id").getAsLong();
            }
            JsonObject out = new JsonObject();
            out.add(r.path(1), address.deepCopy());
            out.addProperty("token", r.session().token);
            return out;
        });
        s.route("POST", "/api/v4/checkout/discount-codes", r -> discount(s, r));
        s.route("POST", "/api/v4/checkout/success", r -> {
            JsonObject body = r.body();
            Cart cart = r.session().cart;
            String id = body.has("cart") ? Accounts.str(body.getAsJsonObject("cart"), "id") : "";
            synchronized (cart) {
                // A card payment prepared for this cart: the payment service is asked whether it was paid.
                if (id.equals(cart.preparedPayment) && Boolean.getBoolean("shopserver.paymentServicePays")) {
                    placeOrders(s, r.user(), cart, readyToPay(s, r.session(), r.user(), r.lang));
                }
            }
            JsonObject last = cart.lastOrdered;
            JsonObject out = new JsonObject();
            out.add("cart", last != null && last.get("id").getAsString().equals(id) ? last : JsonNull.INSTANCE);
            return out;
        });
        s.route("POST", "/api/v4/checkout/payment/prepare", r -> prepare(s, r));
        s.route("POST", "/api/v4/checkout/payment/credits", r -> payWithCredits(s, r));
        ShopServer.Handler methods = r -> {
            String token = r.header("X-Session-Token");
            ShopServer.Session session = token == null ? null : s.sessions.get(token);
            JsonArray codes = new JsonArray();
            JsonObject settings = s.catalog.data.getAsJsonObject("checkoutSettings");
            settings.getAsJsonArray("paymentMethodCodes").forEach(codes::add);
            if (session != null && session.user != null) {
                double total;
                synchronized (session.cart) {
                    total = cartJson(s, session, r.lang).get("total").getAsDouble();
                }
                if (total > 0 && total <= settings.get("invoiceLimit").getAsDouble()) {
                    codes.add("datatranscw_openinvoice");
                }
            }
            JsonObject out = new JsonObject();
            out.add("availablePaymentMethods", codes);
            return out;
        };
        s.route("GET", "/v4/checkout/available-payment-methods", methods);
        s.route("GET", "/api/v4/checkout/available-payment-methods", methods);
    }

    // ---- cart ----

    private static int parseQty(String text, boolean zeroAllowed) {
        try {
            int qty = Integer.parseInt(text.trim());
            if (qty > 0 || (zeroAllowed && qty == 0)) {
                return qty;
            }
        } catch (NumberFormatException ignored) {
            // refused below
        }
        throw new ShopServer.ApiError(400, "invalid_quantity", "qty must be a positive number");
    }

    private static JsonObject item(Cart cart, String id) {
        return cart.items.stream().filter(i -> i.get("item_id").getAsString().equals(id)).findFirst()
                .orElseThrow(() -> new ShopServer.ApiError(404, "item_not_found", "This item is no longer in your cart."));
    }

    private static long saleOf(ShopServer s, JsonObject item) {
        return s.catalog.products.get(item.get("product").getAsLong()).get("sale").getAsLong();
    }

    private static void reserve(ShopServer s, Cart cart) {
        cart.reservedUntil = System.currentTimeMillis() + 60_000L * s.catalog.data.getAsJsonObject("checkoutSettings").get("reservationMinutes").getAsLong();
    }

    /**
     * Adds qty of a product: option is the option's id or, for sized products, the size id (the
     * app's option_id). An item with the same option and receiver grows.
     */
    private static void add(ShopServer s, ShopServer.Session session, String productId, String optionKey, String qtyText,
                            String receiver, boolean once, String lang) {
        JsonObject p;
        try {
            p = s.catalog.products.get(Long.parseLong(productId.trim()));
            if (p == null) {
                p = s.catalog.productOfOption(Long.parseLong(productId.trim()));
            }
        } catch (NumberFormatException e) {
            p = null;
        }
        if (p == null) {
            throw new ShopServer.ApiError(404, "product_not_found", "This product does not exist.");
        }
        JsonObject sale = s.catalog.sale(p.get("sale").getAsLong());
        String now = Accounts.DATE.format(LocalDateTime.now());
        if ((sale.has("availableUntil") && sale.get("availableUntil").getAsString().compareTo(now) < 0)
                || (sale.has("availableFrom") && sale.get("availableFrom").getAsString().compareTo(now) > 0)
                || (sale.has("stopOrders") && sale.get("stopOrders").getAsBoolean())) {
            throw new ShopServer.ApiError(400, "sale_closed", s.catalog.text("saleClosed", lang));
        }
        JsonArray options = Catalog.array(p, "options");
        boolean sized = options.size() > 0 && options.get(0).getAsJsonObject().has("size");
        JsonObject option = null;
        for (JsonElement e : options) {
            JsonObject o = e.getAsJsonObject();
            if (!sized || o.get("id").getAsString().equals(optionKey) || (o.has("size") && o.get("size").getAsString().equals(optionKey))) {
                option = o;
                break;
            }
        }
        long pid = p.get("id").getAsLong();
        Cart cart = session.cart;
        if (once && cart.items.stream().anyMatch(i -> i.get("product").getAsLong() == pid)) {
            throw new ShopServer.ApiError(400, Accounts.DetailedCodes.CART_ALREADY_IN_CART, s.catalog.text("cartAlreadyInCart", lang));
        }
        if (option == null) {
            throw once ? new ShopServer.ApiError(400, Accounts.DetailedCodes.CART_ADD_ONCE_NOT_ALLOWED, s.catalog.text("cartChooseSize", lang))
                    : new ShopServer.ApiError(400, "option_required", s.catalog.text("cartChooseSize", lang));
        }
        String name = receiver == null || receiver.isBlank() ? null : receiver.trim();
        if (name != null && !(p.has("allowBuyAsGift") && p.get("allowBuyAsGift").getAsBoolean())) {
            throw new ShopServer.ApiError(400, "gift_not_allowed", "This product can't be bought as a gift.");
        }
        long oid = option.get("id").getAsLong();
        JsonObject existing = cart.items.stream().filter(i -> i.get("option").getAsLong() == oid
                && Accounts.str(i, "receiver").equals(name == null ? "" : name)).findFirst().orElse(null);
        int qty = parseQty(qtyText, false) + (existing == null ? 0 : existing.get("qty").getAsInt());
        checkStock(s, session, pid, oid, qty, existing, lang);
        if (existing == null) {
            existing = new JsonObject();
            existing.addProperty("item_id", IDS.incrementAndGet());
            existing.addProperty("option", oid);
            existing.addProperty("product", pid);
            if (name != null) {
                existing.addProperty("receiver", name);
            }
            cart.items.add(existing);
        }
        existing.addProperty("qty", qty);
        reserve(s, cart);
    }

    /** Whether qty of the option may be in this cart (leaving out the item being changed). */
    private static void checkStock(ShopServer s, ShopServer.Session session, long pid, long oid, int qty, JsonObject self, String lang) {
        JsonObject p = s.catalog.products.get(pid);
        int stock = Catalog.option(p, oid).get("qty").getAsInt();
        if (stock <= 0) {
            throw new ShopServer.ApiError(400, Accounts.DetailedCodes.CART_OUT_OF_STOCK, s.catalog.text("soldOut", lang));
        }
        int ofProduct = session.cart.items.stream().filter(i -> i != self && i.get("product").getAsLong() == pid)
                .mapToInt(i -> i.get("qty").getAsInt()).sum();
        if (ofProduct + qty > s.catalog.maxSaleQty(p)) {
            throw new ShopServer.ApiError(400, Accounts.DetailedCodes.CART_PURCHASE_LIMIT,
                    String.format(s.catalog.text("cartPurchaseLimit", lang), s.catalog.maxSaleQty(p)));
        }
        int ownOther = session.cart.items.stream().filter(i -> i != self && i.get("option").getAsLong() == oid)
                .mapToInt(i -> i.get("qty").getAsInt()).sum();
        if (ownOther + qty > stock) {
            throw new ShopServer.ApiError(400, Accounts.DetailedCodes.CART_OUT_OF_STOCK, String.format(s.catalog.text("almostSoldOut", lang), stock));
        }
        long now = System.currentTimeMillis();
        int reserved = s.sessions.values().stream().filter(x -> x != session && x.cart.reservedUntil > now)
                .flatMap(x -> x.cart.items.stream().toList().stream()).filter(i -> i.get("option").getAsLong() == oid)
                .mapToInt(i -> i.get("qty").getAsInt()).sum();
        if (ownOther + qty > stock - reserved) {
            throw new ShopServer.ApiError(400, Accounts.DetailedCodes.CART_QTY_RESERVED, s.catalog.text("cartReserved", lang));
        }
    }

    /** POST v3/cart/multiple: {products: {productId: variantId | {variantId: {qty: n}}}}. */
    private static JsonObject addMultiple(ShopServer s, ShopServer.Req r) throws java.io.IOException {
        ShopServer.Session session = r.session();
        JsonObject products = r.body().has("products") ? r.body().getAsJsonObject("products") : new JsonObject();
        int added = 0;
        String error = null;
        synchronized (session.cart) {
            for (Map.Entry<String, JsonElement> e : products.entrySet()) {
                Map<String, String> variants = new LinkedHashMap<>();
                if (e.getValue().isJsonPrimitive()) {
                    variants.put(e.getValue().getAsString(), "1");
                } else {
                    e.getValue().getAsJsonObject().entrySet().forEach(v -> variants.put(v.getKey(),
                            v.getValue().isJsonObject() && v.getValue().getAsJsonObject().has("qty") ? Accounts.str(v.getValue().getAsJsonObject(), "qty") : "1"));
                }
                for (Map.Entry<String, String> v : variants.entrySet()) {
                    try {
                        add(s, session, e.getKey(), v.getKey(), v.getValue(), null, false, r.lang);
                        added++;
                    } catch (ShopServer.ApiError failure) {
                        error = error == null ? failure.getMessage() : error;
                    }
                }
            }
        }
        if (added == 0) {
            throw new ShopServer.ApiError(400, "nothing_added", error != null ? error : "No products were given.");
        }
        JsonObject out = Accounts.message(String.format(s.catalog.text("cartAddedMultiple", r.lang), added)
                + (error != null ? " " + error : ""));
        out.addProperty("token", session.token);
        return out;
    }

    private static JsonObject cartReply(ShopServer s, ShopServer.Session session, String lang) {
        JsonObject out = new JsonObject();
        out.add("cart", cartJson(s, session, lang));
        out.addProperty("token", session.token);
        return out;
    }

    /** CartNM, after releasing the items of a reservation that ran out. Callers hold the cart's lock. */
    static JsonObject cartJson(ShopServer s, ShopServer.Session session, String lang) {
        Cart cart = session.cart;
        long left = Math.max(0, (cart.reservedUntil - System.currentTimeMillis()) / 1000);
        if (left == 0) {
            cart.items.clear();
        }
        JsonObject settings = s.catalog.data.getAsJsonObject("checkoutSettings");
        Map<Long, JsonArray> bySale = new LinkedHashMap<>();
        Map<Long, Double> saleTotals = new LinkedHashMap<>();
        double subtotal = 0;
        double anchorTotal = 0;
        int count = 0;
        for (JsonObject i : cart.items) {
            JsonObject p = s.catalog.products.get(i.get("product").getAsLong());
            int qty = i.get("qty").getAsInt();
            JsonObject item = new JsonObject();
            item.add("item_id", i.get("item_id"));
            item.add("product_id", i.get("option"));
            item.addProperty("qty", qty);
            item.add("giftReceiverName", i.has("receiver") ? i.get("receiver") : JsonNull.INSTANCE);
            item.add("product", s.catalog.product(p, lang));
            bySale.computeIfAbsent(p.get("sale").getAsLong(), k -> new JsonArray()).add(item);
            saleTotals.merge(p.get("sale").getAsLong(), p.get("price").getAsDouble() * qty, Double::sum);
            subtotal += p.get("price").getAsDouble() * qty;
            anchorTotal += Catalog.anchor(p) * qty;
            count += qty;
        }
        double shipping = 0;
        JsonArray categories = new JsonArray();
        for (Map.Entry<Long, JsonArray> e : bySale.entrySet()) {
            JsonObject sale = s.catalog.sale(e.getKey());
            JsonObject category = new JsonObject();
            category.addProperty("id", e.getKey());
            category.add("name", Catalog.localize(sale.get("title"), lang));
            JsonObject firstProduct = e.getValue().get(0).getAsJsonObject().getAsJsonObject("product");
            if (firstProduct.has("deliveryInformation")) {
                category.add("deliveryDate", firstProduct.getAsJsonObject("deliveryInformation").get("message"));
            }
            category.add("saleType", sale.get("saleType"));
            category.addProperty("isFreeDeal", sale.has("freeDeal") && sale.get("freeDeal").getAsBoolean());
            double minimum = sale.has("minimumBasketAmount") ? sale.get("minimumBasketAmount").getAsDouble() : 0;
            category.addProperty("minimumBasketAmount", minimum);
            if (saleTotals.get(e.getKey()) < minimum) {
                category.addProperty("minimumBasketAmountMessage", minimumMessage(s, minimum, saleTotals.get(e.getKey()), lang));
            }
            category.add("items", e.getValue());
            categories.add(category);
            shipping += sale.has("shippingCosts") ? sale.getAsJsonObject("shippingCosts").get("value").getAsDouble() : 0;
        }
        boolean freeShipping = (session.user != null && session.user.profile.has("freeShipping") && session.user.profile.get("freeShipping").getAsBoolean())
                || subtotal >= settings.get("freeShippingFrom").getAsDouble();
        double reduction = freeShipping ? shipping : 0;
        double discount = discountOf(s, cart.discountCode, subtotal);
        JsonObject extra = new JsonObject();
        extra.addProperty("subtotal", round(subtotal));
        extra.addProperty("shippingCosts", shipping);
        extra.addProperty("shippingReduction", reduction);
        extra.addProperty("discount", discount);
        extra.addProperty("remainingSeconds", cart.items.isEmpty() ? 0 : left);
        JsonObject messages = new JsonObject();
        if (reduction > 0) {
            JsonObject free = new JsonObject();
            free.addProperty("title", s.catalog.text("freeShipping", lang));
            free.addProperty("description", String.format(s.catalog.text("freeShippingFrom", lang), Catalog.price(settings.get("freeShippingFrom").getAsDouble())));
            messages.add("shippingReduction", free);
        }
        JsonObject giftRule = settings.getAsJsonObject("giftEarned");
        if (subtotal >= giftRule.get("minTotal").getAsDouble()) {
            JsonObject gift = Catalog.localize(giftRule, lang).getAsJsonObject().deepCopy();
            gift.remove("minTotal");
            messages.add("giftEarned", gift);
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", cart.id);
        out.add("categories", categories);
        out.add("extraInfo", extra);
        out.add("messages", messages);
        out.addProperty("total", round(Math.max(0, subtotal + shipping - reduction - discount)));
        out.addProperty("anchorTotal", round(anchorTotal));
        out.addProperty("totalItems", count);
        return out;
    }

    static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    private static String minimumMessage(ShopServer s, double minimum, double total, String lang) {
        return String.format(s.catalog.text("minimumAmount", lang), Catalog.price(minimum), Catalog.price(minimum - total));
    }

    private static JsonObject discountCode(ShopServer s, String code) {
        return s.catalog.data.getAsJsonArray("discountCodes").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(c -> c.get("code").getAsString().equalsIgnoreCase(code)).findFirst().orElse(null);
    }

    /** The discount of a code on a subtotal; 0 below the code's minimum. */
    private static double discountOf(ShopServer s, String code, double subtotal) {
        JsonObject c = code == null ? null : discountCode(s, code);
        if (c == null || subtotal < c.get("minTotal").getAsDouble()) {
            return 0;
        }
        double value = c.get("value").getAsDouble();
        return Math.min(subtotal, c.get("type").getAsString().equals("percent") ? Math.round(subtotal * value) / 100.0 : value);
    }

    // ---- checkout ----

    private static List<JsonObject> availableGifts(ShopServer s, double subtotal) {
        return s.catalog.data.getAsJsonArray("checkoutGifts").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(g -> subtotal >= g.get("minTotal").getAsDouble()).toList();
    }

    private static JsonObject checkout(ShopServer s, ShopServer.Req r) {
        Accounts.User user = r.user();
        ShopServer.Session session = r.session();
        Cart cart = session.cart;
        synchronized (cart) {
            if (cart.shippingId == null && !user.addresses.isEmpty()) {
                cart.shippingId = user.addresses.get(0).get("id").getAsLong();
            }
            if (cart.billingId == null) {
                cart.billingId = cart.shippingId;
            }
            JsonObject cartJson = cartJson(s, session, r.lang);
            double subtotal = cartJson.getAsJsonObject("extraInfo").get("subtotal").getAsDouble();
            JsonObject checkout = new JsonObject();
            checkout.addProperty("discountCode", cart.discountCode);
            checkout.add("cart", cartJson);
            JsonObject addresses = new JsonObject();
            JsonObject shipping = cart.shippingId == null ? null : find(user, cart.shippingId);
            if (shipping != null) {
                shipping = shipping.deepCopy();
                if (cart.driverNote != null) {
                    shipping.addProperty("driverNote", cart.driverNote);
                }
                addresses.add("shipping", shipping);
            }
            JsonObject billing = cart.billingId == null ? null : find(user, cart.billingId);
            if (billing != null) {
                billing = billing.deepCopy();
                billing.addProperty("isSame", cart.billingId.equals(cart.shippingId));
                addresses.add("billing", billing);
            }
            checkout.add("addresses", addresses);
            JsonArray gifts = new JsonArray();
            for (JsonObject g : availableGifts(s, subtotal)) {
                JsonObject gift = Catalog.localize(Catalog.copy(g, "id", "label"), r.lang).getAsJsonObject();
                gift.addProperty("selected", cart.gifts.contains(g.get("id").getAsLong()));
                gifts.add(gift);
            }
            checkout.add("availableGift", gifts);
            checkout.add("alias", Accounts.cardsJson(user));
            JsonObject out = new JsonObject();
            out.add("checkout", checkout);
            out.addProperty("token", session.token);
            List<Long> outside = outsidePerimeter(s, cart, shipping);
            if (!outside.isEmpty()) {
                out.add("messages", perimeterError(s, outside, r.lang).body());
            }
            return out;
        }
    }

    private static JsonObject find(Accounts.User user, long id) {
        return user.addresses.stream().filter(a -> a.get("id").getAsLong() == id).findFirst().orElse(null);
    }

    /** Sales in the cart with their own delivery zone ("deliveryZips") that the shipping address is outside of. */
    private static List<Long> outsidePerimeter(ShopServer s, Cart cart, JsonObject shipping) {
        List<Long> out = new ArrayList<>();
        if (shipping == null) {
            return out;
        }
        cart.items.stream().map(i -> saleOf(s, i)).distinct().forEach(id -> {
            JsonObject sale = s.catalog.sale(id);
            if (sale.has("deliveryZips") && !Accounts.inRange(sale.getAsJsonObject("deliveryZips"), shipping.get("postcode").getAsString())) {
                out.add(id);
            }
        });
        return out;
    }

    private static ShopServer.ApiError perimeterError(ShopServer s, List<Long> saleIds, String lang) {
        JsonObject context = new JsonObject();
        JsonArray ids = new JsonArray();
        saleIds.forEach(ids::add);
        context.add("saleIds", ids);
        return new ShopServer.ApiError(400, Accounts.DetailedCodes.ADDRESS_NOT_IN_PERIMETER, s.catalog.text("addressOutsideDeliveryZone", lang), context);
    }

    /** POST v4/checkout/discount-codes: sets (or with null removes) the code and the chosen gifts. */
    private static JsonObject discount(ShopServer s, ShopServer.Req r) throws java.io.IOException {
        r.user();
        JsonObject body = r.body();
        ShopServer.Session session = r.session();
        Cart cart = session.cart;
        synchronized (cart) {
            double subtotal = cartJson(s, session, r.lang).getAsJsonObject("extraInfo").get("subtotal").getAsDouble();
            String code = Accounts.str(body, "discountCode").trim();
            String message;
            if (code.isEmpty()) {
                message = cart.discountCode != null ? s.catalog.text("discountRemoved", r.lang) : s.catalog.text("giftsSaved", r.lang);
                cart.discountCode = null;
            } else if (code.equalsIgnoreCase(cart.discountCode == null ? "" : cart.discountCode)) {
                message = s.catalog.text("giftsSaved", r.lang);
            } else {
                JsonObject known = discountCode(s, code);
                if (known == null) {
                    throw new ShopServer.ApiError(400, "invalid_discount_code", String.format(s.catalog.text("discountUnknown", r.lang), code));
                }
                if (subtotal < known.get("minTotal").getAsDouble()) {
                    throw new ShopServer.ApiError(400, "discount_minimum", String.format(s.catalog.text("discountMinimum", r.lang),
                            Catalog.price(known.get("minTotal").getAsDouble())));
                }
                cart.discountCode = known.get("code").getAsString();
                message = String.format(s.catalog.text("discountApplied", r.lang), cart.discountCode);
            }
            Set<Long> available = new LinkedHashSet<>();
            availableGifts(s, subtotal).forEach(g -> available.add(g.get("id").getAsLong()));
            Set<Long> chosen = new LinkedHashSet<>();
            if (body.has("gifts")) {
                body.getAsJsonArray("gifts").forEach(g -> chosen.add(g.getAsJsonObject().get("id").getAsLong()));
            }
            if (!available.containsAll(chosen)) {
                throw new ShopServer.ApiError(400, "gift_not_available", s.catalog.text("giftNotAvailable", r.lang));
            }
            cart.gifts.clear();
            cart.gifts.addAll(chosen);
            return Accounts.message(message);
        }
    }

    /** Checks what paying needs: items, addresses, delivery zone, minimum amounts, stock. Returns the cart. */
    private static JsonObject readyToPay(ShopServer s, ShopServer.Session session, Accounts.User user, String lang) {
        Cart cart = session.cart;
        JsonObject cartJson = cartJson(s, session, lang);
        if (cart.items.isEmpty()) {
            throw new ShopServer.ApiError(400, "cart_empty", s.catalog.text("cartEmpty", lang));
        }
        JsonObject shipping = cart.shippingId == null ? null : find(user, cart.shippingId);
        if (shipping == null || cart.billingId == null || find(user, cart.billingId) == null) {
            throw new ShopServer.ApiError(400, Accounts.DetailedCodes.ADDRESS_INVALID, s.catalog.text("addressInvalid", lang));
        }
        List<Long> outside = outsidePerimeter(s, cart, shipping);
        if (!outside.isEmpty()) {
            throw perimeterError(s, outside, lang);
        }
        JsonObject below = new JsonObject();
        for (JsonElement e : cartJson.getAsJsonArray("categories")) {
            JsonObject category = e.getAsJsonObject();
            double minimum = category.get("minimumBasketAmount").getAsDouble();
            double total = category.getAsJsonArray("items").asList().stream().mapToDouble(i -> i.getAsJsonObject().get("qty").getAsInt()
                    * i.getAsJsonObject().getAsJsonObject("product").get("price").getAsDouble()).sum();
            if (total < minimum) {
                JsonObject error = new JsonObject();
                error.addProperty("status", "below_minimum");
                error.add("sale_name", category.get("name"));
                error.addProperty("minimum_basket_amount", (int) Math.ceil(minimum));
                error.addProperty("minimum_basket_amount_formatted", "CHF " + Catalog.price(minimum));
                error.addProperty("rest_to_pay", (int) Math.ceil(minimum - total));
                error.addProperty("rest_to_pay_formatted", "CHF " + Catalog.price(minimum - total));
                error.addProperty("message", minimumMessage(s, minimum, total, lang));
                below.add(category.get("id").getAsString(), error);
            }
        }
        if (!below.isEmpty()) {
            throw new ShopServer.ApiError(400, Accounts.DetailedCodes.MINIMUM_AMOUNT, s.catalog.text("minimumNotReached", lang), below);
        }
        for (JsonObject i : cart.items) {
            JsonObject option = Catalog.option(s.catalog.products.get(i.get("product").getAsLong()), i.get("option").getAsLong());
            if (option.get("qty").getAsInt() < i.get("qty").getAsInt()) {
                throw new ShopServer.ApiError(400, Accounts.DetailedCodes.CART_OUT_OF_STOCK, s.catalog.text("soldOut", lang));
            }
        }
        return cartJson;
    }

    /** POST v4/checkout/payment/prepare: the parameters the payment page needs (PaymentResponseNM). */
    private static JsonObject prepare(ShopServer s, ShopServer.Req r) throws java.io.IOException {
        Accounts.User user = r.user();
        JsonObject body = r.body();
        ShopServer.Session session = r.session();
        synchronized (session.cart) {
            Accounts.checkDevice(r, user, body);
            JsonObject cart = readyToPay(s, session, user, r.lang);
            String method = Accounts.str(body, "paymentMethod");
            boolean known = s.catalog.data.getAsJsonObject("referenceData").getAsJsonArray("paymentMethods").asList().stream()
                    .map(JsonElement::getAsJsonObject).anyMatch(m -> method.equalsIgnoreCase(m.get("id").getAsString())
                            || method.equalsIgnoreCase(m.get("datatransId").getAsString()));
            if (!known) {
                throw new ShopServer.ApiError(400, "invalid_payment_method", s.catalog.text("paymentMethodUnknown", r.lang));
            }
            JsonObject card = null;
            if (body.has("aliasId") && !body.get("aliasId").isJsonNull()) {
                long alias = body.get("aliasId").getAsLong();
                card = user.cards.stream().filter(c -> c.get("id").getAsLong() == alias).findFirst()
                        .orElseThrow(() -> new ShopServer.ApiError(400, "card_not_found", "This card is not saved."));
            }
            JsonObject billing = find(user, session.cart.billingId);
            String amount = String.valueOf(Math.round(cart.get("total").getAsDouble() * 100));
            JsonObject query = new JsonObject();
            query.addProperty("merchantId", "1100000000");
            query.addProperty("refno", cart.get("id").getAsString());
            query.addProperty("currency", "CHF");
            query.addProperty("amount", amount);
            query.addProperty("sign", Accounts.sha256("1100000000" + amount + "CHF" + cart.get("id").getAsString()));
            query.addProperty("autoSettlement", String.valueOf(!method.equalsIgnoreCase("invoice") && !method.equalsIgnoreCase("INV")));
            query.addProperty("paymentmethod", method);
            query.addProperty("hiddenMode", "yes");
            query.addProperty("useAlias", String.valueOf(body.has("storePaymentMethod") && body.get("storePaymentMethod").getAsBoolean()));
            query.add("uppCustomerFirstName", billing.get("firstName"));
            query.add("uppCustomerLastName", billing.get("lastName"));
            if (card != null) {
                query.add("aliasCC", card.get("aliasCC"));
            }
            JsonObject out = new JsonObject();
            out.add("query", query);
            out.addProperty("paymentUrl", s.siteUrl() + "payment/" + cart.get("id").getAsString());
            out.addProperty("aliasUsed", card != null);
            session.cart.preparedPayment = cart.get("id").getAsString();
            return out;
        }
    }

    /** POST v4/checkout/payment/credits: pays the whole cart from the account's credit; one order per sale. */
    private static JsonObject payWithCredits(ShopServer s, ShopServer.Req r) {
        Accounts.User user = r.user();
        ShopServer.Session session = r.session();
        Cart cart = session.cart;
        synchronized (cart) {
            JsonObject cartJson = readyToPay(s, session, user, r.lang);
            double total = cartJson.get("total").getAsDouble();
            if (total > user.credit()) {
                throw new ShopServer.ApiError(400, "not_enough_credit", String.format(s.catalog.text("notEnoughCredit", r.lang), Catalog.price(user.credit())));
            }
            JsonArray orderIds = placeOrders(s, user, cart, cartJson);
            user.profile.addProperty("credit", round(user.credit() - total));
            JsonObject out = Accounts.message(s.catalog.text("paidWithCredit", r.lang));
            out.add("orderIds", orderIds);
            return out;
        }
    }

    /** Turns the paid cart into one order per sale, takes the stock and starts a new cart. */
    private static JsonArray placeOrders(ShopServer s, Accounts.User user, Cart cart, JsonObject cartJson) {
        JsonObject extra = cartJson.getAsJsonObject("extraInfo");
        double subtotal = extra.get("subtotal").getAsDouble();
        boolean freeShipping = extra.get("shippingReduction").getAsDouble() > 0;
        JsonArray orderIds = new JsonArray();
        String now = Accounts.DATE.format(LocalDateTime.now());
        for (JsonElement e : cartJson.getAsJsonArray("categories")) {
            JsonObject category = e.getAsJsonObject();
            JsonObject sale = s.catalog.sale(category.get("id").getAsLong());
            JsonObject order = new JsonObject();
            order.addProperty("id", String.valueOf(s.nextId.incrementAndGet()));
            order.add("sale", category.get("id"));
            order.addProperty("createdAt", now);
            order.addProperty("status", "processing");
            JsonArray items = new JsonArray();
            double saleTotal = 0;
            for (JsonElement ie : category.getAsJsonArray("items")) {
                JsonObject i = ie.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("option", i.get("product_id"));
                item.add("qty", i.get("qty"));
                items.add(item);
                saleTotal += i.get("qty").getAsInt() * i.getAsJsonObject("product").get("price").getAsDouble();
                JsonObject option = Catalog.option(s.catalog.products.get(i.getAsJsonObject("product").get("id").getAsLong()), i.get("product_id").getAsLong());
                option.addProperty("qty", option.get("qty").getAsInt() - i.get("qty").getAsInt());
            }
            order.add("items", items);
            order.addProperty("shipping", freeShipping || !sale.has("shippingCosts") ? 0 : sale.getAsJsonObject("shippingCosts").get("value").getAsDouble());
            order.addProperty("discount", subtotal == 0 ? 0 : round(extra.get("discount").getAsDouble() * saleTotal / subtotal));
            user.orders.add(Orders.normalize(s, order));
            orderIds.add(order.get("id"));
        }
        cart.lastOrdered = cartJson;
        cart.clear();
        cart.id = "Q" + IDS.incrementAndGet();
        return orderIds;
    }
}
