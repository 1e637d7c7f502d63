// Stand-in for the Approov SDK's Base64 helper (com.ralrarex.approovsdk), which is not served.
package com.ralrarex.approovsdk;

import android.util.Base64;

class Base64Util {

    static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
