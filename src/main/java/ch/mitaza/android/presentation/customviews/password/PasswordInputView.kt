/*
 * Builds a password field that checks its text against policy rules while the user types, showing
 * a strength label, a tint on the field and a two-column grid of rules. A PasswordStrengthChecker
 * is attached to the EditText as its text watcher and publishes results through LiveData. This
 * view observes that LiveData as its own LifecycleOwner. init registers the observers once, and
 * attaching or detaching moves the lifecycle between RESUMED and CREATED, so updates reach the UI
 * only while the view is attached. setData hands the rules to the checker. Until it is called, the
 * checker works with empty rule lists.
 */
package ch.mitaza.android.presentation.customviews.password

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.mitaza.android.networking.models.PolicyRulesNM
import ch.mitaza.android.networking.models.StrengthDefinitionsNM
import ch.mystore.android.R
import com.google.android.material.textfield.TextInputLayout

class PasswordInputView : LinearLayout, LifecycleOwner {
    private lateinit var passwordStrengthChecker: PasswordStrengthChecker
    private lateinit var etPassword: EditText
    private lateinit var tvPasswordStrength: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var policyRulesAdapter: PolicyRulesAdapter
    /**
     * The registry starts in INITIALIZED, so observers registered in init receive nothing until
     * onAttachedToWindow raises the state.
     */
    private val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    /**
     * This returns the checker's own MutableLiveData. It starts false and is updated on each text
     * change or setData; after that it is true whenever no required rule fails, which includes an
     * empty rule list.
     */
    fun getMatchesRequiredRules(): MutableLiveData<Boolean> {
        return passwordStrengthChecker.matchesAllRequiredRules
    }

    /**
     * Looks the view up again on each call; it has the same id as the cached etPassword, so both
     * refer to the one field.
     */
    fun getEditText(): EditText {
        return findViewById(R.id.et_password)
    }

    fun getTextInputLayout(): TextInputLayout {
        return findViewById(R.id.til_password)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Entering RESUMED makes the observers active, and each one then receives the latest value
        // it missed.
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // CREATED makes the observers inactive but keeps them registered, since init registers
        // them only once.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
    }

    fun setData(
        policyRulesList: ArrayList<PolicyRulesNM>,
        strengthDefinitionsList: ArrayList<StrengthDefinitionsNM>
    ) {
        // Rules are recomputed against the text already in the field.
        passwordStrengthChecker.setRules(policyRulesList, strengthDefinitionsList, etPassword.text.toString())
    }

    /**
     * Shows the strength label in its color and tints the password field with the gauge color
     */
    private fun displayStrengthLevel(strengthLevel: StrengthLevel?) {
        // A null level means no strength definition fitted; the previous label and tint then stay
        // as they were.
        strengthLevel?.let {
            tvPasswordStrength.text = it.label
            // Color.parseColor throws IllegalArgumentException if a definition's color string
            // cannot be parsed.
            tvPasswordStrength.setTextColor(Color.parseColor(it.labelColor))
            etPassword.backgroundTintList = ColorStateList.valueOf(Color.parseColor(it.gaugeColor))
        }
    }


    /**
     * Every constructor calls this. The checker must exist before it becomes the text watcher and
     * before its LiveData is observed.
     */
    private fun init() {
        inflate(context, R.layout.view_password_input, this)
        orientation = VERTICAL
        passwordStrengthChecker = PasswordStrengthChecker(context)
        etPassword = findViewById(R.id.et_password)
        tvPasswordStrength = findViewById(R.id.tv_hint_password_strength)
        // Each edit of the field now runs the checker's onTextChanged and afterTextChanged.
        etPassword.addTextChangedListener(passwordStrengthChecker)

        recyclerView = findViewById(R.id.policy_rules_recycler)
        policyRulesAdapter = PolicyRulesAdapter(context)
        // Two columns, so the rule rows fill the grid row by row.
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerView.adapter = policyRulesAdapter
        // Observing with this view as owner ties delivery to the registry state that is set on
        // attach and detach.
        passwordStrengthChecker.isNotEmpty.observe(this) { isNotEmpty ->
            tvPasswordStrength.visibility = if (isNotEmpty) VISIBLE else GONE
        }
        passwordStrengthChecker.updatedLabelList.observe(this) { labelList ->
            updatedLabelListAdapter(labelList)
        }
        passwordStrengthChecker.updatedStrengthLevel.observe(this){ strengthLevel ->
            displayStrengthLevel(strengthLevel)
        }

        // The end icon toggles between masked and plain display of the password.
        findViewById<TextInputLayout>(
            R.id.til_password
        ).endIconMode = TextInputLayout.END_ICON_PASSWORD_TOGGLE
    }

    /**
     * Adapter updated on text changed
     */
    private fun updatedLabelListAdapter(labelList: List<PolicyRulesAdapterData>) {
        policyRulesAdapter.policyRulesItemList = labelList
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

}
