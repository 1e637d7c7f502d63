/*
 * Runs the login screen: a Compose UI hosted in a fragment that passes email, password and social
 * sign-in input to a LoginViewModel and turns the view model's events into dialogs. onCreateView
 * gets the view model from the hosting LoginRegisterActivity, observes its event LiveData and sets
 * content that reads the view model's error, loading and event state. Each incoming event goes
 * through updateUi, which stores its unhandled content in loginEvent for the composable to pick a
 * dialog by type, and also passes it to handleCommonEvent. onStart calls listenForEvents and
 * onStop calls clearDisposable, so that pair brackets the started state.
 */
package ch.mitaza.android.presentation.loginregister.login.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ch.mitaza.android.presentation.loginregister.data.Event
import ch.mitaza.android.presentation.loginregister.login.EventWrapper
import ch.mitaza.android.presentation.loginregister.login.viewmodel.LoginViewModel
import ch.mitaza.android.presentation.loginregister.main.view.AuthenticationFragment
import ch.mitaza.android.presentation.loginregister.main.view.DisplayLoadingDialog
import ch.mitaza.android.presentation.loginregister.main.view.EmailInput
import ch.mitaza.android.presentation.loginregister.main.view.LoginRegisterActivity
import ch.mitaza.android.presentation.loginregister.main.view.PasswordInputView
import ch.mitaza.android.presentation.loginregister.main.view.SeparatorOU
import ch.mitaza.android.presentation.loginregister.main.view.SocialLogin
import ch.mitaza.android.presentation.loginregister.register.view.EventDialog
import ch.mitaza.android.presentation.loginregister.register.view.LoginRegisterButton
import ch.mitaza.android.ui.composables.InfoDialog
import ch.mitaza.android.util.showDialogWithLinks
import ch.mystore.android.R
import com.facebook.AccessToken
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.Task
import com.google.gson.JsonObject

class LoginFragment : AuthenticationFragment() {

    /**
     * Compose state holding the event whose dialog is drawn; null draws no event dialog, and every
     * change recomposes the content set in onCreateView.
     */
    private val loginEvent = mutableStateOf<Event?>(null)
    /**
     * True shows DisplayForgotPasswordDialog; set by the forgot-password text, by the reset link
     * of a type 13 event, and cleared by that dialog's confirm and dismiss callbacks.
     */
    var openForgotPasswordDialog = mutableStateOf(false)
        private set
    /**
     * Assigned in onCreateView; any earlier access throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: LoginViewModel

    /**
     * True only when attached and the host's isRegister flag is set; updateUi then ignores the
     * event entirely, leaving the loading dialog and loginEvent untouched.
     */
    private fun isCurrentlyVisible(): Boolean {

        if (activity != null && (activity as LoginRegisterActivity).isRegister) {
            return true
        }
        return false
    }

    /**
     * isPasswordValid is only asked once the email passes, so both must hold; this gates every
     * call to performLogin.
     */
    internal fun isInputValid(): Boolean {
        if (viewModel.isEmailValid()) {
            if (viewModel.isPasswordValid()) {
                return true
            }
        }
        return false
    }

    private fun updateUi(event: EventWrapper<Event>?) {
        if (isCurrentlyVisible()) return
        viewModel.showLoadingDialog(false)

        // A null event clears loginEvent and removes any event dialog; an already handled event
        // leaves loginEvent and any dialog it shows as they were.
        if (event == null || !event.hasBeenHandled) {
            loginEvent.value = event?.contentIfNotHandled
            // The stored event also goes to handleCommonEvent, whose Boolean result is ignored, so
            // a type such as 13 gets its link dialog there while the composable's when shows
            // nothing for it.
            loginEvent.value?.let { event: Event ->
                handleCommonEvent(event)
            }
        }
    }

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    @ExperimentalComposeUiApi
    fun DisplayLoginViewContent(
        emailError: String?,
        passwordError: String?,
        event: Event?,
        loadingDialogIsVisible: Boolean
    ) {
        val scaffoldDefaultMargin = dimensionResource(id = R.dimen.default_double_margin)
        val scrollState = rememberScrollState()
        // Despite its name this requester is attached to the password field below, so requesting
        // it moves focus from email to password.
        val emailFocusedRequester = FocusRequester()

        //Display a scaffold but without TopBar, BottomBar. Only content that we specify after.
        Scaffold { innerPadding ->

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(),
                contentAlignment = Alignment.Center
            ) {

                //View
                Column(modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 12.dp)
                    .background(colorResource(id = R.color.White))
                    .verticalScroll(scrollState)
                    .padding(bottom = innerPadding.calculateBottomPadding())) {

                    SocialLogin(
                        label =  stringResource(R.string.login_with),
                        onFacebookClick = { onFacebookLoginClick() },
                        onGoogleClick = { onGoogleLoginClick() },
                        onAppleClick = { onAppleLoginClick() }
                    )

                    SeparatorOU()

                    //Email input
                    EmailInput(
                        modifier = Modifier
                            .fillMaxWidth()
                            .focusable()
                            .padding(start = scaffoldDefaultMargin, end = scaffoldDefaultMargin, bottom = scaffoldDefaultMargin),
                        null,
                        { viewModel.setEmailValue(it) },
                        emailError,
                        {
                            // Focus advances to the password field only when the email passes
                            // validation; otherwise it stays on the email field.
                            if (viewModel.isEmailValid()) {
                                emailFocusedRequester.requestFocus()
                            }
                        }
                    )

                    // Shared by the password field's final callback and the login button, so both
                    // paths apply the same validity check before performLogin.
                    fun doLogin() {
                        if (isInputValid()) {
                            viewModel.performLogin()
                        }
                    }

                    //Password input
                    PasswordInputView(
                        modifier = Modifier
                            .fillMaxWidth()
                            .focusable()
                            .focusRequester(emailFocusedRequester)
                            .padding(start = scaffoldDefaultMargin, end = scaffoldDefaultMargin, bottom = scaffoldDefaultMargin),
                        { password -> viewModel.setPasswordValue(password) },
                        passwordError,
                        { if (viewModel.isPasswordValid()) emailFocusedRequester.requestFocus() },
                        { doLogin() }
                    )

                    // Spacer built from padding alone, giving 12dp of space on each side between
                    // the password field and the button.
                    Spacer(modifier = Modifier.padding(12.dp))
                    //Login Button
                    LoginRegisterButton(true, stringResource(id = R.string.login_button_label).uppercase()) { doLogin() }

                    // Forgot password
                    Text(
                        modifier = Modifier
                            .padding(start = 12.dp)
                            .clickable {
                                openForgotPasswordDialog.value = true
                            },
                        text = stringResource(id = R.string.forgot_password_label),
                        color = colorResource(id = R.color.deindealtheme_color),
                        fontSize = 16.sp,
                        style = TextStyle(textDecoration = TextDecoration.Underline)
                    )
                }

                //When we need to open loading dialog
                if (loadingDialogIsVisible) DisplayLoadingDialog(onStopListener = { viewModel.showLoadingDialog(false) })

                //When we need to open a specific dialog regarding the code error.
                event?.let {
                    // Picks the dialog by event type: 3 shows an InfoDialog with the API message,
                    // 1, 2, 4, 5 and 10 show an EventDialog, and any other type draws nothing
                    // here.
                    when (it.type) {

                        3 -> InfoDialog(message = it.apiMessage) {
                            viewModel.dismissEventDialog()
                        }
                        1, 2, 4, 5, 10 -> {

                            val title = stringResource(R.string.form_error_title)
                            // The server text wins over the local resource: a type 2 event with
                            // apiMessage null shows the string from errorMessageRes instead.
                            val message = if (it.apiMessage != null) {
                                it.apiMessage
                            } else {
                                stringResource(it.errorMessageRes)
                            }
                            EventDialog(
                                title = title,
                                message = message,
                                positiveButtonTitle = stringResource(R.string.cancel_button_label),
                                onPositiveButtonClick = { viewModel.dismissEventDialog() },
                                onDismissRequest = { viewModel.dismissEventDialog() }
                            )
                        }

                        else -> {

                        }
                    }
                }

                //When we click on forgot password, display the dialog
                if (openForgotPasswordDialog.value) DisplayForgotPasswordDialog(
                    viewModel.email,
                    {
                        // Edits in the dialog write through the same setter as the login form, so
                        // the form's email and the dialog's email stay one value.
                        viewModel.setEmailValue(it)
                    },
                    {
                        // The dialog is closed before the request is handed to the view model, on
                        // both confirm and dismiss.
                        openForgotPasswordDialog.value = false
                        viewModel.onConfirmForgotPassword()
                    },
                    {
                        openForgotPasswordDialog.value = false
                    }
                )
            }
        }
    }

    @OptIn(ExperimentalComposeUiApi::class)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Must run before the observe call and setContent, since both read viewModel.
        viewModel = (activity as LoginRegisterActivity).loginRegisterComponent.provideLoginVM()
        // Tied to viewLifecycleOwner, so delivery stops when the view is destroyed and restarts
        // with a fresh observer when the view is recreated.
        viewModel.event.observe(viewLifecycleOwner) { updateUi(it) }

        return ComposeView(requireContext()).apply {

            setContent {
                // The arguments are read inside setContent, so recomposition passes their current
                // values; loginEvent changes only through updateUi.
                DisplayLoginViewContent(
                    viewModel.emailError.value,
                    viewModel.passwordError.value,
                    loginEvent.value,
                    viewModel.showLoadingDialog.value
                )
            }
        }
    }

    override fun onFacebookLoginResult(accessToken: AccessToken) {
        // Each social result shows the loading dialog before starting authentication; updateUi
        // hides it when the next event arrives.
        viewModel.showLoadingDialog(true)
        viewModel.authWithFacebook(accessToken)
    }

    override fun onAppleLoginResult(token: String) {
        viewModel.showLoadingDialog(true)
        viewModel.authWithApple(token)
    }

    override fun onGoogleSingInResult(task: Task<GoogleSignInAccount>) {
        viewModel.showLoadingDialog(true)
        viewModel.handleGoogleSignInResult(task)
    }

    override fun onStart() {
        super.onStart()
        // Any loading dialog left from before the stop is hidden before event listening resumes.
        viewModel.showLoadingDialog(false)
        viewModel.listenForEvents()
    }

    override fun onStop() {
        super.onStop()
        // Pairs with listenForEvents in onStart.
        viewModel.clearDisposable()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Hides the loading dialog whenever the view is destroyed.
        viewModel.showLoadingDialog(false)
    }

    override fun onPinEntered(pincode: String?, body: JsonObject?) {
        // A null pincode throws NullPointerException here; the loading dialog is shown only when
        // retryWithPin reports true.
        if (viewModel.retryWithPin(pincode!!, body)) {
            viewModel.showLoadingDialog(true)
        }
    }

    /**
     * The value returned by showDialogWithLinks is not used.
     */
    @SuppressLint("CheckResult")
    override fun handleCommonEvent(event: Event?): Boolean {
        // Type 13 gets a dialog whose reset link opens the forgot-password dialog; returning true
        // keeps the superclass from handling it, while every other type falls through to super.
        if (event?.type == 13) {
            showDialogWithLinks(
                requireContext(),
                getString(R.string.dialog_msg_challenge_deny_blocked),
                getString(R.string.reset_password),
                {
                    openForgotPasswordDialog.value = true
                },
                getString(android.R.string.cancel),
                null
            )
            return true
        }
        return super.handleCommonEvent(event)
    }
}
