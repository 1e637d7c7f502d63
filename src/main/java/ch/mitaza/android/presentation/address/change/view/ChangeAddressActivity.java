/*
 * Lets the user create, edit or delete an address of a given type, backed by a
 * ChangeAddressViewModel. onCreate reads the extras written by buildIntent, picks an
 * AddressInteractor for the address type, wires the buttons and can open the autocomplete screen
 * straight away. subscribe sends viewModel.getData() to updateUi and the handled-error stream to
 * onHandledError. Autocomplete results come back through onActivityResult under request code 8055
 * and go to the view model. Save and delete each run their own request on the io scheduler and
 * finish with RESULT_OK on success.
 */
package ch.mitaza.android.presentation.address.change.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import ch.mitaza.android.dagger.components.ApplicationComponent;
import ch.mitaza.android.dialogs.InfoDialog;
import ch.mitaza.android.domain.address.AddressInteractor;
import ch.mitaza.android.domain.address.SelectedPlace;
import ch.mitaza.android.networking.models.ErrorNM;
import ch.mitaza.android.networking.models.GenericResponseNM;
import ch.mitaza.android.networking.models.address.AddressNM;
import ch.mitaza.android.presentation.BaseToolbarActivity;
import ch.mitaza.android.presentation.address.AddressType;
import ch.mitaza.android.presentation.address.AutocompleteActivity;
import ch.mitaza.android.presentation.address.change.data.ChangeAddressDisplayData;
import ch.mitaza.android.presentation.address.change.data.NetworkEvent;
import ch.mitaza.android.presentation.address.change.viewmodel.ChangeAddressViewModel;
import ch.mitaza.android.presentation.customviews.address.AddressView;
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModel;
import ch.mystore.android.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

import timber.log.Timber;

public class ChangeAddressActivity extends BaseToolbarActivity {

    private AddressView addressView;

    private ChangeAddressViewModel viewModel;

    private boolean isNewAddress;

    private boolean launchGeolocation;

    /**
     * Defaults to true, the same default used when the extra is read in onCreate; it is forwarded
     * to the autocomplete screen.
     */
    private boolean hasManualInputOption = true;

    //region build intent
    public static Intent buildIntent(Context context, int addressType) {
        // Short form for a new address: no existing address, no immediate autocomplete, and manual
        // input allowed.
        return buildIntent(context, null, addressType, false, true);
    }

    public static Intent buildIntent(Context context, AddressNM address, int addressType,
                                     boolean launchGeolocation, boolean hasManualInputOption) {
        Intent intent = new Intent(context, ChangeAddressActivity.class);
        // These keys must match the ones read in onCreate; a null address makes the screen a
        // new-address form.
        intent.putExtra("address_model", address);
        intent.putExtra("address_type", addressType);
        intent.putExtra("launch_geolocation", launchGeolocation);
        intent.putExtra("has_manual_input_option", hasManualInputOption);
        return intent;
    }

    public static Intent buildIntent(Context context, SelectedPlace address, int addressType,
                                     boolean hasManualInputOption) {
        Intent intent = new Intent(context, ChangeAddressActivity.class);
        // Puts the selection under a separate key and sets no launch_geolocation extra, so
        // onCreate reads that flag as false and, with address_model absent, treats the address as
        // new.
        intent.putExtra("selected_address_model", address);
        intent.putExtra("address_type", addressType);
        intent.putExtra("has_manual_input_option", hasManualInputOption);
        return intent;
    }
    //endregion

    //region click listener
    private void onDelete(View v) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.delete_address_confirmation)
                .setPositiveButton(R.string.yes, (DialogInterface dialog, int i) -> {
                    // Shown only after the user confirms. Both callbacks hide it again, and on
                    // failure the screen stays open with only a log entry.
                    showWaitDialog();
                    addSubscription(
                            viewModel.delete()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                            () -> {
                                                hideWaitDialog();
                                                setResult(RESULT_OK);
                                                finish();
                                            },
                                            (Throwable err) -> {
                                                Timber.e(err);
                                                hideWaitDialog();
                                            })
                    );
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    private void onCancel(View v) {
        finish();
    }

    private void onOkClick(View v) {
        // Invalid input sends no request; AddressView alone decides what counts as valid.
        if (addressView.isValidInput()) {
            addSubscription(
                    viewModel.updateAddress(addressView.getAddress())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    () -> {
                                        hideWaitDialog();
                                        setResult(RESULT_OK);
                                        finish();
                                    },
                                    (Throwable err) -> {
                                        hideWaitDialog();
                                        String errorMessage = getString(R.string.generic_error_message);

                                        if (err instanceof HttpException) {
                                            // For HTTP failures the message from
                                            // ErrorNM.fromHttpException replaces the generic text;
                                            // any other throwable keeps the generic text.
                                            errorMessage = ErrorNM.fromHttpException((HttpException) err).getMessage();
                                        }

                                        showErrorDialog(errorMessage, null);
                                    })
            );
            // Shown after subscribing, which is fine because results are observed on the main
            // thread, so the callbacks that hide the dialog can only run after this method
            // returns.
            showWaitDialog();
        }
    }
    //endregion

    private void startAutocompleteActivity(String initialQuery) {
        Intent autoCompleteIntent = AutocompleteActivity.Companion
                .buildIntent(this, null, hasManualInputOption, initialQuery);
        // 8055 is the request code that onActivityResult checks; initialQuery pre-fills the search
        // and may be null.
        startActivityForResult(autoCompleteIntent, 8055);
    }

    //region view model setup
    private void updateUi(ChangeAddressDisplayData data) {

        // Hide the waiting dialog
        hideWaitDialog();

        // Handle SUCCESSFUL update address response
        if (data.getLatestNetworkEvent().getType() == NetworkEvent.SUCCESS) {
            // A SUCCESS event closes the screen with RESULT_OK after a long toast, the same way a
            // direct save in onOkClick does.
            Toast.makeText(this, getString(R.string.change_address_success_message), Toast.LENGTH_LONG).show();
            setResult(RESULT_OK);
            finish();

            // Handle FORM ERROR response
        } else if (data.getLatestNetworkEvent().getType() == NetworkEvent.FORM_VALIDATION_ERROR) {

            // Validation errors show the message of the event's ErrorNM, read through its
            // GenericResponseNM type, and the screen stays open so the input can be corrected.
            GenericResponseNM errorData = data.getLatestNetworkEvent().getError();

            InfoDialog.Companion
                    .newInstance(getString(R.string.form_error_title),
                            errorData.getMessage(),
                            getString(R.string.ok_button_label))
                    .show(getSupportFragmentManager(), null);

            // Handle FORM REQUEST ERROR response
        } else if (data.getLatestNetworkEvent().getType() == NetworkEvent.FORM_REQUEST_ERROR) {
            // Request errors ignore any error body and show a fixed service message.
            InfoDialog.Companion
                    .newInstance(getString(R.string.form_error_title),
                            getString(R.string.default_service_request_error_message),
                            getString(R.string.ok_button_label))
                    .show(getSupportFragmentManager(), null);

            // Show zip codes and address data
        } else {
            // Any other type, NONE included, is a data update; null parts are skipped, so one
            // emission can refresh only the zip codes or only the address.
            if (data.getZipCodes() != null) {
                addressView.setZipCodes(data.getZipCodes());
            }
            if (data.getAddress() != null) {
                addressView.setAddress(
                        data.getAddress(),
                        (initialQuery) -> {
                            // The view calls back with a query when the user wants to search,
                            // which reopens autocomplete; returning null satisfies the callback's
                            // return type.
                            startAutocompleteActivity(initialQuery);
                            return null;
                        }
                );
            }
        }
    }

    @Override
    public HandledErrorViewModel getHandleErrorViewModel() {
        // Returns the same view model whose handled-error stream is observed in subscribe.
        return viewModel;
    }
    //endregion

    //region activity life cycle. data binding
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results of the 8055 request that carry data are used, so a cancelled
        // search leaves the current address as it is.
        if (requestCode == 8055 && resultCode == RESULT_OK && data != null) {
            SelectedPlace autocompleteData = data.getParcelableExtra("selected_place");
            // Hands the picked place to the view model; nothing in the view is changed here
            // directly.
            viewModel.updateSelectedPlace(autocompleteData);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_address);
        initToolbar(getString(R.string.app_name));

        AddressNM address = getIntent().getParcelableExtra("address_model");
        SelectedPlace selectedAddress = getIntent().getParcelableExtra("selected_address_model");

        launchGeolocation = getIntent().getBooleanExtra("launch_geolocation", false);
        // These defaults match the buildIntent overloads that leave the extras out.
        hasManualInputOption = getIntent().getBooleanExtra("has_manual_input_option", true);

        // An existing address is what makes this an edit; without one the delete button is hidden.
        isNewAddress = (address == null);
        // Falls back to type 1 when no type was passed; AddressType maps the type to its
        // interactor.
        int addressType = getIntent().getIntExtra("address_type", 1);

        // ViewModel setup
        ApplicationComponent applicationComponent = getApplicationComponent();
        AddressInteractor interactor = AddressType.getInteractorForType(addressType, applicationComponent);
        viewModel = new ChangeAddressViewModel(
                applicationComponent.provideZipCodesInteractor(),
                interactor,
                address,
                selectedAddress,
                getResources(),
                isNewAddress);

        // UI setup
        addressView = (AddressView) findViewById(R.id.address_view);
        Button btnDelete = (Button) findViewById(R.id.btn_delete);
        btnDelete.setVisibility(isNewAddress ? View.GONE : View.VISIBLE);
        btnDelete.setOnClickListener(this::onDelete);
        findViewById(R.id.btn_ok).setOnClickListener(this::onOkClick);
        findViewById(R.id.btn_cancel).setOnClickListener(this::onCancel);

        if (launchGeolocation) {
            // Builds the pre-filled search from the existing address: full address "Street 1" and
            // city "Town" give "Street 1, Town"; if only one of them is set, that one is used
            // alone; with neither, or with no address, the query stays null.
            String searchInputText = null;
            if (address != null) {
                if (!TextUtils.isEmpty(address.getFullAddress()) &&
                        !TextUtils.isEmpty(address.getCity())) {
                    searchInputText = address.getFullAddress() + ", " + address.getCity();
                } else if (!TextUtils.isEmpty(address.getFullAddress())) {
                    searchInputText = address.getFullAddress();
                } else if (!TextUtils.isEmpty(address.getCity())) {
                    searchInputText = address.getCity();
                }
            }
            startAutocompleteActivity(searchInputText);
        }

    }

    @Override
    protected void subscribe(CompositeDisposable disposable) {
        // Both streams go into the disposable supplied by the base class, which controls their
        // lifetime; stream failures go to onError.
        disposable.add(
                viewModel.getData()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::updateUi,
                                this::onError)
        );

        // Errors the view model has already classified are passed to onHandledError, separately
        // from the display data.
        disposable.add(
                viewModel.getHandledErrorsObservable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::onHandledError,
                                this::onError)
        );
    }


    //endregion
}
