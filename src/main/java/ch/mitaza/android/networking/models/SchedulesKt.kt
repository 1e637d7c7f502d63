package ch.mitaza.android.networking.models

// Returns true if the pair of selected date/time is part of the schedule's possibilities
fun ScheduleNM.containsSchedule(pair: Pair<DateOrTimeNM?, DateOrTimeNM?>?): Boolean {
    // Only the first entry with a matching date is checked; a null pair or value matches entries
    // whose value is null.
    return datesAndTimes
        ?.firstOrNull { schedule -> schedule.date?.value == pair?.first?.value }
        ?.times
        ?.any { time -> time.value == pair?.second?.value } == true
}
