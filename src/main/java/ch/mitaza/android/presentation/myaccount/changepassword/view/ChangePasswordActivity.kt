/*
 * Runs the change-password screen. It builds its view model from application-component
 * dependencies, wires the three password fields, and in subscribe connects a stream of form events
 * to the view model. A submission from the OK button or the Done key on the repeat field must pass
 * per-field checks and an equality check before it becomes a ChangePasswordEvent; PIN retries join
 * the same stream through retrySubject. Events coming back show or hide the wait dialog, open
 * error dialogs, or show a toast and close the screen. The OK button's enabled state and tint
 * follow the rule-match LiveData of the password input view, which gets its rules from the
 * password policy the view model supplies.
 */
package ch.mitaza.android.presentation.myaccount.changepassword.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import ch.mitaza.android.databinding.ChangePasswordFragmentLayoutBinding
import ch.mitaza.android.dialogs.InfoDialog
import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor
import ch.mitaza.android.presentation.BaseToolbarActivity
import ch.mitaza.android.presentation.customviews.password.PasswordInputView
import ch.mitaza.android.presentation.handlederror.HandledError
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModel
import ch.mitaza.android.presentation.myaccount.changepassword.viewmodel.ChangePasswordEvent
import ch.mitaza.android.presentation.myaccount.changepassword.viewmodel.ChangePasswordViewModel
import ch.mitaza.android.presentation.myaccount.changepassword.viewmodel.RetryEvent
import ch.mitaza.android.presentation.uievents.fromui.FromUiEvent
import ch.mitaza.android.presentation.uievents.toui.ShowLoading
import ch.mitaza.android.presentation.uievents.toui.ShowMessage
import ch.mitaza.android.presentation.uievents.toui.Success
import ch.mitaza.android.presentation.uievents.toui.ToUiEvent
import ch.mitaza.android.util.FormUtils
import ch.mystore.android.R

import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.editorActionEvents

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import timber.log.Timber

class ChangePasswordActivity : BaseToolbarActivity() {

    private lateinit var binding: ChangePasswordFragmentLayoutBinding
    private lateinit var referenceDataInteractor: ReferenceDataInteractor
    private lateinit var viewModel: ChangePasswordViewModel

    /**
     * A PublishSubject keeps no history, so a PIN entered while nothing is subscribed to the
     * merged stream is lost. It is never completed, so the merged stream never completes from this
     * source.
     */
    private val retrySubject: PublishSubject<RetryEvent> = PublishSubject.create()

    override fun getScreenName(): String = "profile-change-password"

    override fun getHandleErrorViewModel(): HandledErrorViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ChangePasswordFragmentLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        referenceDataInteractor = applicationComponent.provideReferenceDataInteractor()
        val accountApi = applicationComponent.provideAccountApi()
        // The view model is built directly here, so a new instance is made each time onCreate
        // runs.
        viewModel = ChangePasswordViewModel(referenceDataInteractor, accountApi)

        initToolbar(getString(R.string.change_password_fragment_title))

        // subscribe, uiEvents and the validators read these lateinit fields, so they fail if they
        // run before these assignments.
        etOldPassword = findViewById(R.id.et_old_password)
        passwordInputView = findViewById(R.id.password_input)
        etNewPassword = passwordInputView.getEditText()
        etRepeatNewPassword = findViewById(R.id.et_repeat_new_password)
        scrollView = findViewById(R.id.scroll_view)
        // With the shared listener, Next stays on the current field while that field fails
        // validation.
        etOldPassword.setOnEditorActionListener(editorActionListener)
        etNewPassword.setOnEditorActionListener(editorActionListener)
        etRepeatNewPassword.setOnEditorActionListener(editorActionListener)
        binding.tilOldPassword.isPasswordVisibilityToggleEnabled = true
        binding.tilRepeatNewPassword.isPasswordVisibilityToggleEnabled = true

        // change button color depending on enable state
        val topActions = findViewById<LinearLayout>(R.id.top_actions)
        buttonOk = topActions.findViewById(R.id.btn_ok)
        // The button starts disabled with the black tint and stays so until the input view reports
        // that its rules match.
        buttonOk.isEnabled = false
        buttonOk.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black))
        // When a true value arrives, the button is enabled with the theme colour. When a false
        // value arrives, it goes back to disabled and black.
        passwordInputView.getMatchesRequiredRules().observe(this,
                {
                    buttonOk.isEnabled = it!!
                    if (it)
                        buttonOk.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.deindealtheme_color))
                    else
                        buttonOk.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black))
                }
        )

        // cancel button redirect
        binding.topActions.btnCancel.setOnClickListener { _ -> onCancelClick() }

        // set up OneSignal triggers
        setOneSignalTriggers()
    }

    override fun onHandledError(handledError: HandledError): Boolean {
        // Closes any wait dialog opened by ShowLoading before the base class handles the error, so
        // it does not stay on screen over the error.
        hideWaitDialog()
        return super.onHandledError(handledError)
    }

    private fun onCancelClick() {
        finish()
    }

    override fun subscribe(disposable: CompositeDisposable) {
        // The RxBinding sources set their own subscribeOn to the main thread inside uiEvents. The
        // subscribeOn closest to the source wins, so the outer io scheduler does not move view
        // listeners off the main thread.
        disposable.add(viewModel
                .bindUiEvents(uiEvents())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ event -> this.onEvent(event) }, { this.onError(it) }))

        disposable.add(viewModel
                .getHandledErrorsObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ this.onHandledError(it) }, { this.onError(it) }))

        // A null policy is ignored, so the input view keeps whatever rules it already had.
        disposable.add(viewModel
                .getPasswordPolicy()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { passwordNM ->
                    if (passwordNM != null) {
                        passwordInputView.setData(passwordNM.policyRules,passwordNM.strengthDefinitions)
                    }
                }
        )

    }

    private fun onEvent(event: ToUiEvent) {
        Timber.d("toUiEvent: $event")

        // Every event first closes the wait dialog; ShowLoading then opens it again, so at most
        // one is shown.
        hideWaitDialog()
        when (event) {
            is Success -> {
                Toast.makeText(this, R.string.change_password_success_toast_message, Toast.LENGTH_LONG).show()
                this.finish()
            }
            is ShowMessage -> {
                // Text from the event takes priority; the resource id is read only when the text
                // is null.
                val message = event.message ?: getString(event.messageRes!!)
                showErrorDialog(message)
            }

            is ShowLoading -> showWaitDialog()

            else -> Timber.e(Exception("Unknown response"))
        }
    }


    private fun showErrorDialog(message: String) {
        InfoDialog.newInstance(
                getString(R.string.form_error_title),
                message,
                getString(R.string.cancel_button_label)
        ).show(supportFragmentManager, null)
    }

    /**
     * The filter runs isValidInput for each click or Done. This has side effects on the views: it
     * sets or clears error texts, scrolls and can move focus.
     */
    @SuppressLint("CheckResult")
    private fun uiEvents(): Observable<FromUiEvent> {

        // "Done" on the last field submits the form like the OK button
        val doneActions = etRepeatNewPassword.editorActionEvents { it.actionId == EditorInfo.IME_ACTION_DONE }
                .map { Unit }

        // accept Command event only when input data is valid
        val submitEvents = Observable.merge(binding.topActions.btnOk.clicks(), doneActions)
                .subscribeOn(AndroidSchedulers.mainThread())
                .filter { isValidInput() }
                .flatMap { p ->
                    // Check if password1 and password2 match - if not stop and show error message.
                    // if yes create ChangePasswordEvent
                    return@flatMap if (etNewPassword.text.toString() == etRepeatNewPassword.text.toString())
                        // The field texts are read when the submit happens, not when the stream is
                        // built.
                        Observable.just(ChangePasswordEvent(etOldPassword.text.toString(), etNewPassword.text.toString()))
                    else {
                        val message = getString(R.string.change_password_do_not_match_message)
                        showErrorDialog(message)
                        // Returning an empty observable drops this submit but keeps the stream
                        // alive, so the user can correct the fields and submit again.
                        Observable.empty()
                    }
                }

        // Retries from the PIN entry go through the same stream as the submit events, so the view
        // model handles them alike.
        return Observable.merge(submitEvents, retrySubject)
    }

    override fun onPinEntered(pin: String?, payload: JsonObject?) {
        retrySubject.onNext(RetryEvent(pin, payload))
    }

    /**
     * Returns true, which consumes the action, only for IME Next on an EditText that fails
     * isPasswordValid. Any other action returns false and keeps the default behaviour.
     */
    private val editorActionListener = TextView.OnEditorActionListener { v, actionId, _ ->
        actionId == EditorInfo.IME_ACTION_NEXT && v != null && v is EditText && !isPasswordValid(v)
    }

    /**
     * Walks up the parent chain, which may take several steps, until it finds a TextInputLayout.
     * It returns null when a parent is not a View, for example above the root of the hierarchy.
     */
    private fun getTilParent(et: EditText): TextInputLayout? {
        var p: View = et
        while (!(p is TextInputLayout))
            p = p.parent as? View ?: return null

        return p
    }

    /**
     * Shows the result of FormUtils.checkPassword on the layout, or on the field itself if it has
     * no layout; a null result clears the error. It then scrolls to that view's bottom edge.
     */
    private fun isPasswordValid(et: EditText): Boolean {

        val passwordCheck = FormUtils.checkPassword(this, et.text.toString())
        val til = getTilParent(et)
        val passwordText = et.text.toString()

        if (til != null) {
            til.error = passwordCheck
            scrollView.scrollTo(0, til.bottom)
        } else {
            et.error = passwordCheck
            scrollView.scrollTo(0, et.bottom)
        }

        // This runs after the error has been set, so a value such as "abc " that passes
        // checkPassword shows no field error, only the snackbar, and still returns false. It
        // returns before the focus request.
        if (passwordText.endsWith(" ")) {
            showSnackBar(scrollView)
            return false
        }

        // Focus moves only for a rule failure, not for a trailing space.
        if (passwordCheck != null) {
            et.requestFocus()
        }
        return passwordCheck == null
    }

    private fun showSnackBar(view: View) {
        val snack = Snackbar.make(view, getString(R.string.whitespaces_return_warning), Snackbar.LENGTH_LONG)
        snack.show()
    }

    private fun isValidInput(): Boolean {
        // The && operator stops at the first field that fails. Later fields are not checked again,
        // keep their previous error text, and the view scrolls to the first field that fails.
        return (isPasswordValid(etOldPassword)
                && isPasswordValid(etNewPassword)
                && isPasswordValid(etRepeatNewPassword))
    }

    companion object {
        /**
         * The intent carries no extras; the screen needs nothing from its caller.
         */
        fun buildIntent(context: Context): Intent {
            return Intent(context, ChangePasswordActivity::class.java)
        }
    }

    private lateinit var etRepeatNewPassword: EditText
    private lateinit var etNewPassword: EditText
    private lateinit var etOldPassword: EditText
    private lateinit var scrollView: ScrollView
    private lateinit var buttonOk : Button
    private lateinit var passwordInputView: PasswordInputView
}
