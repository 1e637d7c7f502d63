// Stand-in for the payment SDK's query encoder (support.common.util.QueryEncoder, not served
// here): writes parameters as an application/x-www-form-urlencoded string, a key once per value.
package support.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public final class QueryEncoder {

    private QueryEncoder() {
    }

    public static String encode(Map<String, List<String>> params, String charsetName) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : params.entrySet()) {
            for (String value : entry.getValue()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(entry.getKey(), charsetName))
                        .append('=')
                        .append(URLEncoder.encode(value, charsetName));
            }
        }
        return query.toString();
    }
}
