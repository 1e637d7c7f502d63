/*
 * A list of questions, each with an optional title and content.
 */
package ch.mitaza.android.networking.models

data class FaqNM(
    val items: List<QuestionNM>
) {
    data class QuestionNM(
        val title: String?,
        val content: String?
    )
}
