/*
 * Hosts the profile screen together with the PIN step that a city change may require. The view
 * model comes from ViewModelProvider with a factory, so it is tied to the fragment rather than to
 * its view. onCreateView observes the PIN challenges with the view's lifecycle and asks for the
 * profile data each time the view is created. A challenge launches the PIN screen through an
 * activity result launcher, and an OK result is fed back into retryChangeCity.
 */
package ch.mitaza.android.presentation.myaccount.profile.view

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.compose.ui.platform.ComposeView
import ch.mitaza.android.MyApp
import ch.mitaza.android.presentation.common.ATOResponse
import ch.mitaza.android.presentation.loginregister.main.view.LoginRegisterActivity
import ch.mitaza.android.presentation.loginregister.main.view.PinVerificationActivity
import ch.mitaza.android.presentation.myaccount.profile.viewmodel.MyProfileViewModel
import ch.mitaza.android.presentation.myaccount.profile.viewmodel.MyProfileViewModelFactory
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * The profile tab of the account screen, drawn by MyProfileContent. A city change the server
 * challenges opens the PIN screen and is retried with the entered code.
 */
class MyProfileFragment : Fragment() {

    companion object {
        fun newInstance() = MyProfileFragment()
    }

    /**
     * Public so that the profile composables, written as extensions of this fragment, can reach
     * it.
     */
    lateinit var viewModel: MyProfileViewModel

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the fragment is started.
     */
    private val pinVerificationLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Only an OK result triggers a retry, and any other result is ignored.
            val data = result.data
            // The PIN screen may return a new challenge context as a JSON string. It is parsed
            // into a JsonObject, and null is passed on when the extra is missing.
            val otpContext = data?.getStringExtra("new_otp_context")?.let {
                Gson().fromJson(it, JsonObject::class.java)
            }
            viewModel.retryChangeCity(data?.getStringExtra("code"), otpContext)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val applicationComponent = (requireActivity().application as MyApp).applicationComponent
        viewModel = ViewModelProvider(this, MyProfileViewModelFactory(applicationComponent))[MyProfileViewModel::class.java]
        viewModel.pinChallenge.observe(viewLifecycleOwner) { onPinChallenge(it) }
        viewModel.fetchData()
        return ComposeView(requireContext()).apply {
            setContent { MyProfileContent() }
        }
    }

    private fun onPinChallenge(response: ATOResponse) {
        // A wrong or expired code opens the PIN screen again with the response's message. Any
        // other type besides these three is ignored.
        when (response.type) {
            ATOResponse.Type.CHALLENGE ->
                pinVerificationLauncher.launch(PinVerificationActivity.newIntent(requireContext()))
            ATOResponse.Type.WRONG_EXPIRED_OTP ->
                pinVerificationLauncher.launch(PinVerificationActivity.newIntent(requireContext(), response.message))
            // The view model has already logged the user out.
            ATOResponse.Type.DENY -> LoginRegisterActivity.buildLoggedOutTaskStack(requireContext()).startActivities()
            else -> Unit
        }
    }
}
