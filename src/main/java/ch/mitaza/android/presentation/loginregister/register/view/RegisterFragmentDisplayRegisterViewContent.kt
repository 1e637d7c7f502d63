/*
 * Builds the registration screen in Compose as an extension of RegisterFragment, so it can use the
 * fragment's viewModel, getString and its click and navigation handlers directly. All displayed
 * state arrives as parameters. User input goes back through view-model setters, and the register
 * action hands the current password and scaffold state to the fragment. A scrolling column inside
 * a Scaffold holds social sign-in, the email and password fields, an optional city picker, the
 * gender choice, the terms links and the register button. A loading dialog, an error dialog and
 * the snackbar host are layered in the same Box.
 */
package ch.mitaza.android.presentation.loginregister.register.view

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarHost
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import ch.mitaza.android.presentation.customviews.password.PolicyRulesAdapterData
import ch.mitaza.android.presentation.customviews.password.StrengthLevel
import ch.mitaza.android.presentation.loginregister.data.Event
import ch.mitaza.android.presentation.loginregister.main.view.DisplayLoadingDialog
import ch.mitaza.android.presentation.loginregister.main.view.EmailInput
import ch.mitaza.android.presentation.loginregister.main.view.PasswordInputWithRules
import ch.mitaza.android.presentation.loginregister.main.view.SeparatorOU
import ch.mitaza.android.presentation.loginregister.main.view.SocialLogin
import ch.mitaza.android.presentation.loginregister.register.data.SubscriptionCity
import ch.mystore.android.R

/**
 * The enabled flag only gates the register button; the password field's Done action calls the same
 * handler whatever its value.
 */
@androidx.compose.foundation.ExperimentalFoundationApi
@androidx.compose.ui.ExperimentalComposeUiApi
@Composable
fun RegisterFragment.DisplayRegisterViewContent(
    emailError: String?,
    password: String,
    enabled: Boolean,
    loadingDialogIsVisible: Boolean,
    event: Event?,
    cities: List<SubscriptionCity>?,
    passwordPolicyRules: List<PolicyRulesAdapterData>,
    passwordStrength: StrengthLevel?,
    scaffoldState: ScaffoldState,
    largePadding: Dp,
) {
    // Remembered so the scroll position survives recompositions caused by every keystroke that
    // updates the parameters.
    val scrollState = rememberScrollState()

    // The Scaffold's own snackbarHost is empty, so snackbars sent to scaffoldState appear only
    // through the SnackbarHost added at the bottom of the Box.
    Scaffold(
        scaffoldState = scaffoldState,
        snackbarHost = {},
        backgroundColor = colorResource(R.color.White)
    ) { paddings ->
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(),
            contentAlignment = Alignment.Center,
        ) {
            // The bottom padding comes after verticalScroll, so the Scaffold inset becomes extra
            // space at the end of the scrolled content rather than shrinking the visible area.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 12.dp)
                    .background(colorResource(id = R.color.White))
                    .verticalScroll(scrollState)
                    .padding(bottom = paddings.calculateBottomPadding())
            ) {
                // Each provider's sign-in runs in the fragment; its result reaches the view model
                // through the fragment's on...LoginResult callbacks.
                SocialLogin(
                    label = stringResource(R.string.register_with),
                    onFacebookClick = {
                        onFacebookLoginClick()
                    },
                    onGoogleClick = {
                        onGoogleLoginClick()
                    },
                    onAppleClick = {
                        onAppleLoginClick()
                    }
                )
                SeparatorOU()
                // Shared by the email field's onNext and the password field, so pressing Next in
                // the email field moves focus to the password.
                val passwordFocus = FocusRequester()

                // Reads the password parameter from this composition, so it sends the value last
                // supplied by the view model, not text taken from the field itself.
                val registerOnClick = {
                    onRegisterClick(password, scaffoldState)
                }

                // The null is passed by position right after the modifier, and every other
                // argument is named; each edit goes to setEmailValue, and emailError comes back to
                // be shown.
                EmailInput(
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusable()
                        .padding(
                            start = largePadding,
                            end = largePadding,
                            bottom = largePadding
                        ),
                    null,
                    onEmailChanged = { viewModel.setEmailValue(it) },
                    errorMessage = emailError,
                    onNext = { passwordFocus.requestFocus() }
                )
                // Edits go to setPasswordValue, and the strength level and rule list return as
                // parameters to be shown under the field.
                PasswordInputWithRules(
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusable()
                        .padding(
                            start = largePadding,
                            end = largePadding,
                            bottom = largePadding
                        ),
                    level = passwordStrength,
                    list = passwordPolicyRules,
                    onPasswordChanged = { viewModel.setPasswordValue(it) },
                    focusRequester = passwordFocus,
                    onDone = remember(registerOnClick) { { registerOnClick() } }
                )
                // When cities is null the picker is left out entirely; an empty list still renders
                // it.
                cities?.let { list ->
                    CityPicker(
                        onCitySelected = { city -> viewModel.selectCity(city) },
                        cities = list
                    )
                }
                // The gender callback is a SelectGender built with the fragment itself as its
                // argument.
                GenderCheckboxes(
                    onGenderChanged = SelectGender(this@DisplayRegisterViewContent),
                )
                Column {
                    // Both links open fixed pages through the fragment's
                    // navigateToContentFragment.
                    RegisterTermsText(
                        modifier = Modifier.padding(12.dp),
                        onTermsClick = {
                            navigateToContentFragment(
                                "https://content.shop.example/pages/index/77935",
                            )
                        },
                        onPrivacyClick = { navigateToContentFragment("https://my.shop.example/de/datenschutz") }
                    )
                }
                // Kotlin's uppercase() does not depend on the locale, so the label is uppercased
                // the same way for every device language.
                LoginRegisterButton(
                    enabled = enabled,
                    buttonTitle = stringResource(R.string.register_button_label).uppercase(),
                    onClick = remember(registerOnClick) { { registerOnClick() } }
                )
            }

            // Dismissing only asks the view model to hide the dialog; it disappears once
            // loadingDialogIsVisible comes back false.
            if (loadingDialogIsVisible) {
                DisplayLoadingDialog {
                    viewModel.showLoadingDialog(false)
                }
            }

            // Observes events and displays an error dialog
            if (event != null) {
                // Only types 6, 7, 10 and 12 show a dialog; any other event type shows nothing
                // here.
                when (event.type) {
                    6, 7, 10, 12 -> {
                        // The message prefers event.apiMessage and falls back to the string for
                        // errorMessageRes; the button and a dismiss both call dismissEventDialog.
                        EventDialog(
                            title = getString(R.string.form_error_title),
                            message = event.apiMessage
                                ?: this@DisplayRegisterViewContent.getString(event.errorMessageRes),
                            positiveButtonTitle = getString(R.string.cancel_button_label),
                            onPositiveButtonClick = { viewModel.dismissEventDialog() },
                            onDismissRequest = { viewModel.dismissEventDialog() },
                        )
                    }
                    else -> {
                        // no Op
                    }
                }
            }

            // Declared last in the Box and aligned to BottomCenter, so snackbars draw over the
            // bottom of the scrolling column.
            SnackbarHost(
                hostState = scaffoldState.snackbarHostState,
                modifier = Modifier.align(Alignment.BottomCenter)
            )
        }
    }
}
