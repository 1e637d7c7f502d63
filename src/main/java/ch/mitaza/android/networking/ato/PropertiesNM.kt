/*
 * Groups three non-nullable strings naming a manufacturer, model and type.
 */
package ch.mitaza.android.networking.ato

data class PropertiesNM(
    val manufacturer: String,
    val model: String,
    val type: String,
)
