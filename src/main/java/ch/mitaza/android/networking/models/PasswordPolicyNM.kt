/*
 * Holds a password policy as one list of rules and one list of strength definitions.
 */
package ch.mitaza.android.networking.models

class PasswordPolicyNM(
    val policyRules: ArrayList<PolicyRulesNM>,

    val strengthDefinitions: ArrayList<StrengthDefinitionsNM>
)
