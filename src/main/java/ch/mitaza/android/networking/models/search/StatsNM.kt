package ch.mitaza.android.networking.models.search

/**
 * Counts of a listing: total is the number of items in the whole result.
 */
data class StatsNM(
    val total: Int
)
