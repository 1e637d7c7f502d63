/*
 * Holds a raw user-agent string and separate descriptive fields; only mobile cannot be null.
 */
package ch.mitaza.android.networking.ato

data class UserAgentNM(
    val raw: String?,

    val browser: String?,
    val version: String?,
    val os: String?,
    val mobile: Boolean,
    val platform: String?,
    val device: String?,
    val family: String?,
)
