package ch.mitaza.android.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import ch.mitaza.android.MyApp;
import ch.mitaza.android.domain.cart.CartInteractor;
import ch.mitaza.android.presentation.cart.view.CartActivity;
import ch.mitaza.android.presentation.main.view.MainActivity;
import ch.mitaza.android.util.TimeUtils;
import ch.mystore.android.R;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Foreground service that shows a cart countdown notification with id 8055. It stops itself when
 * time runs out, when the notification is dismissed, or when loading the cart fails.
 */
@Instrumented
public class NotificationService extends Service {

    private NotificationManager notificationManager;
    private CartInteractor cartInteractor;
    private Scheduler scheduler = Schedulers.computation();
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * True until the first countdown value is shown. It lets the first tick post the notification
     * even though none is visible yet.
     */
    private boolean firstGo = false;

    /**
     * Builds the notification that will be displayed to the user
     *
     * @return a new notification object
     */
    private Notification buildNotification(String timeRemaining) {
        // Prepare intents which are triggered when the notification is tapped
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // As you can see, here we add two intents: MainActivity and CartActivity to make sure user
        // can navigate back to Main screen from shopping cart if he clicks on the notification
        stackBuilder.addNextIntent(MainActivity.buildIntent(this, null, null));
        stackBuilder.addNextIntent(CartActivity.Companion.buildIntent(this));

        PendingIntent contentIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE only exists from API 23, hence the version check. FLAG_ONE_SHOT
            // allows the intent to be sent only once.
            contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT);
        }

        // This channel id must match the one created in createNotificationChannel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "Cart notification")
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setLargeIcon(BitmapFactoryInstrumentation.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(getString(R.string.cart_notification_title))
                .setContentIntent(contentIntent);

        // A value of "0" gets the separate seconds message instead of the formatted minutes.
        if ("0".equals(timeRemaining)) {
            builder.setContentText(getString(R.string.cart_notification_message_seconds));
        } else {
            builder.setContentText(getString(R.string.cart_notification_message, timeRemaining));
        }

        return builder.build();
    }

    /**
     * Creates the notification channel in case API >= 26
     *
     * @param notificationManager - the default manager which will create the channel for the notification
     */
    private void createNotificationChannel(NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = getString(R.string.notification_cart);
            String description = getString(R.string.notification_cart);
            String channelId = "Cart notification";
            NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(description);
            // This replaces the DEFAULT importance passed to the constructor, so the channel is
            // created with LOW importance.
            channel.setImportance(NotificationManager.IMPORTANCE_LOW);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * The id 8055 must match the one used in startForeground and cancel.
     */
    private boolean isNotificationVisible() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
            if (notifications != null && notifications.length > 0) {
                for (StatusBarNotification notification : notifications) {
                    if (notification.getId() == 8055) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            // Active notifications cannot be queried below API 23, so the notification is assumed
            // to be visible.
            return true;
        }
    }

    /**
     * Starts emitting values. Once the time is over, the whole thing will stop execution.
     *
     * @param timeLeftInMillis - We want exactly measured time here, and not at the performance of this whole rxjava
     *                         thingy.
     */
    private void startCountDown(long timeLeftInMillis) {
        // We need to reset this flag. Usage: We do not want to cancel notification in case it was not initialized,
        // but user clicks on the notification to open the cart screen.
        this.firstGo = true;
        // Converts the duration into an absolute clock time, so each tick recomputes the time left
        // instead of counting ticks. For example, 300 s left at time T gives T + 300000.
        long finishTime = Calendar.getInstance().getTimeInMillis() + timeLeftInMillis;
        disposable.add(getUpdates(finishTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        next -> {
                            Timber.d("Remaining time update: " + next + " instance: " + this);
                            // We ensure that we are able to correctly cancel the notification in case clicking on it.
                            // The first action is the one that will correctly initialize this check.
                            if (firstGo || isNotificationVisible()) {
                                if (firstGo) {
                                    Timber.d("Displaying first cart notification...");
                                } else {
                                    Timber.d("Updating existing cart notification...");
                                }
                                // Reusing the same id replaces the content of the notification
                                // already shown.
                                startForeground(8055, buildNotification(next));
                                this.firstGo = false;
                            } else if (!isNotificationVisible()) {
                                Timber.d("Notification no longer visible. Stopping service & unsubscribing...");
                                stopForeground(true);
                                stopSelf();
                                disposable.clear();
                            }

                        },
                        error -> {
                            Timber.e(error);
                            stopForeground(true);
                            stopSelf();
                        },
                        () -> {
                            Timber.d("onComplete");
                            stopForeground(true);
                            stopSelf();
                        }));
    }

    /**
     * Starts the service intent
     *
     * @param context - the application context
     */
    public static void startService(Context context) {
        Intent intent = new Intent(context, NotificationService.class);
        context.startService(intent);
    }

    /**
     * Stops the service intent
     *
     * @param context - the application context
     */
    public static void stopService(Context context) {
        Intent intent = new Intent(context, NotificationService.class);
        context.stopService(intent);
    }

    /**
     * Returns an observable that emits values every 20 seconds
     *
     * @param finishTime - the time in millis that the service should emit values until
     * @return the observable that issues the values
     */
    public Observable<String> getUpdates(long finishTime) {
        // Only a window of 1 second to 1 hour produces ticks. Anything else, including a finish
        // time in the past, completes at once, and completion stops the service.
        long timeLeft = finishTime - Calendar.getInstance().getTimeInMillis();
        if (timeLeft >= TimeUnit.SECONDS.toMillis(1) && timeLeft <= TimeUnit.HOURS.toMillis(1)) {
            // For example, with 90 s left, ticks at 0, 20, 40, 60 and 80 s emit about 90, 70, 50,
            // 30 and 10 s. At 100 s the takeWhile ends the stream.
            return Observable.interval(0, 20, TimeUnit.SECONDS, scheduler)
                    .map((i) -> i * 20)
                    .takeWhile((deltaTime) -> finishTime - Calendar.getInstance().getTimeInMillis() > TimeUnit.SECONDS.toMillis(1))
                    .map((deltaTime) -> finishTime - Calendar.getInstance().getTimeInMillis())
                    .map(TimeUtils::formatRemainingTimeInMinutes);
        } else {
            return Observable.empty();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started service only; binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        cartInteractor = ((MyApp) getApplication()).getApplicationComponent().provideCartInteractor();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        createNotificationChannel(notificationManager);
    }

    @Override
    public void onDestroy() {
        Timber.d("onDestroy");
        disposable.clear();
        // Also removes the notification when the service is ended through stopService rather than
        // by its own stopForeground.
        notificationManager.cancel(8055);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command loads the cart again and counts down from its remaining seconds.
        disposable.add(cartInteractor.getCart()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        cartNM -> startCountDown(TimeUnit.SECONDS.toMillis(cartNM.getRemainingSeconds())),
                        throwable -> {
                            Timber.e(throwable, "Error getting cart. Stopping NotificationService...");
                            this.stopSelf();
                        })
        );
        // The system does not recreate the service after killing it, so a countdown only runs
        // after an explicit start.
        return START_NOT_STICKY;
    }
}
