/*
 * Builds the gifts list screen in code and connects it to the view model through a subject of UI
 * events. The view model is created in onCreateView from the application component. onStart
 * subscribes to the display data the view model derives from those events and then sends Load.
 * onStop drops that subscription, so each time the screen starts again the gifts are loaded again.
 * Every rendered result, and any stream error, turns off the refresh spinner that onStart and a
 * swipe turn on.
 */
package ch.mitaza.android.presentation.myaccount.gifts.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ch.mitaza.android.MyApp
import ch.mitaza.android.presentation.main.view.MainActivity
import ch.mitaza.android.presentation.myaccount.gifts.data.MyGiftsDisplayData
import ch.mitaza.android.presentation.myaccount.gifts.viewmodel.MyGiftsViewModel
import ch.mitaza.android.presentation.myaccount.orders.list.viewmodel.ContinueShopping
import ch.mitaza.android.presentation.uievents.fromui.FromUiEvent
import ch.mitaza.android.presentation.uievents.fromui.Load
import ch.mitaza.android.presentation.uievents.fromui.SwipeToRefresh
import ch.mystore.android.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

/**
 * The gifts tab of the account screen. UI events go to MyGiftsViewModel, whose display data
 * fills the list; with no gifts a button leads back to shopping.
 */
class MyGiftsFragment : Fragment() {

    companion object {
        fun newInstance() = MyGiftsFragment()
    }

    /**
     * Clicks, swipes and Load reach the view model only through this subject, which keeps no past
     * events, so only events sent while the view model's stream is subscribed get through.
     */
    private val uiEvents = PublishSubject.create<FromUiEvent>()
    /**
     * Holds the subscription made in onStart. onStop clears it rather than disposing it, so the
     * same container can take a new subscription on the next start.
     */
    private val disposable = CompositeDisposable()
    private val adapter = MyGiftsListAdapter()
    private lateinit var viewModel: MyGiftsViewModel
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var btnContinueShopping: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val applicationComponent = (requireActivity().application as MyApp).applicationComponent
        // Built with a plain constructor, so each view creation gets a new instance that replaces
        // the previous one.
        viewModel = MyGiftsViewModel(
            applicationComponent.provideAccountApi(),
            applicationComponent.provideChannelInteractor(),
            applicationComponent.provideAnalyticsHelper()
        )
        val context = inflater.context
        val recyclerView = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@MyGiftsFragment.adapter
        }
        // Stays hidden until render finds an empty gift list. A tap sends the gifts variant of
        // ContinueShopping to the view model.
        btnContinueShopping = Button(context).apply {
            setText(R.string.cart_go_back_to_shopping_button_label)
            visibility = View.GONE
            setOnClickListener { uiEvents.onNext(ContinueShopping.GiftsContinueShopping) }
        }
        val content = FrameLayout(context).apply {
            addView(recyclerView)
            // Centred over the list in the same frame, so it sits in the middle of the empty area.
            addView(btnContinueShopping, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
        }
        // The swipe layout wraps the whole frame, so pulling down works whether the list or the
        // button is showing.
        swipeRefreshLayout = SwipeRefreshLayout(context).apply {
            addView(content)
            setOnRefreshListener { uiEvents.onNext(SwipeToRefresh) }
        }
        return swipeRefreshLayout
    }

    override fun onStart() {
        super.onStart()
        // An error ends the stream for this start. The spinner is stopped and the error logged,
        // and no further display data arrives until the next onStart subscribes again.
        disposable.add(viewModel.bindUiEvents(uiEvents)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::render) {
                swipeRefreshLayout.isRefreshing = false
                Timber.e(it)
            })
        // The spinner is turned on by hand for Load, since only a swipe turns it on by itself.
        swipeRefreshLayout.isRefreshing = true
        uiEvents.onNext(Load)
    }

    override fun onStop() {
        disposable.clear()
        super.onStop()
    }

    private fun render(data: MyGiftsDisplayData) {
        swipeRefreshLayout.isRefreshing = false
        adapter.setData(data.gifts)
        // Example: an empty gift list shows the button over the blank list, while one or more
        // gifts hide it.
        btnContinueShopping.visibility = if (data.gifts.isEmpty()) View.VISIBLE else View.GONE
        // The Event wrapper lets the channel open only once, even if the same display data is
        // rendered again.
        data.goToChannel?.getContentIfNotHandled()?.let {
            startActivity(MainActivity.buildIntent(requireContext(), it.channelId, null))
        }
    }
}
