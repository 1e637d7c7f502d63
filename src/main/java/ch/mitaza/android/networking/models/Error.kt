/*
 * Holds one error's title, code and type from a response.
 */
package ch.mitaza.android.networking.models

data class Error(
    val title: String,
    val code: String,
    val type: String
) {
    /**
     * Evaluated once at construction, from the five listed address codes.
     */
    val isForAddress: Boolean = code in arrayOf("1000", "1001", "1002", "1003", "1006")
}
