package ch.mitaza.android.search.domain

/**
 * A theme or region of a product: its filter id and display label.
 */
data class IdLabelPair(
    val id: String,
    val label: String,
)
