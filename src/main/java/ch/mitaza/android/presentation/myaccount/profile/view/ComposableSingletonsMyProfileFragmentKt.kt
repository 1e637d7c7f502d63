/*
 * Holds one shared composable lambda that fills the delete account button's row with its label.
 */
package ch.mitaza.android.presentation.myaccount.profile.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import ch.mystore.android.R

internal object `ComposableSingletons$MyProfileFragmentKt` {
    // Content of the delete account button
    internal val `lambda-1`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.delete_account_btn_title).uppercase(), color = Color.White, fontSize = 16.sp)
    }
}
