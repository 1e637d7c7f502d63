// Stand-in for the Queue-it SDK (not served). The waiting room is Queue-it's own service, which
// can't be had here: the engine checks its arguments, waits the view delay, and lets the user pass
// with a token for the event, on the main thread as the real engine's callbacks come.
package com.queue_it.androidsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

public class QueueITEngine {
    private final String customerId;
    private final String eventOrAliasId;
    private final QueueListener listener;
    private int viewDelay = 0;

    public QueueITEngine(Activity activity, String customerId, String eventOrAliasId, String layoutName,
                         String language, QueueListener listener) {
        this.customerId = customerId;
        this.eventOrAliasId = eventOrAliasId;
        this.listener = listener;
    }

    public void setViewDelay(int delayMillis) {
        viewDelay = delayMillis;
    }

    public void run(Context context) throws QueueITException {
        if (TextUtils.isEmpty(customerId) || TextUtils.isEmpty(eventOrAliasId)) {
            throw new QueueITException("customerId and eventOrAliasId are required");
        }
        String token = "e_" + eventOrAliasId + "~q_" + UUID.randomUUID();
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> listener.onQueuePassed(new QueuePassedInfo(token)), viewDelay);
    }
}
