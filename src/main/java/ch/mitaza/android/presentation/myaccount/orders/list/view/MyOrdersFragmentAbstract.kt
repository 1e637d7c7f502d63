/*
 * Builds the order list screen in code for subclasses that choose whether the food filter is
 * offered, whether the orders are archived and which empty layout to show. onCreateView creates
 * the view model and a paging adapter whose load-state listener drives the spinner and the empty
 * view. onViewCreated subscribes to the view model's display data and then sends Load, and
 * onDestroyView drops that subscription. The abstract members are read during onCreateView, so a
 * subclass must be able to supply them by then.
 */
package ch.mitaza.android.presentation.myaccount.orders.list.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ch.mitaza.android.presentation.main.view.MainActivity
import ch.mitaza.android.presentation.myaccount.orders.details.OrderDetailsActivity
import ch.mitaza.android.presentation.myaccount.orders.list.data.MyOrdersListDisplayData
import ch.mitaza.android.presentation.myaccount.orders.list.viewmodel.ContinueShopping
import ch.mitaza.android.presentation.myaccount.orders.list.viewmodel.IMyOrdersViewModel
import ch.mitaza.android.presentation.myaccount.orders.list.viewmodel.SaleTypeFilter
import ch.mitaza.android.presentation.uievents.fromui.FromUiEvent
import ch.mitaza.android.presentation.uievents.fromui.Load
import ch.mitaza.android.presentation.uievents.fromui.SwipeToRefresh
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

/**
 * The paged order list shared by current and archived orders. The subclass supplies the view
 * model and the empty view; UI events (load, swipe, filter, continue shopping) go to the view
 * model and its display data fills the list. The filter row stays as the list's first item, so
 * the empty view shows when nothing else was loaded.
 */
abstract class MyOrdersFragmentAbstract : Fragment() {

    /**
     * Passed to the adapter to turn its food filter on or off.
     */
    abstract val hasFood: Boolean
    /**
     * Given both to the adapter and to the order details screen that a tap opens.
     */
    abstract val isArchived: Boolean
    @get:LayoutRes
    abstract val emptyViewLayoutId: Int

    /**
     * Called once for each view creation, so the view model lives no longer than the view.
     */
    abstract fun provideMyOrdersViewModel(): IMyOrdersViewModel
    abstract fun provideContinueShoppingEvent(): ContinueShopping.OrdersContinueShopping

    private val uiEvents = PublishSubject.create<FromUiEvent>()
    private val uiDisposable = CompositeDisposable()
    private lateinit var viewModel: IMyOrdersViewModel
    private lateinit var adapter: MyOrdersListAdapter
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var emptyView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewModel = provideMyOrdersViewModel()
        // When the filter row reports a chosen sale type, it is sent to the view model as a
        // SaleTypeFilter event.
        adapter = MyOrdersListAdapter({ uiEvents.onNext(SaleTypeFilter(it)) }, isArchived).apply {
            setShowFoodFilter(hasFood)
            // An order without an orderNM cannot be opened, so a tap on it does nothing.
            setCallback { item, _ ->
                item.orderNM?.let { startActivity(OrderDetailsActivity.buildIntent(requireContext(), it, isArchived)) }
            }
            // Runs on every paging state change, so the spinner stops as soon as a refresh
            // finishes or fails, including the first load started in onViewCreated.
            addLoadStateListener { loadStates ->
                if (loadStates.refresh !is LoadState.Loading) {
                    swipeRefreshLayout.isRefreshing = false
                }
                // Only the filter row is left when no order was loaded.
                val isEmpty = loadStates.refresh is LoadState.NotLoading && itemCount <= 1
                // Example: when a refresh finishes with itemCount 1, only the filter row is left
                // and the empty view shows. With itemCount 4, while a refresh is running, or after
                // a refresh error, the empty view is hidden.
                emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
            }
        }
        val context = inflater.context
        val recyclerView = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@MyOrdersFragmentAbstract.adapter
        }
        val content = FrameLayout(context)
        // Inflated with the frame as parent so it gets the frame's layout params, but it is not
        // attached yet. It starts hidden until the load-state listener decides.
        emptyView = inflater.inflate(emptyViewLayoutId, content, false).apply {
            visibility = View.GONE
            // A tap anywhere on the empty view sends the subclass's continue-shopping event.
            setOnClickListener { uiEvents.onNext(provideContinueShoppingEvent()) }
        }
        content.addView(recyclerView)
        // Added after the list, so it is drawn on top of it.
        content.addView(emptyView)
        swipeRefreshLayout = SwipeRefreshLayout(context).apply {
            addView(content)
            setOnRefreshListener { uiEvents.onNext(SwipeToRefresh) }
        }
        return swipeRefreshLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subscribed only after onCreateView has set emptyView and swipeRefreshLayout, which
        // render and the error handler both use. A stream error stops the spinner and is logged,
        // and the stream then stays ended until the view is created again.
        uiDisposable.add(viewModel.bindUiEvents(uiEvents)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::render) {
                swipeRefreshLayout.isRefreshing = false
                Timber.e(it)
            })
        // The spinner is turned on by hand for the first Load, and the load-state listener turns
        // it off.
        swipeRefreshLayout.isRefreshing = true
        uiEvents.onNext(Load)
    }

    override fun onDestroyView() {
        // Cleared rather than disposed, so a later view of the same fragment can subscribe again.
        uiDisposable.clear()
        super.onDestroyView()
    }

    private fun render(data: MyOrdersListDisplayData) {
        // The filters are set on every render so the filter row always matches the view model's
        // state.
        adapter.setSelectedFilters(data.saleTypeFilters)
        // Display data without paging data leaves the current list as it is. submitData is tied to
        // the view's lifecycle, not the fragment's.
        data.listDisplayDatas?.let { adapter.submitData(viewLifecycleOwner.lifecycle, it) }
        data.goToChannelEvent?.getContentIfNotHandled()?.let {
            startActivity(MainActivity.buildIntent(requireContext(), it.channelId, null))
        }
        // A message can come as text or as a string resource. Text wins when both are set, and
        // nothing is shown when neither is.
        data.showMessageEvent?.getContentIfNotHandled()?.let { showMessage ->
            val text = showMessage.message ?: showMessage.messageRes?.let { getString(it) }
            text?.let { Toast.makeText(requireContext(), it, Toast.LENGTH_LONG).show() }
        }
        data.error?.getContentIfNotHandled()?.let {
            Toast.makeText(requireContext(), it, Toast.LENGTH_LONG).show()
        }
    }
}
