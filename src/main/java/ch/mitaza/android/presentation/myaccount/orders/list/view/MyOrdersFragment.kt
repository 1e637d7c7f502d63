/*
 * Configures the shared orders list fragment for current, non-archived orders and is built through
 * newInstance with two boolean arguments. Those arguments decide which sale types the view model
 * loads and what hasFood reports. The continue-shopping event, the archived flag and the
 * empty-view layout are fixed overrides.
 */
package ch.mitaza.android.presentation.myaccount.orders.list.view

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import ch.mitaza.android.MyApp
import ch.mitaza.android.domain.channel.ChannelInteractor
import ch.mitaza.android.networking.models.data.SaleType
import ch.mitaza.android.presentation.MitaZaActivity
import ch.mitaza.android.presentation.myaccount.orders.list.viewmodel.ContinueShopping
import ch.mitaza.android.presentation.myaccount.orders.list.viewmodel.MyOrdersViewModel
import ch.mystore.android.R
import io.reactivex.disposables.CompositeDisposable

class MyOrdersFragment : MyOrdersFragmentAbstract() {
    companion object {
        private const val ARG_SHOW_PRODUCT_ORDERS = "show_products"
        private const val ARG_HAS_FOOD = "has_food"

        /**
         * Stores both flags in the arguments bundle so they survive fragment recreation; for
         * example, newInstance(false, false) makes the view model load TRAVEL and CITY orders and
         * makes hasFood false.
         */
        fun newInstance(showProducts : Boolean, hasFood : Boolean) = MyOrdersFragment().apply{
            arguments = bundleOf(
                ARG_SHOW_PRODUCT_ORDERS to showProducts,
                ARG_HAS_FOOD to hasFood
            )
        }
    }

    /**
     * Read from the arguments on each access; without a bundle or key it is false, whereas a
     * missing show-products flag defaults to true.
     */
    override val hasFood: Boolean
        get() = arguments?.getBoolean(ARG_HAS_FOOD) ?: false


    private lateinit var channelInteractor: ChannelInteractor

    private val disposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The host activity must be a MitaZaActivity, or this cast throws.
        channelInteractor = (activity as MitaZaActivity).applicationComponent.provideChannelInteractor()
    }

    override fun onStop() {
        // Drops the subscriptions collected in disposable on every stop while keeping the
        // container reusable for the next start.
        disposable.clear()
        super.onStop()
    }

    override fun provideContinueShoppingEvent(): ContinueShopping.OrdersContinueShopping = ContinueShopping.OrdersContinueShopping

    override fun provideMyOrdersViewModel(): MyOrdersViewModel {
        val appComponent = (requireActivity().application as MyApp).applicationComponent
        // An absent bundle or key means true, which selects FOOD, PRODUCT and DEAL_OF_THE_DAY;
        // false selects TRAVEL and CITY.
        val showProducts = arguments?.getBoolean(ARG_SHOW_PRODUCT_ORDERS, true) ?: true
        val orderTypes = if (showProducts) mutableListOf(SaleType.FOOD, SaleType.PRODUCT, SaleType.DEAL_OF_THE_DAY) else mutableListOf(SaleType.TRAVEL, SaleType.CITY)
        return MyOrdersViewModel(appComponent, resources, orderTypes)
    }

    override val isArchived = false

    @LayoutRes
    override val emptyViewLayoutId = R.layout.orders_empty_view_layout
}
