/*
 * Holds a review author's name and location, both nullable, as a Parcelable.
 */
package ch.mitaza.android.networking.models.data.reviews

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AuthorND(
        val name: String?,
        val location: String?) : Parcelable
