// Stand-in for the shop server's catalogue: reads stubs/data/shop.json and computes the JSON the
// app's models read (channels, sales, products, filters, sorting, paging, reviews).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class Catalog {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Stock at or below this shows as "almost" sold out. */
    private static final int ALMOST_SOLD_OUT = 3;

    final JsonObject data;
    final Path imagesDir;
    final Map<Long, JsonObject> sales = new LinkedHashMap<>();
    final Map<Long, JsonObject> products = new LinkedHashMap<>();
    final Map<String, JsonObject> facets = new LinkedHashMap<>();
    private final Map<String, String> facetParent = new LinkedHashMap<>();
    final Map<Long, JsonObject> sizes = new LinkedHashMap<>();
    final Map<String, JsonObject> brands = new LinkedHashMap<>();

    private Catalog(JsonObject data, Path imagesDir) {
        this.data = data;
        this.imagesDir = imagesDir;
        LocalDateTime now = LocalDateTime.now().withNano(0);
        for (JsonElement e : data.getAsJsonArray("sales")) {
            JsonObject sale = e.getAsJsonObject();
            datesFromDays(sale, now);
            sales.put(sale.get("id").getAsLong(), sale);
        }
        for (JsonElement e : data.getAsJsonArray("products")) {
            products.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("reviews")) {
            JsonObject review = e.getAsJsonObject();
            review.addProperty("creationDate", DATE.format(now.minusDays(review.get("daysAgo").getAsLong())));
        }
        indexFacets(data.getAsJsonArray("productCategories"), null);
        data.getAsJsonArray("sizes").forEach(e -> sizes.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject()));
        data.getAsJsonArray("brands").forEach(e -> brands.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject()));
    }

    /** Reads the data file; "{site}" in it becomes the server's website URL. */
    static Catalog load(Path file, String siteUrl) throws IOException {
        String text = Files.readString(file, StandardCharsets.UTF_8).replace("{site}", siteUrl);
        return new Catalog(JsonParser.parseString(text).getAsJsonObject(), file.toAbsolutePath().getParent().resolve("images"));
    }

    /** Sale dates are kept relative to today in the data: endsInDays and startsInDays. */
    private static void datesFromDays(JsonObject sale, LocalDateTime now) {
        if (sale.has("endsInDays")) {
            sale.addProperty("availableUntil", DATE.format(now.plusDays(sale.get("endsInDays").getAsLong())));
        }
        if (sale.has("startsInDays")) {
            sale.addProperty("availableFrom", DATE.format(now.plusDays(sale.get("startsInDays").getAsLong())));
        }
    }

    private void indexFacets(JsonArray nodes, String parent) {
        for (JsonElement e : nodes) {
            JsonObject node = e.getAsJsonObject();
            facets.put(node.get("id").getAsString(), node);
            facetParent.put(node.get("id").getAsString(), parent);
            if (node.has("children")) {
                indexFacets(node.getAsJsonArray("children"), node.get("id").getAsString());
            }
        }
    }

    /**
     * Texts may be given per language as {"@de": .., "@fr": .., "@en": .., "@it": ..}; this picks
     * the request's language (else English, else any), and fills "{lang}" in strings.
     */
    static JsonElement localize(JsonElement e, String lang) {
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            e.getAsJsonArray().forEach(item -> out.add(localize(item, lang)));
            return out;
        }
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (!o.isEmpty() && o.keySet().stream().allMatch(k -> k.startsWith("@"))) {
                JsonElement text = o.has("@" + lang) ? o.get("@" + lang)
                        : o.has("@en") ? o.get("@en") : o.entrySet().iterator().next().getValue();
                return localize(text, lang);
            }
            JsonObject out = new JsonObject();
            o.entrySet().forEach(entry -> out.add(entry.getKey(), localize(entry.getValue(), lang)));
            return out;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().contains("{lang}")) {
            return new JsonPrimitive(e.getAsString().replace("{lang}", lang));
        }
        return e;
    }

    String text(String key, String lang) {
        return localize(data.getAsJsonObject("texts").get(key), lang).getAsString();
    }

    // ---- reference data, channels ----

    JsonObject referenceData() {
        JsonObject out = data.getAsJsonObject("referenceData").deepCopy();
        JsonArray channels = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("channels")) {
            JsonObject channel = e.getAsJsonObject().deepCopy();
            channel.remove("sales");
            channel.getAsJsonArray("subnav").forEach(s -> s.getAsJsonObject().remove("sales"));
            channels.add(channel);
        }
        out.add("channels", channels);
        // The app turns its API protection off while the reference data holds "aim".
        if (!Boolean.getBoolean("shopserver.approov")) {
            out.addProperty("aim", true);
        }
        out.getAsJsonObject("beamer").addProperty("active", Boolean.getBoolean("shopserver.beamer"));
        JsonObject android = out.getAsJsonObject("appSettings").getAsJsonObject("android");
        android.addProperty("minVersion", System.getProperty("shopserver.minVersion", android.get("minVersion").getAsString()));
        android.addProperty("recomendedVersion", System.getProperty("shopserver.recommendedVersion", android.get("recomendedVersion").getAsString()));
        return out;
    }

    /** A top-level channel, or with city set a subnav (city) of the city channel, by id or code. */
    JsonObject channelFull(String key, boolean city, String selectedSale, String lang) {
        JsonObject found = null;
        for (JsonElement e : data.getAsJsonArray("channels")) {
            JsonObject channel = e.getAsJsonObject();
            if (city != "city".equals(channel.get("type").getAsString())) {
                continue;
            }
            for (JsonElement c : city ? channel.getAsJsonArray("subnav") : List.of(channel)) {
                if (key.equals(c.getAsJsonObject().get("id").getAsString()) || key.equals(c.getAsJsonObject().get("code").getAsString())) {
                    found = c.getAsJsonObject();
                }
            }
        }
        if (found == null) {
            throw new ShopServer.ApiError(404, "channel_not_found", "This channel does not exist.");
        }
        List<JsonObject> list = new ArrayList<>();
        if (found.has("sales")) {
            found.getAsJsonArray("sales").forEach(id -> list.add(sale(id.getAsLong())));
        }
        // The selected sale (id or slug) is shown first.
        list.stream().filter(s -> s.get("id").getAsString().equals(selectedSale)
                || slug(s).equals(selectedSale)).findFirst().ifPresent(s -> {
            list.remove(s);
            list.add(0, s);
        });
        JsonArray categories = new JsonArray();
        Map<String, Integer> themeCounts = new LinkedHashMap<>();
        for (JsonObject sale : list) {
            categories.add(categoryLight(sale, lang));
            for (JsonElement theme : array(sale, "myThemes")) {
                themeCounts.merge(theme.getAsString(), 1, Integer::sum);
            }
        }
        JsonArray facetsOut = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("themes")) {
            JsonObject theme = e.getAsJsonObject();
            Integer count = themeCounts.get(theme.get("id").getAsString());
            if (count != null) {
                facetsOut.add(facet(theme, theme.get("id").getAsString(), false, count, null));
            }
        }
        JsonObject out = new JsonObject();
        out.add("id", found.get("id"));
        out.add("code", found.get("code"));
        out.add("name", found.getAsJsonObject("channelInfo").get("title"));
        out.add("categories", categories);
        out.addProperty("showFacets", facetsOut.size() > 0);
        out.add("facets", facetsOut);
        return out;
    }

    private static JsonObject facet(JsonObject node, String slug, boolean selected, int count, JsonArray children) {
        JsonObject out = new JsonObject();
        out.add("id", node.get("id"));
        out.add("label", node.get("label"));
        out.addProperty("selected", selected);
        out.addProperty("count", count);
        out.add("icon", node.has("icon") ? node.get("icon") : JsonNull.INSTANCE);
        out.addProperty("isPopular", node.has("isPopular") && node.get("isPopular").getAsBoolean());
        out.addProperty("categorynameSlugified", slug);
        out.add("children", children);
        return out;
    }

    // ---- sales (categories) ----

    JsonObject sale(long id) {
        JsonObject sale = sales.get(id);
        if (sale == null) {
            throw new ShopServer.ApiError(404, "category_not_found", "This sale does not exist.");
        }
        return sale;
    }

    List<JsonObject> productsOf(JsonObject sale) {
        long id = sale.get("id").getAsLong();
        return products.values().stream().filter(p -> p.get("sale").getAsLong() == id).toList();
    }

    /** A sale as a tile in a channel list (CategoryLightNM). */
    private JsonObject categoryLight(JsonObject sale, String lang) {
        List<JsonObject> items = productsOf(sale);
        JsonObject out = copy(sale, "id", "type", "title", "subtitle", "availableUntil", "extraInfo", "images",
                "myThemes", "foodDelivery", "isHiddenForAnonymousUsers", "saleType", "partner", "shippingCosts",
                "stopOrders", "addToCartLabel", "queueId", "jumpToUrl", "freeTags", "myCustomTemplate");
        if (!out.has("type")) {
            out.addProperty("type", "sale");
        }
        // A sale in no theme has an empty theme list.
        out.add("myThemes", array(sale, "myThemes"));
        if (!items.isEmpty()) {
            out.add("availability", availability(items.stream().mapToInt(this::stock).sum(), lang));
            JsonObject cheapest = items.stream().min(Comparator.comparingDouble(p -> p.get("price").getAsDouble())).get();
            boolean samePrice = items.stream().allMatch(p -> p.get("price").getAsDouble() == cheapest.get("price").getAsDouble());
            JsonObject pricing = new JsonObject();
            pricing.addProperty("label", samePrice ? "CHF" : text("priceFrom", lang) + " CHF");
            pricing.addProperty("value", price(cheapest.get("price").getAsDouble()));
            pricing.addProperty("full", price(anchor(cheapest)));
            out.add("pricing", pricing);
        } else {
            JsonObject pricing = new JsonObject();
            out.add("pricing", pricing);
        }
        return out;
    }

    /** GET v2/categories/{id}: the sale, its products filtered, sorted and paged. */
    JsonObject categoryFull(long id, String sort, String direction, List<String> sizeIds, List<String> brandIds,
                            String facetId, Integer pageSize, Integer from, String lang) {
        JsonObject sale = sale(id);
        if ((pageSize != null && pageSize < 0) || (from != null && from < 0)) {
            throw new ShopServer.ApiError(400, "invalid_parameter", "pageSize and from must not be negative");
        }
        if (direction != null && !direction.isEmpty() && !direction.equals("asc") && !direction.equals("desc")) {
            throw new ShopServer.ApiError(400, "invalid_parameter", "sd must be asc or desc");
        }
        if (facetId != null && facetId.isEmpty()) {
            facetId = null;
        }
        String facet = facetId;
        Set<String> sizeSet = new HashSet<>(sizeIds);
        Set<String> brandSet = new HashSet<>(brandIds);
        List<JsonObject> all = productsOf(sale);
        Predicate<JsonObject> inFacet = p -> facet == null || facetPath(p).contains(facet);
        Predicate<JsonObject> inSizes = p -> sizeSet.isEmpty() || array(p, "options").asList().stream()
                .anyMatch(o -> o.getAsJsonObject().has("size") && sizeSet.contains(o.getAsJsonObject().get("size").getAsString()));
        Predicate<JsonObject> inBrands = p -> brandSet.isEmpty() || (p.has("brand") && brandSet.contains(p.get("brand").getAsString()));

        List<JsonObject> matching = new ArrayList<>(all.stream().filter(inFacet.and(inSizes).and(inBrands)).toList());
        String field = sort == null || sort.isEmpty() ? "position" : sort;
        boolean desc = direction == null || direction.isEmpty() ? field.equals("discount") : direction.equals("desc");
        Comparator<JsonObject> order = switch (field) {
            case "special_price" -> Comparator.comparingDouble(p -> p.get("price").getAsDouble());
            case "discount" -> Comparator.comparingInt(this::discount);
            default -> Comparator.comparingInt(all::indexOf);
        };
        matching.sort(desc ? order.reversed() : order);
        int start = from == null ? 0 : Math.min(from, matching.size());
        int end = pageSize == null ? matching.size() : Math.min(matching.size(), start + pageSize);

        JsonObject out = new JsonObject();
        out.add("category", categoryInfo(sale, all));
        JsonArray items = new JsonArray();
        matching.subList(start, end).forEach(p -> items.add(product(p, lang)));
        out.add("products", items);
        JsonObject filters = new JsonObject();
        List<JsonObject> inThisFacet = all.stream().filter(inFacet).toList();
        filters.add("sizes", sizeFilter(inThisFacet, sizeSet, lang));
        filters.add("brands", brandFilter(inThisFacet, brandSet, lang));
        out.add("filters", filters);
        out.add("facetCategories", facetTree(data.getAsJsonArray("productCategories"),
                all.stream().filter(inSizes.and(inBrands)).toList(), facet));
        out.add("sorting", sorting(field, desc, lang));
        JsonObject stats = new JsonObject();
        stats.addProperty("total", matching.size());
        out.add("stats", stats);
        JsonArray related = new JsonArray();
        array(sale, "related").forEach(r -> related.add(relatedDeal(sale(r.getAsLong()))));
        out.add("relatedItems", related);
        return out;
    }

    private JsonObject categoryInfo(JsonObject sale, List<JsonObject> items) {
        JsonObject info = copy(sale, "id", "title", "subtitle", "description", "availableUntil", "saleType", "freeTags",
                "addToCartLabel", "queueId", "foodDelivery", "freeDeal", "myBestPriceGuarantee", "isNoStress");
        info.addProperty("minimumBasketAmount", sale.has("minimumBasketAmount") ? sale.get("minimumBasketAmount").getAsDouble() : 0.0);
        info.addProperty("categorynameSlugified", slug(sale));
        info.add("reviewsInfo", reviewsInfo(sale.get("id").getAsLong()));
        JsonArray brandLabels = new JsonArray();
        items.stream().filter(p -> p.has("brand")).map(p -> brands.get(p.get("brand").getAsString()).get("label"))
                .distinct().forEach(brandLabels::add);
        info.add("brands", brandLabels);
        return info;
    }

    private JsonObject relatedDeal(JsonObject sale) {
        JsonObject out = copy(sale, "title", "images");
        out.addProperty("categoryId", sale.get("id").getAsString());
        out.add("type", sale.get("saleType"));
        productsOf(sale).stream().min(Comparator.comparingDouble(p -> p.get("price").getAsDouble())).ifPresent(cheapest -> {
            out.addProperty("price", price(cheapest.get("price").getAsDouble()));
            out.add("formatted", formatted(cheapest.get("price").getAsDouble(), anchor(cheapest)));
        });
        return out;
    }

    private JsonObject sizeFilter(List<JsonObject> items, Set<String> selected, String lang) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        Set<Long> present = new HashSet<>();
        items.forEach(p -> array(p, "options").forEach(o -> {
            if (o.getAsJsonObject().has("size")) {
                present.add(o.getAsJsonObject().get("size").getAsLong());
            }
        }));
        for (JsonObject size : sizes.values()) {
            if (present.contains(size.get("id").getAsLong())) {
                groups.computeIfAbsent(localize(size.get("group"), lang).getAsString(), g -> new JsonArray())
                        .add(filterOption(size.get("id").getAsString(), size.get("label"), selected));
            }
        }
        return groups.isEmpty() ? null : filter("size", text("size", lang), groups);
    }

    private JsonObject brandFilter(List<JsonObject> items, Set<String> selected, String lang) {
        JsonArray values = new JsonArray();
        brands.forEach((id, brand) -> {
            if (items.stream().anyMatch(p -> p.has("brand") && p.get("brand").getAsString().equals(id))) {
                values.add(filterOption(id, brand.get("label"), selected));
            }
        });
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        groups.put(null, values);
        return values.isEmpty() ? null : filter("brand", text("brand", lang), groups);
    }

    private static JsonObject filter(String id, String label, Map<String, JsonArray> groups) {
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("label", label);
        JsonArray groupsOut = new JsonArray();
        groups.forEach((groupLabel, values) -> {
            JsonObject group = new JsonObject();
            group.addProperty("label", groupLabel);
            group.add("values", values);
            groupsOut.add(group);
        });
        out.add("groups", groupsOut);
        return out;
    }

    private static JsonObject filterOption(String id, JsonElement label, Set<String> selected) {
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.add("label", label);
        out.addProperty("isSelected", selected.contains(id));
        return out;
    }

    /** The product-category tree, pruned to nodes holding some of the items, with counts. */
    private JsonArray facetTree(JsonArray nodes, List<JsonObject> items, String selected) {
        JsonArray out = new JsonArray();
        for (JsonElement e : nodes) {
            JsonObject node = e.getAsJsonObject();
            String id = node.get("id").getAsString();
            int count = (int) items.stream().filter(p -> facetPath(p).contains(id)).count();
            if (count == 0) {
                continue;
            }
            JsonArray children = node.has("children") ? facetTree(node.getAsJsonArray("children"), items, selected) : null;
            out.add(facet(node, node.get("slug").getAsString(), id.equals(selected), count, children));
        }
        return out;
    }

    private JsonArray sorting(String field, boolean desc, String lang) {
        JsonArray out = new JsonArray();
        for (String[] option : new String[][]{{"position", "asc", "sortRecommended"}, {"special_price", "asc", "sortPriceAsc"},
                {"special_price", "desc", "sortPriceDesc"}, {"discount", "desc", "sortDiscount"}}) {
            JsonObject sorting = new JsonObject();
            sorting.addProperty("field", option[0]);
            sorting.addProperty("label", text(option[2], lang));
            sorting.addProperty("direction", option[1]);
            sorting.addProperty("selected", option[0].equals(field) && option[1].equals(desc ? "desc" : "asc"));
            out.add(sorting);
        }
        return out;
    }

    // ---- products ----

    /** GET v2/products/{id} and the items of a category (ProductNM). */
    JsonObject product(long id, String lang) {
        JsonObject product = products.get(id);
        if (product == null) {
            throw new ShopServer.ApiError(404, "product_not_found", "This product does not exist.");
        }
        return product(product, lang);
    }

    JsonObject product(JsonObject p, String lang) {
        JsonObject sale = sale(p.get("sale").getAsLong());
        List<JsonObject> siblings = productsOf(sale);
        JsonObject out = copy(p, "id", "title", "subtitle", "shortDescription", "price", "brand", "description",
                "finePrint", "productType", "productGender", "images", "isAgeConfirmationRequired", "allowBuyAsGift", "affiliate");
        out.add("categoryId", sale.get("id"));
        out.add("type", sale.get("saleType"));
        out.addProperty("productEid", "P" + p.get("id").getAsString());
        out.addProperty("titleSlugified", slugify(localize(p.get("title"), "en").getAsString()));
        out.addProperty("anchorPrice", anchor(p));
        out.add("fullPrice", p.get("price"));
        out.addProperty("discount", discount(p));
        out.addProperty("position", siblings.indexOf(p));
        if (p.has("brand")) {
            out.add("brandLabel", brands.get(p.get("brand").getAsString()).get("label"));
        }
        out.add("availability", availability(stock(p), lang));
        JsonArray options = new JsonArray();
        for (JsonElement e : array(p, "options")) {
            JsonObject option = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("id", option.get("id"));
            o.add("qty", option.get("qty"));
            o.addProperty("maxSaleQty", Math.min(option.get("qty").getAsInt(), maxSaleQty(p)));
            o.add("availability", availability(option.get("qty").getAsInt(), lang));
            if (option.has("size")) {
                JsonObject size = sizes.get(option.get("size").getAsLong());
                o.add("name", size.get("label"));
                o.add("attributeId", size.get("attribute"));
                o.add("optionId", size.get("id"));
            } else {
                o.add("name", p.get("title"));
            }
            options.add(o);
        }
        out.add("options", options);
        JsonArray related = new JsonArray();
        siblings.stream().filter(s -> s != p).limit(4).forEach(s -> related.add(relatedProduct(s, sale)));
        out.add("relatedItems", related);
        if (p.has("deliveryDays")) {
            JsonArray days = p.getAsJsonArray("deliveryDays");
            JsonObject delivery = new JsonObject();
            delivery.addProperty("message", days.get(0).getAsInt() + "-" + days.get(1).getAsInt() + " " + text("workingDays", lang));
            delivery.add("minDay", days.get(0));
            delivery.add("maxDay", days.get(1));
            out.add("deliveryInformation", delivery);
        }
        for (String key : new String[]{"shippingCosts", "partner", "foodDelivery", "availableUntil", "availableFrom", "queueId", "myBestPriceGuarantee"}) {
            if (sale.has(key)) {
                out.add(key, sale.get(key));
            }
        }
        out.addProperty("minimumBasketAmount", sale.has("minimumBasketAmount") ? sale.get("minimumBasketAmount").getAsDouble() : 0.0);
        out.add("reviewsInfo", reviewsInfo(sale.get("id").getAsLong()));
        if (p.has("facet")) {
            JsonObject category = new JsonObject();
            category.add("categoryTree", categoryTree(facetPath(p), 0));
            out.add("category", category);
        }
        return out;
    }

    private JsonObject relatedProduct(JsonObject p, JsonObject sale) {
        JsonObject out = copy(p, "title", "images");
        out.addProperty("id", p.get("id").getAsString());
        out.addProperty("categoryId", sale.get("id").getAsString());
        out.add("type", sale.get("saleType"));
        out.addProperty("price", price(p.get("price").getAsDouble()));
        out.add("formatted", formatted(p.get("price").getAsDouble(), anchor(p)));
        return out;
    }

    private JsonObject categoryTree(List<String> path, int index) {
        if (index >= path.size()) {
            return null;
        }
        JsonObject node = facets.get(path.get(index));
        JsonObject out = new JsonObject();
        out.add("id", node.get("id"));
        out.add("label", node.get("label"));
        out.add("categorynameSlugified", node.get("slug"));
        out.add("child", categoryTree(path, index + 1));
        return out;
    }

    /** Facet ids from the root down to the product's own facet. */
    List<String> facetPath(JsonObject p) {
        List<String> path = new ArrayList<>();
        for (String id = p.has("facet") ? p.get("facet").getAsString() : null; id != null; id = facetParent.get(id)) {
            path.add(0, id);
        }
        return path;
    }

    /** The most of one product a customer may buy: its own limit, else the settings' one. */
    int maxSaleQty(JsonObject p) {
        return p.has("maxSaleQty") ? p.get("maxSaleQty").getAsInt()
                : data.getAsJsonObject("referenceData").getAsJsonObject("settings").get("maxSaleQty").getAsInt();
    }

    /** The product holding the option (a sellable variant) with this id, or null. */
    JsonObject productOfOption(long optionId) {
        for (JsonObject p : products.values()) {
            for (JsonElement o : array(p, "options")) {
                if (o.getAsJsonObject().get("id").getAsLong() == optionId) {
                    return p;
                }
            }
        }
        return null;
    }

    static JsonObject option(JsonObject p, long optionId) {
        return array(p, "options").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(o -> o.get("id").getAsLong() == optionId).findFirst().orElse(null);
    }

    int stock(JsonObject p) {
        return array(p, "options").asList().stream().mapToInt(o -> o.getAsJsonObject().get("qty").getAsInt()).sum();
    }

    static double anchor(JsonObject p) {
        return p.has("anchorPrice") ? p.get("anchorPrice").getAsDouble() : p.get("price").getAsDouble();
    }

    int discount(JsonObject p) {
        double anchor = anchor(p);
        return anchor <= 0 ? 0 : (int) Math.round((anchor - p.get("price").getAsDouble()) * 100 / anchor);
    }

    JsonObject availability(int stock, String lang) {
        JsonObject out = new JsonObject();
        String type = stock <= 0 ? "sold_out" : stock <= ALMOST_SOLD_OUT ? "almost" : "available";
        out.addProperty("type", type);
        out.addProperty("value", String.valueOf(Math.max(stock, 0)));
        out.addProperty("label", switch (type) {
            case "sold_out" -> text("soldOut", lang);
            case "almost" -> String.format(text("almostSoldOut", lang), stock);
            default -> text("available", lang);
        });
        return out;
    }

    private static JsonObject formatted(double price, double full) {
        JsonObject pricing = new JsonObject();
        pricing.addProperty("label", "CHF");
        pricing.addProperty("value", price(price));
        pricing.addProperty("full", price(full));
        JsonObject out = new JsonObject();
        out.add("pricing", pricing);
        return out;
    }

    static String price(double value) {
        return String.format(java.util.Locale.ROOT, "%.2f", value);
    }

    // ---- reviews ----

    private List<JsonObject> reviewsOf(long saleId) {
        return data.getAsJsonArray("reviews").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(r -> r.get("sale").getAsLong() == saleId).toList();
    }

    private JsonObject reviewsInfo(long saleId) {
        List<JsonObject> reviews = reviewsOf(saleId);
        if (reviews.isEmpty()) {
            return null;
        }
        JsonObject out = new JsonObject();
        out.addProperty("averageRating", averageRating(reviews));
        out.addProperty("numberOfReviews", reviews.size());
        // The featured review is the best rated, newest first among equals.
        out.add("featuredReview", review(reviews.stream().min(Comparator.comparingDouble((JsonObject r) -> -r.get("rating").getAsDouble())
                .thenComparingLong(r -> r.get("daysAgo").getAsLong())).get()));
        return out;
    }

    /** GET v2/categories/{id}/reviews: sd orders by date (desc by default), rating keeps one star count. */
    JsonObject reviews(long saleId, String direction, String rating) {
        sale(saleId);
        List<JsonObject> all = reviewsOf(saleId);
        List<JsonObject> shown = new ArrayList<>(all);
        if (rating != null && !rating.isEmpty() && !rating.equals("all")) {
            int stars;
            try {
                stars = Integer.parseInt(rating);
            } catch (NumberFormatException e) {
                throw new ShopServer.ApiError(400, "invalid_parameter", "rating must be a number of stars or all");
            }
            shown.removeIf(r -> (int) r.get("rating").getAsDouble() != stars);
        }
        Comparator<JsonObject> newestFirst = Comparator.comparingLong(r -> r.get("daysAgo").getAsLong());
        shown.sort("asc".equals(direction) ? newestFirst.reversed() : newestFirst);
        JsonObject out = new JsonObject();
        out.addProperty("averageRating", averageRating(all));
        out.addProperty("numberOfReviews", all.size());
        JsonArray list = new JsonArray();
        shown.forEach(r -> list.add(review(r)));
        out.add("reviews", list);
        return out;
    }

    private static float averageRating(List<JsonObject> reviews) {
        double sum = reviews.stream().mapToDouble(r -> r.get("rating").getAsDouble()).sum();
        return reviews.isEmpty() ? 0f : Math.round(sum * 10 / reviews.size()) / 10f;
    }

    private static JsonObject review(JsonObject r) {
        return copy(r, "id", "author", "creationDate", "rating", "text");
    }

    // ---- helpers ----

    static String slug(JsonObject sale) {
        return slugify(localize(sale.get("title"), "en").getAsString());
    }

    static String slugify(String text) {
        return java.text.Normalizer.normalize(text.toLowerCase(), java.text.Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "").replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    static JsonObject copy(JsonObject from, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            if (from.has(key)) {
                out.add(key, from.get(key).deepCopy());
            }
        }
        return out;
    }
}
