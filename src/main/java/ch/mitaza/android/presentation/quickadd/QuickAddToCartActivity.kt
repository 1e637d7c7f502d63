/*
 * Shows a quick add screen for one product passed in the intent, with a picture, prices, a
 * quantity picker and an optional variant list. onCreate builds the view model from application
 * component services and that product, then wires the picker and the variant adapter so that
 * quantity changes and variant clicks go back to the view model. subscribe renders each emission
 * of the view model stream through updateUi. The add button runs addToCart on an IO thread. On
 * success the screen sets RESULT_OK and closes; on failure it re-enables the button and shows an
 * error toast.
 */
package ch.mitaza.android.presentation.quickadd

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import ch.mitaza.android.dagger.modules.GlideApp
import ch.mitaza.android.databinding.ActivityQuickAddToCartBinding
import ch.mitaza.android.networking.models.data.ProductNM
import ch.mitaza.android.presentation.cart.view.QuantityPickerView
import ch.mitaza.android.presentation.customviews.AddToCartButtonState
import ch.mitaza.android.presentation.dealproduct.view.BaseItemDetailsActivity
import ch.mitaza.android.util.StringUtils
import ch.mystore.android.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class QuickAddToCartActivity : BaseItemDetailsActivity() {

    private lateinit var binding: ActivityQuickAddToCartBinding
    private lateinit var presenter: QuickAddToCartViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityQuickAddToCartBinding.inflate(layoutInflater)
        setContentView(binding.root)


        // The product extra is required, and newIntent is what puts it there; an intent without it
        // makes the !! throw during creation.
        val product = intent.getParcelableExtra<ProductNM>(KEY_PRODUCT)!!
        presenter = QuickAddToCartViewModel(
            applicationComponent.provideCartInteractor(),
            applicationComponent.provideReferenceDataInteractor(),
            product,
            applicationComponent.provideAnalyticsHelper(),
            applicationComponent.provideAdjustAnalyticsHelper()
        )

        // The result is set to canceled first, so any exit other than a successful add, including
        // a plain back press, reports RESULT_CANCELED to the caller.
        setResult(Activity.RESULT_CANCELED)
        initToolbar(product.title)

        var state = AddToCartButtonState.DEFAULT
        // The state is PREORDER only when foodDelivery.state is exactly "preorder"; a null
        // foodDelivery or any other value keeps DEFAULT.
        if ("preorder" == product.foodDelivery?.state) {
            state = AddToCartButtonState.PREORDER
        }

        binding.btnAddToCart.setData(state, null, View.OnClickListener {
            showWaitDialog()
            // The button is disabled while the request runs, so repeated taps cannot start
            // parallel addToCart calls; it is re-enabled only on error, because success closes the
            // screen.
            binding.btnAddToCart.isEnabled = false

            presenter.addToCart().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Action {
                setResult(Activity.RESULT_OK)
                // RESULT_OK is set before onBackPressed finishes the activity, so the caller
                // receives it.
                onBackPressed()
            }, Consumer { throwable ->
                Timber.e(throwable)
                binding.btnAddToCart.isEnabled = true
                hideWaitDialog()
                Toast.makeText(this, R.string.generic_error_message, Toast.LENGTH_LONG).show()
            }).let { addSubscription(it) }
        })

        // No upper limit until the product data is loaded
        binding.quantityPicker.setQuantity(1, Int.MAX_VALUE)
        // The strike-through marks the full price as the old price shown next to the discounted
        // one.
        binding.tvPriceFull.paintFlags = binding.tvPriceFull.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        binding.quantityPicker.setOnQuantityChangedListener(object : QuantityPickerView.OnQuantityChanged {
            override fun onQuantityChanged(newQuantity: Int, byUser: Boolean) {
                // byUser is not checked, so the view model gets every change the picker reports,
                // whatever its source.
                presenter.onQuantityChange(newQuantity)
            }
        })
    }

    /**
     * Errors on either stream are only logged; after an error that stream stops, and the UI no
     * longer updates from it.
     */
    override fun subscribe(disposables: CompositeDisposable) {
        super.subscribe(disposables)
        disposables.add(presenter.getViewModel().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            Consumer { data: QuickAddToCartData -> updateUi(data) },
            Consumer { throwable ->
                Timber.e(
                    throwable
                )
            })
        )
        disposables.add(presenter.handledErrorsObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { error -> onHandledError(error) },
                Consumer { throwable ->
                    Timber.e(
                        throwable
                    )
                })
        )
    }

    private fun updateUi(data: QuickAddToCartData) {
        Timber.d("updateUi($data)")
        GlideApp.with(this).load(data.imgUrl).into(binding.imageView)
        // The picker's upper bound comes from the selected variant, for example availableQuantity
        // 3 gives a maximum of 3; with no variants or none selected it stays Int.MAX_VALUE.
        val forSelected = data.variants?.firstOrNull { it.isSelected }
        binding.quantityPicker.setQuantity(data.quantity, forSelected?.availableQuantity ?: Int.MAX_VALUE)
        binding.tvProductTitle.text = data.title
        // A full price of zero or less means there is no old price. INVISIBLE keeps the view's
        // space, so the layout does not shift.
        if (data.fullPrice > 0f) {
            binding.tvPriceFull.visibility = View.VISIBLE
            binding.tvPriceFull.text = StringUtils.formatPrice(data.fullPrice)
        } else {
            binding.tvPriceFull.visibility = View.INVISIBLE
        }
        binding.tvPriceDiscounted.text = StringUtils.formatPrice(data.discountedPrice)

        // Variants
        if (data.variants != null) {
            binding.tvVariantsLabel.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.VISIBLE
            binding.recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            // A new adapter is built on every emission, so a change of selection redraws the whole
            // list from data.variants.
            binding.recyclerView.adapter = QuickAddToCartAdapter(data.variants!!) { p -> presenter.onItemClick(p) }
        } else {
            binding.tvVariantsLabel.visibility = View.GONE
            binding.recyclerView.visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        finish()
        // Called after finish, this keeps the screen underneath still while this one slides up and
        // out.
        overridePendingTransition(R.anim.slide_nothing, R.anim.slide_out_up)
    }

    companion object {
        private const val KEY_PRODUCT = "key_product"

        fun newIntent(context: Context, product: ProductNM): Intent {
            val intent = Intent(context, QuickAddToCartActivity::class.java)
            intent.putExtra(KEY_PRODUCT, product)
            return intent
        }
    }
}
