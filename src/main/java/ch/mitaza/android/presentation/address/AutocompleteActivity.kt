/*
 * Lets the user search for an address with live suggestions, open a map for the chosen suggestion,
 * and return the place that map confirms to the caller. Typed text is debounced and turned into
 * prediction queries through PlacesInteractor, and the results fill the nested Adapter. A tap on a
 * suggestion loads that place's coordinates and starts MapsActivity for a result. onActivityResult
 * passes the place back with the id of the starting place. When the manual-input option is
 * enabled, an extra first row lets the caller finish with RESULT_MANUAL_INPUT instead.
 */
package ch.mitaza.android.presentation.address

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.mitaza.android.databinding.ActivityAutocompleteBinding
import ch.mitaza.android.domain.PlacesInteractor
import ch.mitaza.android.domain.address.SelectedPlace
import ch.mitaza.android.presentation.MitaZaActivity
import ch.mystore.android.R
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import timber.log.Timber

class AutocompleteActivity : MitaZaActivity() {

    /**
     * Set in onCreate and read later by subscribe, so subscribe must not run before onCreate.
     */
    private lateinit var binding: ActivityAutocompleteBinding
    private lateinit var placesInteractor: PlacesInteractor

    // If not null, its address prefills the search field
    private var initialPlace: SelectedPlace? = null
    private lateinit var adapter: Adapter
    /**
     * Copied from the intent, and it decides whether the adapter shows the manual-input row.
     */
    private var isFromAddresses = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_autocomplete)
        binding = ActivityAutocompleteBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar()

        isFromAddresses = intent.getBooleanExtra(EXTRA_SHOW_MANUAL_INPUT_OPTION, false)
        val prefilledAddress = intent.getStringExtra(EXTRA_PREFILLED_ADDRESS)

        with(binding.recyclerView) {
            layoutManager = LinearLayoutManager(this@AutocompleteActivity)
            adapter = Adapter(isFromAddresses).also {
                this@AutocompleteActivity.adapter = it
            }
        }

        adapter.onPlaceSelected = { placeId ->
            showWaitDialog()
            placesInteractor.getSelectedPlace(placeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .also {
                    addSubscription(
                        it.subscribe({
                            hideWaitDialog()
                            val intent = MapsActivity.buildIntent(
                                this,
                                it.lat,
                                it.lng
                            )

                            startActivityForResult(intent, REQUEST_SELECT_LOCATION)
                        }, {
                            hideWaitDialog()
                            Timber.e(it)
                        })
                    )
                }
        }

        // Only wired when the manual row exists; without the flag the adapter never shows that
        // row, so the callback is not needed.
        if (isFromAddresses) {
            adapter.onManualSelected = {
                setResult(RESULT_MANUAL_INPUT)
                finish()
            }
        }

        placesInteractor = applicationComponent.providePlacesInteractor()
        placesInteractor.init()

        if (intent.hasExtra(EXTRA_PLACE)) {
            initialPlace = intent.getParcelableExtra(EXTRA_PLACE)
            initialPlace?.let {
                binding.etSearch.setText(it.fullAddress)
            }
        }

        binding.etSearch.requestFocus()
        prefilledAddress?.let {
            binding.etSearch.setText(it)
        }

    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
            ?: throw IllegalStateException("Activity layout must contain a Toolbar")

        setSupportActionBar(toolbar)

        // Non-null here because setSupportActionBar was just called with a toolbar.
        with(supportActionBar!!) {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(false)
            setDisplayShowTitleEnabled(true)
            setDisplayUseLogoEnabled(false)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow behaves like the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * RxBinding's textChanges emits the current text on subscribe, then every edit. debounce waits
     * for 300 ms without typing before querying. switchMapMaybe drops a pending query when newer
     * text arrives, so stale predictions never overwrite fresh ones. A failed query is logged and
     * completed instead of errored, so the stream keeps running and the list keeps its previous
     * contents.
     */
    override fun subscribe(disposable: CompositeDisposable?) {
        disposable?.add(
            binding.etSearch.textChanges()
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .switchMapMaybe {
                    placesInteractor.getPredictions(it.toString())
                        .map {
                            it.map {
                                Suggestion(it.placeId, it.primaryText, it.secondaryText)
                            }
                        }
                        .toMaybe()
                        .doOnError { Timber.e(it) }
                        .onErrorComplete()
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Replaces the whole list, so a full refresh is signalled rather than
                    // item-level changes.
                    adapter.data = it
                    adapter.notifyDataSetChanged()
                }, {
                    Timber.e(it)
                })

        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any other request code, a cancel, or a missing intent leaves this screen open.
        if (requestCode == REQUEST_SELECT_LOCATION && resultCode == Activity.RESULT_OK && data != null) {
            // The !! throws if MapsActivity returned RESULT_OK without the place extra.
            val place = data.getParcelableExtra<SelectedPlace>(RESULT_SELECTED_PLACE)!!
            // always keep the initial place id
            place.id = initialPlace?.id

            val intent = Intent().apply {
                putExtra(RESULT_SELECTED_PLACE, place)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Both views are only read when binding suggestion rows.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvSuggestion = itemView.findViewById<TextView>(R.id.tv_suggestion)
        val tvCounty = itemView.findViewById<TextView>(R.id.tv_county)
    }

    class Adapter(private val showManualInputOption: Boolean) :
        RecyclerView.Adapter<ViewHolder>() {

        var data: List<Suggestion>? = null
        var onPlaceSelected: ((placeId: String) -> Unit)? = null
        var onManualSelected: (() -> Unit)? = null

        /**
         * The view type is the layout resource itself, and onCreateViewHolder inflates it
         * directly. Example with the manual option and 3 suggestions: position 0 is manual,
         * positions 1 to 3 are suggestions (below 3+1=4), and position 4 is attribution.
         */
        override fun getItemViewType(position: Int): Int {
            return when {
                showManualInputOption && position == 0 -> {
                    R.layout.list_item_autocomplete_manual
                }

                position < (data?.size ?: 0) + (if (showManualInputOption) 1 else 0) -> {
                    R.layout.list_item_autocomplete
                }

                else -> {
                    R.layout.list_item_autocomplete_attribution
                }
            }
        }

        /**
         * The trailing +1 is the attribution row, so even with null or empty data the list shows 1
         * row, or 2 with the manual option.
         */
        override fun getItemCount(): Int {
            return (data?.size ?: 0) + 1 + (if (showManualInputOption) 1 else 0)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return ViewHolder(inflater.inflate(viewType, parent, false))
        }

        /**
         * relativePos removes the manual row's slot: with the option on, position 2 maps to
         * suggestion index 1. The attribution row matches no branch and gets no binding or click
         * listener.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val offset = if (showManualInputOption) 1 else 0
            val relativePos = position - offset

            when {
                showManualInputOption && position == 0 -> {
                    holder.itemView.setOnClickListener { onManualSelected?.invoke() }
                }

                relativePos < (data?.size ?: 0) -> {
                    // The click listener captures this list, so a tap reports the placeId of the
                    // list that was bound, even after data is replaced.
                    data?.let { suggestions ->
                        holder.tvSuggestion.text = suggestions[relativePos].suggestion
                        holder.tvCounty.text = suggestions[relativePos].county
                        holder.itemView.setOnClickListener {
                            onPlaceSelected?.invoke(suggestions[relativePos].placeId)
                        }
                    }

                }
            }
        }
    }

    data class Suggestion(
        val placeId: String,
        val suggestion: String?,
        val county: String?
    )

    companion object {
        private const val EXTRA_PLACE = "place"
        private const val EXTRA_SHOW_MANUAL_INPUT_OPTION = "show_manual_input_option"
        private const val EXTRA_PREFILLED_ADDRESS = "prefilled_address"

        private const val RESULT_SELECTED_PLACE = "selected_place"
        private const val REQUEST_SELECT_LOCATION = 8055
        /**
         * Custom result code, distinct from Activity.RESULT_OK (-1), that tells the caller the
         * user chose manual input.
         */
        private const val RESULT_MANUAL_INPUT = 8057

        /**
         * Every argument is optional. The address extra is always put, and a null one reads back
         * as null in onCreate.
         */
        fun buildIntent(
            context: Context,
            place: SelectedPlace? = null,
            showManualInputOption: Boolean = false,
            prefilledAddress: String? = null
        ): Intent = Intent(context, AutocompleteActivity::class.java).apply {
            place?.let { putExtra(EXTRA_PLACE, it) }
            putExtra(EXTRA_SHOW_MANUAL_INPUT_OPTION, showManualInputOption)
            putExtra(EXTRA_PREFILLED_ADDRESS, prefilledAddress)
        }
    }
}
