/*
 * Holds the address list for the selection screens and turns interactor results into display rows.
 * refreshData loads the addresses, converts them and pushes the list through a subject that the
 * screen reads via getData, rebuilding an id-to-address lookup at the same time. selectAddress and
 * editAddress look addresses up there, so a load must have finished first. Adding and changing
 * addresses launch other activities for results, and onActivityResult chains them so a successful
 * change reloads the list.
 */
package ch.mitaza.android.presentation.address.select.viewmodel

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import androidx.collection.LongSparseArray
import ch.mitaza.android.domain.address.AddressInteractor
import ch.mitaza.android.domain.address.SelectedPlace
import ch.mitaza.android.networking.models.address.AddressNM
import ch.mitaza.android.presentation.MitaZaActivity
import ch.mitaza.android.presentation.address.AutocompleteActivity
import ch.mitaza.android.presentation.address.change.view.ChangeAddressActivity
import ch.mitaza.android.presentation.address.select.data.AddressDisplayData
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModelImpl
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

class AddressSelectViewModel(private val addressInteractor: AddressInteractor) : HandledErrorViewModelImpl() {
  /**
   * A PublishSubject keeps no value, so a list emitted before the screen subscribes is lost, and
   * an error passed to onError ends all later delivery.
   */
  private val subject: Subject<List<AddressDisplayData>> = PublishSubject.create<List<AddressDisplayData>>()
  /**
   * Remembered by addAddress and reused when onActivityResult opens the change screen for a new
   * address.
   */
  private var addressType = 1
  /**
   * Keyed by address id and replaced on every load; it is null until the first load has been
   * mapped.
   */
  private var addressNMMap: LongSparseArray<AddressNM>? = null

  fun getData(): Observable<List<AddressDisplayData>> {
    return subject
  }

  fun addAddress(activity: Activity, type: Int, hasFood: Boolean) {
    this.addressType = type

    // 8056: request code for adding an address
    activity.startActivityForResult(AutocompleteActivity.buildIntent(activity, null, !hasFood), 8056)
  }

  fun editAddress(activity: Activity, addressDisplayData: AddressDisplayData, type: Int, hasFood: Boolean) {
    // 8055: request code for changing an address
    activity.startActivityForResult(ChangeAddressActivity.buildIntent(activity,
        addressNMMap!![addressDisplayData.id], type, false, !hasFood), 8055)
  }

  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: MitaZaActivity, hasFood: Boolean) {
    // After a successful change, the list is reloaded behind a wait dialog and the activity's
    // result is set to RESULT_OK.
    if (requestCode == 8055 && resultCode == Activity.RESULT_OK) {
      activity.showWaitDialog()
      refreshData()
      activity.setResult(Activity.RESULT_OK)
    } else if (requestCode == 8056 && resultCode == 8057) {
      // the autocomplete screen could not resolve the street, so the address is entered by hand
      activity.startActivityForResult(ChangeAddressActivity.buildIntent(activity, addressType), 8055)
    } else if (requestCode == 8056 && resultCode == Activity.RESULT_OK && data != null) {
      // Reuses request code 8055, so a successful save from this screen lands in the first branch
      // and reloads the list.
      activity.startActivityForResult(
          ChangeAddressActivity.buildIntent(
              activity,
              data.getParcelableExtra<SelectedPlace>("selected_place"),
              addressType,
              !hasFood),
          8055)
    }

  }

  fun refreshData() {
    // Conversion runs on the io scheduler. Errors that handleError does not take are forwarded to
    // the subject.
    addressInteractor.getAddresses()
        .map({ this.toDisplayData(it) })
        .subscribeOn(Schedulers.io())
        .subscribe(Consumer { subject.onNext(it) }, Consumer<Throwable> { error -> if (!handleError(error)) subject.onError(error) })
  }

  fun selectAddress(addressDisplayData: AddressDisplayData): Completable {
    // Maps the display row back to its stored address; the !! operators require a finished load,
    // the id to be present and the address id to be non-null.
    return addressInteractor.setAddress(addressNMMap!![addressDisplayData.id]!!.id!!)
        .doOnError { error -> handleError(error, false) }
  }

  private fun toDisplayData(addresses: List<AddressNM>): List<AddressDisplayData> {
    val displayDatas = ArrayList<AddressDisplayData>(addresses.size)
    // A new map per load, so ids of addresses no longer returned do not remain.
    addressNMMap = LongSparseArray()
    for (address in addresses) {
      displayDatas.add(toDisplayData(address))
      addressNMMap!!.put(address.id!!, address)
    }

    return displayDatas
  }

  private fun toDisplayData(address: AddressNM): AddressDisplayData {
    // For first name "A", last name "B", postcode "1000" and city "C", the row gets name "A B" and
    // line "1000 C". The last flag is true only when lat is non-empty.
    return AddressDisplayData(
        address.id!!,
        address.firstName.plus(" ").plus(address.lastName),
        address.fullAddress,
        address.postcode.plus(" ").plus(address.city),
        !TextUtils.isEmpty(address.lat))
  }

  companion object
}
