package ch.mitaza.android.presentation.checkout.payment.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.mitaza.android.presentation.checkout.payment.data.PaymentMethodSpinnerItem

/**
 * Shows the payment methods as a list in a dialog. Rows and taps are handled by
 * PaymentPickerAdapter; the caller dismisses the dialog from its callbacks.
 */
class PaymentPickerDialog : DialogFragment() {

    private val adapter = PaymentPickerAdapter()

    fun setData(
        data: List<PaymentMethodSpinnerItem>,
        onItemSelected: (PaymentMethodSpinnerItem) -> Unit,
        onAliasDelete: (PaymentMethodSpinnerItem) -> Unit
    ) {
        adapter.setData(data, onItemSelected, onAliasDelete)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = this@PaymentPickerDialog.adapter
        }
}
