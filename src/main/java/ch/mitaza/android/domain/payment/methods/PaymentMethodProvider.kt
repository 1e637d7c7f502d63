/*
 * Keeps the payment methods available at checkout, split into saved alias methods and new-entry
 * methods. It is built either from checkout and reference network data through
 * PaymentMethodHelper, or from an existing array of methods sorted by subclass. The alias list can
 * later be replaced or pruned, while the new-method list stays as first built, though the cards
 * attached to its entries can be swapped.
 */
package ch.mitaza.android.domain.payment.methods

import ch.mitaza.android.networking.models.ReferenceDataNM
import ch.mitaza.android.networking.models.cart.CheckoutNM

class PaymentMethodProvider {

    /**
     * Replaced wholesale by updateAliasPaymentMethods and pruned in place by onAliasDeleted; the
     * setter is private.
     */
    var aliasPaymentMethods: MutableList<AliasPaymentMethod>
        private set
    val newPaymentMethods: List<NewPaymentMethod>

    constructor(checkoutNM: CheckoutNM, referenceDataNM: ReferenceDataNM) {
        // Reference data must carry a payment method list; a null list throws here.
        val methods = referenceDataNM.paymentMethods!!
        val helper = PaymentMethodHelper(methods)

        aliasPaymentMethods = extractAliasPaymentMethods(checkoutNM, helper)
        newPaymentMethods = helper.buildNewPaymentMethods()
    }

    /**
     * Elements that are neither AliasPaymentMethod nor NewPaymentMethod are dropped.
     */
    constructor(paymentMethods: Array<PaymentMethod>) {
        aliasPaymentMethods = paymentMethods.filterIsInstance<AliasPaymentMethod>().toMutableList()
        newPaymentMethods = paymentMethods.filterIsInstance<NewPaymentMethod>()
    }

    private fun extractAliasPaymentMethods(
        checkoutNM: CheckoutNM,
        helper: PaymentMethodHelper,
    ) = checkoutNM.aliases.map { helper.buildAliasPaymentMethod(it) }.toMutableList()

    val allPaymentMethods: List<PaymentMethod>
        get() {
            // Builds a fresh list on every access, aliases first, then new methods.
            val result: MutableList<PaymentMethod> = ArrayList(aliasPaymentMethods.size + newPaymentMethods.size)
            result.addAll(aliasPaymentMethods)
            result.addAll(newPaymentMethods)
            return result
        }

    /**
     * Returns the first match in allPaymentMethods order, so if an alias id equals a new method's
     * derived id, the alias wins; null when nothing matches.
     */
    fun getPaymentMethodWithId(id: Long): PaymentMethod? {
        return allPaymentMethods.firstOrNull { it.id == id }
    }

    // MODIFICATION METHODS
    fun onAliasDeleted(aliasId: Long) {
        // Remove payment method with alias
        aliasPaymentMethods.removeAll { it.id == aliasId }
    }

    /**
     * Rebuilds only the aliases; newPaymentMethods is left untouched.
     */
    fun updateAliasPaymentMethods(checkoutNM: CheckoutNM, referenceDataNM: ReferenceDataNM) {
        val methods = referenceDataNM.paymentMethods!!
        aliasPaymentMethods = extractAliasPaymentMethods(checkoutNM, PaymentMethodHelper(methods))
    }

    /**
     * Matches by the type-derived id, so the argument need not be the stored instance; the stored
     * one receives its card. Nothing changes if the id matches no method or matches an alias.
     */
    fun updateNewCreditCard(newPaymentMethod: NewPaymentMethod) {
        val storedMethod = getPaymentMethodWithId(newPaymentMethod.id)
        if (storedMethod is NewPaymentMethod) storedMethod.creditCard = newPaymentMethod.creditCard
    }

}
