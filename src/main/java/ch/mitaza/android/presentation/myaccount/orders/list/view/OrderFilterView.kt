/*
 * A filter bar for the order list that reports chosen SaleType values through saleTypeCallback. It
 * has two modes, products and deals, and each mode has two toggles. The constructor inflates one
 * of two layouts, binds the views, starts in products mode and wires the listeners. Switching mode
 * relabels the toggles, re-checks both and fires the callback. setSelectedFilters restores state
 * without firing it, while setArchived and hasFood decide which toggles and links are visible.
 */
package ch.mitaza.android.presentation.myaccount.orders.list.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import ch.mitaza.android.databinding.ViewOrderFilterBinding
import ch.mitaza.android.databinding.ViewOrderFilterLargeFontBinding
import ch.mitaza.android.networking.models.data.SaleType
import ch.mystore.android.R
import timber.log.Timber

@SuppressLint("ViewConstructor")
class OrderFilterView(context: Context) : RelativeLayout(context) {

    /**
     * Only read by setArchived and updateCheckboxes, so changing it has no visible effect until
     * one of those runs again.
     */
    var hasFood: Boolean = false
    /**
     * Receives a new list on each trigger, with the first toggle's value ahead of the second's.
     */
    var saleTypeCallback: ((saleTypes: List<SaleType>) -> Unit)? = null

    private var isArchived: Boolean = false
    /**
     * Hides both toggles when archived or when hasFood is false, in either mode, whereas
     * updateCheckboxes hides them only in products mode.
     */
    fun setArchived(isArchived: Boolean) {
        this.isArchived = isArchived
        cbFirst.visibility = if (isArchived || !hasFood) View.GONE else View.VISIBLE
        cbSecond.visibility = if (isArchived || !hasFood) View.GONE else View.VISIBLE
        tvArchivedGoto.visibility = if (isArchived) View.GONE else View.VISIBLE
        tvArchivedLabel.text = resources.getString(if (isArchived) R.string.order_archived_orders else R.string.can_t_find_your_order)
    }

    /**
     * True selects FOOD/PRODUCT toggles, false selects CITY/TRAVEL toggles.
     */
    private var isProductsSelected = true

    // UI
    private lateinit var tvArchivedGoto: TextView
    private lateinit var tvArchivedLabel: TextView
    private lateinit var cbFirst: CheckedTextView
    private lateinit var cbSecond: CheckedTextView
    private lateinit var ibDeals: ImageButton
    private lateinit var ibProducts: ImageButton

    init {
        init()
    }

    private fun goToArchivedOrders() {
        context.startActivity(Intent(context, MyArchivedOrdersActivity::class.java))
    }

    private fun init() {
        // Any scale above 1.0, e.g. 1.15, picks the large-font layout, while exactly 1.0 picks the
        // regular one. Both bindings expose the same six views, so the rest of the class works
        // with either.
        val fontSize = resources.configuration.fontScale
        Timber.d("Font scale $fontSize")
        if (fontSize > 1.0f) {
            val binding = ViewOrderFilterLargeFontBinding.inflate(LayoutInflater.from(context), this)
            tvArchivedLabel = binding.tvArchivedLabel
            tvArchivedGoto = binding.tvArchivedGoto
            cbSecond = binding.cbSecond
            cbFirst = binding.cbFirst
            ibDeals = binding.ibDeals
            ibProducts = binding.ibProducts
        } else {
            val binding = ViewOrderFilterBinding.inflate(LayoutInflater.from(context), this)
            tvArchivedLabel = binding.tvArchivedLabel
            tvArchivedGoto = binding.tvArchivedGoto
            cbSecond = binding.cbSecond
            cbFirst = binding.cbFirst
            ibDeals = binding.ibDeals
            ibProducts = binding.ibProducts
        }
        ibProducts.isSelected = true
        // Runs inside the constructor, before a caller can set hasFood, so with hasFood still
        // false the products-mode toggles start hidden.
        updateCheckboxes()
        setupListeners()
    }

    private fun setupListeners() {
        ibProducts.setOnClickListener {
            // Clicking the mode that is already active does nothing and fires no callback.
            if (!isProductsSelected) {
                ibProducts.isSelected = true
                ibDeals.isSelected = false
                isProductsSelected = true
                updateCheckboxes()
                triggerCallback()
            }
        }
        ibDeals.setOnClickListener {
            if (isProductsSelected) {
                ibProducts.isSelected = false
                ibDeals.isSelected = true
                isProductsSelected = false
                updateCheckboxes()
                triggerCallback()
            }
        }
        cbFirst.setOnClickListener {
            val before = cbFirst.isChecked
            // Keeps at least one toggle checked: unchecked becomes checked, and checked becomes
            // unchecked only if the other is checked. With first checked and second unchecked, the
            // click leaves first checked.
            cbFirst.isChecked = !cbFirst.isChecked || (cbFirst.isChecked && !cbSecond.isChecked)
            // Fires only on a real change, so a refused uncheck stays silent.
            if (before != cbFirst.isChecked) {
                triggerCallback()
            }
        }
        cbSecond.setOnClickListener {
            val before = cbSecond.isChecked
            cbSecond.isChecked = !cbSecond.isChecked || (cbSecond.isChecked && !cbFirst.isChecked)
            if (before != cbSecond.isChecked) {
                triggerCallback()
            }
        }
        // Underlines the whole link text.
        val seeArchivedStrings = resources.getString(R.string.see_archived_orders)
        SpannableString(seeArchivedStrings).apply {
            setSpan(UnderlineSpan(), 0, seeArchivedStrings.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }.also {
            tvArchivedGoto.text = it
        }
        tvArchivedGoto.setOnClickListener {
            goToArchivedOrders()
        }
        // The label opens archived orders too, and it stays clickable even after setArchived hides
        // the link.
        tvArchivedLabel.setOnClickListener {
            goToArchivedOrders()
        }
    }

    private fun triggerCallback() {
        // The first toggle maps to FOOD or CITY and the second to PRODUCT or TRAVEL, depending on
        // mode.
        if (isProductsSelected) {
            saleTypeCallback?.invoke(ArrayList<SaleType>().also { list ->
                if (cbFirst.isChecked) {
                    list.add(SaleType.FOOD)
                }
                if (cbSecond.isChecked) {
                    list.add(SaleType.PRODUCT)
                }
            })
        } else {
            saleTypeCallback?.invoke(ArrayList<SaleType>().also { list ->
                if (cbFirst.isChecked) {
                    list.add(SaleType.CITY)
                }
                if (cbSecond.isChecked) {
                    list.add(SaleType.TRAVEL)
                }
            })
        }
    }

    private fun updateCheckboxes() {
        if (isProductsSelected) {
            cbFirst.setText(R.string.order_filter_food)
            cbSecond.setText(R.string.order_filter_products)
            cbFirst.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_order_food, 0, 0, 0)
            cbSecond.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_order_product, 0, 0, 0)
        } else {
            cbFirst.setText(R.string.order_filter_city)
            cbSecond.setText(R.string.order_filter_travel)
            cbFirst.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_order_city, 0, 0, 0)
            cbSecond.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_order_travel, 0, 0, 0)
        }
        // Re-checking both on every call means a mode switch discards the previous toggle
        // selection.
        cbFirst.isChecked = true
        cbSecond.isChecked = true
        // When archived, visibility is left as setArchived set it.
        if (!isArchived) {
            if (!hasFood && isProductsSelected) {
                cbFirst.visibility = View.GONE
                cbSecond.visibility = View.GONE
            } else {
                cbFirst.visibility = View.VISIBLE
                cbSecond.visibility = View.VISIBLE
            }
        }
    }

    fun setSelectedFilters(selectedFilters: List<SaleType>) {
        // FOOD or PRODUCT anywhere in the list picks products mode, and anything else, an empty
        // list included, picks deals mode. Checked states are applied after updateCheckboxes,
        // which would otherwise check both. An empty list leaves deals mode with both unchecked,
        // and no callback fires.
        if (selectedFilters.contains(SaleType.PRODUCT) || selectedFilters.contains(SaleType.FOOD)) {
            isProductsSelected = true
            ibProducts.isSelected = true
            ibDeals.isSelected = false
            updateCheckboxes()
            cbFirst.isChecked = selectedFilters.contains(SaleType.FOOD)
            cbSecond.isChecked = selectedFilters.contains(SaleType.PRODUCT)
        } else {
            isProductsSelected = false
            ibProducts.isSelected = false
            ibDeals.isSelected = true
            updateCheckboxes()
            cbFirst.isChecked = selectedFilters.contains(SaleType.CITY)
            cbSecond.isChecked = selectedFilters.contains(SaleType.TRAVEL)
        }
    }

}
