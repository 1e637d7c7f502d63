/*
 * Draws a page indicator for an accompanist pager: a row of at most maxDisplayedIndicators hollow
 * dots, an optional "+N" label, and one filled dot that slides over the row as the pager scrolls.
 * Sizes are converted to pixels first because the sliding dot is placed with an integer pixel
 * offset. The counts computed from pagerState decide how many dots to draw and what the label
 * shows. The Box stacks the row and the sliding dot, both aligned to the start edge.
 */
package ch.mitaza.android.search.presentation.results

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.pager.PagerState

@Composable
fun MyHorizontalPagerIndicator(
    pagerState: PagerState,
    modifier: Modifier = Modifier,
    activeColor: Color = LocalContentColor.current.copy(alpha = LocalContentAlpha.current),
    inactiveColor: Color = activeColor,
    indicatorWidth: Dp = 8.dp,
    indicatorHeight: Dp = indicatorWidth,
    spacing: Dp = indicatorWidth / 2,
    maxDisplayedIndicators: Int = 4,
) {
    val indicatorWidthPx = LocalDensity.current.run { indicatorWidth.roundToPx() }
    val spacingPx = LocalDensity.current.run { spacing.roundToPx() }

    // With 10 pages and the default limit of 4, this gives 4 dots and 6 pages in remainingCount.
    val indicatorCount: Int = pagerState.pageCount.coerceAtMost(maxDisplayedIndicators)
    val remainingCount: Int = pagerState.pageCount - indicatorCount
    // Pages past the visible window are subtracted: at page 0 the label is "+6", at page 5 it is
    // "+4" (6 minus 2), and from page 9 on it is 0.
    val notDisplayedCount: Int =
        remainingCount - (pagerState.currentPage - indicatorCount + 1).coerceAtLeast(0)
    Box(
        modifier = modifier,
        contentAlignment = Alignment.CenterStart,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(spacing),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            repeat(indicatorCount) {
                Box(
                    Modifier
                        .size(indicatorWidth, indicatorHeight)
                        .background(
                            color = inactiveColor,
                            shape = MyShape(),
                        ),
                )
            }
            if (notDisplayedCount > 0) {
                Text(
                    text = "+$notDisplayedCount",
                    modifier = Modifier.width(16.dp),
                    color = activeColor,
                    fontSize = 12.sp,
                )
            } else if (indicatorCount < pagerState.pageCount) {
                Text(
                    text = "",
                    modifier = Modifier.width(16.dp),
                    color = activeColor,
                    fontSize = 12.sp,
                )
            }
        }

        Box(
            modifier = Modifier
                .offset {
                    // Clamped to the last dot, so from page 3 onward the filled dot stays on the
                    // fourth ring instead of moving past the row.
                    val scrollPosition: Float =
                        (pagerState.currentPage + pagerState.currentPageOffset).coerceIn(
                            0f,
                            (indicatorCount - 1).coerceAtLeast(0).toFloat(),
                        )

                    // One step is dot width plus spacing: at 16px and 8px, a position of 1.5 moves
                    // the dot 36px.
                    IntOffset(
                        x = ((spacingPx + indicatorWidthPx) * scrollPosition).toInt(),
                        y = 0,
                    )
                }
                .size(indicatorWidth, indicatorHeight)
                .background(
                    color = activeColor,
                    shape = CircleShape,
                ),
        )
    }
}
