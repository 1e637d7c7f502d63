// Stand-in for the Approov SDK's log reporter (com.ralrarex.approovsdk), which is not served:
// writes the codes TokenFetchTask reports to the Android log.
package com.ralrarex.approovsdk;

import android.util.Log;

class ErrorReporter {

    void report(ErrorCode code) {
        Log.d("Approov", code.name());
    }

    void report(ErrorCode code, String detail) {
        Log.d("Approov", code.name() + ": " + detail);
    }
}
