/*
 * Converts between date strings, Date objects and milliseconds, and turns remaining durations into
 * localized countdown text. Parsing goes through stringToDate or parseDate, which return null or
 * -1 on bad input instead of throwing. Formatting goes through dateToString, which builds a new
 * SimpleDateFormat on each call. Countdown millis come from calculateTimeInMillisUntil, which
 * subtracts the current time from a parsed end date. The formatRemaining methods then turn those
 * millis into text, with one Resources form and one Composable form sharing the same splitting
 * logic.
 */
package ch.mitaza.android.util

import android.content.res.Resources
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import ch.mystore.android.R
import timber.log.Timber
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs

object TimeUtils {

    /**
     * Returns the value of [Calendar] as time in millis.
     */
    private fun currentTimeInMillis(): Long {
        return Calendar.getInstance().apply {
            time = Date()
        }.timeInMillis
    }

    /**
     * Builds a fresh formatter per call, so no formatter state is shared between callers.
     */
    private fun dateToString(date: Date, pattern: String, locale: Locale): String {
        var text: String
        SimpleDateFormat(pattern, locale).let { formatter ->
            text = formatter.format(date)
        }
        return text
    }

    @JvmStatic
    fun formatRemainingTimeDays(resources: Resources, timeInMillis: Long): String? {
        // The duration is split by integer division and subtraction of the larger units. For
        // example, 3723000 ms gives 0 days, 1 hour, 2 minutes and 3 seconds, while 90061000 ms
        // gives 1 day, with 1 hour, 1 minute and 1 second left over.
        val days: Int = (timeInMillis / TimeUnit.DAYS.toMillis(1)).toInt()
        val hours: Int = ((timeInMillis - TimeUnit.DAYS.toMillis(1) * days) / TimeUnit.HOURS.toMillis(1)).toInt()
        val minutes: Int = ((timeInMillis - (TimeUnit.DAYS.toMillis(1) * days + TimeUnit.HOURS.toMillis(1) * hours)) / TimeUnit.MINUTES.toMillis(1)).toInt()
        val seconds: Int = ((timeInMillis - (TimeUnit.DAYS.toMillis(1) * days + TimeUnit.HOURS.toMillis(1) * hours + TimeUnit.MINUTES.toMillis(1) * minutes)) / TimeUnit.SECONDS.toMillis(1)).toInt()

        // Values 0 to 9 get a leading zero, e.g. 7 becomes "07"; 10 and above are used unchanged.
        val hourTime = (if (hours > 9) "" else "0") + hours
        val minuteTime = (if (minutes > 9) "" else "0") + minutes
        val secondTime = (if (seconds > 9) "" else "0") + seconds

        // More than 7 whole days gives null, and 1 to 7 days shows only the day count. Under one
        // day the result shows hh:mm:ss, e.g. 01:02:03. Because days are truncated, 7 days and 23
        // hours still counts as 7 and is shown.
        return if (days > 7) {
            null
        } else if (days > 0) {
            resources.getQuantityString(R.plurals.countdown_days_left, days, days)
        } else {
            resources.getString(R.string.countdown_channel, hourTime, minuteTime, secondTime)
        }

    }

    /**
     * Uses the same splitting and thresholds as the Resources overload, but reads strings through
     * Compose resource functions, so it can only be called during composition.
     */
    @Composable
    fun formatRemainingTimeDays(timeInMillis: Long): String? {
        val days: Int = (timeInMillis / TimeUnit.DAYS.toMillis(1)).toInt()
        val hours: Int = ((timeInMillis - TimeUnit.DAYS.toMillis(1) * days) / TimeUnit.HOURS.toMillis(1)).toInt()
        val minutes: Int = ((timeInMillis - (TimeUnit.DAYS.toMillis(1) * days + TimeUnit.HOURS.toMillis(1) * hours)) / TimeUnit.MINUTES.toMillis(1)).toInt()
        val seconds: Int = ((timeInMillis - (TimeUnit.DAYS.toMillis(1) * days + TimeUnit.HOURS.toMillis(1) * hours + TimeUnit.MINUTES.toMillis(1) * minutes)) / TimeUnit.SECONDS.toMillis(1)).toInt()

        val hourTime = (if (hours > 9) "" else "0") + hours
        val minuteTime = (if (minutes > 9) "" else "0") + minutes
        val secondTime = (if (seconds > 9) "" else "0") + seconds

        return if (days > 7) {
            null
        } else if (days > 0) {
            pluralStringResource(id = R.plurals.countdown_days_left, count = days, days)
        } else {
            stringResource(id = R.string.countdown_channel, hourTime, minuteTime, secondTime)
        }

    }

    /**
     * Gives whole minutes with no hour cap plus zero-padded seconds to the string resource named
     * by format. For example, 125000 ms gives "2" and "05", and 3700000 ms gives "61" and "40".
     */
    @JvmStatic
    fun formatRemainingTimeHours(resources: Resources, format: Int, timeInMillis: Long): String {
        val minutes: Long = timeInMillis / TimeUnit.MINUTES.toMillis(1)
        val seconds: Long = (timeInMillis - TimeUnit.MINUTES.toMillis(1) * minutes) / TimeUnit.SECONDS.toMillis(1)
        return resources.getString(format, "$minutes", "${if (seconds > 9) "" else "0"}$seconds")
    }

    @JvmStatic
    fun formatRemainingTimeInMinutes(timeInMillis: Long): String {
        val minutes: Long = timeInMillis / TimeUnit.MINUTES.toMillis(1)
        return minutes.toString()
    }

    /**
     * Reads a space-separated date-time and outputs only its day, month and year, joined by
     * dashes; a null input also ends up as -1 from parseDate.
     */
    @JvmStatic
    fun formatReviewDate(iso8601Date: String?): String {
        // The parsed millis are passed to format as a Number; a -1 result from parseDate gives an
        // empty string.
        val timeInMillis = parseDate(iso8601Date, "yyyy-MM-dd' 'HH:mm:ss")
        if (timeInMillis == -1L) {
            return ""
        }
        return SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(timeInMillis)
    }

    /**
     * Parses date string.
     *
     * @param dateString to be parsed or <code>null</code> if ending date not specified.
     * @param pattern    of the date string.
     * @return calculated millis or -1 if date could not be parsed.
     */
    private fun parseDate(dateString: String?, pattern: String): Long {
        // -1 is the sentinel that callers check for null or unparseable input.
        var timeInMillis: Long = -1

        if (dateString == null) {
            return timeInMillis
        }

        val calendar = Calendar.getInstance()
        val simpleDateFormat = SimpleDateFormat(pattern, Locale.ENGLISH)
        try {
            calendar.time = simpleDateFormat.parse(dateString)!!
            timeInMillis = calendar.timeInMillis
        } catch (throwable: Throwable) {
            Timber.e(throwable)
        }
        return timeInMillis
    }

    private fun stringToDate(dateString: String?, pattern: String): Date? {
        var date: Date? = null
        if (dateString != null) {
            val format = SimpleDateFormat(pattern, Locale.ENGLISH)
            try {
                // DateFormat.parse reads from the start of the string and ignores trailing text. A
                // ParseException leaves date null, and unlike parseDate, nothing is logged.
                date = format.parse(dateString)
            } catch (_: ParseException) {
            }
        }
        return date
    }

    /**
     * Formats a date as "dd.MM.yyyy HH:mm" in the default locale.
     */
    fun atoDateToString(date: Date): String {
        return dateToString(
            date = date,
            pattern = "dd.MM.yyyy HH:mm",
            locale = Locale.getDefault()
        )
    }

    /**
     * Parses date string.
     */
    fun atoStringToDate(dateString: String?): Date? {
        // The X letter accepts an ISO 8601 zone such as Z or +01, and the pattern needs a dot and
        // a fractional seconds part before it.
        return stringToDate(
            dateString = dateString,
            pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSX"
        )
    }

    /**
     * Uses the same space-separated pattern as calculateTimeInMillisUntil and formatReviewDate,
     * but returns a Date, or null for null or unparseable input.
     */
    fun availableUntilStringToDate(dateString: String?): Date? {
        return stringToDate(
            dateString = dateString,
            pattern = "yyyy-MM-dd' 'HH:mm:ss"
        )
    }

    /**
     * Calculates the milliseconds until the end of an offer.
     *
     * @param availableUntil that is left.
     * @return time remaining.
     */
    fun calculateTimeInMillisUntil(availableUntil: String): Long {
        return calculateTimeInMillisUntil(
            endingDateString = availableUntil,
            endingDatePattern = "yyyy-MM-dd' 'HH:mm:ss"
        )
    }

    /**
     * Formats a date string to a format similar order definitions.
     *
     * @param dateString of the date to be formatted.
     * @param locale to be used to format the string.
     * @return the formatted date string.
     */
    fun formatShortOrderDate(dateString: String?, locale: Locale): String? {
        // Null or unparseable input returns null. Otherwise the month is written as an abbreviated
        // name in the given locale.
        val date = stringToDate(dateString = dateString, pattern = "yyyy-MM-dd")
        if (date != null) {
            return dateToString(date = date, pattern = "dd MMM yyyy", locale = locale)
        }
        return null
    }

    /**
     * @param d1 older date
     * @param d2 newer date
     * @return difference between d1 and d2 in hours
     */
    fun getDifferenceInHours(d1: Date, d2: Date): Long {
        // abs makes the argument order irrelevant, and convert truncates, so a gap of 119 minutes
        // gives 1.
        val difference: Long = abs(d2.time - d1.time)
        val differenceInHours: Long = TimeUnit.HOURS.convert(difference, TimeUnit.MILLISECONDS)
        Timber.d("getDifferenceInHours returns: $differenceInHours")
        return differenceInHours
    }

    private fun calculateTimeInMillisUntil(endingDateString: String?, endingDatePattern: String): Long {
        val endingInMillis = parseDate(endingDateString, endingDatePattern)
        val currentTimeInMillis = currentTimeInMillis()
        // The result turns negative once the end has passed. An unparseable string gives -1 minus
        // the current time, a large negative number.
        return endingInMillis - currentTimeInMillis
    }
}
