/*
 * Holds three lambdas for a search app bar: a white back arrow, a placeholder row with a search
 * icon beside hint text, and a white close icon. Each sits in a field of one singleton object, so
 * the lambda is created once and the same instance is reused on every read.
 */
package ch.mitaza.android.search.presentation.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material.icons.filled.ArrowBack

@Suppress("ktlint")
internal object ComposableSingletonsSearchAppBarKt {
    @JvmField
    val lambda1 = composableLambdaInstance(-406991471, false, @Composable {
        Icon(
            Icons.Filled.ArrowBack,
            contentDescription = "back",
            tint = Color.White
        )
    })

    @JvmField
    val lambda2 = composableLambdaInstance(176679978, false, @Composable {
        // Start padding follows layout direction, so the placeholder is inset from the right edge
        // in right-to-left locales; vertical centering lines the 18.sp hint up with the icon.
        Row(
            modifier = Modifier.padding(start = 5.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                Icons.Default.Search,
                contentDescription = "Search Icon",
                tint = Color.White
            )
            // The hint comes from a string resource, so it follows the device locale, and medium
            // content alpha dims it below full white.
            Text(
                text = stringResource(ch.mystore.android.R.string.search_bar_hint),
                color = Color.White,
                fontSize = 18.sp,
                modifier = Modifier.alpha(ContentAlpha.medium)
            )
        }
    })

    @JvmField
    val lambda3 = composableLambdaInstance(296958033, false, @Composable {
        Icon(
            Icons.Default.Close,
            contentDescription = "Close Icon",
            tint = Color.White
        )
    })
}
