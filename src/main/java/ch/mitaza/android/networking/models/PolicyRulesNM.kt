/*
 * Holds a rule's id, label and regex; the required flag and strength id are nullable.
 */
package ch.mitaza.android.networking.models

data class PolicyRulesNM(
    val id: String,
    val isRequired: Boolean?,
    val label: String,
    val regex: String,
    val strengthId: String?
)
