/*
 * Holds one review (id, author, creation date, rating, text) as a Parcelable.
 */
package ch.mitaza.android.networking.models.data.reviews

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ReviewNM (
  val id: String?,
  val author : AuthorND?,
  val creationDate : String?,
  val rating : Float,
  val text : String?): Parcelable
