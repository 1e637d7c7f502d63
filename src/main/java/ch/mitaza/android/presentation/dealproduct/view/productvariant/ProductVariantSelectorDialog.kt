package ch.mitaza.android.presentation.dealproduct.view.productvariant

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import ch.mitaza.android.presentation.dealproduct.data.ProductVariant

/**
 * Single-choice list of a product's variants, drawn by ProductVariantAdapter. A pick goes to the
 * listener, which closes the dialog itself. The listener is not kept across recreation, so a
 * dialog restored by the system reports nothing.
 */
class ProductVariantSelectorDialog : DialogFragment() {

    private var onClickListener: DialogInterface.OnClickListener? = null

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val variants = requireArguments().getSerializable(ARG_VARIANTS) as ArrayList<ProductVariant>
        val selectedItem = requireArguments().getInt(ARG_SELECTED_ITEM, -1)
        return AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(ProductVariantAdapter(requireContext(), variants), selectedItem, onClickListener)
                .create()
    }

    companion object {
        private const val ARG_VARIANTS = "variants"
        private const val ARG_SELECTED_ITEM = "selected_item"

        /**
         * selectedItem is the checked row, or -1 for none.
         */
        fun create(variants: ArrayList<ProductVariant>,
                   selectedItem: Int,
                   onClickListener: DialogInterface.OnClickListener?): ProductVariantSelectorDialog =
                ProductVariantSelectorDialog().apply {
                    arguments = Bundle().apply {
                        putSerializable(ARG_VARIANTS, variants)
                        putInt(ARG_SELECTED_ITEM, selectedItem)
                    }
                    this.onClickListener = onClickListener
                }
    }
}
