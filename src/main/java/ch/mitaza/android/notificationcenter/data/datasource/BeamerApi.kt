package ch.mitaza.android.notificationcenter.data.datasource

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Beamer, the outside service that keeps the notification feed.
 */
interface BeamerApi {

    /**
     * How many posts matching the filter this user has not read yet.
     */
    @GET("v0/unread/count")
    fun getUnreadCount(
            @Query("product_id") productId: String,
            @Query("user_id") userId: String?,
            @Query("filter") filter: String?,
            @Query("language") language: String
    ): Single<UnreadCountNM>
}

data class UnreadCountNM(val count: Int)
