/*
 * A horizontal bar that pairs a variant selector with a quantity picker. setData resets the
 * selector, hides it when there is nothing to choose, and applies the first selected variant.
 * Tapping the selector opens ProductVariantSelectorDialog, whose item clicks go to the callback.
 * The picker's maximum follows the chosen variant's stock, and quantity exposes the user's choice.
 * setClosedWithMessage disables the selector and hides the picker until the next setData.
 */
package ch.mitaza.android.presentation.dealproduct.view.productvariant

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import ch.mitaza.android.presentation.cart.view.QuantityPickerView
import ch.mitaza.android.presentation.dealproduct.data.ProductVariant
import ch.mystore.android.R

class ProductVariantView: LinearLayout {
    private var fragmentManager: FragmentManager? = null
    private var callback: ProductVariantCallback? = null
    private var currentlyDisplayedData: List<ProductVariant>? = null
    private lateinit var spacing: View
    private lateinit var tvVariantSelector: TextView
    private lateinit var flVariantSelector: FrameLayout
    private lateinit var quantityPicker: QuantityPickerView
    /**
     * The selector's four compound drawables are copied at inflation so setData can put them back
     * after the sold-out or closed state removes them.
     */
    private lateinit var selectorDrawables: Array<Drawable?>

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.reusable_variant_selector_product, this, true)
        spacing = findViewById(R.id.spacing)
        tvVariantSelector = findViewById(R.id.tv_variant_selector)
        selectorDrawables = tvVariantSelector.compoundDrawables.copyOf()
        flVariantSelector = findViewById(R.id.fl_variant_selector)
        quantityPicker = findViewById(R.id.quantity_picker)
        // Until setData runs, the picker has no practical upper bound.
        quantityPicker.setQuantity(1, Int.MAX_VALUE)
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL
    }

    private fun showVariantSelector(view: View) {
        // Holds the index of the first selected variant, or -1 when none is selected; the dialog
        // uses it as its preselection.
        var selectedItem = -1
        for (i in currentlyDisplayedData!!.indices) {
            if (currentlyDisplayedData!![i].isSelected) {
                selectedItem = i
                break
            }
        }
        // Without a callback, the dialog gets a null listener, so picking an item notifies no one.
        val clickListener = if (callback != null)
            DialogInterface.OnClickListener { dialog, which -> callback!!.onVariantSelected(dialog, which) }
        else
            null
        // The list from setData must be an ArrayList for this cast, and setData must have supplied
        // a non-null FragmentManager before the selector is tapped.
        ProductVariantSelectorDialog.create(
                currentlyDisplayedData as ArrayList<ProductVariant>,
                selectedItem,
                clickListener)
                .show(fragmentManager!!, null)
    }

    val quantity: Int
        get() = quantityPicker.quantity

    private fun updateSelectedVariant(selectedVariant: ProductVariant?) {
        if (selectedVariant != null) {
            tvVariantSelector.text = selectedVariant.titleLong
            tvVariantSelector.setOnClickListener({ showVariantSelector(it) })
            // Keeps the current quantity but caps it at the stock: a quantity of 5 with 3
            // available becomes 3, with a maximum of 3.
            quantityPicker.setQuantity(
                    Math.min(quantityPicker.quantity, selectedVariant.availableQuantity),
                    selectedVariant.availableQuantity)
            // Every change goes back through setQuantity with the variant's stock as the maximum,
            // which keeps the picker within that bound.
            quantityPicker.setOnQuantityChangedListener(object : QuantityPickerView.OnQuantityChanged {
                override fun onQuantityChanged(quantity: Int, fromUser: Boolean) {
                    quantityPicker.setQuantity(quantity, selectedVariant.availableQuantity)
                }
            })
        } else {
            // In the sold-out state the selector has no click handler, no drawables and is
            // disabled; setData restores all three.
            tvVariantSelector.setText(R.string.sold_out_label)
            tvVariantSelector.setOnClickListener(null)
            tvVariantSelector.setCompoundDrawables(null, null, null, null)
            tvVariantSelector.isEnabled = false
        }
    }

    fun setClosedWithMessage(message: String) {
        tvVariantSelector.text = message
        tvVariantSelector.setOnClickListener(null)
        tvVariantSelector.setCompoundDrawables(null, null, null, null)
        tvVariantSelector.isEnabled = false
        quantityPicker.visibility = View.GONE
    }

    fun setData(fragmentManager: FragmentManager?, callback: ProductVariantCallback?, currentlyDisplayedData: List<ProductVariant>?) {
        this.fragmentManager = fragmentManager
        this.callback = callback

        // Undoes setClosedWithMessage before the new data is applied.
        quantityPicker.visibility = View.VISIBLE
        this.currentlyDisplayedData = currentlyDisplayedData

        tvVariantSelector.setText(R.string.select_variant_button_label)
        tvVariantSelector.setOnClickListener({ showVariantSelector(it) })
        tvVariantSelector.setCompoundDrawables(selectorDrawables[0], selectorDrawables[1],
                selectorDrawables[2], selectorDrawables[3])
        tvVariantSelector.isEnabled = true

        // With no variants, the method stops here and leaves the picker's quantity and maximum as
        // they were.
        if (currentlyDisplayedData == null || currentlyDisplayedData.isEmpty()) {
            flVariantSelector.visibility = View.GONE
            spacing.visibility = View.GONE
            return
        } else if (currentlyDisplayedData.size == 1 && currentlyDisplayedData[0].isUniqueSize) {
            flVariantSelector.visibility = View.GONE
            spacing.visibility = View.GONE
        } else {
            flVariantSelector.visibility = View.VISIBLE
            spacing.visibility = View.VISIBLE
        }

        // Resets the picker to 1 with a maximum of 1. It stays that way if no variant is selected;
        // otherwise updateSelectedVariant raises the maximum to the variant's stock.
        quantityPicker.setQuantity(1, 1)

        // The first selected variant decides: shown if available, sold out otherwise
        for (variant in currentlyDisplayedData) {
            if (variant.isSelected) {
                if (variant.isAvailable) {
                    updateSelectedVariant(variant)
                    break
                } else {
                    updateSelectedVariant(null)
                    break
                }
            }
        }
    }

    /**
     * Receives the dialog and the index of the tapped row in the list given to setData.
     */
    interface ProductVariantCallback {
        fun onVariantSelected(dialog: DialogInterface, which: Int)
    }
}
