/*
 * Wraps the Places SDK in RxJava Singles to search addresses restricted to country code "ch" and
 * turn a chosen prediction into a SelectedPlace. init must run first to create the shared client.
 * getPredictions then opens an autocomplete session token, which getSelectedPlace reuses through
 * getPlaceDetails, so getPredictions must precede getSelectedPlace. Both SDK task callbacks are
 * bridged to the Single emitter.
 */
package ch.mitaza.android.domain

import android.content.Context
import ch.mitaza.android.domain.address.SelectedPlace
import com.google.android.gms.common.api.ApiException
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import io.reactivex.Single
import timber.log.Timber

class PlacesInteractor(
    private val apiKey: String,
    private val appContext: Context,
) {

    /**
     * Assigned only in init; any request made before init fails on access.
     */
    private lateinit var placesClient: PlacesClient
    /**
     * Replaced on each getPredictions call and read by both request builders, so details requests
     * use the token of the latest search.
     */
    private lateinit var token: AutocompleteSessionToken

    /**
     * The SDK is initialized once per process, but every call creates a new client.
     */
    fun init() {
        if (!Places.isInitialized()) {
            Places.initialize(appContext, apiKey)
        }

        placesClient = Places.createClient(appContext)
    }

    /**
     * Requests only ID, address, coordinates and address components, which are all that
     * getSelectedPlace reads.
     */
    private fun getPlaceDetails(placeId: String) = Single.create<Place> { eventEmitter ->
        // Specify the fields to return.
        val placeFields =
            listOf(Place.Field.ID, Place.Field.ADDRESS, Place.Field.LAT_LNG, Place.Field.ADDRESS_COMPONENTS)

        // Construct a request object, passing the place ID and fields list.
        val request = FetchPlaceRequest.builder(placeId, placeFields)
            .setSessionToken(token)
            .build()

        placesClient.fetchPlace(request)
            .addOnSuccessListener { response ->
                eventEmitter.onSuccess(response.place)
            }
            .addOnFailureListener { exception ->
                if (exception is ApiException) {
                    // An ApiException is reduced to its status code, so subscribers receive a
                    // plain Throwable rather than the SDK exception type.
                    val statusCode = exception.statusCode
                    eventEmitter.onError(Throwable("StatusCode; $statusCode"))
                } else {
                    eventEmitter.onError(exception)
                }
            }
    }


    /**
     * The token is replaced when this is called, not when the Single is subscribed; the request
     * reads the field later, at subscription.
     */
    fun getPredictions(query: String): Single<List<Prediction>> {
        // A new session starts with every query; place details reuse it.
        token = AutocompleteSessionToken.newInstance()

        return Single.create<List<Prediction>> { eventEmitter ->
            val request = FindAutocompletePredictionsRequest.builder()
                .setCountry("ch")
                .setSessionToken(token)
                .setQuery(query)
                .build()

            // Built fresh on each subscription, so resubscribing does not accumulate earlier
            // results.
            val predictionList = mutableListOf<Prediction>()

            placesClient.findAutocompletePredictions(request)
                .addOnSuccessListener { response ->

                    for (prediction in response.autocompletePredictions) {
                        predictionList.add(
                            Prediction(
                                placeId = prediction.placeId,
                                fullText = prediction.getFullText(null).toString(),
                                primaryText = prediction.getPrimaryText(null).toString(),
                                secondaryText = prediction.getSecondaryText(null).toString()
                            )
                        )
                        Timber.i(prediction.placeId)
                        Timber.i(prediction.getPrimaryText(null).toString())
                    }
                    // An empty response emits an empty list rather than an error.
                    eventEmitter.onSuccess(predictionList)
                }
                .addOnFailureListener { exception: Exception? ->
                    if (exception is ApiException) {
                        Timber.e("Place not found: %s", exception.statusCode)
                    }
                    // Only a non-null exception is forwarded to the emitter.
                    if (exception != null) {
                        eventEmitter.onError(exception)
                    }
                }
        }
    }

    /**
     * fullText is private, so callers outside this class read only the ID, primary and secondary
     * text.
     */
    data class Prediction(
        val placeId: String,
        private val fullText: String?,

        val primaryText: String?,
        val secondaryText: String?
    )

    /**
     * For "Bahnhofstrasse 1, 8001 Zürich, Switzerland", the street is "Bahnhofstrasse 1", and an
     * address without a comma is kept whole. A missing locality or postal_code component becomes
     * "N/A", and missing coordinates become 0.0.
     */
    fun getSelectedPlace(placeId: String) = getPlaceDetails(placeId)
        .map { place ->
            SelectedPlace(
                id = null,
                placeId = placeId,
                fullAddress = place.address,
                // Street is the part of the address before the first comma.
                streetAddress = place.address?.let { address ->
                    address.substring(0, address.indexOf(',').takeIf { it >= 0 } ?: address.length)
                },
                city = place.addressComponents?.asList()?.firstOrNull { it.types.contains("locality") }?.name
                    ?: "N/A",
                cityId = null,
                previewMessage = null,
                lat = place.latLng?.latitude ?: 0.0,
                lng = place.latLng?.longitude ?: 0.0,
                postalCode = place.addressComponents?.asList()?.firstOrNull { it.types.contains("postal_code") }?.name
                    ?: "N/A",
            )
        }
}
