/*
 * Turns the server's reference list of available payment methods into domain PaymentMethod
 * objects. Each reference entry links an id, matched against pMethod codes, to a Datatrans id,
 * which the companion map translates into a PaymentMethodType. Saved aliases are resolved by
 * finding their pMethod in that list, while buildNewPaymentMethods yields one NewPaymentMethod for
 * each reference entry whose Datatrans id is mapped.
 */
package ch.mitaza.android.domain.payment.methods

import ch.datatrans.payment.PaymentMethodType
import ch.mitaza.android.networking.models.ReferenceDataNM
import ch.mitaza.android.networking.models.cart.AliasNM

class PaymentMethodHelper(private val availablePaymentMethods: List<ReferenceDataNM.PaymentMethod>) {

    /**
     * Linear search for the first entry whose id equals pMethod; throws IllegalStateException when
     * none matches, so an alias naming a method absent from the reference data stops the whole
     * build.
     */
    private fun getPaymentMethodWithPMethod(pMethod: String): ReferenceDataNM.PaymentMethod {
        for (availablePaymentMethod in availablePaymentMethods) {
            if (availablePaymentMethod.id == pMethod)
                return availablePaymentMethod
        }
        throw IllegalStateException("Payment method not available")
    }

    fun buildAliasPaymentMethod(aliasNM: AliasNM): AliasPaymentMethod {
        val paymentMethod: String = aliasNM.paymentMethod
        val method = getPaymentMethodWithPMethod(paymentMethod)

        // Yields null for an unmapped Datatrans id, in which case the AliasPaymentMethod
        // constructor throws on its !! check.
        val dataTransType = dataTransIdToEnumMap[method.datatransId]

        return AliasPaymentMethod(
            dataTransType,
            aliasNM.paymentMethod,
            method.label,
            aliasNM.id,
            aliasNM.aliasDisplayed,
            aliasNM.expirationMonth,
            aliasNM.expirationYear)
    }

    /**
     * Filters before mapping, so the elvis throw inside map is not reached for entries that passed
     * the filter; an entry with Datatrans id "XYZ", for example, is dropped rather than failing.
     * Every result starts with no credit card attached.
     */
    fun buildNewPaymentMethods(): List<NewPaymentMethod> {
        // Only add methods that we have support for
        return availablePaymentMethods.filter {
            dataTransIdToEnumMap[it.datatransId] != null
        }.map {
            val dataTransType: PaymentMethodType = dataTransIdToEnumMap[it.datatransId]
                ?: throw IllegalStateException("Payment method not found! DataTrans ID = " + it.datatransId)
            NewPaymentMethod(
                dataTransType,
                it.id,
                it.label,
                it.isCreditCard,
                null,
                it.detectionPattern
            )
        }
    }

    /**
     * Shared by all helpers; nine Datatrans codes are recognised, and any other code is treated as
     * unsupported.
     */
    companion object {
        // Maps the Datatrans IDs to the payment method types
        private val dataTransIdToEnumMap = HashMap<String, PaymentMethodType>().apply {
            put("VIS", PaymentMethodType.VISA)
            put("ECA", PaymentMethodType.MASTERCARD)
            put("AMX", PaymentMethodType.AMEX)
            put("DIN", PaymentMethodType.DINERS)
            put("PFC", PaymentMethodType.PFCARD)
            put("PEF", PaymentMethodType.PFEFINANCE)
            put("PAP", PaymentMethodType.PAYPAL)
            put("TWI", PaymentMethodType.TWINT)
            put("SWB", PaymentMethodType.SWISSBILLING)
        }
    }

}
