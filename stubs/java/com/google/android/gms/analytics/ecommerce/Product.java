// Stand-in for Google Analytics (play-services-analytics): the only served version, 8.4.0, needs
// the Play services classes of its own time and fails at run time beside current ones. Hits are
// built as parameter maps and kept by the tracker; nothing is sent, as the service is outside.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {
    private final Map<String, String> params = new HashMap<>();

    private Product put(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
        return this;
    }

    public Product setId(String id) {
        return put("id", id);
    }

    public Product setName(String name) {
        return put("nm", name);
    }

    public Product setCategory(String category) {
        return put("ca", category);
    }

    public Product setBrand(String brand) {
        return put("br", brand);
    }

    public Product setVariant(String variant) {
        return put("va", variant);
    }

    public Product setPrice(double price) {
        return put("pr", Double.toString(price));
    }

    public Product setPosition(int position) {
        return put("ps", Integer.toString(position));
    }

    public Product setQuantity(int quantity) {
        return put("qt", Integer.toString(quantity));
    }

    public Product setCustomMetric(int index, int value) {
        return put("cm" + index, Integer.toString(value));
    }

    public Product setCustomDimension(int index, String value) {
        return put("cd" + index, value);
    }

    public Map<String, String> params() {
        return params;
    }

    @Override
    public String toString() {
        return "Product" + params;
    }
}
