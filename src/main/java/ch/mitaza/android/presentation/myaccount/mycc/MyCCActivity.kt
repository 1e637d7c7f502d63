/*
 * Shows the user's stored card aliases in a pull-to-refresh list and lets them delete one after
 * confirming. Loading and deleting both go through MyCCPresenter on the io scheduler and come back
 * on the main thread, where updateUi picks one of three screens: the list, the empty view or the
 * error layout. The views, adapter and presenter are all set up in onCreate, so the other methods
 * rely on it having run first.
 */
package ch.mitaza.android.presentation.myaccount.mycc

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import ch.mitaza.android.databinding.ActivitySwipeToRefreshListBinding
import ch.mitaza.android.networking.models.ErrorNM
import ch.mitaza.android.presentation.BaseToolbarActivity
import ch.mystore.android.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class MyCCActivity : BaseToolbarActivity() {

    private lateinit var presenter: MyCCPresenter
    private lateinit var adapter: MyCCAdapter
    private lateinit var binding: ActivitySwipeToRefreshListBinding
    private lateinit var emptyView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySwipeToRefreshListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initToolbar(getString(R.string.my_cc_aliases))

        // The presenter gets its alias interactor from the application component and holds no view
        // reference, so results reach the screen only through the subscriptions below.
        presenter = MyCCPresenter(applicationComponent.provideAliasInteractor())
        // Row delete taps go to onDeleteAlias, which asks for confirmation before any request is
        // sent.
        adapter = MyCCAdapter { onDeleteAlias(it) }

        binding.emptyViewStub.layoutResource = R.layout.cc_alias_empty_view_layout
        // A stub can be inflated only once, so the inflated view is kept in emptyView and hidden
        // until a load returns no aliases.
        emptyView = binding.emptyViewStub.inflate()
        emptyView.visibility = View.GONE

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        // Pull-to-refresh and the retry button run the same fetch, and a successful result hides
        // the error layout again in updateUi.
        binding.swipeRefreshLayout.setOnRefreshListener {
            refreshData()
        }

        binding.errorLayout.btnRetry.setOnClickListener {
            refreshData()
        }
    }

    override fun subscribe(disposable: CompositeDisposable) {
        super.subscribe(disposable)
        binding.swipeRefreshLayout.isRefreshing = true
        refreshData()
    }

    override fun refreshData() {
        super.refreshData()

        binding.swipeRefreshLayout.isRefreshing = true

        // Network work runs on the io scheduler and the result is delivered on the main thread,
        // because updateUi and onError change views.
        addSubscription(
            presenter.fetchAliases()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    ::updateUi
                ) { error: Throwable -> onError(error) })
    }

    override fun onError(throwable: Throwable) {
        super.onError(throwable)
        binding.swipeRefreshLayout.isRefreshing = false

        // A failed load hides both the list and the empty view, so only the error layout with its
        // retry button is visible.
        binding.recyclerView.visibility = View.GONE
        emptyView.visibility = View.GONE
        binding.errorLayout.root.visibility = View.VISIBLE
        val title: String
        // HTTP errors carry a server message that ErrorNM builds from the exception; any other
        // throwable falls back to the generic text.
        title = if (throwable is HttpException) {
            ErrorNM.fromHttpException(throwable).message
        } else {
            getString(R.string.generic_error_message)
        }
        (binding.errorLayout.root.findViewById<View>(R.id.tv_title) as TextView).text =
            title
    }

    private fun updateUi(list: List<Alias>) {
        binding.swipeRefreshLayout.isRefreshing = false
        // A non-empty list shows the rows; an empty one shows the empty view instead, and the
        // adapter is not updated in that case.
        if (list.size > 0) {
            binding.recyclerView.visibility = View.VISIBLE
            binding.errorLayout.root.visibility = View.GONE
            emptyView.visibility = View.GONE
            adapter.setListItems(list)
        } else {
            binding.recyclerView.visibility = View.GONE
            binding.errorLayout.root.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        }
    }

    private fun onDeleteAlias(alias: Alias) {
        // The message names the alias by its number text; only OK goes on to deleteAlias, while
        // Cancel just closes the dialog.
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.cc_delete_confirmation, alias.numberWithExpirationDate))
            .setPositiveButton(android.R.string.ok) { _, _ ->
                deleteAlias(alias)
            }
            .setNegativeButton(android.R.string.cancel, null).show()
    }

    private fun deleteAlias(alias: Alias) {
        binding.swipeRefreshLayout.isRefreshing = true
        // On success the presenter returns the list fetched again after deletion, so updateUi
        // redraws it; a failure shows a dialog rather than the error layout, leaving the current
        // screen in place.
        addSubscription(presenter
            .deleteAlias(alias)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                ::updateUi
            ) { error: Throwable ->
                binding.swipeRefreshLayout.isRefreshing = false
                if (error is HttpException) {
                    showErrorDialog(ErrorNM.fromHttpException(error).message, null)
                } else {
                    showErrorDialog(getString(R.string.generic_error_message), null)
                }
            })
    }

    companion object {
        /**
         * Callers start this screen with the returned intent, which carries no extras.
         */
        fun buildIntent(context: Context): Intent {
            return Intent(context, MyCCActivity::class.java)
        }
    }
}
