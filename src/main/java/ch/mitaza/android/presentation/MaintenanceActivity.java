/*
 * Shows a blocking screen with a title, subtitle and retry button taken from intent extras, and
 * reports to the caller through result codes. buildIntent packs the extras. onCreate reads them
 * and presets an exit or stay result from the no-screen-data flag, so backing out returns that
 * code. A tap on the button replaces it with the retry code and finishes.
 */
package ch.mitaza.android.presentation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import ch.mitaza.android.util.ActivityUtils;
import ch.mystore.android.R;

import com.zeugmasolutions.localehelper.LocaleAwareCompatActivity;

public class MaintenanceActivity extends LocaleAwareCompatActivity {

    /**
     * Callers pass this to startActivityForResult so their onActivityResult can tell results from
     * this screen apart from others.
     */
    public static int REQUEST_CODE = 503;
    public static int RESULT_EXIT_SCREEN = 51;
    public static int RESULT_STAY_ON_SCREEN = 52;
    public static int RESULT_RETRY = 53;
    public static String KEY_TITLE = "title";
    public static String KEY_SUBTITLE = "subtitle";
    public static String KEY_BTN_LABEL = "btn_label";
    public static String KEY_NO_SCREEN_DATA = "no_screen_data";

    public static Intent buildIntent(Context context, String title, String subtitle, String btnLabel, boolean noScreenData) {
        Intent intent = new Intent(context, MaintenanceActivity.class);
        intent.putExtra(KEY_NO_SCREEN_DATA, noScreenData);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_SUBTITLE, subtitle);
        intent.putExtra(KEY_BTN_LABEL, btnLabel);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance);

        Intent intent = getIntent();

        // The flag defaults to true when the extra is absent, so an intent not built by
        // buildIntent yields RESULT_EXIT_SCREEN if the user leaves without retrying.
        if (intent.getBooleanExtra(KEY_NO_SCREEN_DATA, true)) {
            setResult(RESULT_EXIT_SCREEN);
        } else {
            setResult(RESULT_STAY_ON_SCREEN);
        }

        String title = intent.getStringExtra(KEY_TITLE);
        String subtitle = intent.getStringExtra(KEY_SUBTITLE);
        String btnLabel = intent.getStringExtra(KEY_BTN_LABEL);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvSubtitle = (TextView) findViewById(R.id.tv_subtitle);
        Button btnRetry = (Button) findViewById(R.id.btn_retry);

        // Missing or empty texts keep whatever the layout defines.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(subtitle)) {
            tvSubtitle.setText(subtitle);
        }
        if (!TextUtils.isEmpty(btnLabel)) {
            btnRetry.setText(btnLabel);
        }

        btnRetry.setOnClickListener(v -> {
            setResult(RESULT_RETRY);
            ActivityUtils.finish(MaintenanceActivity.this);
        });

        // Keep the retry button disabled for a moment to avoid immediate retries
        btnRetry.setEnabled(false);
        // The Handler is created on the main thread in onCreate, so the re-enable after 1000 ms
        // runs on that thread's looper.
        new Handler().postDelayed(() -> btnRetry.setEnabled(true), 1000);
    }
}
