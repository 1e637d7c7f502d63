// Stand-in for the shop server's search (products and sales matching a query, with filter groups and
// paging, and autocomplete with suggestions), for the Beamer notification feed the app shows and for
// Synapse, the interest tracking service that records the interests the app posts.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

final class Search {

    private Search() {
    }

    static void register(ShopServer s) {
        s.route("POST", "/api/v3/search", r -> search(s, r.body(), r.lang));
        s.route("POST", "/api/v3/search/autocompleteAndSuggestions", r -> autocomplete(s, r.body(), r.lang));
        s.route("GET", "/beamer/v0/unread/count", r -> {
            JsonObject out = new JsonObject();
            out.addProperty("count", posts(s, r.param("language"), r.param("filter")).size());
            return out;
        });
        s.route("GET", "/beamer/feed", r -> {
            StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>News</title></head><body>\n");
            for (JsonObject post : posts(s, r.param("language"), r.param("filter"))) {
                html.append("<article><h2>").append(escape(post.get("title").getAsString())).append("</h2><p>")
                        .append(escape(post.get("text").getAsString())).append("</p></article>\n");
            }
            return ShopServer.Reply.html(200, html.append("</body></html>\n").toString());
        });
        s.route("POST", "/synapse/interests/([^/]+)", r -> {
            JsonObject interest = new JsonObject();
            interest.addProperty("code", r.path(1));
            r.query.forEach((name, values) -> interest.addProperty(name, values.get(0)));
            s.interests.add(interest);
            return new ShopServer.Reply(204, "text/plain", new byte[0]);
        });
        s.route("GET", "/synapse/interests", r -> {
            JsonArray all = new JsonArray();
            s.interests.forEach(all::add);
            return all;
        });
    }

    /** The data file's Beamer posts in a language (all when not given) and for any segment of a filter ("a;b", all when not given). */
    private static List<JsonObject> posts(ShopServer s, String language, String filter) {
        return s.catalog.data.getAsJsonArray("beamerPosts").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(p -> language == null || language.isEmpty() || p.get("language").getAsString().equalsIgnoreCase(language))
                .filter(p -> filter == null || filter.isEmpty() || p.getAsJsonArray("filters").asList().stream()
                        .anyMatch(f -> List.of(filter.split(";")).contains(f.getAsString())))
                .toList();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- matching ----

    private static String query(JsonObject body) {
        String q = Accounts.str(body, "search_query").trim().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) {
            throw new ShopServer.ApiError(400, "invalid_parameter", "search_query must not be empty");
        }
        return q;
    }

    private static boolean open(JsonObject sale) {
        return sale.has("saleType");
    }

    /** Names, brand, categories and the sale's title, in English and the request language. */
    private static boolean matches(ShopServer s, JsonObject p, String q, String lang) {
        List<String> texts = new ArrayList<>();
        for (String l : new String[]{"en", lang}) {
            texts.add(Catalog.localize(p.get("title"), l).getAsString());
            texts.add(Catalog.localize(s.catalog.sale(p.get("sale").getAsLong()).get("title"), l).getAsString());
            s.catalog.facetPath(p).forEach(f -> texts.add(Catalog.localize(s.catalog.facets.get(f).get("label"), l).getAsString()));
        }
        if (p.has("brand")) {
            texts.add(s.catalog.brands.get(p.get("brand").getAsString()).get("label").getAsString());
        }
        if (p.has("productType")) {
            texts.add(p.get("productType").getAsString());
        }
        return texts.stream().anyMatch(t -> t.toLowerCase(Locale.ROOT).contains(q));
    }

    private static List<JsonObject> products(ShopServer s, String q, String lang) {
        return s.catalog.products.values().stream().filter(p -> open(s.catalog.sale(p.get("sale").getAsLong())))
                .filter(p -> matches(s, p, q, lang)).toList();
    }

    /** Sales whose own texts match, or that hold a matching product. */
    private static List<JsonObject> sales(ShopServer s, String q, List<JsonObject> products, String lang) {
        Set<Long> withProducts = new LinkedHashSet<>();
        products.forEach(p -> withProducts.add(p.get("sale").getAsLong()));
        return s.catalog.sales.values().stream().filter(Search::open).filter(sale -> withProducts.contains(sale.get("id").getAsLong())
                || (Catalog.localize(sale.get("title"), lang).getAsString() + " " + Catalog.localize(sale.get("title"), "en").getAsString()
                + " " + (sale.has("subtitle") ? Catalog.localize(sale.get("subtitle"), lang).getAsString() : "")
                + " " + Catalog.array(sale, "freeTags")).toLowerCase(Locale.ROOT).contains(q)).toList();
    }

    private static <T> List<T> page(List<T> list, JsonObject body) {
        if (!body.has("group") || body.get("group").isJsonNull()) {
            return list;
        }
        JsonObject group = body.getAsJsonObject("group");
        int offset = Math.max(0, group.get("offset").getAsInt());
        int limit = Math.max(0, group.get("limit").getAsInt());
        return list.stream().skip(offset).limit(limit).toList();
    }

    // ---- results ----

    private static JsonObject search(ShopServer s, JsonObject body, String lang) {
        String q = query(body);
        List<JsonObject> products = products(s, q, lang);
        List<JsonObject> sales = sales(s, q, products, lang);
        JsonArray productDocs = new JsonArray();
        List<JsonObject> docs = products.stream().map(p -> productDoc(s, p, lang)).toList();
        page(docs, body).forEach(productDocs::add);
        JsonObject productsOut = new JsonObject();
        productsOut.addProperty("doc_count", products.size());
        productsOut.add("docs", productDocs);
        productsOut.add("filters", filters(s, docs, lang));
        JsonArray saleDocs = new JsonArray();
        page(sales, body).forEach(sale -> {
            JsonObject doc = saleDoc(s, sale, lang);
            doc.add("extraInfo", sale.has("extraInfo") ? Catalog.localize(sale.get("extraInfo"), lang) : new JsonObject());
            saleDocs.add(doc);
        });
        JsonObject salesOut = new JsonObject();
        salesOut.addProperty("doc_count", sales.size());
        salesOut.add("docs", saleDocs);
        JsonObject out = new JsonObject();
        out.add("products", productsOut);
        out.add("sales", salesOut);
        return out;
    }

    private static JsonObject autocomplete(ShopServer s, JsonObject body, String lang) {
        String q = query(body);
        int limit = s.catalog.data.getAsJsonObject("searchSettings").get("autocompleteLimit").getAsInt();
        List<JsonObject> products = products(s, q, lang);
        List<JsonObject> sales = sales(s, q, products, lang);
        JsonArray productDocs = new JsonArray();
        products.stream().limit(limit).forEach(p -> {
            JsonObject doc = productDoc(s, p, lang);
            doc.add("category", doc.get("displayCategory"));
            doc.add("saleCategoryId", doc.get("saleId"));
            doc.add("gender", doc.get("productGender"));
            doc.addProperty("inStock", s.catalog.stock(p) > 0);
            doc.addProperty("isAccessory", "accessories".equals(Accounts.str(p, "productType")));
            doc.addProperty("margin", 0.0);
            productDocs.add(doc);
        });
        JsonArray saleDocs = new JsonArray();
        sales.stream().limit(limit).forEach(sale -> saleDocs.add(saleDoc(s, sale, lang)));
        JsonObject out = new JsonObject();
        out.add("productsAutocomplete", docs(products.size(), productDocs));
        out.add("salesAutocomplete", docs(sales.size(), saleDocs));
        out.add("suggestions", distinct(products, p -> Catalog.localize(p.get("title"), lang).getAsString(), limit));
        out.add("brandsSuggestions", distinct(products.stream().filter(p -> p.has("brand")).toList(),
                p -> s.catalog.brands.get(p.get("brand").getAsString()).get("label").getAsString(), limit));
        out.add("displayCategoriesSuggestions", distinct(products.stream().filter(p -> p.has("facet")).toList(),
                p -> Catalog.localize(s.catalog.facets.get(p.get("facet").getAsString()).get("label"), lang).getAsString(), limit));
        return out;
    }

    private static JsonObject docs(int count, JsonArray docs) {
        JsonObject out = new JsonObject();
        out.addProperty("doc_count", count);
        out.add("docs", docs);
        return out;
    }

    private static JsonArray distinct(List<JsonObject> items, Function<JsonObject, String> text, int limit) {
        JsonArray out = new JsonArray();
        items.stream().map(text).distinct().limit(limit).forEach(out::add);
        return out;
    }

    /** SaleResultNM / SaleAutocompleteNM. */
    private static JsonObject saleDoc(ShopServer s, JsonObject sale, String lang) {
        JsonObject out = Catalog.localize(Catalog.copy(sale, "id", "title", "subtitle", "saleType", "availableUntil", "jumpToUrl", "queueId", "images"), lang)
                .getAsJsonObject();
        out.addProperty("slug", Catalog.slug(sale));
        out.addProperty("myCustomTemplate", sale.has("myCustomTemplate") ? sale.get("myCustomTemplate").getAsString() : "default");
        out.addProperty("stopOrders", sale.has("stopOrders") && sale.get("stopOrders").getAsBoolean());
        JsonObject pricing = new JsonObject();
        s.catalog.productsOf(sale).stream().mapToDouble(p -> p.get("price").getAsDouble()).min().ifPresent(min -> {
            pricing.addProperty("label", s.catalog.text("priceFrom", lang) + " CHF");
            pricing.addProperty("value", Catalog.price(min));
            pricing.addProperty("type", "from");
        });
        out.add("pricing", pricing);
        return out;
    }

    /** ProductResultNM (and the shared part of ProductAutocompleteNM). */
    private static JsonObject productDoc(ShopServer s, JsonObject p, String lang) {
        JsonObject sale = s.catalog.sale(p.get("sale").getAsLong());
        JsonObject full = s.catalog.product(p, lang);
        JsonObject out = Catalog.copy(full, "id", "availableUntil", "availableFrom", "discount", "images", "anchorPrice", "price",
                "productType", "title", "titleSlugified");
        out.add("name", full.get("title"));
        out.addProperty("brand", p.has("brand") ? s.catalog.brands.get(p.get("brand").getAsString()).get("label").getAsString() : "");
        out.addProperty("brandLabel", out.get("brand").getAsString());
        out.add("businessUnit", sale.get("saleType"));
        out.add("displayCategory", p.has("facet") ? Catalog.localize(s.catalog.facets.get(p.get("facet").getAsString()).get("label"), lang)
                : full.get("productType"));
        out.addProperty("isActive", s.catalog.stock(p) > 0);
        out.addProperty("productGender", p.has("productGender") ? p.get("productGender").getAsString() : "Unisex");
        JsonObject availability = full.getAsJsonObject("availability");
        out.add("availability", Catalog.copy(availability, "label", "type"));
        out.add("categoryId", sale.get("id"));
        out.add("saleId", sale.get("id"));
        out.add("color", p.has("colors") ? p.get("colors") : new JsonArray());
        out.addProperty("metric2", 0f);
        JsonObject delivery = new JsonObject();
        int min = p.has("deliveryDays") ? p.getAsJsonArray("deliveryDays").get(0).getAsInt() : 0;
        int max = p.has("deliveryDays") ? p.getAsJsonArray("deliveryDays").get(1).getAsInt() : 0;
        boolean fast = p.has("deliveryDays") && max <= 2;
        delivery.addProperty("fast_delivery", fast);
        delivery.addProperty("label", s.catalog.text(fast ? "fastDelivery" : "standardDelivery", lang));
        delivery.addProperty("minDay", min);
        delivery.addProperty("maxDay", max);
        delivery.addProperty("message", min + "-" + max + " " + s.catalog.text("workingDays", lang));
        delivery.addProperty("value", fast ? "fast" : "standard");
        out.add("deliveryInformation", delivery);
        JsonObject saleCategory = saleDoc(s, sale, lang);
        saleCategory.addProperty("availableUntil", sale.has("availableUntil") ? sale.get("availableUntil").getAsString() : "");
        out.add("saleCategory", saleCategory);
        JsonArray options = new JsonArray();
        for (JsonElement e : full.getAsJsonArray("options")) {
            JsonObject o = Catalog.copy(e.getAsJsonObject(), "name", "qty");
            if (e.getAsJsonObject().has("attributeId")) {
                o.addProperty("attributeId", e.getAsJsonObject().get("attributeId").getAsString());
                o.addProperty("optionId", e.getAsJsonObject().get("optionId").getAsString());
            }
            options.add(o);
        }
        out.add("options", options);
        List<String> sizeLabels = new ArrayList<>();
        String group = null;
        for (JsonElement e : Catalog.array(p, "options")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("size") && o.get("qty").getAsInt() > 0) {
                JsonObject size = s.catalog.sizes.get(o.get("size").getAsLong());
                sizeLabels.add(size.get("label").getAsString());
                group = Catalog.localize(size.get("group"), lang).getAsString();
            }
        }
        if (group != null) {
            JsonObject size = new JsonObject();
            size.addProperty("code", Catalog.slugify(group));
            size.addProperty("label", group);
            JsonArray values = new JsonArray();
            sizeLabels.forEach(values::add);
            size.add("values", values);
            out.add("size", size);
        }
        // The app's delivery filter looks for its ids among the themes, so the delivery kind is one.
        JsonArray themes = new JsonArray();
        for (JsonElement t : Catalog.array(sale, "myThemes")) {
            s.catalog.data.getAsJsonArray("themes").asList().stream().map(JsonElement::getAsJsonObject)
                    .filter(x -> x.get("id").equals(t)).findFirst().ifPresent(x -> themes.add(idLabel(x.get("id").getAsString(),
                            Catalog.localize(x.get("label"), lang).getAsString())));
        }
        if (p.has("deliveryDays")) {
            themes.add(idLabel(delivery.get("value").getAsString(), delivery.get("label").getAsString()));
        }
        out.add("themes", themes);
        JsonArray regions = new JsonArray();
        if (sale.has("partner")) {
            JsonObject address = sale.getAsJsonObject("partner").getAsJsonObject("address");
            Catalog.array(address, "region").forEach(x -> regions.add(idLabel(x.getAsString(), Catalog.localize(address.get("city"), lang).getAsString())));
        }
        out.add("regions", regions);
        return out;
    }

    private static JsonObject idLabel(String id, String label) {
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("label", label);
        return out;
    }

    /** FiltersNM: per kind, the values present in the results with their counts and the sale types holding them. */
    private static JsonObject filters(ShopServer s, List<JsonObject> docs, String lang) {
        JsonObject out = new JsonObject();
        out.add("categories", filter(s, "categories", "filterCategory", docs, d -> List.of(d.get("displayCategory").getAsString()), lang));
        out.add("genders", filter(s, "genders", "filterGender", docs, d -> List.of(d.get("productGender").getAsString()), lang));
        out.add("sizes", filter(s, "sizes", "size", docs, d -> d.has("size") ? strings(d.getAsJsonObject("size").getAsJsonArray("values")) : List.of(), lang));
        out.add("colors", filter(s, "colors", "filterColor", docs, d -> strings(d.getAsJsonArray("color")), lang));
        out.add("brands", filter(s, "brands", "brand", docs, d -> d.get("brand").getAsString().isEmpty() ? List.of() : List.of(d.get("brand").getAsString()), lang));
        Map<String, String> labels = new LinkedHashMap<>();
        docs.forEach(d -> d.getAsJsonArray("themes").forEach(t -> labels.put(t.getAsJsonObject().get("id").getAsString(), t.getAsJsonObject().get("label").getAsString())));
        docs.forEach(d -> d.getAsJsonArray("regions").forEach(t -> labels.put(t.getAsJsonObject().get("id").getAsString(), t.getAsJsonObject().get("label").getAsString())));
        Set<String> deliveryIds = Set.of("fast", "standard");
        out.add("themes", filter(s, "themes", "filterTheme", docs, d -> ids(d.getAsJsonArray("themes")).stream().filter(x -> !deliveryIds.contains(x)).toList(), lang, labels));
        out.add("deliveries", filter(s, "deliveries", "filterDelivery", docs, d -> ids(d.getAsJsonArray("themes")).stream().filter(deliveryIds::contains).toList(), lang, labels));
        out.add("regions", filter(s, "regions", "filterRegion", docs, d -> ids(d.getAsJsonArray("regions")), lang, labels));
        return out;
    }

    private static JsonObject filter(ShopServer s, String id, String labelKey, List<JsonObject> docs, Function<JsonObject, List<String>> values, String lang) {
        return filter(s, id, labelKey, docs, values, lang, Map.of());
    }

    private static JsonObject filter(ShopServer s, String id, String labelKey, List<JsonObject> docs, Function<JsonObject, List<String>> values,
                                     String lang, Map<String, String> labels) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        Set<String> units = new LinkedHashSet<>();
        for (JsonObject d : docs) {
            List<String> found = values.apply(d);
            found.stream().distinct().forEach(v -> counts.merge(v, 1, Integer::sum));
            if (!found.isEmpty()) {
                units.add(d.get("businessUnit").getAsString());
            }
        }
        if (counts.isEmpty()) {
            return null;
        }
        JsonArray list = new JsonArray();
        counts.forEach((value, count) -> {
            JsonObject v = idLabel(value, labels.getOrDefault(value, value));
            v.addProperty("count", count);
            list.add(v);
        });
        JsonObject group = new JsonObject();
        group.add("values", list);
        JsonArray groups = new JsonArray();
        groups.add(group);
        JsonArray businessUnits = new JsonArray();
        units.forEach(businessUnits::add);
        JsonObject out = idLabel(id, s.catalog.text(labelKey, lang));
        out.add("filterBusinessUnit", businessUnits);
        out.add("groups", groups);
        return out;
    }

    private static List<String> strings(JsonArray array) {
        return array == null ? List.of() : array.asList().stream().map(JsonElement::getAsString).toList();
    }

    private static List<String> ids(JsonArray array) {
        return array.asList().stream().map(e -> e.getAsJsonObject().get("id").getAsString()).toList();
    }
}
