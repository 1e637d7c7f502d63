/*
 * Posts a PostRedirectTask, built from this task's activity, URL, request code and payload, onto
 * the main thread's looper.
 */
package ch.datatrans.payment;

import android.os.Handler;
import android.os.Looper;

class MainThreadTask extends BaseTask {

    final PaymentExecutor activity;
    final String url;
    final int requestCode;
    final HttpPayload callback;

    MainThreadTask(PaymentExecutor activity, String url, int requestCode, HttpPayload callback) {
        this.activity = activity;
        this.url = url;
        this.requestCode = requestCode;
        this.callback = callback;
    }

    @Override
    public void runTask() {
        // BaseTask's catch covers only the posting itself; the PostRedirectTask runs later on the
        // main thread, outside that catch.
        new Handler(Looper.getMainLooper()).post(new PostRedirectTask(this));
    }
}
