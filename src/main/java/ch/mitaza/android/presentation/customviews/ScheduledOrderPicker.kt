/*
 * Shows a horizontal pair of wheels for picking a scheduled date and one of that date's time slots
 * from a map of dates to their time lists. setData stores the map, chooses the starting date and
 * fills both NumberPickers through updatePickers. Turning the date wheel refills the time wheel.
 * setData must run before getSelectedDate, which reads a lateinit field.
 */
package ch.mitaza.android.presentation.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.NumberPicker
import ch.mitaza.android.databinding.ViewScheduledOrderPickerBinding
import ch.mitaza.android.networking.models.DateOrTimeNM

class ScheduledOrderPicker : LinearLayout {

    private lateinit var binding: ViewScheduledOrderPickerBinding
    private lateinit var selectedDate: DateOrTimeNM
    /**
     * Null until setData runs; the order of its keys gives the index of each date on the date
     * wheel.
     */
    private var schedule: Map<DateOrTimeNM, List<DateOrTimeNM>>? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        binding = ViewScheduledOrderPickerBinding.inflate(LayoutInflater.from(context), this)

        this.orientation = HORIZONTAL
        this.gravity = Gravity.CENTER
    }

    private fun updatePickers(savedTimeLabel: String?) {
        this.schedule?.let { schedule ->
            val dates = schedule.keys.toTypedArray()
            val times = schedule[selectedDate]?.toTypedArray() ?: emptyArray()

            binding.npDate.run {
                // Labels are cleared before the range changes, so the old labels cannot clash with
                // the new min and max.
                displayedValues = null
                minValue = 0
                maxValue = if (dates.isEmpty()) 0 else dates.size - 1
                displayedValues = dates.map { it.label }.toTypedArray()

                wrapSelectorWheel = false
                descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS

                // selectedDate always comes from this map's keys, so indexOf finds a valid wheel
                // position.
                value = schedule.keys.indexOf(selectedDate)
            }

            binding.npTime.run {
                displayedValues = null
                minValue = 0
                maxValue = if (times.isEmpty()) 0 else times.size - 1
                // With no times, the labels stay null and the wheel shows a single plain 0.
                displayedValues = if (times.isEmpty()) null else times.map { it.label }.toTypedArray()

                wrapSelectorWheel = false
                descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS

                savedTimeLabel?.let {
                    // A saved label that is not among the times gives -1, so the wheel keeps its
                    // current value.
                    val position = displayedValues?.indexOf(savedTimeLabel) ?: -1
                    if (position >= 0) {
                        value = position
                    }
                }
            }
        }
    }

    fun getSelectedDate(): DateOrTimeNM {
        return selectedDate
    }

    fun getSelectedTime(): DateOrTimeNM {
        // Looks the time up by wheel index, and falls back to an N/A placeholder when there is no
        // schedule or no time at that index.
        schedule?.get(selectedDate)?.get(binding.npTime.value)?.let {
            return it
        }

        return DateOrTimeNM("N/A", "N/A")
    }

    fun setData(
        schedule: Map<DateOrTimeNM, List<DateOrTimeNM>>,
        savedDateLabel: String?,
        savedTimeLabel: String?
    ) {
        this.schedule = schedule

        // If no key carries savedDateLabel, the first key is used; first() throws on an empty map.
        selectedDate = schedule.keys.firstOrNull { it.label == savedDateLabel } ?: schedule.keys.first()
        updatePickers(savedTimeLabel)

        // Changing the date rebuilds the time picker for the newly selected day
        binding.npDate
            .setOnValueChangedListener { _, _, newVal ->
                selectedDate = schedule.keys.toTypedArray()[newVal]
                // No saved time applies after the user changes the date.
                updatePickers(null)
            }
    }
}
