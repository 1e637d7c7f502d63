/*
 * Builds MyProfileViewModel from the shared application component for ViewModelProvider; a request
 * for any other class throws IllegalArgumentException.
 */
package ch.mitaza.android.presentation.myaccount.profile.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import ch.mitaza.android.dagger.components.ApplicationComponent

class MyProfileViewModelFactory(private val applicationComponent: ApplicationComponent) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        if (modelClass == MyProfileViewModel::class.java) {
            // The unchecked cast holds because modelClass equals this exact class.
            MyProfileViewModel(applicationComponent) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
}
