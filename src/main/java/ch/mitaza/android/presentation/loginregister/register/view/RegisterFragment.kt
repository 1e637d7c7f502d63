/*
 * Hosts the register form as Compose content in a fragment and connects it to RegisterViewModel.
 * The view model comes from the host activity's component in onCreateView. Its LiveData and state
 * feed DisplayRegisterViewContent on each recomposition. Its event stream is started in onStart
 * and dropped in onStop, and it drives updateUi, which hides the loading dialog and puts the event
 * into Compose state for the dialog to show. Each social result and PIN retry shows the loading
 * dialog before the work goes to the view model.
 */
package ch.mitaza.android.presentation.loginregister.register.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.ScaffoldState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.dimensionResource
import ch.mitaza.android.presentation.customviews.password.StrengthLevel
import ch.mitaza.android.presentation.information.InformationWebViewActivity
import ch.mitaza.android.presentation.loginregister.data.Event
import ch.mitaza.android.presentation.loginregister.login.EventWrapper
import ch.mitaza.android.presentation.loginregister.main.view.AuthenticationFragment
import ch.mitaza.android.presentation.loginregister.main.view.LoginRegisterActivity
import ch.mitaza.android.presentation.loginregister.register.viewmodel.RegisterViewModel
import ch.mystore.android.R
import com.facebook.AccessToken
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.Task
import com.google.gson.JsonObject

/**
 * The register tab: an email form with password rules, city and gender, plus the social
 * registrations. Events from the shared login interactor are acted on only while this tab is the
 * selected one.
 */
class RegisterFragment : AuthenticationFragment() {

    /**
     * The last unhandled event; being Compose state, setting it opens or closes the event dialog.
     */
    private val registerEvent = mutableStateOf<Event?>(null)
    /**
     * Assigned in onCreateView; any use before that throws, because the property is lateinit.
     */
    lateinit var viewModel: RegisterViewModel

    /**
     * A host that is not a LoginRegisterActivity, or no host at all, counts as not visible, so
     * events are then ignored.
     */
    private fun isCurrentlyVisible(): Boolean = (activity as? LoginRegisterActivity)?.isRegister == true

    private fun updateUi(event: EventWrapper<Event>?) {
        if (!isCurrentlyVisible()) return
        // Every auth request shows the loading dialog, so any event that arrives hides it.
        viewModel.showLoadingDialog(false)
        // An event already handled leaves registerEvent unchanged. Otherwise the content from
        // contentIfNotHandled becomes the dialog state, which is null for a null event, and a
        // non-null one also goes to handleCommonEvent.
        if (event == null || !event.hasBeenHandled) {
            registerEvent.value = event?.contentIfNotHandled
            registerEvent.value?.let { handleCommonEvent(it) }
        }
    }

    /**
     * Registers only when both the email and the password pass validation.
     */
    fun onClickRegisterButton() {
        // The email check runs on every click, but isPasswordValid is called only when the email
        // passed, because && stops at the first false.
        val emailValid = viewModel.isEmailValid()
        if (emailValid && viewModel.isPasswordValid()) {
            viewModel.onClickRegister()
        }
    }

    fun onRegisterClick(password: String?, scaffoldState: ScaffoldState) {
        // A new RegisterOnClick is built with this fragment on each click and invoked at once.
        RegisterOnClick(password, this, scaffoldState)()
    }

    fun navigateToContentFragment(url: String) {
        startActivity(InformationWebViewActivity.buildIntent(requireContext(), url))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The cast requires the host to be a LoginRegisterActivity.
        viewModel = (activity as LoginRegisterActivity).loginRegisterComponent.provideRegisterVM()
        // Bound to viewLifecycleOwner, so delivery stops when the view is destroyed and updateUi
        // never runs without a view.
        viewModel.event.observe(viewLifecycleOwner) { updateUi(it) }

        return ComposeView(requireContext()).apply {
            setContent {
                // observeAsState recomposes on each LiveData change; the defaults given here are
                // shown until the first value arrives.
                val policyRules by viewModel.policyRules.observeAsState(emptyList())
                val strengthLevel by viewModel.strengthLevel.observeAsState(StrengthLevel("", "#FFFFFF", "#000000"))
                val hasLength by viewModel.hasLength.observeAsState(false)
                @OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)
                DisplayRegisterViewContent(
                    emailError = viewModel.emailError.value,
                    password = viewModel.passwordValue.value ?: "",
                    enabled = hasLength,
                    loadingDialogIsVisible = viewModel.showLoadingDialog.value,
                    event = registerEvent.value,
                    cities = viewModel.cities.value,
                    passwordPolicyRules = policyRules,
                    passwordStrength = strengthLevel,
                    scaffoldState = rememberScaffoldState(),
                    largePadding = dimensionResource(R.dimen.default_double_margin)
                )
            }
        }
    }

    override fun onFacebookLoginResult(accessToken: AccessToken) {
        // Each social result shows the loading dialog first; updateUi hides it again when the
        // resulting event arrives.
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
        // Each started period begins with the dialog hidden and then subscribes to events; onStop
        // ends that subscription through clearDisposable.
        viewModel.showLoadingDialog(false)
        viewModel.listenForEvents()
    }

    override fun onStop() {
        super.onStop()
        viewModel.clearDisposable()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The dialog flag lives in the view model, not in the view, so it is reset here and a new
        // view does not open with the dialog showing.
        viewModel.showLoadingDialog(false)
    }

    override fun onPinEntered(pincode: String?, body: JsonObject?) {
        // A null pin means the PIN screen was left without a code.
        if (pincode != null && viewModel.retryWithPin(pincode, body)) {
            // The dialog is shown only when retryWithPin returns true.
            viewModel.showLoadingDialog(true)
        }
    }
}
