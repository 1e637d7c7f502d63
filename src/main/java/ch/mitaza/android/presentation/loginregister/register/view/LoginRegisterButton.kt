/*
 * Renders a full-width, square-cornered button filled with the theme color resource and showing
 * its title in bold white. The caller supplies the enabled state and the click action.
 */
package ch.mitaza.android.presentation.loginregister.register.view

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun LoginRegisterButton(enabled: Boolean, buttonTitle: String, onClick: () -> Unit){
    // Padding comes after height in the chain, so it is taken out of the 58 dp rather than added
    // to it. The filled area is therefore 58 − 12 = 46 dp tall, and 24 dp narrower than the
    // parent.
    Button(
        modifier = Modifier
            .fillMaxWidth()
            .height(58.dp)
            .padding(start = 12.dp, end = 12.dp, bottom = 12.dp),
        onClick = onClick,
        enabled = enabled,
        shape = RoundedCornerShape(0.dp),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = colorResource( id = ch.mystore.android.R.color.deindealtheme_color)
        )
    ) {
        // The explicit color overrides the content color Button supplies, so the title stays white
        // even while the button is disabled.
        Text(text = buttonTitle, color = colorResource(id = ch.mystore.android.R.color.White), fontWeight = FontWeight.Bold)
    }
}
