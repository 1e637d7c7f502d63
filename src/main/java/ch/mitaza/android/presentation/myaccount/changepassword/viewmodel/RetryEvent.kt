/*
 * Carries the entered pin and an optional context object for resending the last password change.
 */
package ch.mitaza.android.presentation.myaccount.changepassword.viewmodel

import ch.mitaza.android.presentation.uievents.fromui.FromUiEvent
import com.google.gson.JsonObject

data class RetryEvent(val pin: String?,
                      val newOtpContext: JsonObject?) : FromUiEvent
