// Stand-in for Google Analytics (play-services-analytics): the only served version, 8.4.0, needs
// the Play services classes of its own time and fails at run time beside current ones. Hits are
// built as parameter maps and kept by the tracker; nothing is sent, as the service is outside.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.analytics.ecommerce.Promotion;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    @SuppressWarnings("unchecked")
    protected static class HitBuilder<T extends HitBuilder<T>> {
        final Map<String, String> hit = new HashMap<>();
        private int products;
        private int promotions;
        private int impressions;

        T put(String key, String value) {
            if (value != null) {
                hit.put(key, value);
            }
            return (T) this;
        }

        public T setCustomDimension(int index, String value) {
            return put("&cd" + index, value);
        }

        public T setCustomMetric(int index, float value) {
            return put("&cm" + index, Float.toString(value));
        }

        public T setProductAction(ProductAction action) {
            hit.putAll(action.params());
            return (T) this;
        }

        public T addProduct(Product product) {
            products++;
            for (Map.Entry<String, String> e : product.params().entrySet()) {
                hit.put("&pr" + products + e.getKey(), e.getValue());
            }
            return (T) this;
        }

        /**
         * Unlike the Google Analytics builder, which groups impressions by list name and numbers
         * products within each list, each impression here gets its own list index and product
         * index 1.
         */
        public T addImpression(Product product, String listName) {
            impressions++;
            hit.put("&il" + impressions + "nm", listName);
            for (Map.Entry<String, String> e : product.params().entrySet()) {
                hit.put("&il" + impressions + "pi1" + e.getKey(), e.getValue());
            }
            return (T) this;
        }

        public T addPromotion(Promotion promotion) {
            promotions++;
            for (Map.Entry<String, String> e : promotion.params().entrySet()) {
                hit.put("&promo" + promotions + e.getKey(), e.getValue());
            }
            return (T) this;
        }

        public T setPromotionAction(String action) {
            return put("&promoa", action);
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            return put("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return put("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return put("&el", label);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            put("&t", "screenview");
        }

        /** The utm_ parameters of a campaign link become the hit's campaign fields. */
        public ScreenViewBuilder setCampaignParamsFromUrl(String url) {
            // Only these three utm_ values are read here; the Google Analytics builder also reads
            // others, such as utm_term and utm_content.
            android.net.Uri uri = android.net.Uri.parse(url);
            put("&cs", uri.getQueryParameter("utm_source"));
            put("&cm", uri.getQueryParameter("utm_medium"));
            return put("&cn", uri.getQueryParameter("utm_campaign"));
        }
    }
}
