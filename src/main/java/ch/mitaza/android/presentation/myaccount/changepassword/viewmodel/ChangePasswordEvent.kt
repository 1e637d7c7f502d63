/*
 * Carries the old and new passwords that start a password change request.
 */
package ch.mitaza.android.presentation.myaccount.changepassword.viewmodel

import ch.mitaza.android.presentation.uievents.fromui.FromUiEvent

data class ChangePasswordEvent(val oldPassword: String, val newPassword: String) : FromUiEvent
