package ch.mitaza.android.presentation.loginregister.register.data

/**
 * A city offered at registration: id is sent as the subscription city, name is shown in the
 * picker.
 */
data class SubscriptionCity(val id: String, val name: String)
