/*
 * Turns the interactor's card aliases into Alias rows for display and chains a deletion with a
 * fresh fetch. Both methods return Maybe streams without subscribing, so scheduling and
 * subscription are left to the caller.
 */
package ch.mitaza.android.presentation.myaccount.mycc

import androidx.annotation.DrawableRes
import ch.mitaza.android.domain.payment.AliasInteractor
import ch.mystore.android.R
import io.reactivex.Maybe

class MyCCPresenter(private val aliasInteractor: AliasInteractor) {

    @DrawableRes
    private fun drawableForPMethod(
        pMethod: String
    ): Int {
        // Matching ignores case, so "DATATRANSCW_VISA" maps to ic_visa; any method not listed
        // gives 0, which is not a valid resource id.
        return when (pMethod.lowercase()) {
            "datatranscw_americanexpress" -> R.drawable.ic_americanexpress
            "datatranscw_diners" -> R.drawable.ic_diners
            "datatranscw_paypal" -> R.drawable.ic_paypal
            "datatranscw_mastercard" -> R.drawable.ic_mastercard
            "datatranscw_visa" -> R.drawable.ic_visa
            "datatranscw_postfinancecard" -> R.drawable.ic_post
            "datatranscw_postfinanceefinance" -> R.drawable.ic_post
            "datatranscw_twint" -> R.drawable.ic_twint
            "datatranscw_openinvoice" -> R.drawable.ic_swissbilling
            else -> 0
        }
    }

    fun fetchAliases(): Maybe<List<Alias>> {
        return aliasInteractor.getAliases()
            .map { cardAliases ->
                cardAliases.creditCards.map {
                    // The label joins type and alias with a single space, so type "VISA" and alias
                    // "A1" give "VISA A1".
                    Alias(it.id, "${it.type} ${it.alias}", drawableForPMethod(it.pmethod))
                }
            }
    }

    fun deleteAlias(alias: Alias): Maybe<List<Alias>> {
        // The fetch starts only after the delete completes; if the delete fails, its error is
        // passed on and no fetch happens.
        return aliasInteractor.deleteAlias(alias.id)
            .andThen(fetchAliases())
    }
}
