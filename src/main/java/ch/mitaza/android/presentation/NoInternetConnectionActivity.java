/*
 * Shows a no-connection screen and returns to MainActivity once the device is online again.
 * onCreate sets the layout and sends a no-internet event, and onPostCreate fills in the title and
 * subtitle. onResume checks connectivity: if online it leaves at once, otherwise it registers a
 * receiver for connectivity changes. The receiver and onPause both go through
 * unregisterBroadcastReceiver, which uses mIsConnectionReceiverRegistered so that each
 * registration is unregistered at most once. Leaving forwards this activity's own extras to
 * MainActivity.
 */
package ch.mitaza.android.presentation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.TextView;

import ch.mitaza.android.logging.NewRelicEventDispatcher;
import ch.mitaza.android.presentation.main.view.MainActivity;
import ch.mitaza.android.util.ConnectionUtils;
import ch.mystore.android.R;

public class NoInternetConnectionActivity extends MitaZaActivity {

    /**
     * True only between registering in onResume and the next unregister call; it guards
     * unregisterReceiver, which throws IllegalArgumentException for a receiver that is not
     * registered.
     */
    private boolean mIsConnectionReceiverRegistered;

    private TextView mNoInternetConnectionTitleField;
    private TextView mNoInternetConnectionSubtitleField;

    /**
     * Matches only the connectivity-change broadcast and is used for the registration in onResume.
     */
    final IntentFilter mConnectionChangeFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

    private final BroadcastReceiver mConnectionChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Ignores null intents and other actions, then queries the current connection state
            // instead of reading the broadcast's extras.
            if ((intent != null) && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

                final boolean hasInternetConnection = ConnectionUtils.getInternetConnection(getApplicationContext());

                if (hasInternetConnection) {
                    goBackToPreviousActivity();
                    // Unregisters right away so that another broadcast arriving while the activity
                    // is finishing does not start MainActivity a second time.
                    unregisterBroadcastReceiver();

                }
            }
        }
    };

    private void goBackToPreviousActivity() {
        // Create the intent
        Intent intent = new Intent(this, MainActivity.class);
        Bundle extras = getIntent().getExtras();

        // Pass on the extras this activity was started with
        if (extras != null) {
            intent.putExtras(extras);
        }
        // CLEAR_TOP removes the activities above an existing MainActivity, this one included,
        // instead of stacking a new MainActivity on top.
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP); // Clear activities above MainActivity
        finish();
        startActivity(intent);
    }

    private void unregisterBroadcastReceiver() {

        //Making sure it is unregistered
        try {
            if (mIsConnectionReceiverRegistered) {
                // Cleared before the call, so that if unregisterReceiver throws, a later call from
                // onPause does not try again.
                mIsConnectionReceiverRegistered = false;
                unregisterReceiver(mConnectionChangedReceiver);
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_internet_connection_layout);

        // Reports every creation of this screen as a no-internet event.
        NewRelicEventDispatcher.INSTANCE.sendNoInternetEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the view references that were looked up in onPostCreate.
        mNoInternetConnectionTitleField = null;
        mNoInternetConnectionSubtitleField = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops listening whenever the screen leaves the foreground; onResume checks the
        // connection again and registers again if still offline.
        unregisterBroadcastReceiver();
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The views are looked up here, after onCreate has set the layout.
        mNoInternetConnectionTitleField = findViewById(R.id.tv_title);
        mNoInternetConnectionSubtitleField = findViewById(R.id.subtitle);

        //Making sure the texts are correctly set
        mNoInternetConnectionTitleField.setText(
                getApplicationContext().getResources().getString(R.string.no_internet_connection_title));
        mNoInternetConnectionSubtitleField.setText(
                getApplicationContext().getResources().getString(R.string.no_internet_connection_subtitle));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume; the else branch below sets it again only when offline.
        mIsConnectionReceiverRegistered = false;

        final boolean hasInternetConnection = ConnectionUtils.getInternetConnection(getApplicationContext());
        //Otherwise listen for the CONNECTIVITY_CHANGE action
        if (hasInternetConnection) {
            // Already online, so leave without registering the receiver.
            goBackToPreviousActivity();
        } else {
            mIsConnectionReceiverRegistered = true;
            registerReceiver(mConnectionChangedReceiver, mConnectionChangeFilter);
        }
    }
}
