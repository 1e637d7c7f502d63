/*
 * Reference-counted progress indicator driven through a Handler. show and hide act only while the
 * activity is not destroyed. The first show posts the show task. A hide posts the hide task with a
 * 300 ms delay, and a later show removes that pending task.
 */
package ch.datatrans.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

final class LoadingIndicator {

    private ProgressDialog dialog;
    boolean showing;
    boolean dismissed;
    final CharSequence message;
    private int showCount;
    final Activity activity;
    private Runnable hideTask = new StateResetTask(this);
    private Runnable showTask = new DeferredStartTask(this);
    private Handler handler;

    LoadingIndicator(Activity activity, CharSequence message) {
        this.message = message;
        this.activity = activity;
        handler = new Handler();
    }

    void showDialog(Context context, CharSequence message) {
        dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Any hide resets the count to zero rather than decrementing it, so one hide balances several
     * shows. With a zero count, hide does nothing.
     */
    private synchronized void decrementAndHide() {
        if (showCount > 0) {
            showCount = 0;
            showing = false;
            handler.postDelayed(hideTask, 300);
        }
    }

    private synchronized void incrementAndShow() {
        // Removing the pending delayed hide first means a show that arrives within 300 ms stops
        // that hide task from running.
        handler.removeCallbacks(hideTask);
        if (showCount == 0) {
            showing = true;
            handler.post(showTask);
        }
        showCount++;
    }

    /**
     * if the activity is alive, then show=increment as soon as possible
     */
    void show() {
        if (isActivityAlive()) {
            incrementAndShow();
        }
    }

    private boolean isActivityAlive() {
        return !activity.isDestroyed();
    }

    /**
     * if the activity is alive, then hide/decrement as soon as possible
     */
    void hide() {
        if (isActivityAlive()) {
            decrementAndHide();
        }
    }

    synchronized void dismissDialog() {
        if (dialog != null) {
            showing = false;
            dialog.dismiss();
        }
    }
}
