// Stand-in for the shop server's endpoints: maps each path the app calls (Retrofit interfaces in
// networking/api, networking/ato, search/data/datasource/api) to its handler.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class Routes {

    private static final String ID = "(\\d{1,18})";
    private static final String LANG = "(de|fr|en|it)";

    private Routes() {
    }

    static void register(ShopServer s) {
        // ---- API, relative to /api/ ----
        s.route("GET", "/api/v2/reference-data/?", r -> {
            if (!"android".equals(r.param("platform"))) {
                throw new ShopServer.ApiError(400, "invalid_parameter", "platform must be android");
            }
            return s.catalog.referenceData();
        });
        s.route("GET", "/api/v4/session", r -> {
            String token = r.param("token");
            ShopServer.Session session = token == null ? null : s.sessions.get(token);
            // A signed-in app renews its own token; one the server no longer knows has expired.
            if (token != null && session == null) {
                throw new ShopServer.ApiError(401, "invalid_session", "Your session has expired. Please log in again.");
            }
            JsonObject out = new JsonObject();
            out.addProperty("token", (session != null ? session : s.newSession()).token);
            return out;
        });
        s.route("GET", "/api/v1\\.2/channels/city/([^/]+)", r ->
                s.catalog.channelFull(r.path(1), true, r.param("selectedSale"), r.lang));
        s.route("GET", "/api/v1\\.2/channels/([^/]+)", r ->
                s.catalog.channelFull(r.path(1), false, r.param("selectedSale"), r.lang));
        s.route("GET", "/api/v2/categories/" + ID, r -> s.catalog.categoryFull(Long.parseLong(r.path(1)),
                r.param("s"), r.param("sd"), r.params("size[]"), r.params("brand[]"), r.param("facetCategories[]"),
                r.intParam("pageSize"), r.intParam("from"), r.lang));
        s.route("GET", "/api/v2/categories/" + ID + "/reviews", r ->
                s.catalog.reviews(Long.parseLong(r.path(1)), r.param("sd"), r.param("rating")));
        s.route("GET", "/api/v2/products/" + ID, r -> s.catalog.product(Long.parseLong(r.path(1)), r.lang));
        s.route("GET", "/api/v1/faq", r -> {
            JsonObject out = new JsonObject();
            out.add("items", s.catalog.data.get("faq"));
            return out;
        });

        // ---- website ----
        s.route("GET", "/\\.well-known/deeplink-schema\\.json", r -> deepLinkSchema(s.catalog));
        s.route("GET", "/images/([a-z0-9-]+\\.png)", r -> image(s.catalog.imagesDir.resolve(r.path(1))));
        s.route("GET", "/" + LANG + "/pages/tracking/?", r -> Orders.trackingPage(s, r.param("number"), r.param("order"), r.path(1)));
        s.route("GET", "/" + LANG + "/(?:webview|pages)/([a-z0-9-]+)/?", r -> page(s.catalog, r.path(2), r.path(1)));
        // Sign in with Apple posts its answer (a form) to the redirect URL of the reference data; the
        // browser goes on to the website's link with the id token, which the app takes as a deep link.
        s.route("POST", "/signin/apple/?", r -> {
            String form = new String(r.exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String token = ShopServer.query(form).getOrDefault("id_token", List.of("")).get(0);
            r.exchange.getResponseHeaders().set("Location", s.siteUrl() + "signin/apple?id_token=" + URLEncoder.encode(token, StandardCharsets.UTF_8));
            return new ShopServer.Reply(303, "text/html; charset=utf-8", new byte[0]);
        });
    }

    /**
     * The fixed patterns from the data file, then one "channel" pattern per channel slug and one
     * "channel_config" pattern per subnav slug (city and embedded channels), in every language.
     */
    private static JsonArray deepLinkSchema(Catalog catalog) {
        JsonArray out = catalog.data.getAsJsonArray("deepLinks").deepCopy();
        Set<String> seen = new LinkedHashSet<>();
        for (JsonElement e : catalog.data.getAsJsonArray("channels")) {
            JsonObject channel = e.getAsJsonObject();
            boolean hasSubnav = channel.getAsJsonArray("subnav").size() > 0;
            for (String lang : ShopServer.LANGUAGES) {
                String slug = slug(channel, lang);
                if (slug == null) {
                    continue;
                }
                if (!hasSubnav && seen.add("/" + lang + "/" + slug)) {
                    out.add(pattern("/" + lang + "/" + slug, "channel", channel.get("code").getAsString(), null));
                }
                for (JsonElement sub : channel.getAsJsonArray("subnav")) {
                    String subSlug = slug(sub.getAsJsonObject(), lang);
                    String path = "/" + lang + "/" + slug + "/" + subSlug;
                    if (subSlug != null && seen.add(path)) {
                        out.add(pattern(path, "channel_config", sub.getAsJsonObject().get("code").getAsString(), channel.get("code").getAsString()));
                    }
                }
            }
        }
        return out;
    }

    private static String slug(JsonObject channel, String lang) {
        JsonObject seo = channel.getAsJsonObject("channelInfo").getAsJsonObject("seoDataCrossWebsiteStore");
        JsonObject ch = seo == null ? null : seo.getAsJsonObject("ch");
        return ch == null || !ch.has(lang) ? null : ch.getAsJsonObject(lang).get("urlKeyTranslated").getAsString();
    }

    private static JsonObject pattern(String pattern, String redirectTo, String id, String parentId) {
        JsonObject out = new JsonObject();
        out.addProperty("pattern", pattern);
        out.addProperty("redirect_to", redirectTo);
        out.addProperty("id", id);
        if (parentId != null) {
            JsonObject parent = new JsonObject();
            parent.addProperty("id", parentId);
            out.add("parent", parent);
        }
        return out;
    }

    private static ShopServer.Reply image(Path file) throws IOException {
        if (!Files.isRegularFile(file)) {
            throw new ShopServer.ApiError(404, "not_found", "No such image");
        }
        return new ShopServer.Reply(200, "image/png", Files.readAllBytes(file));
    }

    /** A page from the data file's "pages"; "faq" lists the FAQ items. */
    private static ShopServer.Reply page(Catalog catalog, String name, String lang) {
        StringBuilder body = new StringBuilder();
        JsonObject page = catalog.data.getAsJsonObject("pages").getAsJsonObject(name);
        String title;
        if (page != null) {
            title = Catalog.localize(page.get("title"), lang).getAsString();
            body.append(Catalog.localize(page.get("html"), lang).getAsString());
        } else if (name.equals("faq")) {
            title = "FAQ";
            for (JsonElement e : Catalog.localize(catalog.data.get("faq"), lang).getAsJsonArray()) {
                body.append("<h2>").append(escape(e.getAsJsonObject().get("title").getAsString())).append("</h2>\n")
                        .append(e.getAsJsonObject().get("content").getAsString()).append('\n');
            }
        } else {
            return notFound();
        }
        return html(title, body.toString(), lang);
    }

    static ShopServer.Reply notFound() {
        return ShopServer.Reply.html(404, "<!DOCTYPE html><html><body><h1>404</h1></body></html>");
    }

    /** A website page: the title as heading above the body's HTML. */
    static ShopServer.Reply html(String title, String body, String lang) {
        return ShopServer.Reply.html(200, "<!DOCTYPE html>\n<html lang=\"" + lang + "\"><head><meta charset=\"utf-8\"><title>"
                + escape(title) + "</title></head>\n<body><h1>" + escape(title) + "</h1>\n" + body + "</body></html>\n");
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
