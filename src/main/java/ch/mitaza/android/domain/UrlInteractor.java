/*
 * Keeps the API and website base URLs in static fields set by init, and builds share, search and
 * website links from the website base. init must run first, because the link builders and
 * isInternalUrl read the share base it sets. Share links are built as base, language, an optional
 * channel slug and then a path, and each one ends with the same three referral tracking
 * parameters.
 */
package ch.mitaza.android.domain;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;

import ch.mitaza.android.domain.language.LanguageInteractor;
import ch.mitaza.android.search.domain.Filter;
import ch.mitaza.android.search.domain.Sort;
import ch.mystore.android.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * initialization of the base url (normal one or for point where you can choose base url)
 */
public class UrlInteractor {

    // ----------------------------  section:  constants ------------------------------- //

    private static final Pattern REGEX_PERFECT_STAY = Pattern.compile(".*/travel\\.(deindeal|my-store)\\.ch/.*");

    /**
     * Called after all other query parameters, so the tracking values always come last.
     */
    private static void addUtmParams(Uri.Builder builder) {
        builder.appendQueryParameter("utm_medium", "referral");
        builder.appendQueryParameter("utm_source", "app_share");
        builder.appendQueryParameter("utm_campaign", "Android");
    }

    private static String baseUrl;
    private static String baseUrlShare;

    private static String baseShareUrl(String channelSlug, String language) {
        // The share base is used as the format string, so it must end with a separator and contain
        // no "%". For example, language "de" and channel slug "home" give base + "de/home/".
        String url = String.format(baseUrlShare + "%s/", language);
        if (channelSlug != null) {
            url += channelSlug + "/";
        }
        return url;
    }

    /**
     * Returns null for null and any link starting with "http" unchanged; any other link is treated
     * as relative to the website base. For example, "/sale/5" and "sale/5" both become base +
     * "sale/5", because the base ends with a separator.
     */
    public static String ensureValidJumpToLink(String jumpToLink) {
        if (jumpToLink == null) {
            return null;
        }
        String baseUrl = getBaseWebsiteUrl();
        if (!jumpToLink.startsWith("http")) {
            if (jumpToLink.startsWith("/")) {
                jumpToLink = baseUrl + jumpToLink.substring(1);
            } else {
                jumpToLink = baseUrl + jumpToLink;
            }
        }
        return jumpToLink;
    }

    public static String getBaseApiUrl() {
        return baseUrl;
    }

    public static String getBaseWebsiteUrl() {
        return baseUrlShare;
    }

    public static String getCollectionShareUrl(String channelSlug, String language, String categoryName, long collectionId) {
        // Channel null, language "fr", category "shoes" and id 7 give base + "fr/shoes/c/7"
        // followed by the tracking parameters.
        Uri.Builder uriBuilder = Uri.parse(baseShareUrl(channelSlug, language) + categoryName + "/" + String.format("c/%s", collectionId)).buildUpon();
        addUtmParams(uriBuilder);
        return uriBuilder.build().toString();
    }

    public static String getCollectionShareUrl(String channelSlug, String language, long categoryId, String categoryName, List<String> sizes, List<String> brands, String sortBy, String sortDir) {
        Uri.Builder builder = Uri.parse(baseShareUrl(channelSlug, language)  + categoryName + "/" + String.format("c/%s", categoryId)).buildUpon();
        // Parameters are added in a fixed order: sort field, sort direction, each size, each
        // brand, then tracking. Null values and null or empty lists add nothing, and repeated keys
        // such as size become separate entries.
        if (sortBy != null) {
            builder.appendQueryParameter("sortBy", sortBy);
        }
        if (sortDir != null) {
            builder.appendQueryParameter("sortDir", sortDir);
        }
        if (sizes != null && sizes.size() > 0) {
            for (String size : sizes) {
                builder.appendQueryParameter("size", size);
            }
        }
        if (brands != null && brands.size() > 0) {
            for (String brand : brands) {
                builder.appendQueryParameter("brand", brand);
            }
        }
        addUtmParams(builder);
        return builder.build().toString();
    }

    public static String getProductShareUrl(String channelSlug, String language, String categoryName, long productId) {
        // Built by plain concatenation, and the category is placed directly before "p/" with no
        // separator added. A null category is dropped, so "de", no channel and id 42 give base +
        // "de/p/42" plus the tracking query.
        return baseShareUrl(channelSlug, language) + (categoryName == null ? "" : categoryName) +
                String.format("p/%s", productId) + "?utm_medium=referral&utm_source=app_share&utm_campaign=Android";
    }

    public static String getSearchShareUrl(String language, String query, boolean isSearchByProducts, Sort sort, List<? extends Filter> filters) {
        // Search links have no channel slug. filters and sort must be non-null, because the loop
        // iterates filters and toShareValue switches on sort.
        Uri.Builder builder = Uri.parse(baseShareUrl(null, language) + "search").buildUpon();
        builder.appendQueryParameter("q", query);
        builder.appendQueryParameter("sortBy", toShareValue(sort));
        for (Filter filter : filters) {
            if (filter instanceof Filter.CategoryFilter) {
                builder.appendQueryParameter("category", ((Filter.CategoryFilter) filter).getId());
            } else if (filter instanceof Filter.GenderFilter) {
                builder.appendQueryParameter("gender", ((Filter.GenderFilter) filter).getId());
            } else if (filter instanceof Filter.SizeFilter) {
                builder.appendQueryParameter("size", ((Filter.SizeFilter) filter).getId());
            } else if (filter instanceof Filter.ColorFilter) {
                builder.appendQueryParameter("color", ((Filter.ColorFilter) filter).getId());
            } else if (filter instanceof Filter.ThemeFilter) {
                builder.appendQueryParameter("theme", ((Filter.ThemeFilter) filter).getId());
            } else if (filter instanceof Filter.BrandFilter) {
                builder.appendQueryParameter("brand", ((Filter.BrandFilter) filter).getId());
            } else if (filter instanceof Filter.DeliveryFilter) {
                builder.appendQueryParameter("delivery", ((Filter.DeliveryFilter) filter).getId());
            } else if (filter instanceof Filter.RegionFilter) {
                builder.appendQueryParameter("region", ((Filter.RegionFilter) filter).getId());
            } else if (filter instanceof Filter.PriceFilter) {
                // the price range is sent as two values: min, then max
                Filter.PriceFilter priceFilter = (Filter.PriceFilter) filter;
                builder.appendQueryParameter("priceRange", String.valueOf(priceFilter.getMin()));
                builder.appendQueryParameter("priceRange", String.valueOf(priceFilter.getMax()));
            }
        }
        builder.appendQueryParameter("searchType", isSearchByProducts ? "products" : "sales");
        addUtmParams(builder);
        return builder.build().toString();
    }

    public static String getWebsiteUrlWithPath(LanguageInteractor languageInteractor, String path) {
        String language = languageInteractor.getAppLanguage().getLanguage();
        // Adds no tracking parameters; language "de" and path "help" give base + "de/help".
        return getBaseWebsiteUrl() + language + "/" + path;
    }

    public static void init(SharedPreferences prefs, Resources res, boolean hasPrivileges) {
        // A stored base URL wins over the privilege flag, so a saved choice is reused on later
        // starts.
        String savedUrl = prefs.getString("platform_base_url", null);
        String[] urls = res.getStringArray(R.array.staging_points_urls);
        String[] urlShares = res.getStringArray(R.array.staging_points_urls_share);
        if (savedUrl != null) {
            baseUrl = savedUrl;
            // The two arrays are parallel by index. If no entry matches the saved URL,
            // baseUrlShare keeps its current value, and when that value is null the fallback below
            // picks the first share URL.
            for (int i = 0; i < urls.length; ++i) {
                String url = urls[i];
                if (baseUrl.equals(url)) {
                    baseUrlShare = urlShares[i];
                    break;
                }
            }
        } else if (hasPrivileges) {
            // With nothing saved, privileged callers get the third entry and others the first. The
            // choice is stored so that later calls take the saved-URL branch.
            baseUrl = urls[2];
            baseUrlShare = urlShares[2];
            prefs.edit()
                    .putString("platform_base_url", baseUrl)
                    .apply();
        } else {
            baseUrl = urls[0];
            baseUrlShare = urlShares[0];
            prefs.edit()
                    .putString("platform_base_url", baseUrl)
                    .apply();
        }
        if (baseUrlShare == null) {
            baseUrlShare = res.getStringArray(R.array.staging_points_urls_share)[0];
        }
    }

    public static boolean isInternalUrl(String url) {
        if (url == null) {
            return false;
        }
        if (!url.startsWith("http")) {
            return false;
        }
        Uri baseUri = Uri.parse(getBaseWebsiteUrl());
        Uri urlUri = Uri.parse(url);
        // Only absolute http(s) links are compared, and only by host, so scheme, port and path do
        // not matter.
        return baseUri.getHost().equals(urlUri.getHost());
    }

    public static boolean isPerfectStay(String url) {
        if (url == null) {
            return false;
        }
        Matcher matcher = REGEX_PERFECT_STAY.matcher(url);
        return matcher.matches();
    }

    public static boolean isStaticUrl(String url) {
        return "#static".equals(url);
    }

    private static String toShareValue(Sort sort) {
        // Only the two price orders have their own share value; every other constant maps to
        // relevance.
        switch (sort) {
            case PRICE_ASC:
                return "special_price_asc";
            case PRICE_DESC:
                return "special_price_desc";
            default:
                return "relevance_asc";
        }
    }
}
