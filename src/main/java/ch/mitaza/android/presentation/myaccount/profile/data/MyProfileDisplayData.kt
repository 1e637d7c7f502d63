/*
 * Immutable values for the profile screen, including city labels with a selected index.
 */
package ch.mitaza.android.presentation.myaccount.profile.data

data class MyProfileDisplayData(
    val email: String,
    val contactPhoneNumber: String,
    val cityLabels: List<String>,
    val selectedIndex: Int,
    val showMyDevices: Boolean,
)
