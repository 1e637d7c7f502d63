/*
 * Feeds the profile screen from the fragment's view model. Display data is observed from LiveData,
 * and the dialog, loading and error flags are read through their value.
 */
package ch.mitaza.android.presentation.myaccount.profile.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState

@Composable
fun MyProfileFragment.MyProfileContent() {
    val myProfileDisplayData = viewModel.displayData.observeAsState()
    val showDeleteAccountDialog = viewModel.showDeleteAccountDialog
    val showSuccessDialog = viewModel.showSuccessDialog
    val isOkClicked = viewModel.isOkClicked
    val showLoadingIndicator = viewModel.isLoadingDialogVisible
    val errorMessage = viewModel.errorMessage

    // Nothing is drawn until display data arrives. After that, each recomposition passes the
    // current flag values to MyProfileScreen.
    myProfileDisplayData.value?.let { data ->
        MyProfileScreen(
            data = data,
            showDeleteAccountDialog = showDeleteAccountDialog.value,
            showSuccessDialog = showSuccessDialog.value,
            isOkClicked = isOkClicked.value,
            showLoadingIndicator = showLoadingIndicator.value,
            errorMessage = errorMessage.value,
        )
    }
}
