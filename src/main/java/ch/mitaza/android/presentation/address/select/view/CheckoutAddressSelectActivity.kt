/*
 * Lets the user choose the current delivery address during checkout. Tapping an entry asks the
 * view model to set that address; on success the screen returns RESULT_OK and closes. The tapped
 * entry is kept so the error dialogs can reopen it for editing. Errors the base class leaves
 * unhandled appear as dialogs: a missing-coordinates error offers editing. An out-of-range error
 * lists the affected sales by the names passed in the launching intent, and can hand their ids
 * back to the caller.
 */
package ch.mitaza.android.presentation.address.select.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import ch.mitaza.android.presentation.address.select.data.AddressDisplayData
import ch.mitaza.android.presentation.handlederror.AddressNoCoordinatesError
import ch.mitaza.android.presentation.handlederror.AddressNotInRangeError
import ch.mitaza.android.presentation.handlederror.HandledError
import ch.mystore.android.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class CheckoutAddressSelectActivity : AddressSelectActivity() {

  /**
   * Set on each tap before the request starts. Both error dialogs' edit buttons dereference it
   * with !!, so they rely on a selection having been made first.
   */
  private var lastSelectedAddress: AddressDisplayData? = null
  /**
   * Maps sale id to display name and is filled in onCreate from the launching intent. It stays
   * null without that extra, and restaurantNames then uses empty names.
   */
  private var saleIdCategoryMap: HashMap<Long, String>? = null

  override fun getScreenName(): String {
    analyticsHelper.trackCustomDimension(17, "checkout")
    return "checkout-address"
  }

  override fun onAddAddress(view: View) {
    super.onAddAddress(view)
    analyticsHelper.sendScreenName("checkout-add-address")
  }

  override fun onAddressSelected(addressDisplayData: AddressDisplayData) {
    lastSelectedAddress = addressDisplayData
    showWaitDialog()
    // The request runs on the io scheduler, while completion and errors arrive on the main thread,
    // where finishing the activity and showing dialogs must happen. The subscription is tracked
    // through addSubscription.
    addSubscription(viewModel.selectAddress(addressDisplayData)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(Action {
          setResult(Activity.RESULT_OK)
          finish()
        }, Consumer<Throwable> { this.onError(it) }))
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Reads the map only when the key exists; the cast checks the HashMap type but not its key and
    // value types.
    if (intent?.extras?.containsKey("sale_id_category_map") == true) {
      saleIdCategoryMap = getIntent().extras?.getSerializable("sale_id_category_map") as HashMap<Long, String>?
    }
  }

  /**
   * Always returns true, so any error reaching here counts as handled even when neither branch
   * matches. Dialogs are shown only when the base implementation returns false.
   */
  override fun onHandledError(handledError: HandledError): Boolean {
    if (!super.onHandledError(handledError)) {
      when (handledError) {
        is AddressNoCoordinatesError -> {
          val builder = MaterialAlertDialogBuilder(this)
          val message = SpannableStringBuilder(handledError.message + "\n\n" + getString(R.string.provide_exact_address))

          // Bolds only the first message.length characters, the error's own text, leaving the
          // appended hint in normal weight.
          message.setSpan(StyleSpan(Typeface.BOLD), 0, handledError.message?.length ?: 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

          builder.setMessage(message)
              .setPositiveButton(R.string.edit_address) { dialog, id ->
                viewModel.editAddress(this, lastSelectedAddress!!, addressType, hasFood)
                dialog?.dismiss()
              }
              .setNegativeButton(android.R.string.cancel, null)
              .show()
          // Errors are cleared right after the dialog is shown, not when it is dismissed.
          viewModel.clearErrors()
        }
        is AddressNotInRangeError -> {
          val builder = MaterialAlertDialogBuilder(this)

          val message = SpannableStringBuilder(handledError.message + "\n\n" +
              getString(R.string.remove_items_message, restaurantNames(handledError.saleIds)))

          message.setSpan(StyleSpan(Typeface.BOLD), 0, handledError.message?.length ?: 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

          builder.setMessage(message)
              .setPositiveButton(R.string.remove_items) { dialog, id ->
                val data = Intent()

                // The sale ids go out as a long array under "items_to_remove", paired with the
                // result code below, before the screen finishes.
                data.putExtra("items_to_remove", handledError.saleIds.toLongArray())
                // result code telling the caller to drop the listed sales
                setResult(88, data)
                dialog?.dismiss()
                finish()
              }
              .setNegativeButton(R.string.edit_address) { dialog, id ->
                viewModel.editAddress(this, lastSelectedAddress!!, addressType, hasFood)
                dialog?.dismiss()
              }
              .setNeutralButton(android.R.string.cancel, null)
              .show()

          viewModel.clearErrors()
        }
      }
    }
    return true
  }

  override fun onRightButtonClick(addressDisplayData: AddressDisplayData) {
    viewModel.editAddress(this, addressDisplayData, addressType, hasFood)
    analyticsHelper.sendScreenName("checkout-edit-address")
  }

  /**
   * Builds a dashed list of names. With ids [1, 2, 3] named A, B, C, step 1 gives "\n- A \n- B",
   * step 2 appends " \n- C", and a leading newline is prepended. A single id yields just "\n" plus
   * the bare name, and an empty list makes reduceIndexed throw.
   */
  private fun restaurantNames(ids: List<Long>): String {
    return StringBuilder().append('\n')
        .append(ids.map({ key -> saleIdCategoryMap?.get(key) ?: "" }).reduceIndexed({ i, r, s -> if (i == 1) "\n- $r \n- $s" else "$r \n- $s" }))
        .toString()
  }

  companion object {

    /**
     * onCreate reads the map back under the same key, after it has been stored as a Serializable
     * extra.
     */
    fun newIntentForCheckout(context: Context?, addressType: Int, saleIdCategoryMap: HashMap<Long, String>): Intent {
      val intent = Intent(context, CheckoutAddressSelectActivity::class.java)

      intent.putExtra("address_type", addressType)
      intent.putExtra("sale_id_category_map", saleIdCategoryMap)
      return intent
    }
  }
}
