/*
 * Draws a full-width grey horizontal line with the or_label text centered over it; the label's
 * white background hides the line behind the text, so the line appears broken around the word.
 */
package ch.mitaza.android.presentation.loginregister.main.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ch.mystore.android.R

@Composable
fun SeparatorOU(){
    val defaultMargin = dimensionResource(id = R.dimen.default_margin)
    val defaultDoubleMargin = dimensionResource(id = R.dimen.default_double_margin)
    Box(modifier = Modifier
        .fillMaxWidth()
        .padding(top = 20.dp, bottom = defaultMargin), contentAlignment = Alignment.TopStart){
        // Aligned to the Box center, so the line sits at the label's mid-height rather than at the
        // top where contentAlignment would place it.
        Divider(modifier = Modifier
            .align(Alignment.Center)
            .fillMaxWidth(),
            color = colorResource(
                id = R.color.grey2
            ), thickness = 1.dp, startIndent = 0.dp)
        // The padding comes after the white background, so the gap cleared in the line is wider
        // than the text by twice default_double_margin.
        Text(text = stringResource(id = R.string.or_label), modifier = Modifier
            .align(Alignment.Center)
            .background(colorResource(id = R.color.White))
            .padding(
                start = defaultDoubleMargin,
                end = defaultDoubleMargin
            ), color = colorResource(
            id = R.color.login_grey_font
        ), fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }
}
