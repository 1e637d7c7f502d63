/*
 * Hands card alias requests to the account API, wrapping the id in a delete request model.
 * Threading and errors are left to the caller.
 */
package ch.mitaza.android.domain.payment

import ch.mitaza.android.networking.api.AccountApi
import ch.mitaza.android.networking.models.account.CardAliasesNM
import ch.mitaza.android.networking.models.account.DeleteCardAliasNM
import io.reactivex.Completable
import io.reactivex.Maybe

class AliasInteractor(private val accountApi: AccountApi) {

    fun deleteAlias(aliasId: Long): Completable =
        accountApi.deleteCardAliases(DeleteCardAliasNM(aliasId))

    fun getAliases(): Maybe<CardAliasesNM> =
        accountApi.getCardAliases()
}
