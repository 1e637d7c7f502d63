/*
 * Shows a product's shipping details (free-shipping banner, delivery estimate and minimum order)
 * and hides each row, or the whole view, when its data is missing. After inflation, setData is the
 * only way to fill the rows, and it can be called again to refresh them all.
 */
package ch.mitaza.android.presentation.dealproduct.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import ch.mitaza.android.presentation.customviews.FreeShippingView
import ch.mystore.android.R

class ShippingInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    private lateinit var tvDeliveryDate: TextView
    private lateinit var tvMinOrder: TextView
    private lateinit var freeShipping: FreeShippingView
    private var restaurantPhoneNumber: String? = null

    init {
        init()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.reusable_product_shipping_info, this, true)
        orientation = VERTICAL
        freeShipping = findViewById(R.id.free_shipping)
        tvDeliveryDate = findViewById(R.id.tv_estimated_delivery)
        tvMinOrder = findViewById(R.id.tv_min_order)
    }

    fun setData(
            estimatedDelivery: String?,
            estimatedDeliveryDetail: String?,
            freeShippingTitle: String?,
            freeShippingText: String?,
            minOrder: String?) {
        restaurantPhoneNumber = restaurantPhoneNumber
        // The view is hidden only when all three values are null; blank strings keep it visible,
        // even if every row below then ends up hidden.
        if (freeShippingTitle == null && estimatedDelivery == null && minOrder == null) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            // The banner needs a non-blank title; a free-shipping text without a title never shows
            // it.
            if (!freeShippingTitle.isNullOrBlank()) {
                freeShipping.visibility = View.VISIBLE
                freeShipping.setTexts(freeShippingTitle, freeShippingText)
            } else {
                freeShipping.visibility = View.GONE
            }
            // The row is visible when either estimate string is non-empty, but its text always
            // comes from estimatedDelivery alone.
            tvDeliveryDate.visibility = if (TextUtils.isEmpty(estimatedDelivery) && TextUtils.isEmpty(estimatedDeliveryDetail)) View.GONE else View.VISIBLE
            tvDeliveryDate.text = estimatedDelivery

            tvMinOrder.visibility = if (!TextUtils.isEmpty(minOrder)) View.VISIBLE else View.GONE
            tvMinOrder.text = minOrder
        }
    }
}
