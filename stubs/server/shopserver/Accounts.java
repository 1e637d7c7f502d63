// Stand-in for the shop server's accounts: sessions with sign-in (e-mail, social, hash), sign-up,
// the account-takeover PIN challenge for unapproved devices, profile, password, addresses, saved
// cards, vouchers, devices, orders with their PDF, and returns. Users are seeded from the data file.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

final class Accounts {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[a-z]{2,}$", Pattern.CASE_INSENSITIVE);
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9 ]{9,16}$");

    private Accounts() {
    }

    /** An account. profile holds the data file's fields (email, password, names, pin, credit, ...). */
    static final class User {
        final JsonObject profile;
        final Map<String, JsonObject> devices = new LinkedHashMap<>();
        final List<JsonObject> addresses = new ArrayList<>();
        final List<JsonObject> cards = new ArrayList<>();
        final List<JsonObject> vouchers = new ArrayList<>();
        final List<JsonObject> orders = new ArrayList<>();
        final List<JsonObject> returns = new ArrayList<>();
        /** Id of the PIN challenge last sent; a PIN only counts with the current one. */
        String challenge;

        User(JsonObject profile) {
            this.profile = profile;
        }

        String get(String key) {
            JsonElement e = profile.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        String email() {
            return get("email");
        }

        double credit() {
            return profile.has("credit") ? profile.get("credit").getAsDouble() : 0;
        }
    }

    /** Builds the accounts of the data file's "users"; dates given as daysAgo become real dates. */
    static void seed(ShopServer s) {
        LocalDateTime now = LocalDateTime.now().withNano(0);
        for (JsonElement e : s.catalog.data.getAsJsonArray("users")) {
            JsonObject seed = e.getAsJsonObject().deepCopy();
            if (seed.has("daysAgo")) {
                seed.addProperty("createdAt", DATE.format(now.minusDays(seed.get("daysAgo").getAsLong())));
            }
            User u = new User(seed);
            for (String list : new String[]{"devices", "addresses", "cards", "vouchers", "orders"}) {
                JsonArray items = seed.has(list) ? (JsonArray) seed.remove(list) : new JsonArray();
                for (JsonElement item : items) {
                    JsonObject o = item.getAsJsonObject();
                    if (o.has("daysAgo")) {
                        o.addProperty("createdAt", DATE.format(now.minusDays(o.get("daysAgo").getAsLong())));
                    }
                    if (o.has("approved") && o.get("approved").getAsBoolean()) {
                        o.add("approvedAt", o.get("createdAt"));
                    }
                    switch (list) {
                        case "devices" -> u.devices.put(o.get("token").getAsString(), o);
                        case "addresses" -> u.addresses.add(o);
                        case "cards" -> u.cards.add(o);
                        case "vouchers" -> u.vouchers.add(o);
                        default -> u.orders.add(Orders.normalize(s, o));
                    }
                }
            }
            s.users.put(u.email().toLowerCase(), u);
        }
    }

    static void register(ShopServer s) {
        // ---- session ----
        s.route("POST", "/api/v4/session", r -> {
            JsonObject body = r.body();
            User user = social(body) != null ? socialUser(s, body, true) : signUp(s, body);
            return signIn(s, r, user, body);
        });
        s.route("PUT", "/api/v4/session", r -> {
            JsonObject body = r.body();
            User user;
            if (social(body) != null) {
                user = socialUser(s, body, false);
            } else if (body.has("password")) {
                user = s.users.get(str(body, "email").toLowerCase());
                if (user == null || !user.get("password").equals(str(body, "password"))) {
                    throw new ShopServer.ApiError(401, "invalid_credentials", "E-mail or password is wrong.");
                }
            } else {
                String hash = body.keySet().stream().filter(k -> k.equals("hash") || k.startsWith("mglh"))
                        .map(k -> str(body, k)).findFirst().orElse("");
                user = s.users.values().stream().filter(u -> !hash.isEmpty() && hash.equals(u.get("mglh"))).findFirst()
                        .orElseThrow(() -> new ShopServer.ApiError(401, "invalid_hash", "This link is no longer valid. Please log in."));
            }
            return signIn(s, r, user, body);
        });
        s.route("DELETE", "/api/v4/session", r -> {
            ShopServer.Session session = r.session();
            session.user = null;
            session.cart.clear();
            return new ShopServer.Reply(204, "application/json", new byte[0]);
        });
        s.route("GET", "/api/v4/session/mglh", r -> {
            User user = r.user();
            if (user.get("mglh") == null) {
                user.profile.addProperty("mglh", UUID.randomUUID().toString().replace("-", ""));
            }
            JsonObject out = new JsonObject();
            out.addProperty("mglh", user.get("mglh"));
            return out;
        });
        s.route("POST", "/api/v2/user/password", r -> {
            JsonObject body = r.body();
            if (!s.users.containsKey(str(body, "email").toLowerCase())) {
                throw new ShopServer.ApiError(400, "unknown_email", s.catalog.text("unknownEmail", r.lang));
            }
            return message(s.catalog.text("passwordMailSent", r.lang));
        });
        s.route("POST", "/api/v1/captcha/android", r -> {
            boolean valid = !str(r.body(), "captcha").isBlank();
            JsonObject out = message(valid ? null : s.catalog.text("captchaRefused", r.lang));
            out.addProperty("valid", valid);
            return out;
        });
        s.route("POST", "/api/v1/generator", r -> {
            JsonObject body = r.body();
            ShopServer.Session session = r.session();
            User user = session.user != null ? session.user
                    : social(body) != null ? socialUser(s, body, false) : s.users.get(str(body, "email").toLowerCase());
            if (user == null) {
                throw new ShopServer.ApiError(400, "unknown_email", s.catalog.text("unknownEmail", r.lang));
            }
            return newChallenge(user, r.header("X-Device-Id"));
        });

        // ---- profile ----
        s.route("GET", "/api/v2/user", r -> userJson(s, r.user()));
        s.route("PUT", "/api/v2/user", r -> changeUser(s, r));
        s.route("POST", "/api/v2/user/deletion-request", r -> {
            User user = r.user();
            s.users.remove(user.email().toLowerCase());
            s.sessions.values().stream().filter(x -> x.user == user).forEach(x -> x.user = null);
            return message(s.catalog.text("accountDeleted", r.lang));
        });
        s.route("GET", "/api/v1\\.1/gifts", r -> {
            JsonArray gifts = new JsonArray();
            r.user().vouchers.forEach(v -> {
                JsonObject g = Catalog.copy(v, "id", "name", "amount", "createdAt");
                g.addProperty("expirationDate", DATE.format(LocalDateTime.parse(v.get("createdAt").getAsString(), DATE)
                        .plusDays(v.get("validDays").getAsLong())));
                g.add("creationDate", g.remove("createdAt"));
                gifts.add(g);
            });
            JsonObject out = new JsonObject();
            out.add("gifts", gifts);
            return out;
        });
        s.route("GET", "/api/v2/user/credit-cards", r -> {
            JsonObject out = new JsonObject();
            out.add("creditCards", cardsJson(r.user()));
            return out;
        });
        s.route("DELETE", "/api/v2/user/credit-cards", r -> {
            long id = r.body().has("transaction_id") ? r.body().get("transaction_id").getAsLong() : -1;
            if (!r.user().cards.removeIf(c -> c.get("id").getAsLong() == id)) {
                throw new ShopServer.ApiError(404, "card_not_found", "This card is not saved.");
            }
            return new ShopServer.Reply(204, "application/json", new byte[0]);
        });

        // ---- addresses ----
        s.route("GET", "/api/v2/user/addresses/?", r -> addressList(r.user()));
        s.route("POST", "/api/v2/user/addresses/?", r -> addressReply(r, saveAddress(s, r.user(), null, r.body(), r.lang)));
        s.route("PUT", "/api/v2/user/addresses/(\\d+)", r ->
                addressReply(r, saveAddress(s, r.user(), address(r.user(), Long.parseLong(r.path(1))), r.body(), r.lang)));
        s.route("DELETE", "/api/v2/user/addresses/(\\d+)", r -> {
            JsonObject address = address(r.user(), Long.parseLong(r.path(1)));
            r.user().addresses.remove(address);
            return addressReply(r, address);
        });

        // ---- devices ----
        s.route("GET", "/api/v2/user/devices", r -> {
            User user = r.user();
            JsonArray data = new JsonArray();
            user.devices.values().forEach(d -> data.add(deviceJson(user, d, r.header("X-Device-Id"))));
            JsonObject out = new JsonObject();
            out.addProperty("total_count", data.size());
            out.add("data", data);
            return out;
        });
        s.route("PUT", "/api/v1/devices/([^/]+)/(approve|report)", r -> {
            User user = r.user();
            JsonObject device = user.devices.get(r.path(1));
            if (device == null) {
                throw new ShopServer.ApiError(404, "device_not_found", "This device is not known.");
            }
            String now = DATE.format(LocalDateTime.now());
            if (r.path(2).equals("approve")) {
                device.addProperty("approvedAt", now);
                device.remove("reportedAt");
            } else {
                // A reported device loses its approval and its sessions.
                device.addProperty("reportedAt", now);
                device.remove("approvedAt");
                s.sessions.values().stream().filter(x -> x.user == user && r.path(1).equals(x.deviceId)).forEach(x -> x.user = null);
            }
            return deviceJson(user, device, r.header("X-Device-Id"));
        });

        // ---- orders and returns ----
        s.route("GET", "/api/v2/user/orders", r -> Orders.list(s, r));
        s.route("GET", "/api/v2/user/orders/returns", r -> Orders.returns(s, r.user(), null, null, r.lang));
        s.route("GET", "/api/v2/user/orders/(\\d+)", r -> Orders.orderJson(s, Orders.order(r.user(), r.path(1)), r.lang));
        s.route("GET", "/api/v2/user/orders/(\\d+)/items", r -> Orders.items(s, Orders.order(r.user(), r.path(1)), r.lang));
        s.route("GET", "/api/v2/user/orders/(\\d+)/returns/([^/]+)", r -> Orders.returns(s, r.user(), r.path(1), r.path(2), r.lang));
        s.route("POST", "/api/v2/user/orders/(\\d+)/returns", r -> Orders.createReturn(s, r));
        s.route("GET", "/api/v2/user/order_pdf/(\\d+)", r -> Orders.pdf(s, Orders.order(r.user(), r.path(1)), r.lang));
    }

    // ---- sign-in ----

    /** "facebook", "google" or "apple" when the body is a social sign-in, else null. */
    private static String social(JsonObject body) {
        for (String provider : new String[]{"Facebook", "Google", "Apple"}) {
            if (body.has("with" + provider) && body.get("with" + provider).getAsBoolean()) {
                return provider.toLowerCase();
            }
        }
        return null;
    }

    /** Any token stands for one user of its provider; the account is made on first use. */
    private static User socialUser(ShopServer s, JsonObject body, boolean signUp) {
        String provider = social(body);
        String token = str(body, provider.equals("facebook") ? "facebookToken" : provider.equals("google") ? "id_token" : "token");
        if (token.isBlank()) {
            throw new ShopServer.ApiError(401, "invalid_token", "The sign-in with " + provider + " failed.");
        }
        String key = provider + ":" + sha256(token);
        User user = s.users.values().stream().filter(u -> key.equals(u.get("socialId"))).findFirst().orElse(null);
        if (user == null) {
            String email = provider.equals("apple") ? appleEmail(token)
                    : str(body, "email").isBlank() ? provider + "-" + sha256(token).substring(0, 10) + "@users.example" : str(body, "email");
            user = s.users.get(email.toLowerCase());
            if (user == null) {
                JsonObject profile = new JsonObject();
                profile.addProperty("email", email);
                profile.addProperty("password", UUID.randomUUID().toString());
                user = newUser(s, profile);
            }
            user.profile.addProperty("socialId", key);
        }
        return user;
    }

    /** The e-mail claim of an Apple id token (a JWT, its payload coded in base64url); a token without one is refused. */
    private static String appleEmail(String token) {
        try {
            return JsonParser.parseString(new String(Base64.getUrlDecoder().decode(token.split("\\.")[1]), StandardCharsets.UTF_8))
                    .getAsJsonObject().get("email").getAsString();
        } catch (RuntimeException e) {
            throw new ShopServer.ApiError(401, "invalid_token", "The sign-in with Apple failed: the token names no e-mail.");
        }
    }

    private static User signUp(ShopServer s, JsonObject body) {
        String email = str(body, "email").trim();
        if (!EMAIL.matcher(email).matches()) {
            throw new ShopServer.ApiError(400, "invalid_email", "Please enter a valid e-mail address.");
        }
        if (s.users.containsKey(email.toLowerCase())) {
            throw new ShopServer.ApiError(400, "email_taken", "An account with this e-mail already exists. Please log in.");
        }
        checkPassword(s, str(body, "password"));
        JsonObject profile = new JsonObject();
        profile.addProperty("email", email);
        profile.addProperty("password", str(body, "password"));
        profile.addProperty("gender", str(body, "gender"));
        if (!str(body, "city").isBlank()) {
            profile.addProperty("city", str(body, "city"));
        }
        return newUser(s, profile);
    }

    private static User newUser(ShopServer s, JsonObject profile) {
        profile.addProperty("id", String.valueOf(s.nextId.incrementAndGet()));
        profile.add("pin", s.catalog.data.getAsJsonObject("orderSettings").get("newAccountPin"));
        profile.addProperty("credit", 0);
        profile.addProperty("createdAt", DATE.format(LocalDateTime.now()));
        profile.addProperty("newAccount", true);
        User user = new User(profile);
        s.users.put(user.email().toLowerCase(), user);
        return user;
    }

    private static void checkPassword(ShopServer s, String password) {
        JsonArray rules = s.catalog.data.getAsJsonObject("referenceData").getAsJsonObject("passwordPolicy").getAsJsonArray("policyRules");
        for (JsonElement e : rules) {
            JsonObject rule = e.getAsJsonObject();
            if (rule.get("isRequired").getAsBoolean() && !Pattern.compile(rule.get("regex").getAsString()).matcher(password).find()) {
                throw new ShopServer.ApiError(400, "weak_password", Catalog.localize(rule.get("label"), "en").getAsString());
            }
        }
    }

    /** Attaches the user to the caller's session (or a new one) after the device check. */
    private static JsonObject signIn(ShopServer s, ShopServer.Req r, User user, JsonObject body) {
        String device = r.header("X-Device-Id");
        if (!user.profile.has("newAccount")) {
            checkDevice(r, user, body);
        } else if (device != null && !device.isBlank()) {
            // The device an account was just made on is trusted.
            approve(user, device, r);
        }
        user.profile.remove("newAccount");
        String token = r.header("X-Session-Token");
        ShopServer.Session session = token == null ? null : s.sessions.get(token);
        if (session == null) {
            session = s.newSession();
        }
        session.user = user;
        session.deviceId = device;
        JsonObject out = new JsonObject();
        out.addProperty("token", session.token);
        out.add("user", userJson(s, user));
        return out;
    }

    /**
     * Account-takeover check for calls carrying X-Device-Id: a device the user hasn't approved gets
     * 401 code 4001 with a context; the app sends it back as "otp" with "otpInput" (the PIN). The
     * right PIN approves the device; a wrong one, or one for an older challenge, gives 4010.
     */
    static void checkDevice(ShopServer.Req r, User user, JsonObject body) {
        String device = r.header("X-Device-Id");
        if (device == null || device.isBlank()) {
            return;
        }
        JsonObject known = user.devices.get(device);
        if (known != null && known.has("approvedAt")) {
            known.addProperty("lastSeenAt", DATE.format(LocalDateTime.now()));
            return;
        }
        JsonObject otp = body.has("otp") && body.get("otp").isJsonObject() ? body.getAsJsonObject("otp") : null;
        if (otp == null || !otp.has("otpInput")) {
            throw new ShopServer.ApiError(401, DetailedCodes.ATO_CHALLENGE, "For your security, enter the code we sent to "
                    + mask(user.email()) + ".", newChallenge(user, device));
        }
        if (!str(otp, "otpInput").equals(user.get("pin")) || user.challenge == null || !user.challenge.equals(str(otp, "challengeId"))) {
            JsonObject context = otp.deepCopy();
            context.remove("otpInput");
            throw new ShopServer.ApiError(401, DetailedCodes.ATO_WRONG_OTP, "The code is wrong or has expired.", context);
        }
        user.challenge = null;
        approve(user, device, r);
    }

    private static JsonObject newChallenge(User user, String device) {
        user.challenge = UUID.randomUUID().toString();
        JsonObject context = new JsonObject();
        context.addProperty("challengeId", user.challenge);
        context.addProperty("deviceId", device);
        context.addProperty("recipient", mask(user.email()));
        return context;
    }

    private static void approve(User user, String device, ShopServer.Req r) {
        String now = DATE.format(LocalDateTime.now());
        JsonObject d = user.devices.computeIfAbsent(device, k -> {
            JsonObject n = new JsonObject();
            n.addProperty("token", k);
            n.addProperty("createdAt", now);
            n.addProperty("userAgent", r.header("User-Agent"));
            return n;
        });
        d.addProperty("approvedAt", now);
        d.addProperty("lastSeenAt", now);
        d.remove("reportedAt");
    }

    private static String mask(String email) {
        int at = email.indexOf('@');
        return email.charAt(0) + "***" + email.substring(Math.max(at, 1));
    }

    // ---- profile ----

    static JsonObject userJson(ShopServer s, User u) {
        JsonObject out = Catalog.copy(u.profile, "id", "firstname", "lastname", "gender", "email", "city");
        out.addProperty("emailHash", sha256(u.email().toLowerCase()));
        // The newsletter settings page of the account tab ("{lang}" becomes the caller's language).
        out.addProperty("stIframe", s.siteUrl() + "{lang}/webview/newsletter?user=" + out.get("emailHash").getAsString());
        boolean free = u.profile.has("freeShipping") && u.profile.get("freeShipping").getAsBoolean();
        out.addProperty("freeShipping", free);
        out.addProperty("isInternalCustomer", false);
        if (free) {
            out.addProperty("freeShippingMessage", s.catalog.text("freeShipping", "en"));
        }
        JsonObject stats = new JsonObject();
        stats.addProperty("credit", u.credit());
        stats.addProperty("totalOrders", u.orders.size());
        LocalDateTime now = LocalDateTime.now();
        u.orders.stream().map(o -> LocalDateTime.parse(o.get("createdAt").getAsString(), DATE)).max(LocalDateTime::compareTo)
                .ifPresent(last -> stats.addProperty("daysAfterLastPurchase", ChronoUnit.DAYS.between(last, now)));
        if (u.profile.has("createdAt")) {
            stats.addProperty("daysSinceSignUp", ChronoUnit.DAYS.between(LocalDateTime.parse(u.get("createdAt"), DATE), now));
        }
        out.add("stats", stats);
        return out;
    }

    /** PUT v2/user: a password change (oldPassword, newPassword) or profile fields and the city subscription. */
    private static JsonObject changeUser(ShopServer s, ShopServer.Req r) throws java.io.IOException {
        User user = r.user();
        JsonObject body = r.body();
        checkDevice(r, user, body);
        if (body.has("newPassword")) {
            if (!user.get("password").equals(str(body, "oldPassword"))) {
                throw new ShopServer.ApiError(400, "wrong_password", "The current password is wrong.");
            }
            checkPassword(s, str(body, "newPassword"));
            user.profile.addProperty("password", str(body, "newPassword"));
            return userJson(s, user);
        }
        if (body.has("email") && !str(body, "email").equalsIgnoreCase(user.email())) {
            String email = str(body, "email").trim();
            if (!EMAIL.matcher(email).matches() || s.users.containsKey(email.toLowerCase())) {
                throw new ShopServer.ApiError(400, "invalid_email", "This e-mail address can't be used.");
            }
            s.users.remove(user.email().toLowerCase());
            user.profile.addProperty("email", email);
            s.users.put(email.toLowerCase(), user);
        }
        for (String key : new String[]{"firstname", "lastname", "gender"}) {
            if (body.has(key) && !body.get(key).isJsonNull()) {
                user.profile.addProperty(key, str(body, key));
            }
        }
        if (body.has("my_deals_default_region")) {
            String city = str(body, "my_deals_default_region");
            if (city.isEmpty()) {
                user.profile.remove("city");
            } else {
                JsonObject sub = citySubnav(s, city);
                if (sub == null || (sub.getAsJsonObject("channelInfo").has("isExcludeFromSubscription")
                        && sub.getAsJsonObject("channelInfo").get("isExcludeFromSubscription").getAsBoolean())) {
                    throw new ShopServer.ApiError(400, "invalid_city", "Deals of this city can't be subscribed to.");
                }
                user.profile.addProperty("city", sub.get("id").getAsString());
            }
        }
        return userJson(s, user);
    }

    private static JsonObject citySubnav(ShopServer s, String key) {
        for (JsonElement c : s.catalog.data.getAsJsonArray("channels")) {
            for (JsonElement sub : c.getAsJsonObject().getAsJsonArray("subnav")) {
                JsonObject o = sub.getAsJsonObject();
                if ("city".equals(c.getAsJsonObject().get("type").getAsString())
                        && (key.equals(o.get("id").getAsString()) || key.equals(o.get("code").getAsString()))) {
                    return o;
                }
            }
        }
        return null;
    }

    static JsonArray cardsJson(User user) {
        JsonArray out = new JsonArray();
        user.cards.forEach(c -> out.add(c.deepCopy()));
        return out;
    }

    private static JsonObject deviceJson(User user, JsonObject d, String current) {
        JsonObject out = new JsonObject();
        out.add("token", d.get("token"));
        out.addProperty("risk", d.has("reportedAt") ? 0.9 : d.has("approvedAt") ? 0.1 : 0.5);
        out.add("approved_at", d.has("approvedAt") ? d.get("approvedAt") : JsonNull.INSTANCE);
        out.add("escalated_at", d.has("reportedAt") ? d.get("reportedAt") : JsonNull.INSTANCE);
        out.add("created_at", d.get("createdAt"));
        out.add("last_seen_at", d.has("lastSeenAt") ? d.get("lastSeenAt") : d.get("createdAt"));
        out.addProperty("user_id", user.get("id"));
        out.addProperty("is_current_device", d.get("token").getAsString().equals(current));
        String agent = d.has("userAgent") && !d.get("userAgent").isJsonNull() ? d.get("userAgent").getAsString() : "";
        boolean desktop = d.has("type") && d.get("type").getAsString().equals("desktop");
        JsonObject ua = new JsonObject();
        ua.addProperty("raw", agent);
        ua.addProperty("os", desktop ? "Windows" : "Android");
        ua.addProperty("mobile", !desktop);
        ua.addProperty("platform", desktop ? "desktop" : "android");
        ua.addProperty("family", desktop ? "Firefox" : "App");
        // The browser a desktop signed in with, or the app; the app's rows name the phone by its device.
        ua.addProperty("browser", desktop ? "Firefox" : "MyStore");
        ua.addProperty("device", d.has("model") ? d.get("manufacturer").getAsString() + " " + d.get("model").getAsString() : "unknown");
        JsonObject properties = new JsonObject();
        properties.addProperty("manufacturer", d.has("manufacturer") ? d.get("manufacturer").getAsString() : "unknown");
        properties.addProperty("model", d.has("model") ? d.get("model").getAsString() : "unknown");
        properties.addProperty("type", desktop ? "desktop" : "mobile");
        JsonObject context = new JsonObject();
        context.addProperty("ip", "127.0.0.1");
        context.addProperty("type", desktop ? "desktop" : "mobile");
        context.add("user_agent", ua);
        context.add("properties", properties);
        out.add("context", context);
        return out;
    }

    // ---- addresses ----

    static JsonObject addressList(User user) {
        JsonArray list = new JsonArray();
        user.addresses.forEach(a -> list.add(a.deepCopy()));
        JsonObject out = new JsonObject();
        out.add("addresses", list);
        return out;
    }

    static JsonObject address(User user, long id) {
        return user.addresses.stream().filter(a -> a.get("id").getAsLong() == id).findFirst()
                .orElseThrow(() -> new ShopServer.ApiError(404, "address_not_found", "This address does not exist."));
    }

    private static JsonObject addressReply(ShopServer.Req r, JsonObject address) {
        JsonObject out = new JsonObject();
        out.add("address", address.deepCopy());
        out.addProperty("token", r.session().token);
        return out;
    }

    /** Checks the address (codes 1000-1006) and stores it as a new one or over the given one. */
    static JsonObject saveAddress(ShopServer s, User user, JsonObject existing, JsonObject body, String lang) {
        String zip = str(body, "postcode").trim();
        String country = str(body, "country").isBlank() ? "CH" : str(body, "country").trim().toUpperCase();
        JsonObject zips = s.catalog.data.getAsJsonObject("zipCodes");
        for (String key : new String[]{"firstName", "lastName", "street1", "postcode", "city"}) {
            if (str(body, key).isBlank()) {
                throw addressError(s, DetailedCodes.ADDRESS_INVALID, "addressInvalid", lang);
            }
        }
        if (!str(body, "company").isBlank() && !country.equals("CH")) {
            throw addressError(s, DetailedCodes.ADDRESS_B2B_INTERNATIONAL, "addressB2bInternational", lang);
        }
        if (!zip.matches("\\d{4}") || !(country.equals("CH") || country.equals("LI"))
                || (!str(body, "phone").isBlank() && !PHONE.matcher(str(body, "phone")).matches())) {
            throw addressError(s, DetailedCodes.ADDRESS_FAILED_VALIDATION, "addressFailedValidation", lang);
        }
        if (!zips.has(zip)) {
            throw addressError(s, DetailedCodes.ADDRESS_NO_GEO_COORDINATES, "addressNoCoordinates", lang);
        }
        if (!inRange(s.catalog.data.getAsJsonObject("deliveryRange"), zip)) {
            throw addressError(s, DetailedCodes.ADDRESS_NOT_IN_PERIMETER, "addressNotInPerimeter", lang);
        }
        if (!str(body, "street1").matches(".*\\d.*")) {
            throw addressError(s, DetailedCodes.ADDRESS_PARTIAL_GEO, "addressPartialGeo", lang);
        }
        JsonObject address = existing != null ? existing : new JsonObject();
        if (existing == null) {
            address.addProperty("id", s.nextId.incrementAndGet());
            user.addresses.add(address);
        }
        for (String key : new String[]{"rawPrefix", "firstName", "lastName", "company", "street1", "street2", "city", "phone", "driverNote"}) {
            if (body.has(key)) {
                address.add(key, body.get(key));
            }
        }
        address.addProperty("postcode", zip);
        address.addProperty("country", country);
        JsonObject place = zips.getAsJsonObject(zip);
        address.addProperty("lat", place.get("lat").getAsString());
        address.addProperty("lng", place.get("lng").getAsString());
        return address;
    }

    /** Whether a zip code is in a {"from": .., "to": ..} range. */
    static boolean inRange(JsonObject range, String zip) {
        int z = Integer.parseInt(zip);
        return z >= range.get("from").getAsInt() && z <= range.get("to").getAsInt();
    }

    static ShopServer.ApiError addressError(ShopServer s, String code, String text, String lang) {
        return new ShopServer.ApiError(400, code, s.catalog.text(text, lang));
    }

    // ---- helpers ----

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject message(String text) {
        JsonObject out = new JsonObject();
        out.addProperty("message", text);
        return out;
    }

    static String sha256(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Error codes of DetailedErrorNM. */
    static final class DetailedCodes {
        static final String ATO_CHALLENGE = "4001";
        static final String ATO_WRONG_OTP = "4010";
        static final String ADDRESS_INVALID = "1000";
        static final String ADDRESS_FAILED_VALIDATION = "1001";
        static final String ADDRESS_NO_GEO_COORDINATES = "1002";
        static final String ADDRESS_NOT_IN_PERIMETER = "1003";
        static final String ADDRESS_B2B_INTERNATIONAL = "1004";
        static final String MINIMUM_AMOUNT = "1005";
        static final String ADDRESS_PARTIAL_GEO = "1006";
        static final String RETURN_NOT_ALLOWED = "2000";
        static final String CART_ALREADY_IN_CART = "3102";
        static final String CART_ADD_ONCE_NOT_ALLOWED = "3103";
        static final String CART_PURCHASE_LIMIT = "3104";
        static final String CART_OUT_OF_STOCK = "3105";
        static final String CART_QTY_RESERVED = "3106";
        static final String CART_REMOVE_BY_SALE_NO_ITEMS = "3011";

        private DetailedCodes() {
        }
    }
}
