/*
 * Carries an optional token and an optional user; either may be null.
 */
package ch.mitaza.android.networking.models

import ch.mitaza.android.networking.models.account.UserNM

data class AuthenticationNM(
    val token: String?,
    val user: UserNM?,
)
