/*
 * Immutable data holder for one strength level, whose list of rule counts may be null.
 */
package ch.mitaza.android.networking.models

data class StrengthDefinitionsNM(
  val gaugeColor: String,
  val id: String,
  val label: String,
  val labelColor: String,
  val rulesQuantityMatching: ArrayList<Int>?)
