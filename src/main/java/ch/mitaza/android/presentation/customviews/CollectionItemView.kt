/*
 * Renders one collection item as a card and keeps its cart count and recently-viewed marker live.
 * setData fills the image pager, texts, overlay label and quick-add button, and stores the item
 * id. While the view is attached to a window, two subscriptions compare incoming cart and
 * recently-viewed data against that id, and detaching drops them. onViewRecycled cancels image
 * loading in the current pager adapter, and taps on the pager are routed to the card's click
 * listener.
 */
package ch.mitaza.android.presentation.customviews

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat

import ch.mitaza.android.MyAppBase
import ch.mitaza.android.databinding.CollectionItemBinding
import ch.mitaza.android.domain.cart.CartInteractor
import ch.mitaza.android.networking.models.cart.CartNM
import ch.mitaza.android.networking.models.cart.quantityForProduct
import ch.mitaza.android.presentation.collection.main.view.CollectionPagerAdapter
import ch.mitaza.android.presentation.dealproduct.data.ProductDisplayData
import ch.mitaza.android.search.domain.RecentlyViewedInteractor
import ch.mystore.android.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class CollectionItemView : FrameLayout {

    /**
     * Every constructor ends in init, so the binding and interactors exist before any other method
     * runs.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    /**
     * Holds both subscriptions made on attach; clear on detach disposes them but leaves the
     * container usable for the next attach.
     */
    private val disposable = CompositeDisposable()
    private lateinit var binding: CollectionItemBinding
    private lateinit var cartInteractor: CartInteractor
    /**
     * Stays 0 until setData runs; the cart and recently-viewed callbacks read it each time a value
     * arrives, so a later setData shows only on the next emission.
     */
    private var itemId: Long = 0
    private lateinit var recentlyViewedInteractor: RecentlyViewedInteractor

    private fun init() {
        binding = CollectionItemBinding.inflate(LayoutInflater.from(context), this, true)
        // Adds strikethrough to the full price while keeping its other paint flags.
        binding.tvFullPrice.paintFlags = binding.tvFullPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        cartInteractor = MyAppBase.getInstance().applicationComponent.provideCartInteractor()
        recentlyViewedInteractor =
            MyAppBase.getInstance().applicationComponent.provideRecentlyViewedInteractor()
    }

    private fun onCartUpdated(cart: CartNM) {
        // After the count changes, the count label is raised above its siblings inside the button.
        binding.btnQuickAddToCart.setCartItems(cart.quantityForProduct(itemId))
        binding.btnQuickAddToCart.findViewById<TextView>(R.id.tv_items_in_cart).bringToFront()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Cart loading is subscribed on the io scheduler and observed on the main thread because
        // onCartUpdated touches views; an error is only logged, and it ends that subscription.
        disposable.add(
            cartInteractor.getCart()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ cart ->
                    onCartUpdated(cart)
                }, { e -> Timber.e(e) })
        )
        // The marker shows only when the emitted list has an entry whose id equals itemId, so an
        // empty list hides it.
        disposable.add(
            recentlyViewedInteractor.getRecentlyViewedItemsObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ items ->
                    binding.recentlyViewedLayout.visibility =
                        when (items.any { item -> item.id == itemId }) {
                            true -> View.VISIBLE
                            false -> View.GONE
                        }
                }, { it -> Timber.e(it) })
        )
    }

    override fun onDetachedFromWindow() {
        // Clearing before super stops callbacks from touching a detached card, and a later attach
        // subscribes again.
        disposable.clear()
        super.onDetachedFromWindow()
    }

    fun onViewRecycled() {
        // The cast to a nullable type lets a view with no adapter skip the cancel.
        val pagerAdapter = binding.viewPager.adapter as CollectionPagerAdapter?
        pagerAdapter?.cancelImageLoading()
    }

    fun setData(itemData: CollectionItem, callback: CollectionOnItemClick) {
        itemId = itemData.id
        // Each bind builds a new adapter, which replaces the previous item's images.
        binding.viewPager.adapter = CollectionPagerAdapter(context, itemData.imageUrls)
        // The indicator shows only for two or more images; with null or one image it is INVISIBLE
        // and still keeps its space.
        when (itemData.imageUrls != null && itemData.imageUrls.size > 1) {
            true -> {
                binding.pageIndicator.visibility = View.VISIBLE
                binding.pageIndicator.setViewPager(binding.viewPager)
                binding.pageIndicator.setCurrentItem(0)
            }
            false -> {
                binding.pageIndicator.visibility = View.INVISIBLE
            }
        }
        binding.tvBrand.text = itemData.brand
        binding.tvTitle.text = itemData.title
        binding.tvFullPrice.text = itemData.fullPrice
        binding.tvDiscountedPrice.text = itemData.discountedPrice

        // Only one overlay shows, picked in this order: availability label, then outlet, then
        // amount left. For example, an outlet item with no label and amountLeft 3 shows the outlet
        // text, and every branch resets the colours and text.
        if (itemData.availabilityLabel != null) {
            binding.tvOverlay.setBackgroundColor(
                ContextCompat.getColor(
                    this.context,
                    R.color.grey2
                )
            )
            binding.tvOverlay.text = itemData.availabilityLabel
            binding.tvOverlay.setTextColor(Color.BLACK)
            binding.tvOverlay.visibility = View.VISIBLE
        } else if (itemData.isOutlet) {
            binding.tvOverlay.setBackgroundColor(
                ContextCompat.getColor(
                    this.context,
                    R.color.transparent_red
                )
            )
            binding.tvOverlay.text = context.resources.getString(R.string.outlet_label_overlay)
            binding.tvOverlay.setTextColor(Color.WHITE)
            binding.tvOverlay.visibility = View.VISIBLE
        } else if (itemData.amountLeft != -1) {
            val labelText = this.context.resources.getQuantityString(
                R.plurals.almost_sold_out_label,
                itemData.amountLeft,
                itemData.amountLeft
            )
            binding.tvOverlay.setBackgroundColor(
                ContextCompat.getColor(
                    this.context,
                    R.color.transparent_red
                )
            )
            binding.tvOverlay.text = labelText
            binding.tvOverlay.setTextColor(Color.WHITE)
            binding.tvOverlay.visibility = View.VISIBLE
        } else {
            binding.tvOverlay.visibility = View.GONE
        }

        // Single taps on the pager are forwarded to the card's click listener
        val pagerGestureDetector = GestureDetectorCompat(context, PagerGestureDetector())
        // The listener returns the detector's result, so only events the detector consumes are
        // kept from the pager.
        binding.viewPager.setOnTouchListener { v, event ->
            pagerGestureDetector.onTouchEvent(event)
        }

        binding.cardView.setOnClickListener { callback.onItemClick(itemData) }

        // The button gets all four states to draw itself, while the check below decides whether
        // taps do anything.
        binding.btnQuickAddToCart.setIsAvailable(
            itemData.isAvailable,
            itemData.isOpensSoon,
            itemData.isSaleClosed,
            itemData.restaurantState
        )
        // Quick add is wired only when the item is available, not opening soon, not sale-closed
        // and the restaurant is not CLOSED. Otherwise the listener is removed so a reused view
        // cannot add the previously bound item.
        if (itemData.isAvailable && !itemData.isOpensSoon && !itemData.isSaleClosed && itemData.restaurantState !== ProductDisplayData.RestaurantState.CLOSED) {
            binding.btnQuickAddToCart.setOnClickListener {
                callback.onQuickAddToCartClick(itemData)
            }
        } else {
            binding.btnQuickAddToCart.setOnClickListener(null)
        }
    }

    inner class PagerGestureDetector : GestureDetector.SimpleOnGestureListener() {

        /**
         * The tap goes through the card's listener, which is callback.onItemClick for the bound
         * item, and is then reported as handled.
         */
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            binding.cardView.callOnClick()
            return true
        }
    }
}
