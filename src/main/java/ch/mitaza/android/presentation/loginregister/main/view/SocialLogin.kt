/*
 * Draws a social sign-in row: a grey caption on the left and three tappable cards on the right,
 * each passing its tap straight to the matching callback from the caller. The function holds no
 * state, and the caller decides what each click does. The two margin dimension resources set the
 * row padding, corner radius, elevation and card gaps, so editing those resources changes all of
 * them together.
 */
package ch.mitaza.android.presentation.loginregister.main.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ch.mystore.android.R

/**
 * The clickable Card overload that takes onClick is experimental in Compose Material, so the
 * opt-in is needed for the three cards below.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SocialLogin(
    label: String,
    onFacebookClick: () -> Unit,
    onGoogleClick: () -> Unit,
    onAppleClick: () -> Unit
) {

    // margin is used for the row's top and end padding and for every card's corner radius and
    // elevation, while doubleMargin only sets the gaps between cards.
    val margin = dimensionResource(id = R.dimen.default_margin)
    val doubleMargin = dimensionResource(id = R.dimen.default_double_margin)
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // SpaceBetween pushes the caption to the start and the card group to the end. Padding is
        // positional (start, top, end, bottom), so only the top and end get margin.
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .padding(0.dp, margin, margin, 0.dp)
                .fillMaxWidth()
        ) {
            // CenterVertically overrides the row's Top alignment for the caption alone, centring
            // it against the 54dp-high cards.
            Text(text = label,
                    color = colorResource(id = R.color.login_grey_font),
                    fontSize = 16.sp,
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(start = 12.dp)
                )
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Card(
                    onClick = onFacebookClick,
                    modifier = Modifier
                        .height(54.dp)
                        .width(52.dp),
                    shape = RoundedCornerShape(margin),
                    backgroundColor = MaterialTheme.colors.background,
                    elevation = margin
                ) {
                    FacebookLoginIcon()
                }
                // Padding on an empty Spacer applies to both sides, so with doubleMargin d the gap
                // is 2d wide. For example, a d of 8dp gives 16dp.
                Spacer(modifier = Modifier.padding(doubleMargin))
                Card(
                    onClick = onGoogleClick,
                    modifier = Modifier
                        .height(54.dp)
                        .width(52.dp),
                    shape = RoundedCornerShape(margin),
                    backgroundColor = MaterialTheme.colors.background,
                    elevation = margin
                ) {
                    GoogleLoginIcon()
                }
                Spacer(modifier = Modifier.padding(doubleMargin))
                // The end padding comes before the size modifiers, so the card keeps its 52dp face
                // and 10dp of space is added outside it, making its slot 62dp wide.
                Card(
                    onClick = onAppleClick,
                    modifier = Modifier
                        .padding(end = 10.dp)
                        .height(54.dp)
                        .width(52.dp),
                    shape = RoundedCornerShape(margin),
                    backgroundColor = MaterialTheme.colors.background,
                    elevation = margin
                ) {
                    AppleLoginIcon()
                }
            }
        }
    }
}
