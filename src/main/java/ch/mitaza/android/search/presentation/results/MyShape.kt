/*
 * Builds a ring-shaped outline by subtracting an inset oval from an outer oval, so a background
 * drawn with this shape fills only the band between them.
 */
package ch.mitaza.android.search.presentation.results

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class MyShape : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density,
    ): Outline {
        // Thickness scales with height: a 24px tall shape gets a 2px band.
        val borderThickness = size.height / 12 // Adjust for desired thickness
        val path = Path().apply {
            // The outer oval ends one pixel short of the right and bottom edges.
            addOval(Rect(0f, 0f, size.width - 1, size.height - 1)) // Outer oval
        }

        val innerPath = Path().apply {
            addOval(
                Rect(
                    borderThickness,
                    borderThickness,
                    size.width - 1 - borderThickness,
                    size.height - 1 - borderThickness,
                ),
            ) // Inner oval (inset)
        }

        val combinedPath = Path().apply {
            // Difference removes the inner oval's area from the outer one.
            op(path, innerPath, PathOperation.Difference) // Keep the area *between* the ovals
        }

        return Outline.Generic(combinedPath)
    }
}
