/*
 * Describes one row of the payment method spinner. Rows can only be built through the three
 * factories because the constructor is private. HEADER rows carry only a label. ALIAS rows are
 * always marked as credit cards. NEW rows pass through number length, CVV length, spacing and
 * detection settings chosen by the caller.
 */
package ch.mitaza.android.presentation.checkout.payment.data

class PaymentMethodSpinnerItem private constructor(
        val type: Type,
        val id: Long,
        val icon: Int,
        val textLeft: String?,
        val textLeftShort: String?,
        val textRight: String?,
        val isCreditCard: Boolean,
        val maxLengthNumber: Int,
        val cvvLength: Int,
        val spaceIndices: IntArray? = null,
        val detectionPattern: String? = null) {

    enum class Type {
        HEADER,
        ALIAS,
        NEW
    }

    companion object {

        /**
         * Aliases set maxLengthNumber and cvvLength to -1 and leave spaceIndices and
         * detectionPattern at their null defaults. The short label comes from cardTypeShort
         * instead of repeating cardType.
         */
        fun createAlias(
                icon: Int,
                id: Long,
                cardType: String,
                cardTypeShort: String,
                textRight: String?): PaymentMethodSpinnerItem =
                PaymentMethodSpinnerItem(
                        type = Type.ALIAS,
                        id = id,
                        icon = icon,
                        textLeft = cardType,
                        textLeftShort = cardTypeShort,
                        textRight = textRight,
                        isCreditCard = true,
                        maxLengthNumber = -1,
                        cvvLength = -1
                )

        /**
         * Every header gets the same id, Int.MIN_VALUE widened to Long (-2147483648). Headers also
         * get icon 0, no short or right text, and isCreditCard false.
         */
        fun createHeader(headerText: String): PaymentMethodSpinnerItem = PaymentMethodSpinnerItem(
                type = Type.HEADER,
                id = Int.MIN_VALUE.toLong(),
                icon = 0,
                textLeft = headerText,
                textLeftShort = null,
                textRight = null,
                isCreditCard = false,
                maxLengthNumber = -1,
                cvvLength = -1
        )

        /**
         * textLeftShort repeats cardType and textRight is null, so a new entry's full and short
         * labels are identical.
         */
        fun createNew(
                icon: Int,
                cardType: String,
                id: Long,
                isCreditCard: Boolean,
                maxLengthNumber: Int,
                cvvLength: Int,
                spaceIndices: IntArray?,
                detectionPattern: String?) : PaymentMethodSpinnerItem = PaymentMethodSpinnerItem(
                type = Type.NEW,
                id = id,
                icon = icon,
                textLeft = cardType,
                textLeftShort = cardType,
                textRight = null,
                isCreditCard = isCreditCard,
                maxLengthNumber = maxLengthNumber,
                cvvLength = cvvLength,
                spaceIndices = spaceIndices,
                detectionPattern = detectionPattern
        )

    }
}
