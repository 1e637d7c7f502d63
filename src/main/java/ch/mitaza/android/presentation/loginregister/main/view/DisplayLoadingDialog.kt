package ch.mitaza.android.presentation.loginregister.main.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

/**
 * A spinner in a dialog over the form while a request runs. Back or a tap outside calls
 * onStopListener; the caller decides whether that hides the dialog.
 */
@Composable
fun DisplayLoadingDialog(onStopListener: () -> Unit) {
    Dialog(onDismissRequest = onStopListener) {
        Box(
            modifier = Modifier
                .size(96.dp)
                .background(Color.White, RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator()
        }
    }
}
