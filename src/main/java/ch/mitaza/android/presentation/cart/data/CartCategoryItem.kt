/*
 * Holds one cart category's display data and turns a network schedule into the delivery-slot map
 * used as its private schedule field. The conversion reads the scheduling and asap flags, then
 * walks the date entries, dropping any time or date whose value or label is null.
 */
package ch.mitaza.android.presentation.cart.data

import android.content.res.Resources
import ch.mitaza.android.networking.models.DateOrTimeNM
import ch.mitaza.android.networking.models.ScheduleNM
import ch.mitaza.android.networking.models.data.SaleType
import ch.mitaza.android.presentation.cart.view.CartItemView

/**
 * schedule is private, but as a constructor property of a data class it still counts in equals,
 * hashCode and copy.
 */
data class CartCategoryItem(
    val id: Long,
    val name: String?,
    val deliveryDate: String?,
    val minOrderMissingAmount: Double,
    val items: List<CartItemView.DisplayData>,
    val saleType: SaleType?,
    private val schedule: Map<DateOrTimeNM, List<DateOrTimeNM>>?
): CartListItem

/**
 * Builds the selectable delivery slots: an optional "asap" entry followed by every date
 * that has at least one complete time, or null when scheduling is disabled.
 */
fun ScheduleNM.toDateOrTimeMap(resources: Resources): Map<DateOrTimeNM, List<DateOrTimeNM>>? {
    return if (schedulingEnabled == true) {
        // mutableMapOf keeps insertion order, so "asap" comes first and dates follow in response
        // order. A repeated date replaces the earlier times but keeps its first position.
        val scheduleMap = mutableMapOf<DateOrTimeNM, List<DateOrTimeNM>>()
        if (asapEnabled == true) {
            scheduleMap[DateOrTimeNM(
                value = "asap",
                label = asapLabel
            )] = listOf(
                DateOrTimeNM(
                    value = "asap",
                    label = asapTimeLabel
                )
            )
        }
        // Entries with a null date are skipped without error.
        datesAndTimes?.forEach { dateEntry ->
            dateEntry.date?.let { date ->
                val times = dateEntry.times
                    ?.filter { it.value != null && it.label != null }
                    ?.map { time ->
                        DateOrTimeNM(
                            value = time.value!!,
                            label = time.label!!
                        )
                    }
                // If a date has two times and both lack a label, the filtered list is empty, so
                // the date is left out entirely.
                if (times != null && times.isNotEmpty() && date.value != null && date.label != null) {
                    scheduleMap[DateOrTimeNM(
                        value = date.value!!,
                        label = date.label!!
                    )] = times
                }
            }
        }

        // When scheduling is on but nothing qualifies, this returns an empty map rather than null.
        // A null schedulingEnabled counts as disabled.
        scheduleMap
    } else null
}
