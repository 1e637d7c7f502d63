/*
 * Shows a card with an article count header above a list of checkout rows. Both constructors run
 * init, which inflates the layout and finds the header and list, so setData can use them. setData
 * stores the rows, sets the header text and installs a new adapter on every call. positionOf reads
 * the stored rows to turn an id string into a pixel offset.
 */
package ch.mitaza.android.presentation.customviews.checkoutitems.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.mitaza.android.presentation.customviews.checkoutitems.data.CheckoutItem
import ch.mitaza.android.presentation.customviews.checkoutitems.data.CheckoutItemsDisplayData
import ch.mystore.android.R

class CheckoutItemsView : CardView {

    private var items : List<CheckoutItem>? = null

    private lateinit var tvHeader: TextView
    private lateinit var recyclerView: RecyclerView

    constructor(context: Context?) : super(context!!) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        init()
    }


    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.view_checkout_item_list, this, true)

        setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
        cardElevation = resources.getDimension(R.dimen.card_elevation)
        useCompatPadding = true
        radius = resources.getDimension(R.dimen.card_corner_radius)

        tvHeader = findViewById(R.id.tv_header)
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.setHasFixedSize(false)
        // With nested scrolling off, the list is expected to sit inside an outer scroll container
        // rather than scroll on its own.
        recyclerView.isNestedScrollingEnabled = false
    }


    /**
     * Returns the top, in pixels, of the row whose id matches s; for example, "42" finds id 42. A
     * missing id gives index -1, and a row with no laid-out holder has no view, so both cases
     * return 0.
     */
    fun positionOf(s : String?): Int {

        var position = items?.indexOfFirst { it.id.toString() == s } ?: 0

        var itemView = recyclerView.findViewHolderForAdapterPosition(position)?.itemView
        return if (itemView!= null) itemView.top else 0
    }

    fun setData(displayData : CheckoutItemsDisplayData) {
        setData(displayData, null)
    }

    fun setData(displayData : CheckoutItemsDisplayData, click : CheckoutItemsAdapter.OnCheckoutItemClick?) {

        items = displayData.checkoutItems

        // The total selects the plural form and also fills in the number.
        tvHeader.text = resources.getQuantityString(
            R.plurals.number_of_articles,
            displayData.total,
            displayData.total
        )

        recyclerView.adapter =
            CheckoutItemsAdapter(displayData.checkoutItems).apply {
                setOnCheckoutItemClick(click)
            }
    }


}
