/*
 * Wraps a list of gifts that stays null until deserialization sets it or when the response has no
 * such key.
 */
package ch.mitaza.android.networking.models.account

class AccountGiftsResponseNM {

  var gifts: List<AccountGiftNM>? = null
    private set
}
