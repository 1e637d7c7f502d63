/*
 * Shows checkout confirmation details from an inflated binding. Every constructor calls init
 * before setTexts can use the binding. setTexts formats the merchant ID and transaction number
 * labels with their values in bold, and hides the saved-amount rows when there is no saved amount.
 */
package ch.mitaza.android.presentation.customviews

import android.content.Context
import android.graphics.Typeface.BOLD
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import ch.mitaza.android.databinding.ViewCheckoutSuccessDetailsBinding
import ch.mystore.android.R

class CheckoutSuccessDetailsView : ConstraintLayout {

    /**
     * Set in init from every constructor, so it is ready by the time setTexts runs.
     */
    private lateinit var binding: ViewCheckoutSuccessDetailsBinding

    data class Data(
        val label: String?,
        val subLabel: String?,
        val value: String?
        )

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private fun init() {
        // Inflates the layout with this view as its parent, so its children become part of this
        // ConstraintLayout.
        binding = ViewCheckoutSuccessDetailsBinding.inflate(LayoutInflater.from(context), this)

    }

    /**
     * The bold span covers the last N characters, where N is the length of the value, so it relies
     * on each string resource ending with its argument; for example, a formatted text of 17
     * characters with a 4-character merchantId is bolded from 13 to 17.
     */
    fun setTexts(merchantId: String, transactionNumber: String, paidAmount: String, saveAmount: String?){
        val merchantIdText = resources.getString(R.string.label_merchant_id, merchantId)
        val boldMerchantIdText: Spannable = SpannableString(merchantIdText)
        var start: Int = boldMerchantIdText.length - merchantId.length
        var end: Int = boldMerchantIdText.length
        boldMerchantIdText.setSpan(StyleSpan(BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val trxNumberText = resources.getString(R.string.label_transaction_number, transactionNumber)
        val boldTrxNumberText: Spannable = SpannableString(trxNumberText)
        start = boldTrxNumberText.length - transactionNumber.length
        end = boldTrxNumberText.length
        boldTrxNumberText.setSpan(StyleSpan(BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


        binding.tvMerchantId.text = boldMerchantIdText
        binding.tvTransactionNumber.text = boldTrxNumberText
        // Only the transaction number row is hidden when its value is empty; the merchant ID row
        // stays visible whatever its value.
        binding.tvTransactionNumber.visibility = if (TextUtils.isEmpty(transactionNumber)) GONE else VISIBLE

        binding.tvPaidAmount.text = paidAmount
        binding.tvSavedAmount.text = saveAmount
        // A null saveAmount hides both the label and the amount, but an empty string still shows
        // them.
        binding.tvSavedLabel.visibility = saveAmount?.let { View.VISIBLE } ?: View.GONE
        binding.tvSavedAmount.visibility = saveAmount?.let { View.VISIBLE } ?: View.GONE

    }

}
