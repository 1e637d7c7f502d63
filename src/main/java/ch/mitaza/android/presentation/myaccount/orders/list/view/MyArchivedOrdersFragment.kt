/*
 * Configures the shared orders list fragment for archived orders through its overrides. It
 * supplies an archived view model, the continue-shopping event, an archived empty-view layout, and
 * flags that mark the list as archived with no food filter. The sale types the view model loads
 * depend on one optional boolean argument.
 */
package ch.mitaza.android.presentation.myaccount.orders.list.view

import android.os.Bundle
import androidx.annotation.LayoutRes
import ch.mitaza.android.MyApp
import ch.mitaza.android.domain.channel.ChannelInteractor
import ch.mitaza.android.networking.models.data.SaleType
import ch.mitaza.android.presentation.MitaZaActivity
import ch.mitaza.android.presentation.myaccount.orders.list.viewmodel.ContinueShopping
import ch.mitaza.android.presentation.myaccount.orders.list.viewmodel.IMyOrdersViewModel
import ch.mitaza.android.presentation.myaccount.orders.list.viewmodel.MyArchivedOrdersViewModel
import ch.mystore.android.R
import io.reactivex.disposables.CompositeDisposable

class MyArchivedOrdersFragment : MyOrdersFragmentAbstract() {
    companion object {
        private const val ARG_SHOW_PRODUCT_ORDERS = "show_products"
    }

    private lateinit var channelInteractor: ChannelInteractor

    private val disposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The host activity must be a MitaZaActivity, or this cast throws.
        channelInteractor = (activity as MitaZaActivity).applicationComponent.provideChannelInteractor()
    }

    override fun onStop() {
        // Clears the subscriptions held in disposable before the base onStop runs; clear, unlike
        // dispose, leaves the CompositeDisposable usable when the fragment starts again.
        disposable.clear()
        super.onStop()
    }

    override fun provideMyOrdersViewModel(): IMyOrdersViewModel {
        val appComponent = (requireActivity().application as MyApp).applicationComponent
        // A missing bundle or a missing key both give true, so by default the product-side sale
        // types are requested.
        val showProducts = arguments?.getBoolean(ARG_SHOW_PRODUCT_ORDERS, true) ?: true
        // true selects FOOD, PRODUCT and DEAL_OF_THE_DAY; false selects TRAVEL and CITY.
        val orderTypes = if (showProducts) mutableListOf(SaleType.FOOD, SaleType.PRODUCT, SaleType.DEAL_OF_THE_DAY) else mutableListOf(SaleType.TRAVEL, SaleType.CITY)
        return MyArchivedOrdersViewModel(appComponent, resources, orderTypes)
    }

    override fun provideContinueShoppingEvent(): ContinueShopping.OrdersContinueShopping = ContinueShopping.OrdersContinueShopping

    override val isArchived = true
    /**
     * Constant here, so the archived list reports no food regardless of arguments.
     */
    override val hasFood = false


    @LayoutRes
    override val emptyViewLayoutId = R.layout.orders_archived_empty_view
}
