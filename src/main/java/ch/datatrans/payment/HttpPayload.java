/*
 * Holds a target URL and the raw body bytes for an HTTP request. The map constructor builds the
 * body by encoding lists of parameter values as a query string in the given charset. An
 * unsupported charset becomes a TechnicalException that carries a message constant set up by the
 * static initializer.
 */
package ch.datatrans.payment;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import support.common.util.QueryEncoder;

/**
 * 此类封装发送到HTTP端点的HTTP请求的URL和HTTP正文.
 */
final class HttpPayload {

	private static final String ENCODING_ERROR;

	String url;
	byte[] body;

	// Decodes the obfuscated message constant.
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int pos = 0;
		if (length <= 1 || length > pos) {
			do {
				int index = pos;
				while (true) {
					char c = chars[pos];
					int keyIndex = index % 5;
					// Characters are XORed with a five-value key cycled by index.
					chars[pos] = (char) (c ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 78 : 57 : 106 : 96 : 59));
					index++;
					if (length != 0) {
						break;
					}
					pos = length;
				}
				pos = index;
			} while (length > pos);
		}
		ENCODING_ERROR = new String(chars).intern();
	}

	byte[] getBody() {
		return body;
	}

	String getUrl() {
		return url;
	}

	HttpPayload(String url, byte[] body) {
		this.url = url;
		this.body = body;
	}

	//###请求参数组合###

	HttpPayload(String url, Map<String, List<String>> queryParams, String charsetName) {
		// The body is encoded before delegation, so a bad charset name fails construction rather
		// than a later send.
		this(url, buildFormBody(queryParams, charsetName));
	}

	private static byte[] buildFormBody(Map<String, List<String>> queryParams, String charsetName) {
		try {
			String queryString = QueryEncoder.encode(queryParams, charsetName);

			return queryString.getBytes();
		}
		catch (UnsupportedEncodingException e) {
			throw new TechnicalException(ENCODING_ERROR, e);
		}
	}
}
