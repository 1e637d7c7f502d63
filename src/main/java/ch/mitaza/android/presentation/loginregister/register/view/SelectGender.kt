/*
 * Turns a GENDER choice into the value set on the view model, taken from string resources for MALE
 * and FEMALE.
 */
package ch.mitaza.android.presentation.loginregister.register.view

import ch.mystore.android.R

internal class SelectGender(private val fragment: RegisterFragment) : (GENDER) -> Unit {
    override operator fun invoke(gender: GENDER) {
        when (gender) {
            GENDER.MALE -> fragment.viewModel.setGender(fragment.getString(R.string.request_param_male))
            GENDER.FEMALE -> fragment.viewModel.setGender(fragment.getString(R.string.request_param_female))
            // NONE clears the gender by passing null instead of a resource string.
            GENDER.NONE -> fragment.viewModel.setGender(null)
        }
    }
}
