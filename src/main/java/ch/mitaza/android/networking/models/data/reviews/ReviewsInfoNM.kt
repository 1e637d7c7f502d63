/*
 * Summarizes reviews as an average rating, a review count and an optional featured review.
 */
package ch.mitaza.android.networking.models.data.reviews

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class ReviewsInfoNM(
  val averageRating: Float,
  val numberOfReviews: Int,
  val featuredReview: ReviewNM?
) : Parcelable
