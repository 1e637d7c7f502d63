// Stand-in for the Adjust Criteo plugin (not served): writes Criteo's values into the Adjust
// event as partner parameters, so the served Adjust SDK sends them with the event.
package com.adjust.sdk.criteo;

import android.net.Uri;

import com.adjust.sdk.AdjustEvent;

import java.util.List;

public final class AdjustCriteo {
    private static String customerId;
    private static String hashedEmail;

    private AdjustCriteo() {
    }

    public static void injectCustomerIdIntoCriteoEvents(String id) {
        customerId = id;
    }

    public static void injectHashedEmailIntoCriteoEvents(String email) {
        hashedEmail = email;
    }

    public static void injectViewListingIntoEvent(AdjustEvent event, List<String> productIds) {
        // The ids are joined with commas here, while the Adjust Criteo plugin sends them as a JSON
        // array of quoted ids.
        put(event, "criteo_p", join(productIds));
    }

    public static void injectViewProductIntoEvent(AdjustEvent event, String productId) {
        put(event, "criteo_p", productId);
    }

    public static void injectCartIntoEvent(AdjustEvent event, List<CriteoProduct> products) {
        put(event, "criteo_p", products(products));
    }

    public static void injectTransactionConfirmedIntoEvent(AdjustEvent event, List<CriteoProduct> products,
                                                           String transactionId, String newCustomer) {
        put(event, "criteo_p", products(products));
        put(event, "transaction_id", transactionId);
        put(event, "new_customer", newCustomer);
    }

    public static void injectDeeplinkIntoEvent(AdjustEvent event, Uri uri) {
        put(event, "criteo_deeplink", uri == null ? null : uri.toString());
    }

    private static void put(AdjustEvent event, String key, String value) {
        if (value != null) {
            event.addPartnerParameter(key, value);
        }
        if (customerId != null) {
            event.addPartnerParameter("customer_id", customerId);
        }
        if (hashedEmail != null) {
            event.addPartnerParameter("criteo_email_hash", hashedEmail);
        }
    }

    private static String products(List<CriteoProduct> products) {
        if (products == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder("[");
        for (CriteoProduct p : products) {
            if (sb.length() > 1) sb.append(',');
            sb.append("{\"i\":\"").append(p.productId).append("\",\"pr\":").append(p.price)
                    .append(",\"q\":").append(p.quantity).append('}');
        }
        return sb.append(']').toString();
    }

    private static String join(List<String> ids) {
        return ids == null ? null : String.join(",", ids);
    }
}
