/*
 * Computes a keyed message authentication code over a payload with the javax.crypto Mac API. The
 * algorithm name and the error message come from a two-entry constant table that the static
 * initializer fills. The String overload turns the text into bytes and delegates to the byte-array
 * version.
 */
package ch.datatrans.payment;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class HmacUtil {

	/** Index 0: error message, index 1: MAC algorithm. */
	private static final String[] CONSTANTS;

	// Decodes the obfuscated string constants.
	static {
		String[] decoded = new String[2];
		String source = "";
		int state = -1;
		int slot = 0;
		decode: while (true) {
			char[] chars = source.toCharArray();
			int length;
			int count = length = chars.length;
			int pos = 0;
			int pending;
			if (count <= 1) {
				pending = 1;
			} else {
				pending = 0;
			}
			while (true) {
				if (pending != 0) {
					int index = pos;
					while (true) {
						char c = chars[pos];
						int keyIndex = index % 5;
						// Each character is XORed with one of five key values, chosen by its index
						// modulo 5, so the key pattern repeats every five characters.
						chars[pos] = (char) (c ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 109 : 20 : 24 : 59 : 42));
						index++;
						if (length != 0) {
							break;
						}
						pos = length;
					}
					pos = index;
					pending = 0;
					continue;
				}
				if (length <= pos) {
					String value = new String(chars).intern();
					if (state != 0) {
						decoded[slot] = value;
						state = 0;
						slot = 1;
						source = "";
						break;
					}
					decoded[slot] = value;
					break decode;
				}
				pending = 1;
			}
		}
		CONSTANTS = decoded;
	}

	static byte[] computeHmac(byte[] key, byte[] payload) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(key, CONSTANTS[1]);
			Mac mac = Mac.getInstance(CONSTANTS[1]);
			mac.init(keySpec);

			return mac.doFinal(payload);
		}
		catch (Exception e) {
			// Any failure in key setup, algorithm lookup or hashing is rethrown unchecked with its
			// cause kept, so callers handle no checked exceptions.
			throw new RuntimeException(CONSTANTS[0], e);
		}
	}

	static byte[] computeHmac(byte[] key, String payload) {
		return computeHmac(key, payload.getBytes());
	}

}
