/*
 * Shows the bundled license text on a toolbar screen. onCreate inflates the layout, creates a
 * LicenseViewModel over the app's assets, sets the toolbar title and finds the text view.
 * subscribe reads the text on the io scheduler and delivers it on the main thread to updateUi;
 * failures go to onError. subscribe relies on viewModel and textView, which onCreate assigns.
 */
package ch.mitaza.android.presentation.information.license;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import ch.mitaza.android.presentation.BaseToolbarActivity;
import ch.mystore.android.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class LicenseActivity extends BaseToolbarActivity {
    private LicenseViewModel viewModel;
    private TextView textView;

    public static Intent buildIntent(Context context) {
        return new Intent(context, LicenseActivity.class);
    }

    @Override
    protected String getScreenName() {
        return "license";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_license);
        // The view model is built before subscribe needs it; it only wraps the asset read and does
        // no I/O here.
        viewModel = new LicenseViewModel(getAssets());
        initToolbar(getString(R.string.legal_terms_button_label));

        textView = findViewById(R.id.text_view);
    }

    @Override
    protected void subscribe(CompositeDisposable disposable) {
        // Adding the subscription to the passed container lets its owner dispose it, so a read
        // that finishes later does not reach the text view.
        disposable.add(viewModel.getData().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::updateUi, this::onError));
    }

    private void updateUi(String data) {
        textView.setText(data);

        // The triggers are set only after the text is on screen, not when loading fails.
        setOneSignalTriggers();
    }
}
