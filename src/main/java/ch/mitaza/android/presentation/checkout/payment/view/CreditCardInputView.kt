/*
 * A card entry form view that inflates a binding with name, number, expiry date and CVV fields
 * plus a save switch. Replacement spans draw spaces between card number groups and a slash after
 * the expiry month, while the field text itself stays digits only. Text watchers rebuild these
 * spans after every edit, and setCardNumber detaches the number watcher while it sets text it has
 * already formatted. One editor action listener validates a field before Next moves focus and runs
 * the done callback on Done. isInputValid checks the fields in order, and creditCardInfo parses
 * them into a CreditCardInfo.
 */
package ch.mitaza.android.presentation.checkout.payment.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ReplacementSpan
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import ch.mitaza.android.databinding.ViewCreditCardInputBinding
import ch.mitaza.android.presentation.checkout.payment.data.CreditCardInfo
import ch.mitaza.android.util.FormUtils
import ch.mitaza.android.util.TextViewUtils
import ch.mystore.android.R

import java.text.SimpleDateFormat
import java.util.Calendar

class CreditCardInputView : LinearLayout {

    internal lateinit var binding: ViewCreditCardInputBinding

    private val creditCardTextWatcher = CreditCardTextWatcher()
    /**
     * Text positions after which a space is drawn; setCCSpaceIndices replaces them, and null
     * restores the defaults.
     */
    private var ccSpaceSpanIndices = DEFAULT_SPACE_INDICES
    /**
     * Exact CVV length required by isCvvValid, shown in its error message and used to zero-pad the
     * CVV in setCreditCardInfo.
     */
    private var cvvLenght = 3
    private var onDone: Runnable? = null
    /**
     * Returning true consumes the action and keeps focus on the current field, so an invalid
     * number or date, or an empty field, blocks Next; returning false lets the default action run.
     */
    private val editorActionListener = object : TextView.OnEditorActionListener {
        override fun onEditorAction(
            view: TextView?,
            actionId: Int,
            keyEvent: KeyEvent?
        ): Boolean {
            when (actionId) {
                EditorInfo.IME_ACTION_NEXT -> {
                    if (view == binding.etNumber && !isCardNumberValid(binding.etNumber)) return true
                    if (view == binding.etDate && !isCardExpirationValid(binding.etDate)) return true
                    // Number and date fields that passed the checks above still reach this
                    // emptiness check, as do the name and CVV fields.
                    if (view != null && view is EditText) {
                        return !isFieldValid(view)
                    }
                    return false
                }
                EditorInfo.IME_ACTION_DONE -> {
                    // The callback runs, but false is still returned so the default Done handling
                    // continues.
                    if (onDone != null) onDone!!.run()
                    return false
                }
                else -> return false
            }
        }
    }
    private var scanCardClickListener: ScanCardClickListener? = null
    /**
     * Receives the digits of the number after each user edit; it is not called for text set
     * through setCardNumber, because the watcher is detached then.
     */
    var onCCChange: ((String) -> Unit)? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    /**
     * Spans must be attached before setText, so the string is wrapped in a builder first.
     */
    private fun addSpan(cardNumber: String): SpannableStringBuilder {
        val ssb = SpannableStringBuilder(cardNumber)
        addSpan(ssb)
        return ssb
    }

    private fun init() {
        binding = ViewCreditCardInputBinding.inflate(LayoutInflater.from(context), this)
        orientation = VERTICAL

        binding.etNumber.addTextChangedListener(creditCardTextWatcher)
        binding.etDate.addTextChangedListener(CreditCardDateTextWatcher())
        binding.etName.setOnEditorActionListener(editorActionListener)
        binding.etNumber.setOnEditorActionListener(editorActionListener)
        binding.etDate.setOnEditorActionListener(editorActionListener)
        binding.etCvv.setOnEditorActionListener(editorActionListener)
        // Clicking the number field's end icon forwards to the scan listener, if one is set.
        binding.tilNumber.setEndIconOnClickListener { if (scanCardClickListener != null) scanCardClickListener!!.onClick() }

        setExpirationDateHint(binding.etDate)
    }

    /**
     * Each validator sets or clears the field error and focuses the field on failure, so a chain
     * of calls leaves focus on the first bad field.
     */
    internal fun isCardExpirationValid(text: EditText): Boolean {
        val valid = FormUtils.checkCardExpiration(text.text.toString())
        text.error = if (valid) null else resources.getString(R.string.invalid_credit_card_expiration_message)
        if (!valid) {
            text.requestFocus()
        }

        return valid
    }

    internal fun isCardNumberValid(text: EditText): Boolean {
        val valid = FormUtils.checkCardNumber(text.text.toString())
        text.error = if (valid) null else resources.getString(R.string.invalid_credit_card_numer_message)
        if (!valid) {
            text.requestFocus()
        }

        return valid
    }

    private fun isCvvValid(text: EditText): Boolean {
        // Only an exact length passes: with cvvLenght 3, both "12" and "1234" fail.
        val valid = !(text.text.length != cvvLenght)
        text.error = if (valid) null else resources.getString(R.string.invalid_cvv_message, cvvLenght)
        if (!valid) {
            text.requestFocus()
        }

        return valid
    }

    internal fun isFieldValid(text: EditText): Boolean {
        val valid = !TextUtils.isEmpty(text.text)
        text.error = if (valid) null else resources.getString(R.string.empty_field_error_message)
        if (!valid) {
            text.requestFocus()
        }

        return valid
    }

    @SuppressLint("SimpleDateFormat")
    private fun setExpirationDateHint(text: EditText) {
        // The hint shows the current month and year as MM/YY, with the month zero-padded, so month
        // 3 gives "03".
        val calendar = Calendar.getInstance()
        var month = (calendar[Calendar.MONTH] + 1).toString()
        if (month.length == 1) {
            month = "0$month"
        }
        val dateFormat = SimpleDateFormat("yy")
        val strYear = dateFormat.format(calendar.time)
        text.hint = "$month/$strYear"
    }

    val creditCardInfo: CreditCardInfo
        get() {
            // The date field holds digits only, with the slash drawn by a span. "0927" gives month
            // 9 and year 27, while a text of two characters or fewer gives 0 for both.
            val date = binding.etDate.text.toString()
            var month = ""
            if (date.length > 2) {
                month = date.substring(0, 2)
            }

            var year = ""
            if (date.length > 2) {
                year = date.substring(2)
            }

            val cvvStr = binding.etCvv.text.toString()
            val monthNo = if (TextUtils.isEmpty(month)) 0 else month.toInt()
            val yearNo = if (TextUtils.isEmpty(year)) 0 else year.toInt()
            // Leading zeros are lost here, so "012" becomes 12; setCreditCardInfo pads them back.
            val cvvNo = if (TextUtils.isEmpty(cvvStr)) 0 else cvvStr.toInt()
            val holderName = binding.etName.text.toString()
            val cardNumber = binding.etNumber.text.toString()
            val isSaveCard = binding.switchSave.isChecked
            return CreditCardInfo(null, holderName, cardNumber, cvvNo, monthNo, yearNo, isSaveCard)
        }

    /**
     * Fields are checked in on-screen order and the first failure returns at once, so only that
     * field gets the error and focus.
     */
    fun isInputValid(): Boolean {
        if (!isFieldValid(binding.etName)) return false
        if (!isFieldValid(binding.etNumber)) return false
        if (!isCardNumberValid(binding.etNumber)) return false
        if (!isFieldValid(binding.etDate)) return false
        if (!isCardExpirationValid(binding.etDate)) return false
        if (!isFieldValid(binding.etCvv)) return false
        if (!isCvvValid(binding.etCvv)) return false
        return true
    }

    fun setCCSpaceIndices(ccSpaceSpanIndices: IntArray?) {
        this.ccSpaceSpanIndices = ccSpaceSpanIndices ?: DEFAULT_SPACE_INDICES
        // Re-applies spans with the new indices. setText resets the selection, so the cursor is
        // moved back to the end.
        setCardNumber(binding.etNumber.text.toString())
        binding.etNumber.setSelection(binding.etNumber.length())
    }

    fun setCardName(cardName: String) {
        binding.etName.setText(cardName)
    }

    fun setCardNumber(cardNumber: String?) {
        if (cardNumber != null) {
            // With the watcher detached, afterTextChanged does not rebuild the spans addSpan just
            // made or report the change to onCCChange. A null number is ignored.
            binding.etNumber.removeTextChangedListener(creditCardTextWatcher)
            binding.etNumber.setText(addSpan(cardNumber))
            binding.etNumber.addTextChangedListener(creditCardTextWatcher)
        }
    }

    fun setCardNumberMaxLength(maxLength: Int) {
        TextViewUtils.setMaxLength(binding.etNumber, maxLength)
        // Existing text longer than the new limit is cut to it and reformatted through
        // setCardNumber.
        val cardNumber = binding.etNumber.text.toString()
        if (cardNumber.length > maxLength) {
            val validCardNumber = cardNumber.substring(0, maxLength)
            setCardNumber(validCardNumber)
        }
    }

    @SuppressLint("SetTextI18n")
    fun setCreditCardInfo(creditCardInfo: CreditCardInfo?) {
        if (creditCardInfo != null) {
            binding.etName.setText(creditCardInfo.cardHolderName)
            setCardNumber(creditCardInfo.cardNumber)
            // CVV 12 with length 3 is shown as "012".
            binding.etCvv.setText(creditCardInfo.cvv.toString().padStart(cvvLenght, '0'))
            setExpirationDate(creditCardInfo.expirationMonth, creditCardInfo.expirationYear)
            binding.switchSave.isChecked = creditCardInfo.isSaveAlias
        }
    }

    fun setCvv(cvv: String?) {
        binding.etCvv.setText(cvv)
    }

    fun setCvvLength(cvvLength: Int) {
        cvvLenght = cvvLength
        TextViewUtils.setMaxLength(binding.etCvv, cvvLenght)
    }

    @SuppressLint("SetTextI18n")
    fun setExpirationDate(month: Int, year: Int) {
        // Month 9 and year 27 give "0927". The year is not padded, so year 5 gives "095".
        var strMonth = month.toString()
        val strYear = year.toString()
        if (strMonth.length == 1) {
            strMonth = "0$strMonth"
        }
        binding.etDate.setText(strMonth + strYear)
    }

    fun setOnDoneListener(onDone: Runnable) {
        this.onDone = onDone
    }

    fun setScanCardClickListener(scanCardClickListener: ScanCardClickListener?) {
        this.scanCardClickListener = scanCardClickListener
    }

    // Marks the character before each configured index so a space is drawn after it
    private fun addSpan(sp: Spannable) {
        // With the default indices and 10 digits, spans cover the characters at index 3 and 7,
        // showing "1234 5678 90". Index 12 exceeds the length and is skipped; with exactly 12
        // digits it marks the last digit, which is then drawn with a trailing space.
        val textLen = sp.length
        for (spaceIndex in ccSpaceSpanIndices) {
            if (spaceIndex <= textLen) {
                val start = spaceIndex - 1
                val end = spaceIndex
                sp.setSpan(SpaceSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    interface ScanCardClickListener {
        fun onClick()
    }

    /**
     * Draws the covered characters followed by a space and reports the combined width, so the
     * layout leaves room for the space without changing the text.
     */
    private inner class SpaceSpan : ReplacementSpan() {
        override fun draw(
            canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float,
            top: Int, y: Int, bottom: Int, paint: Paint
        ) {
            canvas.drawText("${text.subSequence(start, end)} ", x, y.toFloat(), paint)
        }

        override fun getSize(
            paint: Paint, text: CharSequence, start: Int, end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            val charsWidth = paint.measureText(text, start, end)
            val spaceWidth = paint.measureText(" ", 0, 1)
            return (charsWidth + spaceWidth).toInt()
        }
    }

    /**
     * Works like SpaceSpan but draws a slash after the covered character.
     */
    private inner class CardDateSpan : ReplacementSpan() {
        override fun draw(
            canvas: Canvas,
            text: CharSequence,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            canvas.drawText("${text.subSequence(start, end)}/", x, y.toFloat(), paint)
        }

        override fun getSize(
            paint: Paint, text: CharSequence, start: Int, end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            val charsWidth = paint.measureText(text, start, end)
            val spaceWidth = paint.measureText("/", 0, 1)
            return (charsWidth + spaceWidth).toInt()
        }
    }

    private inner class CreditCardDateTextWatcher : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun afterTextChanged(editable: Editable) {
            // Old spans are removed first so they do not pile up on every edit. A new span goes on
            // index 1 once there are two characters, so "09" shows as "09/".
            for (span in editable.getSpans(
                0, editable.length,
                CardDateSpan::class.java
            )) {
                editable.removeSpan(span)
            }
            val dateEnd = editable.length
            if (2 <= dateEnd) {
                editable.setSpan(CardDateSpan(), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    private inner class CreditCardTextWatcher : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun afterTextChanged(ccEdt: Editable) {
            // Clearing and re-adding the spans keeps the grouping correct after inserts or deletes
            // shift the digits.
            for (span in ccEdt.getSpans(0, ccEdt.length, SpaceSpan::class.java)) {
                ccEdt.removeSpan(span)
            }
            addSpan(ccEdt)

            onCCChange?.invoke(ccEdt.toString())
        }
    }

    companion object {
        private val DEFAULT_SPACE_INDICES = intArrayOf(4, 8, 12)
    }
}
