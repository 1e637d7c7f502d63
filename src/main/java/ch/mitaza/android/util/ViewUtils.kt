/*
 * Adds a blink animation to views and a tint from a colour resource to image views.
 */
package ch.mitaza.android.util

import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import android.content.res.ColorStateList

/**
 * Blinks the view three times to draw the eye to it, ending fully visible.
 */
fun View.flash() {
    // Cancelling stops a flash already running, because withEndAction does not fire on cancel.
    animate().cancel()
    alpha = 1f
    val blink = object : Runnable {
        var count = 0
        override fun run() {
            // After the increment, count runs 1 to 6: odd steps fade to 0.2 and even steps return
            // to 1, in six steps of 150 ms.
            if (count++ < 6) {
                animate().alpha(if (count % 2 == 1) 0.2f else 1f).setDuration(150).withEndAction(this).start()
            }
        }
    }
    blink.run()
}

fun ImageView.setTint(@ColorRes colorRes: Int) {
    ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ContextCompat.getColor(context, colorRes)))
}
