/*
 * Lists product variants, one row each, with the variant title and a status line. The status shows
 * the remaining count in the highlight colour when the variant is almost sold out, a plain black
 * available label when it is in stock, or a greyed sold-out label. Rows are reused through
 * convertView, so every branch sets both the text and the colour to replace what the previous row
 * left behind.
 */
package ch.mitaza.android.presentation.dealproduct.view.productvariant

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckedTextView
import android.widget.TextView

import androidx.core.content.ContextCompat

import ch.mitaza.android.presentation.dealproduct.data.ProductVariant
import ch.mystore.android.R

class ProductVariantAdapter (private val context: Context,
        private val variants: List<ProductVariant>) : BaseAdapter() {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int {
        return variants.size
    }

    override fun getItem(position: Int): Any {
        return variants[position]
    }

    /**
     * Each id equals the row position, so it follows list order rather than identifying a variant.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.variants_list_multiple_choice_item, parent, false)
        }
        // Both views are looked up by the framework's text1 and text2 ids inside the inflated
        // layout; text2 is the checkable status line.
        val text1 = convertView!!.findViewById<TextView>(android.R.id.text1)
        val text2 = convertView.findViewById<CheckedTextView>(android.R.id.text2)
        val variantModel = variants[position]
        text1.text = variantModel.title
        if (variantModel.isAvailable) {
            // The row is enabled again here because a reused row may come from a disabled sold-out
            // variant.
            text2.isEnabled = true
            if (variantModel.isAlmostSoldOut) {
                text2.setTextColor(ContextCompat.getColor(context, R.color.deindealtheme_color))
                // The plural form and the shown number both come from availableQuantity; for
                // example, 3 selects the form for 3 and inserts "3" as a string argument.
                text2.text = context.resources.getQuantityString(
                        R.plurals.available_items_label_format,
                        variantModel.availableQuantity,
                        variantModel.availableQuantity.toString())
            } else {
                text2.setText(R.string.product_available_label)
                text2.setTextColor(ContextCompat.getColor(context, android.R.color.black))
            }
        } else {
            text2.setText(R.string.product_sold_out_label)
            text2.setTextColor(ContextCompat.getColor(
                    context, android.R.color.secondary_text_light_nodisable))
            text2.isEnabled = false
        }
        // Sold-out rows consume their clicks so they can't be picked
        convertView.isClickable = !variantModel.isAvailable
        return convertView
    }
}
