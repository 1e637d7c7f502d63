/*
 * Reads streams into text and turns add-to-cart URIs into JSON: multipleAddToCartUriToJson walks
 * each query parameter name starting with "products[", reads its value through the private query
 * parser and nests it under the bracket segments in a "products" object.
 */
package ch.mitaza.android.util;

import android.net.Uri;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataUtils {

    public static String getDataFromInputStream(InputStream inputStream) throws IOException {
        int n;
        final byte[] chunk = new byte[256];
        // collect all bytes first so multi-byte characters are not split across chunks
        final ByteArrayOutputStream dataBuilder = new ByteArrayOutputStream();
        // Reads 256-byte chunks until read returns -1; the stream is left open for the caller.
        while ((n = inputStream.read(chunk, 0, chunk.length)) > 0) {
            dataBuilder.write(chunk, 0, n);
        }
        return new String(dataBuilder.toByteArray(), Charset.forName("UTF-8"));
    }

    /**
     * Get a value of a query parameter.
     *
     * @param uri Uri to get parameter from.
     * @param key name of the parameter.
     * @return Will return first associated value.
     */
    private static String getQueryParameter(Uri uri, String key) {
        if (key == null) {
            throw new NullPointerException("key");
        }

        // Works on the still-encoded query, so keys are compared in encoded form and only the
        // value is decoded.
        String query = uri.getEncodedQuery();
        if (query == null) {
            return null;
        }

        int length = query.length();
        int start = 0;
        do {
            int nextAmpersand = query.indexOf('&', start);
            int end = nextAmpersand != -1 ? nextAmpersand : length;

            // An '=' found past the current '&' belongs to a later pair, so it is clamped to end,
            // which means this pair has no value.
            int separator = query.indexOf('=', start);
            if (separator > end || separator == -1) {
                separator = end;
            }

            // Example: for "q=x&flag&q=y", key "q" returns "x" from the first pair, and key "flag"
            // returns "" because it has no '='.
            if (separator - start == key.length()
                    && query.regionMatches(start, key, 0, key.length())) {
                if (separator == end) {
                    return "";
                } else {
                    return Uri.decode(query.substring(separator + 1, end));
                }
            }

            if (nextAmpersand != -1) {
                start = nextAmpersand + 1;
            } else {
                break;
            }
        } while (true);

        return null;
    }


    public static JsonObject multipleAddToCartUriToJson(Uri uri) {
        final Set<String> names = uri.getQueryParameterNames();
        JsonObject json = new JsonObject();
        final JsonObject products = new JsonObject();
        json.add("products", products);

        String elementVariantId, elementQty;
        for (String name : names) {
            if (name.startsWith("products[")) {

                Pattern p = Pattern.compile("\\[(.*?)\\]");
                Matcher m = p.matcher(name);

                // Counts '[' by the length lost when they are removed: "products[7]" gives 1, and
                // "products[7][v1][qty]" gives 3.
                int numberOfAppearances = (name.length() - name.replaceAll("\\[", "").length());

                if (numberOfAppearances == 1) {
                    elementVariantId = getQueryParameter(uri, name);
                    // A single bracket maps the id straight to the value: "products[7]=abc"
                    // becomes {"7":"abc"}.
                    m.find();
                    products.addProperty(m.group(1), elementVariantId);

                } else {
                    elementQty = getQueryParameter(uri, name);
                    // The lazy pattern captures each bracket's contents in order, so three find
                    // calls yield the product id, the variant id and the field name.
                    m.find();
                    String productsNumberId = m.group(1);
                    m.find();
                    String variantId = m.group(1);
                    m.find();
                    String elementVariant = m.group(1);

                    // Existing product and variant objects are reused, so "products[7][v1][qty]=2"
                    // and "products[7][v1][note]=x" merge into
                    // {"7":{"v1":{"qty":"2","note":"x"}}}.
                    if (products.get(productsNumberId) != null) {
                        JsonObject productIdJson = products.getAsJsonObject(productsNumberId);

                        if (productIdJson.get(variantId) != null) {
                            JsonObject variantIdJson = productIdJson.getAsJsonObject(variantId);
                            variantIdJson.addProperty(elementVariant, elementQty);
                        } else {
                            JsonObject variantIdJson = new JsonObject();
                            variantIdJson.addProperty(elementVariant, elementQty);
                            productIdJson.add(variantId, variantIdJson);
                        }

                    } else {
                        JsonObject productIdJson = new JsonObject();
                        JsonObject variantIdJson = new JsonObject();
                        variantIdJson.addProperty(elementVariant, elementQty);
                        productIdJson.add(variantId, variantIdJson);
                        products.add(productsNumberId, productIdJson);
                    }

                }
            }
        }

        return json;
    }
}
