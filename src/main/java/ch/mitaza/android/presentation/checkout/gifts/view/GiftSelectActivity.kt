/*
 * Lets the user tick gifts in a list and save the choice. onCreate builds the view model from the
 * application's checkout interactor, passes its gift data to the adapter and wires the buttons.
 * The adapter flips isSelected on those same objects, so onOk sends the ticked state straight to
 * selectGifts. A wait dialog covers the request. A failure shows an error dialog, while success
 * shows a dialog whose button returns RESULT_OK. Cancel returns RESULT_CANCELED, and an unexpected
 * error just closes the screen.
 */
package ch.mitaza.android.presentation.checkout.gifts.view

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import ch.mitaza.android.databinding.ActivityGiftPickerBinding
import ch.mitaza.android.presentation.MitaZaActivity
import ch.mitaza.android.presentation.checkout.gifts.data.GiftEvent
import ch.mitaza.android.presentation.checkout.gifts.viewmodel.GiftSelectViewModel
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class GiftSelectActivity: MitaZaActivity() {
	companion object {
		fun newIntent(context: Context): Intent {
			return Intent(context, GiftSelectActivity::class.java)
		}
	}

	private lateinit var binding: ActivityGiftPickerBinding
	private lateinit var viewModel: GiftSelectViewModel


	private lateinit var adapter: GiftSelectAdapter

	override fun getHandleErrorViewModel(): HandledErrorViewModel {
		return viewModel
	}

	override fun subscribe(disposable: CompositeDisposable) {
		// Errors the view model reports as handled reach onHandledError on the main thread.
		disposable.add(viewModel.handledErrorsObservable
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe({ e -> onHandledError(e) }, { e -> onError(e) }))
	}

	override fun getScreenName(): String {
		getAnalyticsHelper().trackCustomDimension(17, "checkout")
		return "checkout-credit"
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		binding = ActivityGiftPickerBinding.inflate(layoutInflater)
		setContentView(binding.root)
		val checkoutInteractor = applicationComponent.provideCheckoutInteractor()
		viewModel = GiftSelectViewModel(checkoutInteractor)

		binding.recyclerView.layoutManager = LinearLayoutManager(this)
		// The view model must exist before this line, since the adapter takes its gift list.
		adapter = GiftSelectAdapter(viewModel.getGiftDisplayData())
		binding.recyclerView.adapter = adapter

		binding.btnSave.setOnClickListener {
			onOk()
		}

		binding.btnCancel.setOnClickListener {
			onCancel()
		}

	}
	private fun onOk() {
		showWaitDialog()
		addSubscription(viewModel.selectGifts(adapter.displayData)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe({
					event->
					hideWaitDialog()
					if(event.type== GiftEvent.Type.FAILED)
					{
						showErrorDialog(event.message, null)
					}
					else
					{
						// The result is set and the screen closed only when the user confirms the
						// success dialog.
						showSuccessDialog(event.message, DialogInterface.OnClickListener { di, i ->
							setResult(Activity.RESULT_OK)
							finish()
						})
					}
				},{e->onError(e)}))

	}

	override fun onError(throwable: Throwable) {
		// Closes the wait dialog opened by onOk before the screen finishes.
		hideWaitDialog()
		finish()
	}

	private fun onCancel() {
		setResult(Activity.RESULT_CANCELED)
		finish()
	}
}
