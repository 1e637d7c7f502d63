// Stand-in for Google Analytics (play-services-analytics): the only served version, 8.4.0, needs
// the Play services classes of its own time and fails at run time beside current ones. Hits are
// built as parameter maps and kept by the tracker; nothing is sent, as the service is outside.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class ProductAction {
    private final Map<String, String> params = new HashMap<>();

    public ProductAction(String action) {
        params.put("&pa", action);
    }

    private ProductAction put(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
        return this;
    }

    public ProductAction setCheckoutStep(int step) {
        return put("&cos", Integer.toString(step));
    }

    public ProductAction setCheckoutOptions(String options) {
        return put("&col", options);
    }

    public ProductAction setProductActionList(String list) {
        return put("&pal", list);
    }

    public ProductAction setTransactionId(String id) {
        return put("&ti", id);
    }

    public ProductAction setTransactionRevenue(double revenue) {
        return put("&tr", Double.toString(revenue));
    }

    public ProductAction setTransactionShipping(double shipping) {
        return put("&ts", Double.toString(shipping));
    }

    public ProductAction setTransactionCouponCode(String code) {
        return put("&tcc", code);
    }

    public Map<String, String> params() {
        return params;
    }
}
