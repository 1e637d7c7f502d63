/*
 * Hosts one InformationWebViewFragment for a relative path passed under the "url" extra by
 * buildIntent. onCreate throws if the extras or the path are missing. The fragment is added only
 * on first creation because the fragment manager restores it after recreation, and adding it again
 * would stack a duplicate.
 */
package ch.mitaza.android.presentation.information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ch.mitaza.android.presentation.BaseToolbarActivity;
import ch.mystore.android.R;

import java.util.Objects;

public class InformationWebViewActivity extends BaseToolbarActivity {

    public static Intent buildIntent(Context packageContext, String url){
        Intent intent = new Intent(packageContext, InformationWebViewActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);

        initToolbar(getString(R.string.app_name));

        final Bundle extras = getIntent().getExtras();
        Objects.requireNonNull(extras);
        final String url = extras.getString("url", null);

        if (url == null) {
            throw new IllegalArgumentException("InformationWebViewActivity requires an URL");
        } else if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, InformationWebViewFragment.newInstance(url)).commit();
        }
    }
}
