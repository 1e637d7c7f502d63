/*
 * Declares one Retrofit call that fetches the deep-link pattern list from a well-known path
 * relative to the base URL.
 */
package ch.mitaza.android.networking.api

import ch.mitaza.android.networking.models.Pattern
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Headers

interface DeepLinkSchemaApi {
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET(".well-known/deeplink-schema.json")
    fun getDeepLinkSchema() : Single<List<Pattern>>
}
