/*
 * Backs an address edit screen. It loads zip codes on a background thread and combines them with
 * the stored address and an optionally picked place into a ChangeAddressDisplayData. That result
 * goes into a replaying subject, which the view reads through getData. Passing a newly picked
 * place to updateSelectedPlace triggers another load and emission. Saving turns the edited display
 * data back into an AddressNM and creates or updates it depending on the isNewAddress flag given
 * at construction, while delete removes the stored address when one exists.
 */
package ch.mitaza.android.presentation.address.change.viewmodel;

import android.content.res.Resources;

import ch.mitaza.android.domain.ZipCodesInteractor;
import ch.mitaza.android.domain.address.AddressInteractor;
import ch.mitaza.android.domain.address.SelectedPlace;
import ch.mitaza.android.networking.models.address.AddressNM;
import ch.mitaza.android.presentation.address.change.data.ChangeAddressDisplayData;
import ch.mitaza.android.presentation.address.change.data.NetworkEvent;
import ch.mitaza.android.presentation.customviews.address.AddressDisplayData;
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModelImpl;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.Map;

public class ChangeAddressViewModel extends HandledErrorViewModelImpl {

    private ZipCodesInteractor zipCodesInteractor;
    private AddressInteractor addressInteractor;
    private AddressNM addressNM;
    /**
     * Written by updateSelectedPlace on the caller's thread and read inside the zip-code callback
     * on an io thread; volatile makes the newest value visible there.
     */
    private volatile SelectedPlace selectedPlace;
    private Resources resources;
    private boolean isNewAddress;
    private Subject<ChangeAddressDisplayData> subject;

    public ChangeAddressViewModel(ZipCodesInteractor zipCodesInteractor, AddressInteractor addressInteractor,
                                  AddressNM model, SelectedPlace selectedPlace,
                                  Resources resources, boolean isNewAddress
    ) {
        this.zipCodesInteractor = zipCodesInteractor;
        this.addressInteractor = addressInteractor;
        this.addressNM = model;
        this.selectedPlace = selectedPlace;
        this.resources = resources;
        this.isNewAddress = isNewAddress;

        // BehaviorSubject replays the latest emission, so a view that subscribes after the
        // constructor's load has finished still receives it; toSerialized keeps onNext calls
        // arriving from different io threads from overlapping.
        subject = BehaviorSubject.<ChangeAddressDisplayData>create().toSerialized();
        // Loading starts here, before any subscriber exists, which is why the subject has to
        // replay.
        refreshData();
    }

    private void refreshData() {
        // Each call fetches zip codes again and emits a complete new display object; addressNM and
        // selectedPlace are read when the zip codes arrive, not when this method is called, so the
        // most recently selected place wins.
        zipCodesInteractor.getZipCodes()
                .subscribeOn(Schedulers.io())
                .subscribe(
                        zipCodes -> subject.onNext(new ChangeAddressDisplayData(zipCodes, toDisplayModel(addressNM, selectedPlace), new NetworkEvent())),
                        throwable -> {
                            // Errors that handleError does not take care of end the subject with
                            // onError; after that the subject is terminal, so later refreshes
                            // deliver nothing to subscribers.
                            if (!handleError(throwable)) {
                                subject.onError(throwable);
                            }
                        }
                );
    }

    /**
     * If there is an address, convert it to the DisplayModel
     * If a place was selected, replace data with it
     */
    private AddressDisplayData toDisplayModel(AddressNM model, SelectedPlace place) {
        // Example: a saved address with street A and city X, plus a place with street B and city
        // C, yields street B and city C, while names, company, phone and additional address still
        // come from the saved address.
        if (model != null) {
            return new AddressDisplayData(
                    model.getId(),
                    model.getRawPrefix(),
                    model.getFirstName(),
                    model.getLastName(),
                    model.getCompany(),
                    (place != null) ? place.getStreetAddress() : model.getStreetAddress(),
                    model.getAdditionalAddress(),
                    (place != null) ? place.getPostalCode() : model.getPostcode(),
                    (place != null) ? place.getCity() : model.getCity(),
                    model.getPhone(),
                    (place != null) ? String.valueOf(place.getLat()) : model.getLat(),
                    (place != null) ? String.valueOf(place.getLng()) : model.getLng()
            );
        } else if (place != null) {
            // With no saved address only the location fields come from the place, and every
            // personal field stays null.
            return new AddressDisplayData(
                    null,
                    null,
                    null,
                    null,
                    null,
                    place.getStreetAddress(),
                    null,
                    place.getPostalCode(),
                    place.getCity(),
                    null,
                    String.valueOf(place.getLat()),
                    String.valueOf(place.getLng())
            );
        } else {
            return new AddressDisplayData();
        }
    }

    private AddressNM toNetworkModel(AddressDisplayData displayData) {
        // Country is fixed to CH, and the second and last arguments are constants rather than
        // display data; note the order here puts city before postal code.
        return new AddressNM (
                displayData.getId(),
                false,
                displayData.getPrefix(),
                displayData.getFirstName(),
                displayData.getLastName(),
                displayData.getCompany(),
                displayData.getStreetAddress(),
                displayData.getAdditionalAddress(),
                displayData.getCity(),
                displayData.getPostalCode(),
                "CH",
                displayData.getPhoneNumber(),
                displayData.getLat(),
                displayData.getLng(),
                null
        );
    }

    public Completable delete() {
        if (addressNM != null) {
            return addressInteractor.deleteAddress(addressNM.getId());
        } else {
            // There is no saved address
            return Completable.complete();
        }
    }

    public Observable<ChangeAddressDisplayData> getData() {
        return subject;
    }

    public Completable updateAddress(AddressDisplayData displayData) {
        if (isNewAddress) {
            // ignoreElements drops whatever the interactor emits and keeps only completion or
            // error, so the caller just learns whether saving finished.
            return addressInteractor.createAddress(toNetworkModel(displayData)).ignoreElements();
        } else {
            return addressInteractor.updateAddress(toNetworkModel(displayData)).ignoreElements();
        }
    }

    public void updateSelectedPlace(SelectedPlace selectedPlace) {
        // The field is set before refreshData so the new emission already contains this place.
        this.selectedPlace = selectedPlace;
        refreshData();
    }
}
