/*
 * Composable labels for search results: a countdown shown only when an end date is less than a day
 * away, a recently viewed tag, a text-plus-icon tag and a sold-out tag. Only the countdown holds
 * state: it keeps the milliseconds from getTimeLeftInMillis and a coroutine refreshes them each
 * second, so the label recomposes and vanishes once the date passes.
 */
package ch.mitaza.android.search.presentation.results

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ch.mitaza.android.ui.composables.Colors
import ch.mitaza.android.ui.composables.Dimens
import ch.mitaza.android.util.TimeUtils
import ch.mystore.android.R

import java.util.Date
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

@Composable
fun AvailabilityLabel(until: Date?, modifier: Modifier = Modifier) {
  // Keyed on until, so a new date replaces the stored value; it starts as null when until is null
  // or already past.
  var remainingTime by remember(until) { mutableStateOf(getTimeLeftInMillis(until)) }

  // Keyed on until, so a new date cancels the old loop via onDispose and starts a fresh one;
  // leaving composition also stops it.
  DisposableEffect(until) {
    // Refreshes the remaining time every second until it runs out
    val job = CoroutineScope(Dispatchers.Main).launch {
      // The loop ends once remainingTime turns null, which happens only after the date has passed,
      // because negative differences become null.
      while (isActive && remainingTime != null) {
        remainingTime = getTimeLeftInMillis(until)
        delay(1000L)
      }
    }

    onDispose { job.cancel() }
  }

  // For a date 90 minutes ahead, 5,400,000 ms is below 86,400,000, so the label shows; two days
  // ahead renders nothing while the loop keeps ticking.
  remainingTime?.let { remainingTimeMillis ->
    if (remainingTimeMillis < TimeUnit.DAYS.toMillis(1L)) {
      // A null result from the formatter is shown as empty text.
      val timeLeft = TimeUtils.formatRemainingTimeDays(remainingTimeMillis.toLong())

      // Only the end corners are rounded, mirroring RightLabel, which rounds the start corners.
      Row(
        modifier = modifier
          .background(color = Colors.whiteTransparent, shape = RoundedCornerShape(topEnd = 5.dp, bottomEnd = 5.dp))
          .padding(horizontal = Dimens.defaultPadding, vertical = Dimens.smallPadding),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
      ) {
        Image(
          painter = painterResource(R.drawable.ic_timer),
          contentDescription = "availability"
        )
        Text(
          timeLeft ?: "",
          modifier = Modifier.padding(start = Dimens.smallPadding),
          style = TextStyle(color = Colors.black1, fontSize = 12.sp)
        )
      }
    }
  }
}

@Composable
fun RecentlyViewedLabel(modifier: Modifier = Modifier) {
  Text(
    stringResource(R.string.recently_viewed_title),
    modifier = modifier
      .background(color = Colors.yellow1)
      .padding(horizontal = Dimens.defaultPadding, vertical = Dimens.smallPadding),
    style = TextStyle(color = Colors.white, fontSize = 12.sp)
  )
}

@Composable
fun RightLabel(text: String, @DrawableRes drawableResId: Int, modifier: Modifier = Modifier) {
  // Text comes before the icon here, the reverse of the countdown row.
  Row(
    modifier = modifier
      .background(color = Colors.whiteTransparent, shape = RoundedCornerShape(topStart = 5.dp, bottomStart = 5.dp))
      .padding(horizontal = Dimens.defaultPadding, vertical = Dimens.smallPadding),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Text(
      text,
      modifier = Modifier.padding(end = Dimens.smallPadding),
      style = TextStyle(color = Colors.black1, fontSize = 12.sp)
    )
    Image(
      painter = painterResource(drawableResId),
      contentDescription = "label"
    )
  }
}

@Composable
fun SoldOutLabel(text: String, modifier: Modifier = Modifier) {
  Text(
    text,
    modifier = modifier
      .background(color = Colors.grey2)
      .padding(horizontal = Dimens.defaultPadding, vertical = Dimens.smallPadding),
    style = TextStyle(color = Colors.black1, fontSize = 12.sp)
  )
}

/**
 * Each call reads the current clock. A date 5 s ahead gives 5000, a date 1 ms past gives -1, which
 * becomes null, and a null date gives null.
 */
fun getTimeLeftInMillis(date: Date?) =
  date?.time?.minus(Date().time)?.takeIf { it >= 0 }
