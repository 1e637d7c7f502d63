/*
 * Builds a swipe-to-refresh list of returns and fills it from MyReturnsViewModel.getData, which
 * runs on the io scheduler. onStart first subscribes to the view model's handled-errors stream and
 * then loads. onStop clears both subscriptions, which also cancels a load still running. Each load
 * turns the spinner on, and doFinally turns it off whether the load succeeds, fails or is
 * disposed.
 */
package ch.mitaza.android.presentation.myaccount.orders.returns.view.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ch.mitaza.android.MyApp
import ch.mitaza.android.presentation.MitaZaActivity
import ch.mitaza.android.presentation.myaccount.orders.returns.view.details.MyReturnActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * The returns tab of the account screen: the list of the user's returns, reloaded on every start
 * and on swipe. A tap opens the return's details.
 */
class MyReturnsFragment : Fragment() {

    companion object {
        fun newInstance() = MyReturnsFragment()
    }

    private lateinit var viewModel: MyReturnsViewModel
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private val disposable = CompositeDisposable()

    /**
     * A tap passes both the order id and the return id to the details screen.
     */
    private val adapter = MyReturnsAdapter { orderId, rmaId ->
        startActivity(MyReturnActivity.buildIntent(requireContext(), orderId, rmaId))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Built directly from the account API each time the view is created.
        viewModel = MyReturnsViewModel((requireActivity().application as MyApp).applicationComponent.provideAccountApi())
        val recyclerView = RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = this@MyReturnsFragment.adapter
        }
        swipeRefreshLayout = SwipeRefreshLayout(inflater.context).apply {
            addView(recyclerView)
            // A swipe runs the same load that onStart runs.
            setOnRefreshListener { loadData() }
        }
        return swipeRefreshLayout
    }

    override fun onStart() {
        super.onStart()
        // Errors the view model recognises (maintenance, logout, PIN) are handled by the activity.
        disposable.add(viewModel.handledErrorsObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (activity as? MitaZaActivity)?.onHandledError(it) }, { Timber.e(it) }))
        loadData()
    }

    override fun onStop() {
        disposable.clear()
        super.onStop()
    }

    private fun loadData() {
        swipeRefreshLayout.isRefreshing = true
        // Only the result's returnItems reach the list. An error is only logged, and the list
        // keeps what it showed before.
        disposable.add(viewModel.getData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { swipeRefreshLayout.isRefreshing = false }
            .subscribe({ adapter.submitList(it.returnItems) }, { Timber.e(it) }))
    }
}
