/*
 * Wraps the list of stored cards found under the creditCards key.
 */
package ch.mitaza.android.networking.models.account

data class CardAliasesNM(val creditCards: List<CardAliasNM>)
