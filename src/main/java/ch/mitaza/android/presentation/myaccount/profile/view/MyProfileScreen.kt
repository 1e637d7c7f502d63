/*
 * Draws the profile as a Compose extension of MyProfileFragment, so it reaches the fragment's view
 * model, context and startActivity directly. The data, dialog flags, loading flag and error text
 * come in as parameters, while the selected city is observed from the view model. User actions go
 * back to the view model, whose new state recomposes the screen. The links to other settings
 * screens start their activities straight from here. The dialogs and the progress bar sit in the
 * outer Box, on top of the scrolling column.
 */
package ch.mitaza.android.presentation.myaccount.profile.view

import android.widget.TextView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.DropdownMenu
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import ch.mitaza.android.presentation.address.select.view.AccountAddressSelectActivity
import ch.mitaza.android.presentation.myaccount.ProgressBar
import ch.mitaza.android.presentation.myaccount.changepassword.view.ChangePasswordActivity
import ch.mitaza.android.presentation.myaccount.mycc.MyCCActivity
import ch.mitaza.android.presentation.myaccount.mydevices.MyDevicesActivity
import ch.mitaza.android.presentation.myaccount.profile.data.MyProfileDisplayData
import ch.mitaza.android.ui.composables.DeleteAccountDialog
import ch.mitaza.android.ui.composables.InfoDialog
import ch.mystore.android.R

/**
 * The profile: email, newsletter city, links to password, addresses, cards and devices, the
 * contact phone and account deletion with its confirm, success and error dialogs. Once the
 * deleted account has been logged out, the account screen closes.
 */
@Composable
fun MyProfileFragment.MyProfileScreen(
    data: MyProfileDisplayData,
    showDeleteAccountDialog: Boolean,
    showSuccessDialog: Boolean,
    isOkClicked: Boolean,
    showLoadingIndicator: Boolean,
    errorMessage: String?,
) {
    // Read here because stringResource works only during composition, whereas the mapper below
    // runs inside derivedStateOf.
    val chooseCityText = stringResource(R.string.choose_city)
    // Starts from the index in the display data until the view model's LiveData has a value.
    val selectedCityIndex = viewModel.selectedCityIndex.observeAsState(data.selectedIndex)
    // Rebuilt when the labels or the placeholder text change. Between those changes,
    // derivedStateOf recomputes the name only when the selected index changes.
    val cityName = remember(data.cityLabels, chooseCityText) {
        derivedStateOf { CityNameMapper(data.cityLabels, chooseCityText).apply(selectedCityIndex.value) }
    }
    // Whether the city menu is open. The toggle action, the collapse action and the menu items all
    // share this one state.
    val expanded = remember { mutableStateOf(false) }

    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp)
        ) {
            Text(text = data.email, fontSize = 17.sp, modifier = Modifier.padding(bottom = 16.dp))

            Text(text = stringResource(R.string.city_selection_register))
            Box {
                Text(
                    text = cityName.value.uppercase(),
                    fontSize = 16.sp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = ToggleExpandedAction(expanded))
                        .padding(vertical = 12.dp)
                )
                // Dismissing the menu, for example by tapping outside it, closes it through the
                // same shared state.
                DropdownMenu(expanded = expanded.value, onDismissRequest = CollapseAction(expanded)) {
                    // A chosen city goes to the view model's changeCity, which may lead to the PIN
                    // challenge that the fragment handles.
                    CityMenuItems(
                        cities = data.cityLabels,
                        expanded = expanded,
                        onItemSelected = { viewModel.changeCity(it) },
                        cityName = cityName
                    )
                }
            }

            TextButton(onClick = { startActivity(ChangePasswordActivity.buildIntent(requireContext())) }) {
                Text(stringResource(R.string.change_password_fragment_title))
            }
            TextButton(onClick = { startActivity(AccountAddressSelectActivity.newIntent(requireContext())) }) {
                Text(stringResource(R.string.address_select_title))
            }
            TextButton(onClick = { startActivity(MyCCActivity.buildIntent(requireContext())) }) {
                Text(stringResource(R.string.my_cc_aliases))
            }
            // The devices link appears only when the display data allows it.
            if (data.showMyDevices) {
                TextButton(onClick = { startActivity(MyDevicesActivity.buildIntent(requireContext())) }) {
                    Text(stringResource(R.string.my_devices))
                }
            }

            // One TextView is kept across recompositions and handed to AndroidView, whose update
            // step applies the current contact number.
            val phoneTextView = remember { TextView(requireContext()) }
            AndroidView(
                factory = LinkifyTextViewProvider(phoneTextView),
                update = PhoneLinkifyTextAction(data.contactPhoneNumber),
                modifier = Modifier.padding(vertical = 16.dp)
            )

            // This button only starts the deletion flow in the view model. The confirmation dialog
            // appears once showDeleteAccountDialog comes in true.
            Button(
                onClick = { viewModel.onDeleteClick() },
                colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(R.color.mitaza_red_new)),
                modifier = Modifier.fillMaxWidth(),
                content = `ComposableSingletons$MyProfileFragmentKt`.`lambda-1`
            )
        }

        // Drawn after the column, so it lies on top of it while loading.
        ProgressBar(showLoadingIndicator)

        // Each dialog has its own flag, so more than one can be shown at the same time.
        if (showDeleteAccountDialog) {
            DeleteAccountDialog(
                userEmail = data.email,
                onDeleteClick = { viewModel.deleteAccount() },
                cancelOnClick = { viewModel.onCancelClick() }
            )
        }
        if (showSuccessDialog) {
            // Confirming the success logs the deleted account out.
            InfoDialog(message = stringResource(R.string.dialog_success_title)) { viewModel.logoutUser() }
        }
        // A non-null error message shows a dialog, and closing that dialog calls closeErrorDialog.
        errorMessage?.let {
            InfoDialog(message = it) { viewModel.closeErrorDialog() }
        }
    }

    // Restarts whenever isOkClicked changes. The activity finishes only when the value is true, so
    // false on the first composition does nothing.
    LaunchedEffect(isOkClicked) {
        if (isOkClicked) {
            requireActivity().finish()
        }
    }
}
