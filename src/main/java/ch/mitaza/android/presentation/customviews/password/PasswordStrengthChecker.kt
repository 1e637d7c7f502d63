/*
 * Evaluates the password against policy rules, each given as a regex, and publishes the results in
 * four LiveData fields that the input view observes. As a TextWatcher it recomputes all of them on
 * every text change. afterTextChanged also trims the text in place. setRules replaces both rule
 * lists and replays a change for a given text.
 */
package ch.mitaza.android.presentation.customviews.password

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.MutableLiveData
import ch.mitaza.android.networking.models.PolicyRulesNM
import ch.mitaza.android.networking.models.StrengthDefinitionsNM
import java.util.regex.Pattern

class PasswordStrengthChecker(val context: Context) : TextWatcher {
    var isNotEmpty = MutableLiveData(false)
    var matchesAllRequiredRules = MutableLiveData(false)
    var updatedStrengthLevel = MutableLiveData<StrengthLevel?>()
    var updatedLabelList = MutableLiveData<List<PolicyRulesAdapterData>>()

    private var policyRulesList: List<PolicyRulesNM> = ArrayList()
    var strengthDefinitionsList: List<StrengthDefinitionsNM> = ArrayList()

    private fun adapterDataForInput(input: CharSequence) =
        policyRulesList.map { rule ->
            PolicyRulesAdapterData(rule.label, rule.matches(input), rule.isRequired ?: false)
        }

    /**
     * The regex is compiled on every call, and an invalid pattern throws PatternSyntaxException.
     * find() accepts a match anywhere in the input, so a pattern such as "[0-9]" passes for
     * "abc1".
     */
    private fun PolicyRulesNM.matches(input: CharSequence) = Pattern.compile(regex).matcher(input).find()

    // A failed required rule decides the level; otherwise the number of matched rules does
    private fun strengthLevelForAdapterData(input: CharSequence): StrengthLevel? {
        // Example: rules A (required), B and C, where the input matches A and C. The count is 2
        // and no rule failed, so the first definition whose rulesQuantityMatching contains 2 is
        // chosen. If A had failed, the definition whose id equals A.strengthId would be used
        // regardless of the count.
        val quantityMatching = policyRulesList.count { it.matches(input) }
        val failedRule = policyRulesList
            .firstOrNull { it.isRequired == true && !it.matches(input) }
        val strength = if (failedRule != null) {
            strengthDefinitionsList.firstOrNull { it.id == failedRule.strengthId }
        } else {
            strengthDefinitionsList.firstOrNull {
                it.rulesQuantityMatching?.contains(quantityMatching) ?: false
            }
        }
        return strength?.let {
            StrengthLevel(it.label, it.gaugeColor, it.labelColor)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        s?.run {
            val data = adapterDataForInput(s)
            // True when no required rule is unchecked, and therefore also true for an empty rule
            // list.
            matchesAllRequiredRules.value = !data.any { it.isRequired && !it.isChecked }
            updatedLabelList.value = data
            updatedStrengthLevel.value = strengthLevelForAdapterData(s)
            // Inside run, isNotEmpty() is CharSequence.isNotEmpty on s, not the LiveData field of
            // the same name.
            isNotEmpty.value = isNotEmpty()
        }
    }

    /**
     * Removes all leading whitespace and cuts trailing whitespace down to at most one character.
     * For example, "  ab   " first loses its 2 leading spaces to become "ab   " (length 5). The
     * loop then stops at length 3, and the result is "ab ". Each removal edits the Editable, which
     * notifies this watcher again; the next pass then finds nothing more to trim.
     */
    override fun afterTextChanged(s: Editable?) {
        s?.run {
            var spaceStartCount = 0
            while (spaceStartCount < length && Character.isWhitespace(get(spaceStartCount))) {
                spaceStartCount++
            }
            replace(0, spaceStartCount, "")

            // This local shadows the Editable's length. this.length below still reads the current
            // length.
            var length = length
            while (length > 1 && Character.isWhitespace(get(length - 1)) && Character.isWhitespace(get(length - 2))) {
                length--
            }

            replace(
                length,
                this.length,
                ""
            )
        }
    }

    // Simulate text changed event
    fun setRules(
        policyRulesList: List<PolicyRulesNM>,
        strengthDefinitionsList: List<StrengthDefinitionsNM>,
        password: String = ""
    ) {
        this.policyRulesList = policyRulesList
        this.strengthDefinitionsList = strengthDefinitionsList
        // The counts are passed as 0 because onTextChanged ignores them. With the default password
        // "", the empty state is published.
        onTextChanged(password, 0, 0, 0)
    }
}
