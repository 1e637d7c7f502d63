/*
 * Shows one category's products in a grid, configured entirely by Intent extras that buildIntent
 * writes and onCreate reads back into the view model. onCreate builds the adapter and grid and
 * shows a wait dialog. subscribe then connects three view-model streams (collection info, adapter
 * data and handled errors), observed on the main thread, and asks for a refresh while either
 * cached value is still missing. Adapter data replaces the grid contents, while collection info
 * sets the toolbar title, the filter and sort buttons and the item count, and may ask for age
 * confirmation. Stream errors reach onError, which may show a toast and then calls
 * ActivityUtils.finish.
 */
package ch.mitaza.android.presentation.collection.main.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import ch.mitaza.android.databinding.ActivityCollectionBinding
import ch.mitaza.android.networking.models.ErrorNM
import ch.mitaza.android.presentation.BaseToolbarActivity
import ch.mitaza.android.presentation.collection.main.data.CollectionInfoData
import ch.mitaza.android.presentation.collection.main.data.ProductData
import ch.mitaza.android.presentation.collection.main.viewmodel.CollectionViewModel
import ch.mitaza.android.presentation.customviews.CollectionItem
import ch.mitaza.android.presentation.customviews.CollectionOnItemClick
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModel
import ch.mitaza.android.presentation.quickadd.QuickAddToCartActivity
import ch.mitaza.android.ui.dialogs.DialogFactory
import ch.mitaza.android.util.ActivityUtils
import ch.mystore.android.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import retrofit2.HttpException

import timber.log.Timber

class CollectionActivity : BaseToolbarActivity() {

    /**
     * The keys are private, so only buildIntent writes these extras and only onCreate reads them.
     */
    companion object {
        private const val KEY_CHANNEL_ID = "key_channel_id"
        private const val KEY_CATEGORY_ID = "key_category_id"
        private const val KEY_SORT_CRITERIA = "key_sort_criteria"
        private const val KEY_SORT_DIRECTION = "key_sort_direction"
        private const val KEY_SIZE_FILTERS = "key_size_filters"
        private const val KEY_BRAND_FILTERS = "key_brand_filters"

        @JvmOverloads
        fun buildIntent(context: Context,
                        channelId: String?,
                        categoryId: Long,
                        sortCriteria: String? = null,
                        sortDirection: String? = null,
                        sizeFilters: List<String>? = null,
                        brandFilters: List<String>? = null): Intent = Intent(context, CollectionActivity::class.java).apply {
            // Channel id and sort extras are put even when null, and onCreate then reads them back
            // as null.
            putExtra(KEY_CHANNEL_ID, channelId)
            putExtra(KEY_CATEGORY_ID, categoryId)
            putExtra(KEY_SORT_CRITERIA, sortCriteria)
            putExtra(KEY_SORT_DIRECTION, sortDirection)

            // A null filter list puts no extra at all, so getStringArrayListExtra in onCreate
            // returns null for it.
            sizeFilters?.let { putExtra(KEY_SIZE_FILTERS, ArrayList(it)) }
            brandFilters?.let { putExtra(KEY_BRAND_FILTERS, ArrayList(it)) }
        }
    }

    /**
     * Stays 0 when the intent carries no category id, matching the default used in onCreate and
     * getScreenName.
     */
    private var categoryId: Long = 0
    /**
     * Last data shown on screen. Null means nothing has arrived yet, which subscribe uses to
     * decide whether to refresh.
     */
    private var currentAdapterData: List<ProductData>? = null
    private var currentDisplayData: CollectionInfoData? = null

    private lateinit var binding: ActivityCollectionBinding
    private lateinit var adapter: CollectionAdapter
    lateinit var viewModel: CollectionViewModel

    /**
     * Reads the lateinit view model, so it must not run before inject in onCreate has set it.
     */
    override fun getHandleErrorViewModel(): HandledErrorViewModel = viewModel

    /**
     * Results arrive through the adapterData stream connected in subscribe, not as a return value.
     */
    override fun refreshData() {
        viewModel.refreshAdapterData()
    }

    private val adapterCallback = object : CollectionOnItemClick {

        override fun onItemClick(clickedItem: CollectionItem) {
            viewModel.onItemClick(this@CollectionActivity, clickedItem)
        }

        override fun onQuickAddToCartClick(clickedItem: CollectionItem) {
            // A single-size product is added directly. A failure hides the dialog, logs the error
            // and shows the generic error message.
            if (clickedItem.isUniqueSize) {
                // Shown before subscribing, so both the success and the error callback are
                // responsible for hiding it.
                this@CollectionActivity.showWaitDialog()
                addSubscription(viewModel.addToCart(clickedItem.product)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ this@CollectionActivity.hideWaitDialog() },
                                { this@CollectionActivity.run {
                                    hideWaitDialog()
                                    Timber.e(it)
                                    Toast.makeText(this, R.string.generic_error_message, Toast.LENGTH_LONG).show()
                                } }))
            } else {
                // Products that are not single-size open QuickAddToCartActivity instead, entering
                // with a slide-up animation while this screen stays in place.
                with(this@CollectionActivity) {
                    startActivity(QuickAddToCartActivity.newIntent(this, clickedItem.product!!))
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_nothing)
                }
            }
        }
    }

    /**
     * The category id defaults to 0 when absent. For id 1234 the screen name is "category-1234",
     * and the dimensions are sent again on every call.
     */
    override fun getScreenName(): String = intent.getLongExtra(KEY_CATEGORY_ID, 0).run {
        // Category id and page type are reported as custom analytics dimensions
        analyticsHelper.trackCustomDimension(39, toString())
        analyticsHelper.trackCustomDimension(41, toString())
        analyticsHelper.trackCustomDimension(17, "category")
        String.format("category-%s", toString())
    }

    override fun refreshNotificationCenter() {
    }

    /**
     * The share link comes straight from the view model's shareUrl.
     */
    override fun provideShareLink(): String = viewModel.shareUrl

    override fun showShareAction(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityCollectionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The title starts empty and is set later by updateCollectionInfo once collection info
        // arrives.
        initToolbar("")
        // Injection has to come before any viewModel access, including setResources on the next
        // line.
        applicationComponent.inject(this)
        viewModel.setResources(resources)
        categoryId = intent.getLongExtra(KEY_CATEGORY_ID, 0)
        val channelId = intent.getStringExtra(KEY_CHANNEL_ID)
        val sortCriteria = intent.getStringExtra(KEY_SORT_CRITERIA)
        val sortDirection = intent.getStringExtra(KEY_SORT_DIRECTION)
        val sizeFilters = intent.getStringArrayListExtra(KEY_SIZE_FILTERS)
        val brandFilters = intent.getStringArrayListExtra(KEY_BRAND_FILTERS)

        // All intent extras go to the view model together, once for each creation of the activity.
        viewModel.setCategoryIdWithSort(channelId, categoryId,
                sortCriteria, sortDirection, sizeFilters, brandFilters)

        adapter = CollectionAdapter(this, adapterCallback)
        binding.recyclerView.adapter = adapter

        // Tablets show three columns, other devices two.
        val spanCount = if (resources.getBoolean(R.bool.IS_TABLET)) 3 else 2

        binding.recyclerView.layoutManager = GridLayoutManager(this, spanCount).apply {
            orientation = LinearLayoutManager.VERTICAL
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // On a phone, spanCount is 2, so each collection_item takes one of two columns and
                // two fit in a row, while any other view type takes both.
                override fun getSpanSize(position: Int): Int = when (adapter.getItemViewType(position)) {
                    R.layout.collection_item -> 1                   // Regular collection item
                    else -> spanCount                               // All other types take the whole row
                }
            }
        }

        // Hidden again by updateAdapter when the first product list arrives.
        showWaitDialog()
    }

    /**
     * Each stream is subscribed on the io scheduler and observed on the main thread, so the update
     * methods can touch views. Stream errors are logged as warnings and passed to onError.
     */
    override fun subscribe(subscriptions: CompositeDisposable) {
        subscriptions.add(viewModel.collectionInfo
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ updateCollectionInfo(it) }, { Timber.w(it).run { onError(it) } }))

        subscriptions.add(viewModel.adapterData
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ updateAdapter(it) }, { Timber.w(it).run { onError(it) } }))

        subscriptions.add(viewModel.getHandledErrorsObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onHandledError(it) }, { Timber.w(it).run { onError(it) } }))

        // Refreshing only when something is still missing means a later resubscription with both
        // values cached does not reload the list.
        if (currentAdapterData == null || currentDisplayData == null) {
            refreshData()
        }
    }

    override fun onStart() {
        super.onStart()

        // Impression tracking is switched on before trackProductList runs, on every start.
        analyticsHelper.setShouldTrackImpressions(true)
        viewModel.trackProductList()
    }

    override fun onPause() {
        // The screen name is sent before super.onPause runs.
        analyticsHelper.sendScreenName("Product List")
        super.onPause()
    }

    private fun showAgeConfirmationDialog() {
        // Declining goes back from this screen, and confirming tells the view model.
        DialogFactory.createAgeConfirmationDialog { confirmed ->
            if (!confirmed) {
                onBackPressed()
            } else {
                viewModel.onOver18Confirmed()
            }
        }.show(supportFragmentManager, null)
    }

    private fun updateAdapter(adapterData: List<ProductData>) {
        hideWaitDialog()

        // The empty view is hidden whenever a list arrives, even an empty one.
        binding.emptyView.root.visibility = View.GONE

        // The grid gets new data only when the list differs from the cached one. An equal list
        // sent again leaves the adapter untouched but still hides the wait dialog.
        if (currentAdapterData == null || currentAdapterData != adapterData) {
            currentAdapterData = adapterData
            adapter.setData(adapterData)
        }
    }

    private fun updateCollectionInfo(displayData: CollectionInfoData?) {
        when(displayData) {
            // Null collection info ends the screen instead of showing anything.
            null -> ActivityUtils.finish(this)

            else -> {

                // This check sits outside the change check, so the dialog shows on every emission
                // that requires it, even when the info equals the cached one.
                if (displayData.isAgeConfirmationRequired) {
                    showAgeConfirmationDialog()
                }

                if (displayData != currentDisplayData) {
                    currentDisplayData = displayData

                    setToolbarTitle(displayData.title)

                    // Each option gets a listener only when the info says it is available;
                    // otherwise null is passed.
                    binding.filterSortSize.setOnSizeClick(
                            if (displayData.hasSizeFilters) View.OnClickListener { onSizeClick() } else null)
                    binding.filterSortSize.setOnBrandClick(
                            if (displayData.hasBrandFilters) View.OnClickListener { onBrandClick() } else null)
                    binding.filterSortSize.setOnSortClick(
                            if (displayData.hasSort) View.OnClickListener { onSortClick() } else null)
                    binding.filterSortSize.setOnFilterClick(
                            if (displayData.hasFilters) View.OnClickListener { onFilterClick() } else null)

                    // For 25 items the count is formatted into the results title, while 0 or fewer
                    // clears the text.
                    if (displayData.numberOfItems > 0) {
                        binding.tvTitle.text = getString(R.string.search_results_fragment_title_format, displayData.numberOfItems)
                    } else {
                        binding.tvTitle.text = null
                    }
                }

                // Triggers are set on every non-null emission, whether or not the display data
                // changed.
                setOneSignalTriggers("product", null, displayData.id, displayData.title, null,
                        displayData.brands, null, null, null, null, null, null, null, null)
            }
        }
    }

    private fun onFilterClick() = viewModel.onFilterClick(this)

    private fun onSortClick() = viewModel.onSortClick(this)

    private fun onBrandClick() = viewModel.onBrandFilterClick(this)

    private fun onSizeClick() = viewModel.onSizeFilterClick(this)

    override fun onError(throwable: Throwable) {
        Timber.e(throwable)

        // Only HTTP errors show a toast, using the server's message when present and otherwise the
        // generic error text.
        if (throwable is HttpException) {
            with(ErrorNM.fromHttpException(throwable)) {
                Toast.makeText(
                        this@CollectionActivity,
                        message ?: getString(R.string.generic_error_message),
                        Toast.LENGTH_LONG).show()
            }
        }

        // Every error, HTTP or not, ends the screen after logging.
        ActivityUtils.finish(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded to the view model after the base class has handled them.
        viewModel.onActivityResult(requestCode, resultCode, data)
    }
}
