/*
 * Confirmation screen for logging out. The yes button records the logout in two analytics helpers,
 * shows a wait dialog and runs the view model's logout off the main thread, then returns RESULT_OK
 * on success. The no button, or dismissing a failure dialog, returns RESULT_CANCELED. The view
 * model created in onCreate also serves as the base class's handled-error source, whose stream is
 * subscribed in subscribe().
 */
package ch.mitaza.android.presentation.logout.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ch.mitaza.android.dialogs.InfoDialog;
import ch.mitaza.android.presentation.MitaZaActivity;
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModel;
import ch.mitaza.android.presentation.logout.data.LogoutEvent;
import ch.mitaza.android.presentation.logout.viewmodel.LogoutViewModel;
import ch.mystore.android.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class LogoutActivity extends MitaZaActivity {
    private LogoutViewModel viewModel;


    /**
     * Results are set with setResult, so they reach the caller only if it starts this intent for a
     * result.
     */
    public static Intent buildIntent(Context context) {

        return new Intent(context, LogoutActivity.class);
    }

    @Override
    public HandledErrorViewModel getHandleErrorViewModel() {
        // Null until onCreate assigns viewModel.
        return viewModel;
    }

    private void onCancel(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void onOk(View v) {
        getAnalyticsHelper().trackLogout();
        getApplicationComponent().provideAdjustAnalyticsHelper().trackLogout();
        // The wait dialog is hidden first on both the response and the error path, before anything
        // else is shown.
        showWaitDialog();
        addSubscription(
                viewModel.logout()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(logoutEvent -> onResponse(logoutEvent),
                                (throwable) -> {
                                    // logout() already turns failures of the logout request into a
                                    // failed event, so this branch only sees errors raised
                                    // elsewhere in the chain.
                                    hideWaitDialog();
                                    onError(throwable);
                                })
        );
    }

    private void onResponse(LogoutEvent logoutEvent) {
        hideWaitDialog();
        // type 0 means the logout succeeded
        switch (logoutEvent.getType()) {
            case 0:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                // Any type other than 0 ends here. The activity stays open behind the dialog and
                // finishes as cancelled only when the dialog's button is clicked.
                InfoDialog errorDialog = InfoDialog.Companion.newInstance(
                        getString(R.string.form_error_title),
                        logoutEvent.getErrorMessage(),
                        getString(R.string.cancel_button_label));
                errorDialog.show(getSupportFragmentManager(), null);
                errorDialog.setOnClickListener((DialogInterface dialog, int which) -> {
                    setResult(RESULT_CANCELED);
                    finish();
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_logout);
        setFinishOnTouchOutside(false);

        viewModel = new LogoutViewModel(getApplicationComponent());

        TextView okButton = findViewById(R.id.btn_ok);
        TextView cancelButton = findViewById(R.id.btn_cancel);
        // The labels are set in code as yes and no, replacing whatever text the layout gives these
        // views.
        okButton.setText(R.string.yes);
        cancelButton.setText(R.string.no);

        okButton.setOnClickListener(v -> onOk(v));
        cancelButton.setOnClickListener(v -> onCancel(v));
    }

    @Override
    protected void subscribe(CompositeDisposable compositeDisposable) {
        // This uses viewModel, so it must run only after onCreate has assigned it. Handled errors
        // are delivered to onHandledError on the main thread.
        compositeDisposable.add(viewModel.getHandledErrorsObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onHandledError,
                        (throwable) -> onError(throwable))
        );
    }
}
