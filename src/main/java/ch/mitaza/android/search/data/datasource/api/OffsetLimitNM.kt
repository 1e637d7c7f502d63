/*
 * Pairs an integer offset with a limit; neither value is range-checked.
 */
package ch.mitaza.android.search.data.datasource.api

data class OffsetLimitNM(
    val offset: Int,
    val limit: Int
)
