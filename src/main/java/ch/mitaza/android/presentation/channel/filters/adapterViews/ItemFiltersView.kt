/*
 * Builds a row of filter chips from a list of ItemFilter and forwards chip clicks to an OnClick
 * callback. setFilters turns the input into DisplayData, keeps only entries with a non-blank icon,
 * and then either rebinds the existing chips or rebuilds the row, depending on whether the ids
 * match the previous call. filterViews holds one chip per displayFilters entry in the same order,
 * and the rebind path relies on that pairing.
 */
package ch.mitaza.android.presentation.channel.filters.adapterViews

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import ch.mitaza.android.databinding.ViewItemFiltersBinding
import ch.mitaza.android.presentation.channel.filters.ItemCheckableFilterView
import ch.mystore.android.R

class ItemFiltersView : FrameLayout {
    private lateinit var binding: ViewItemFiltersBinding
    private var filterCallback: ItemFiltersView.OnClick? = null
    private var filters: List<ItemFilter>? = null
    private var filterViews: List<ItemCheckableFilterView>? = null
    private var displayFilters: List<DisplayData>? = null
    private var alertDialog: AlertDialog? = null

    constructor(context: Context) : super(context) {
        init()
    }

    private fun init() {
        binding = ViewItemFiltersBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * An entry with an ItemFilter becomes a chip that reports the filter and the wanted state. One
     * without it uses the all_filters drawable, and its click shows alertDialog.
     */
    private fun bindView(view: ItemCheckableFilterView, data: DisplayData) {
        data.itemFilter?.let { itemFilter ->
            view.setFilter(itemFilter, onClick = { isChecked ->
                filterCallback?.onFilterClick(data.itemFilter, isChecked)
            })
        } ?: run {
            view.setFilter(data.label, data.isSelected, R.drawable.all_filters, onClick = {
                alertDialog?.show()
            })
        }
    }

    fun setFilters(filters: List<ItemFilter>?, filterCallback: ItemFiltersView.OnClick?) {

        this.filters = filters
        this.filterCallback = filterCallback

        val newData = mutableListOf<DisplayData>()
        filters?.let {
            // Filters with a blank icon are dropped, e.g. icons "a.png" and "" give a single chip.
            newData.addAll(it.filter { !it.icon.isNullOrBlank() }.map {
                DisplayData(
                        id = it.id,
                        label = it.label,
                        isSelected = it.isApplied,
                        iconUrl = it.icon,
                        itemFilter = it,
                )
            })
        }

        when {
            // Same filter ids as before: rebind the existing views instead of recreating them
            displayFilters != null && displayFilters == newData -> {
                // List equality compares DisplayData by id only and in order. So [a, b] followed
                // by [a, b] with b now applied rebinds both chips and b animates to checked, while
                // [b, a] counts as different.
                this.filterViews!!.zip(newData, { view, data -> bindView(view, data) })
            }
            else -> {
                // Rebuild path: new chips start unchecked, so the applied ones play the grow
                // animation when they are bound.
                binding.filterContainer.removeAllViews()
                filterViews = newData.mapIndexed { _, data ->
                    ItemCheckableFilterView(context).also { view ->
                        bindView(view, data)
                        binding.filterContainer.addView(view)
                    }
                }
            }
        }
        // Stored even when empty, so a later empty list matches it and takes the rebind path over
        // zero chips.
        displayFilters = newData
    }

    private class DisplayData(private val id: String,
                              val label: String,
                              val isSelected: Boolean,
                              private val iconUrl: String?,
                              val itemFilter: ItemFilter?,
    ) {

        override fun toString(): String {
            return "DisplayData(id=$id, label=$label, isSelected=$isSelected, iconUrl=$iconUrl, itemFilter=$itemFilter)"
        }

        /**
         * Identity is the id alone, so label, selection and icon changes do not make two entries
         * unequal; this is what lets setFilters reuse chips while binding their new values.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || this.javaClass != other.javaClass) {
                return false
            }

            other as DisplayData

            if (id != other.id) {
                return false
            }

            return true
        }

        override fun hashCode(): Int {
            return id.hashCode()
        }
    }

    data class ItemFilter(
            val id: String,
            val label: String,
            val isApplied: Boolean,
            val countResults: Int,
            val isPopular: Boolean,
            val icon: String,
    )

    /**
     * isChecked is the opposite of the chip's state at the moment of the click.
     */
    interface OnClick {
        fun onFilterClick(itemFilter: ItemFilter?, isChecked: Boolean?)
    }
}
