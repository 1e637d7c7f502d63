/*
 * Screen that shows the notification settings fragment below a toolbar titled with the settings
 * string.
 */
package ch.mitaza.android.presentation.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ch.mitaza.android.presentation.BaseToolbarActivity;
import ch.mystore.android.R;

public class SettingsActivity extends BaseToolbarActivity {

    /**
     * Builds an explicit intent that opens this screen.
     */
    public static Intent buildIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    @Override
    protected String getScreenName() {
        // Returns the fixed name "settings" to the base class.
        return "settings";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_activity);
        initToolbar(getString(R.string.overflow_settings));

        // replace swaps out whatever is in the placeholder for a new fragment, tagged with the
        // fragment's own tag.
        final NotificationsSettingsFragment fragment = NotificationsSettingsFragment.Companion.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_fragment_placeholder, fragment, fragment.getTAG_SETTINGS_FRAGMENT())
                .commit();

        setOneSignalTriggers();
    }
}
