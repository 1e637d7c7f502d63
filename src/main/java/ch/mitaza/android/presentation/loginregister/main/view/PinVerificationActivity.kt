/*
 * Collects a one-digit-per-field PIN from the EditText children of llPin and returns it to the
 * calling activity as a result. One shared TextWatcher handles every edit: it finds which field
 * changed, trims it to one character, moves focus forward and, on the last field, calls
 * verifyCode, which packs the digits into an Intent and finishes. A key listener moves focus
 * backward on delete. resendCode asks ATOApi for a new code and stores the returned JsonObject in
 * newOtpContext, which verifyCode then passes back with the code.
 */
package ch.mitaza.android.presentation.loginregister.main.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import ch.mitaza.android.databinding.ActivityPinVerificationBinding
import ch.mitaza.android.domain.user.UserInteractor
import ch.mitaza.android.networking.ato.ATOApi
import ch.mitaza.android.presentation.MitaZaActivity
import ch.mitaza.android.presentation.handleHtml
import ch.mystore.android.R
import com.facebook.AccessToken
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class PinVerificationActivity : MitaZaActivity() {


    /**
     * Filled in onCreate in the order of llPin's children, so an index here matches the field's
     * position on screen.
     */
    private val digits = ArrayList<EditText>(4)
    private lateinit var userInteractor: UserInteractor
    private lateinit var atoApi:ATOApi
    private lateinit var binding: ActivityPinVerificationBinding
    /**
     * Null until a resend succeeds; when set, verifyCode adds it to the result as a JSON string.
     */
    private var newOtpContext: JsonObject? = null
    private val onTextChangedListener = object : TextWatcher {

        // Whole text of the field before the current edit, used to tell a newly typed digit from a
        // repeat of the one already there.
        private var textBeforeChange: String? = null

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            textBeforeChange = s?.toString()
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(etReceived: Editable?) {
            // The same watcher is attached to every field, so the loop matches the changed
            // Editable by identity to find its index; the plain return on blank text leaves the
            // whole callback, so clearing a field neither moves focus nor submits.
            digits.forEachIndexed { index, editText ->
                if (etReceived !== editText.editableText) {
                    return@forEachIndexed
                }
                if (etReceived.isNullOrBlank()) {
                    return
                }
                // setText below fires this watcher again with one character, and that nested call
                // moves focus or verifies; e.g. a field holding 3 that receives 5 becomes 35,
                // newChar 5 differs from 3, so the field is set to 5.
                if (etReceived.length >= 2) {
                    val newChar =etReceived.toString().substring(etReceived.length-1,etReceived.length)

                    //a different digit replaces the current one, the same digit typed again is dropped
                    if(newChar != textBeforeChange){
                        digits[index].setText(newChar)
                        return@forEachIndexed
                    }
                    digits[index].setText(etReceived.toString().substring(0,etReceived.length-1))
                } else if (index != digits.size - 1) {
                    val newIndex = index + 1
                    digits[newIndex].requestFocus()
                    digits[newIndex].setSelection(digits[newIndex].length())
                } else {
                    // Reached only when the last field gets a single character, whether or not the
                    // earlier fields are filled.
                    verifyCode()
                }
            }
        }
    }

    private fun resendCode() {
        val facebookAccessToken = AccessToken.getCurrentAccessToken()?.token
        val googleAccessToken = GoogleSignIn.getLastSignedInAccount(this@PinVerificationActivity)?.idToken

        // A logged-in user sends no parameters; otherwise the first credential found wins, in the
        // order Facebook token, Google ID token, Apple token, with the stored email as fallback.
        val params: HashMap<String,String>? =
            if (userInteractor.isLoggedIn()) null else {
                HashMap<String,String>().apply {
                    when {
                        facebookAccessToken != null -> {
                            put("withFacebook","true")
                            put("facebookToken",facebookAccessToken)
                        }
                        googleAccessToken != null -> {
                            put("withGoogle","true")
                            put("token",googleAccessToken)
                        }
                        userInteractor.appleToken != null -> {
                            put("withApple","true")
                            put("token",userInteractor.appleToken!!)
                        }
                        else -> {
                            put("email",userInteractor.userEmail)
                        }
                    }
                }
            }
        showWaitDialog()
        // The wait dialog is hidden on both success and error; on error only a log entry is
        // written and newOtpContext keeps its previous value.
        addSubscription(atoApi
            .resendCode(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                hideWaitDialog()
                newOtpContext = it
                Snackbar.make(findViewById<View>(android.R.id.content),R.string.msg_otp_code_sent,Snackbar.LENGTH_LONG).show()
            },{
                Timber.e(it)
                hideWaitDialog()
            }))
    }

    private fun showHelp(){
        val msg = SpannableString(handleHtml(getString(R.string.pin_verification_help)))
        // Phone numbers in the help text become link spans; the movement method set below is what
        // makes taps on them open the links.
        Linkify.addLinks( msg, Linkify.PHONE_NUMBERS)
        val dialog = AlertDialog.Builder(this)
            .setMessage(msg)
            .setPositiveButton(android.R.string.ok,null)
            .show()
        val tvMsg:TextView? = dialog.findViewById(android.R.id.message)
        tvMsg?.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun verifyCode(){
        var code = ""
        // Joins each field's text in order, so an empty field adds nothing to the code.
        digits.forEach { code += it.text }
        Intent().apply { putExtra("code",code)
            if (newOtpContext != null) putExtra("new_otp_context", newOtpContext.toString()) }
            .also { setResult(Activity.RESULT_OK,it) }
        finish()
    }






    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPinVerificationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        userInteractor = applicationComponent.provideUserInteractor()
        atoApi = applicationComponent.provideATOApi()
        binding.llPin.children.forEachIndexed { index, view ->
            (view as EditText).apply {
                addTextChangedListener(onTextChangedListener)
                // On DEL key-down in any field but the first, focus moves to the previous field;
                // returning false leaves the event unconsumed so the default deletion still runs.
                setOnKeyListener { _,keyCode,keyEvent ->
                    if (keyCode==KeyEvent.KEYCODE_DEL && keyEvent.action == KeyEvent.ACTION_DOWN && index != 0){
                        val newIndex = index - 1
                        digits[newIndex].requestFocus()
                        digits[newIndex].setSelection(digits[newIndex].length())
                    }

                    return@setOnKeyListener false
                }
            }
            digits += view
        }
        binding.tvSubtitle.text = handleHtml(getString(R.string.pin_verification_message,userInteractor.userEmail))
        digits[0].requestFocus()
        binding.back.setOnClickListener { onBackPressed() }
        binding.btnResend.setOnClickListener { resendCode() }
        binding.btnHelp.setOnClickListener {  showHelp() }

        // An error passed through newIntent is shown on creation in a dialog that closes only with
        // OK.
        intent.extras?.getString("error_message")?.let {
            AlertDialog.Builder(this)
                .setMessage(it)
                .setPositiveButton(android.R.string.ok,null)
                .setCancelable(false)
                .show()
        }

    }

    companion object {
        /**
         * The error_message extra is added only when errorMessage is non-null, so onCreate shows
         * no dialog otherwise.
         */
        fun newIntent(context: Context,errorMessage: String? = null) = Intent(context, PinVerificationActivity::class.java)
                .also {

                    if (errorMessage!= null)
                        it.putExtra("error_message", errorMessage)

                }


    }

}
