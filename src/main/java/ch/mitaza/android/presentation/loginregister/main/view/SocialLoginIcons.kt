/*
 * Draws the social provider marks as a bold white initial centred in a filled circle. The three
 * public composables differ only in the letter and colour they pass to the shared private builder,
 * so a new provider needs just one more one-line call.
 */
package ch.mitaza.android.presentation.loginregister.main.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The provider marks inside the social login cards: a filled circle with the provider's initial.
 */
@Composable
private fun SocialLoginIcon(initial: String, background: Color) {
    // fillMaxSize comes before padding, so the circle takes the parent's size less 10dp on each
    // side; in a 48dp box it is 28dp across.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(10.dp)
            .background(background, CircleShape),
        contentAlignment = Alignment.Center
    ) {
        Text(text = initial, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
fun FacebookLoginIcon() = SocialLoginIcon("f", Color(0xFF1877F2))

@Composable
fun GoogleLoginIcon() = SocialLoginIcon("G", Color(0xFFDB4437))

@Composable
fun AppleLoginIcon() = SocialLoginIcon("A", Color.Black)
