/*
 * Menu screen with four buttons, each starting another screen. About-us and legal mentions open
 * InformationWebViewActivity with fixed relative paths. Privacy opens AboutAndTermsActivity on its
 * terms tab, and the license button opens LicenseActivity. Only the about-us and legal handlers
 * send an analytics screen name before navigating. getScreenName supplies "information" as this
 * screen's own name.
 */
package ch.mitaza.android.presentation.information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ch.mitaza.android.analytics.GoogleAnalyticsHelper;
import ch.mitaza.android.domain.language.LanguageInteractor;
import ch.mitaza.android.presentation.BaseToolbarActivity;
import ch.mitaza.android.presentation.information.license.LicenseActivity;
import ch.mystore.android.R;

import javax.inject.Inject;

public class InformationActivity extends BaseToolbarActivity {

    @SuppressWarnings("unused")
    @Inject
    LanguageInteractor languageInteractor;

    private GoogleAnalyticsHelper googleAnalyticsHelper;

    public static Intent buildIntent(Context context) {
        return new Intent(context, InformationActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_information);

        initToolbar(getString(R.string.overflow_information));

        // Fills the injected languageInteractor field.
        getApplicationComponent().inject(this);

        findViewById(R.id.btn_about_us).setOnClickListener(this::aboutUs);
        findViewById(R.id.btn_privacy).setOnClickListener(this::privacyAndGeneralConditions);
        findViewById(R.id.btn_legal_mentions).setOnClickListener(this::legalMentions);
        findViewById(R.id.btn_license).setOnClickListener(this::licenseInfo);

        // The click handlers read this field; clicks cannot arrive before onCreate returns, so it
        // is set in time.
        googleAnalyticsHelper = getAnalyticsHelper();
    }

    private void aboutUs(View view){
        googleAnalyticsHelper.sendScreenName("who-we-are");
        // The about-us button loads the how-it-works web path.
        startActivity(InformationWebViewActivity.buildIntent(this, "webview/how-it-works"));
    }

    private void privacyAndGeneralConditions(View view){
        // Starts on tab 0, the terms page.
        startActivity(AboutAndTermsActivity.buildIntentTerms(this));
    }

    private void legalMentions(View view){
        googleAnalyticsHelper.sendScreenName("legal");
        startActivity(InformationWebViewActivity.buildIntent(this, "webview/impressum"));
    }

    private void licenseInfo(View view){
        startActivity(LicenseActivity.buildIntent(this));
    }

    @Override
    protected String getScreenName() {
        return "information";
    }
}
