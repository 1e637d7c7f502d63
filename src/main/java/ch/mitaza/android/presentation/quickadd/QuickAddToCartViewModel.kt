/*
 * Keeps the selected option and quantity for one product and turns them into quick add-to-cart
 * display data for the view. getViewModel must be subscribed first, because it fills the reference
 * data cache and the subject that onItemClick and onQuantityChange push new data into. Each change
 * rebuilds the data from the product and marks the selected variant. addToCart sends the current
 * option and quantity to the cart, then tracks the addition in both analytics helpers.
 */
package ch.mitaza.android.presentation.quickadd

import ch.mitaza.android.analytics.AdjustAnalyticsHelper
import ch.mitaza.android.analytics.GoogleAnalyticsHelper
import ch.mitaza.android.domain.cart.CartInteractor
import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor
import ch.mitaza.android.networking.models.ReferenceDataNM
import ch.mitaza.android.networking.models.data.ProductNM
import ch.mitaza.android.presentation.dealproduct.data.ProductVariant
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModelImpl
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import timber.log.Timber

class QuickAddToCartViewModel(
	private val cartInteractor: CartInteractor,
	private val referenceDataInteractor: ReferenceDataInteractor,
	private val product: ProductNM,
	private val googleAnalyticsHelper: GoogleAnalyticsHelper,
	private val adjustAnalyticsHelper: AdjustAnalyticsHelper
) : HandledErrorViewModelImpl() {
	/**
	 * Starts on the first option that is not sold out, else the first option, or -1 when the
	 * product has no options.
	 */
	private var selectedOptionId: Long = initSelectedOption()
	private lateinit var rdCache: ReferenceDataNM
	private var quantity = 1

	private lateinit var subject: Subject<QuickAddToCartData>

	private fun initSelectedOption(): Long {
		val options = product.options
		if (options != null && options.size > 0) {
			val firstOption = options[0].optionId
			return options.firstOrNull { option -> "sold_out" != option.availability.type }?.optionId ?: firstOption
		}
		return -1
	}

	/**
	 * Builds the data fresh on every call, so only the variant matching selectedOptionId is marked
	 * selected.
	 */
	private fun displayData(rdMaxQuantity: Int, quantity: Int): QuickAddToCartData {
		val data = product.toQuickAddToCartData(rdMaxQuantity, quantity)
		data.variants?.let { variants ->
			val selected = variants.firstOrNull { it.id == selectedOptionId }
			selected?.isSelected = true
		}
		return data
	}

	fun addToCart(): Completable {
		Timber.d("addToCart $quantity")
		// Expects an option whose optionId matches the selected id; its attributeId and optionId
		// go to the cart.
		val selectedOption = product.options?.firstOrNull { it.optionId == selectedOptionId }!!
		return cartInteractor.addToCart(product.id, selectedOption.attributeId, selectedOption.optionId, quantity)
			.ignoreElements()
			.doOnComplete {
				googleAnalyticsHelper.trackAddToCart(product)
				adjustAnalyticsHelper.trackAddToCart(product)
			}
			.doOnError {
				handleError(it)
			}
	}

	fun getViewModel(): Observable<QuickAddToCartData> {
		return referenceDataInteractor.getReferenceData().flatMap { referenceData ->
			rdCache = referenceData
			// Each reference data emission makes a new subject seeded with the current data and
			// replaces the stored one.
			BehaviorSubject.createDefault(displayData(referenceData.maxAddToCartQuantity, quantity)).also { subject = it }
		}
	}

	/**
	 * Caps the quantity at the variant's stock, so quantity 5 on a variant with 3 available
	 * becomes 3.
	 */
	fun onItemClick(productVariant: ProductVariant) {
		quantity =
			if (quantity <= productVariant.availableQuantity) quantity else
				productVariant.availableQuantity
		this.selectedOptionId = productVariant.id
		subject.onNext(displayData(rdCache.maxAddToCartQuantity, quantity))
	}

	/**
	 * Unlike onItemClick, this does not cap the quantity at the variant's stock.
	 */
	fun onQuantityChange(quantity: Int) {
		this.quantity = quantity
		subject.onNext(displayData(rdCache.maxAddToCartQuantity, quantity))
	}
}
