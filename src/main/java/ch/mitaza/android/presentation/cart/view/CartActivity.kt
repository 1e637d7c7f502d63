/*
 * Shows the shopping cart, switching between an item list with a price summary and an empty view,
 * from data streamed by CartViewModel. subscribe attaches three streams (cart data, validation
 * errors, handled errors) on the main thread and then asks for a refresh; each cart emission goes
 * through updateUi, which also starts a countdown that closes the screen when it runs out. Item
 * actions arrive through onCartItemListener and go to the view model, most of them after a wait
 * dialog is shown. A gift receiver edit in progress is kept in two fields so that checkout can
 * send the typed name first. hadItemsInCart survives recreation through saved state and, together
 * with firstRequest being reset in onStart, lets the screen close itself when a cart that had
 * items loads empty.
 */
package ch.mitaza.android.presentation.cart.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import ch.mitaza.android.databinding.ActivityCartBinding
import ch.mitaza.android.dialogs.InfoDialog
import ch.mitaza.android.networking.ErrorTranslation
import ch.mitaza.android.presentation.BaseToolbarActivity
import ch.mitaza.android.presentation.cart.data.CartCategoryItem
import ch.mitaza.android.presentation.cart.data.CartDisplayData
import ch.mitaza.android.presentation.cart.viewmodel.CartViewModel
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModel
import ch.mitaza.android.util.ActivityUtils
import ch.mystore.android.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class CartActivity : BaseToolbarActivity() {

    /**
     * Set true by each non-error result with items and false by each empty one. It is saved in
     * onSaveInstanceState and restored in onCreate.
     */
    private var hadItemsInCart = false
    /**
     * True from onStart until updateUi has run once. An error result also clears it, because the
     * reset at the end of updateUi runs on both branches.
     */
    private var firstRequest = true
    private val adapter = CartAdapter()
    private var viewModel: CartViewModel? = null
    private lateinit var binding: ActivityCartBinding

    /**
     * This field and the next are set together by onGiftReceiverChanging and cleared together
     * after a receiver change or checkout. onCheckout uses them only when both are non-null.
     */
    private var etCurrentlyChangingGiftReceiver: EditText? = null
    private var currentlyChangingCartItemDisplayData: CartItemView.DisplayData? = null

    companion object {
        private val KEY_HAD_ITEMS = "key_had_items"

        fun buildIntent(context: Context): Intent {
            val intent = Intent(context, CartActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            return intent
        }
    }

    override fun getScreenName(): String {
        // The custom dimension is sent again each time the screen name is requested.
        analyticsHelper.trackCustomDimension(17, "cart")
        return "cart"
    }

    /**
     * A list counts as empty when it has no CartCategoryItem, even if it holds other rows. For
     * example, a list made only of non-category entries gives true.
     */
    private fun isEmptyCart(data: CartDisplayData): Boolean {
        return when {
            data.cartListItems.isEmpty() -> true
            data.cartListItems.find { cartListItem -> cartListItem is CartCategoryItem } == null -> true
            else -> false
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCartBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Restores the flag after recreation. A fresh start keeps it false.
        savedInstanceState?.let {
            hadItemsInCart = savedInstanceState.getBoolean(KEY_HAD_ITEMS, false)
        }

        viewModel = CartViewModel(applicationComponent)

        val title = getString(R.string.cart_activity_title)
        initToolbar(title)
        binding.rlEmptyView.tvEmptyTitle.setText(R.string.cart_empty_view_title)
        binding.rlEmptyView.tvEmptySubtitle.setText(R.string.cart_empty_view_subtitle)

        if (resources.getBoolean(R.bool.IS_TABLET)) {
            // There are two spans per row, so two consecutive type-1 items share a row and every
            // other item takes a row of its own.
            val layoutManager = GridLayoutManager(this, 2)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Items of view type 1 take one column, everything else spans the full width
                    return if (adapter.getItemViewType(position) != 1) 2 else 1
                }
            }
            binding.recyclerView.layoutManager = layoutManager
        } else {
            binding.recyclerView.layoutManager = LinearLayoutManager(this)
        }
        binding.recyclerView.adapter = adapter
        // Returning false leaves the touch unconsumed, so the list still scrolls while the
        // keyboard is hidden on each touch.
        binding.recyclerView.setOnTouchListener { _, _ ->
            hideSoftKeyBoard()
            false
        }
    }

    override fun getHandleErrorViewModel(): HandledErrorViewModel? {
        return viewModel
    }

    override fun subscribe(disposable: CompositeDisposable) {
        // A failure in the cart stream goes to onError. Validation stream failures below are only
        // logged and show nothing to the user.
        disposable.add(viewModel!!
                .getData(resources)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    updateUi(data)
                }, { throwable -> onError(throwable) }))

        disposable.add(viewModel!!
                .cartValidationErrors()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ errorMessage ->
                    onCartValidationError(errorMessage)
                }, { throwable -> Timber.e(throwable) }))

        disposable.add(viewModel!!.handledErrorsObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ handledError ->
                    onHandledError(handledError)
                }, { throwable ->
                    onError(throwable)
                }))

        // Loading is requested only after all three subscriptions are added. This call uses the
        // tracking variant, while refreshData does not.
        viewModel!!.refreshDataWithTracking()
    }

    override fun onCountDownFinished() {
        super.onCountDownFinished()
        // When the countdown expires the cart screen is closed.
        ActivityUtils.finish(this)
    }

    private fun onCartValidationError(errorMessage: CharSequence) {
        // A validation error ends any pending operation, so the wait dialog is dismissed. The
        // alert cannot be cancelled and needs OK.
        hideWaitDialog()
        AlertDialog.Builder(this)
                .setMessage(errorMessage)
                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(false)
                .show()
    }

    private fun onCheckout() {
        showWaitDialog()
        // With no edit in progress, checkout goes straight through. Otherwise the text typed so
        // far is read from the tracked field and sent in the same call as checkout.
        if (etCurrentlyChangingGiftReceiver == null || currentlyChangingCartItemDisplayData == null) {
            viewModel!!.goToCheckout(this)
        } else {
            // Save the gift receiver that is still being edited before checking out
            adapter.clearListener()
            binding.recyclerView.clearFocus()
            currentlyChangingCartItemDisplayData!!.receiverName = etCurrentlyChangingGiftReceiver!!.text.toString()
            viewModel!!.changeReceiverNameAndCheckout(this, currentlyChangingCartItemDisplayData!!)
            // Clearing both fields makes a later checkout take the plain path.
            etCurrentlyChangingGiftReceiver = null
            currentlyChangingCartItemDisplayData = null
        }
    }

    private fun onContinueShopping() {
        ActivityUtils.finish(this)
    }

    private fun updateUi(data: CartDisplayData) {
        hideWaitDialog()

        if (data.isError) {
            val errorTranslation = ErrorTranslation.createFor(data.errorResponse, resources)
            val infoDialog = InfoDialog.newInstance(errorTranslation.title, errorTranslation.message, errorTranslation.buttonText)
            // The dialog button shows the wait dialog again and retries with refreshData.
            infoDialog.setOnClickListener { _, _ ->
                showWaitDialog()
                viewModel!!.refreshData()
            }
            infoDialog.show(supportFragmentManager, null)
        } else {
            // A positive remaining time shows the countdown, and zero or less hides it.
            if (data.remainingTimeInMillis > 0) {
                binding.countDown.visibility = View.VISIBLE
                binding.countDown.setRemainingTimeInMillis(data.remainingTimeInMillis) { onCountDownFinished() }
            } else {
                binding.countDown.visibility = View.GONE
            }

            // On the first result after onStart, a cart that previously had items but now loads
            // empty closes the screen. For example, hadItemsInCart true, firstRequest true and a
            // result with no category items leads to finish. Execution does not return here, so
            // the empty view below is still applied.
            if (firstRequest && hadItemsInCart && isEmptyCart(data)) {
                ActivityUtils.finish(this)
            }

            if (!isEmptyCart(data)) {
                hadItemsInCart = true
                binding.recyclerView.visibility = View.VISIBLE
                binding.cartSummary.visibility = View.VISIBLE
                binding.rlEmptyView.root.visibility = View.GONE
                binding.btnCheckout.setText(R.string.cart_go_to_checkout_button_label)
                // The same button is rebound on each update, so its label and action follow the
                // current cart state.
                binding.btnCheckout.setOnClickListener { onCheckout() }
                adapter.updateData(data.cartListItems, onCartItemListener)
                binding.cartSummary.setSummary(data.total, data.totalPriceFull, data.totalPriceDiscounted)
            } else {
                hadItemsInCart = false
                binding.recyclerView.visibility = View.GONE
                binding.cartSummary.visibility = View.GONE
                binding.rlEmptyView.root.visibility = View.VISIBLE
                binding.btnCheckout.setText(R.string.cart_go_back_to_shopping_button_label)
                binding.btnCheckout.setOnClickListener { onContinueShopping() }
            }
        }

        // Any later result no longer counts as the first request, so the auto-close above cannot
        // fire until onStart runs again.
        firstRequest = false
        setOneSignalTriggers()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request and result codes are forwarded. The result Intent is not passed on.
        viewModel!!.onLoginResult(this, requestCode, resultCode)
    }

    /**
     * Delete, receiver change and quantity change show the wait dialog first. updateUi or
     * onCartValidationError hides it. onClick shows no dialog.
     */
    private val onCartItemListener = object : CartCategoryView.OnCartItemListener {
        override fun onDelete(cartItemDisplayData: CartItemView.DisplayData) {
            showWaitDialog()
            viewModel?.deleteItem(cartItemDisplayData)
        }

        override fun onClick(cartItemDisplayData: CartItemView.DisplayData) {
            viewModel?.onClick(this@CartActivity, cartItemDisplayData)
        }

        // Only records which field and item are being edited. Nothing is sent until
        // onGiftReceiverChange or checkout.
        override fun onGiftReceiverChanging(cartItemDisplayData: CartItemView.DisplayData,
                                            etGiftReceiver: EditText) {
            etCurrentlyChangingGiftReceiver = etGiftReceiver
            currentlyChangingCartItemDisplayData = cartItemDisplayData
        }

        override fun onGiftReceiverChange(cartItemDisplayData: CartItemView.DisplayData, newGiftReceiver: String) {
            showWaitDialog()
            // The display data object is changed in place before it is handed to the view model.
            cartItemDisplayData.receiverName = newGiftReceiver
            viewModel?.changeReceiverName(cartItemDisplayData)
            etCurrentlyChangingGiftReceiver = null
            currentlyChangingCartItemDisplayData = null
        }

        override fun onChangeQuantity(cartItemDisplayData: CartItemView.DisplayData, increase: Boolean) {
            showWaitDialog()
            viewModel?.changeQuantity(cartItemDisplayData, increase)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        super.onPrepareOptionsMenu(menu)

        val itemCart = menu.findItem(R.id.action_cart)
        // The cart action is hidden on this screen. Returning true keeps the rest of the menu
        // shown.
        itemCart.setVisible(false)

        return true
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        // The flag is stored before calling super so it is part of the saved state.
        outState.putBoolean(KEY_HAD_ITEMS, hadItemsInCart)
        super.onSaveInstanceState(outState)
    }

    public override fun onStart() {
        super.onStart()
        // Each return to the screen counts as a first request again and waits for the next cart
        // result.
        showWaitDialog()
        firstRequest = true
    }

    override fun refreshData() {
        viewModel!!.refreshData()
    }
}
