// Stand-in for the Google Places SDK client and its requests/responses
// (com.google.android.libraries.places.api.net): only the members PlacesInteractor calls. There is
// no Places service here, so predictions and place details come from a small built-in list of
// Swiss addresses. A query matches an address whose full text holds every word of the query,
// ignoring case.
package com.google.android.libraries.places.api.net

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AddressComponent
import com.google.android.libraries.places.api.model.AddressComponents
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.Locale

/**
 * Answers each request with a Task that is already complete when returned (Tasks.forResult or
 * Tasks.forException), whereas the SDK's tasks complete only after a call to the Places service; a
 * prediction's placeId can be passed straight to fetchPlace.
 */
class PlacesClient internal constructor() {

    private class Address(
        val street: String, val number: String, val zip: String, val city: String,
        val lat: Double, val lng: Double,
    ) {
        /**
         * Ids come from the address, so Bahnhofstrasse 1 in 8001 gives "ch-8001-bahnhofstrasse-1",
         * whereas the SDK hands out opaque place ids.
         */
        val placeId = "ch-$zip-" + "$street-$number".lowercase(Locale.ROOT).replace(' ', '-')
        val primaryText = "$street $number"
        val secondaryText = "$zip $city, Switzerland"
        val fullText = "$primaryText, $secondaryText"
    }

    private val addresses = listOf(
        Address("Bahnhofstrasse", "1", "8001", "Zürich", 47.3669, 8.5397),
        Address("Limmatquai", "2", "8001", "Zürich", 47.3695, 8.5433),
        Address("Marktgasse", "1", "3011", "Bern", 46.9484, 7.4441),
        Address("Kramgasse", "10", "3011", "Bern", 46.9478, 7.4501),
        Address("Freie Strasse", "1", "4001", "Basel", 47.5579, 7.5890),
        Address("Pilatusstrasse", "1", "6003", "Luzern", 47.0497, 8.3081),
        Address("Rue du Rhône", "1", "1204", "Genève", 46.2035, 6.1462),
        Address("Avenue de la Gare", "1", "1003", "Lausanne", 46.5180, 6.6310),
    )

    /** Every address is in Switzerland, so a country other than "ch" finds nothing. */
    fun findAutocompletePredictions(
        request: FindAutocompletePredictionsRequest
    ): Task<FindAutocompletePredictionsResponse> {
        val words = request.query.orEmpty().lowercase(Locale.ROOT).split(Regex("\\s+")).filter { it.isNotEmpty() }
        val inCountry = request.country == null || request.country.equals("ch", ignoreCase = true)
        val predictions = if (words.isEmpty() || !inCountry) emptyList() else addresses
            .filter { address -> words.all { address.fullText.lowercase(Locale.ROOT).contains(it) } }
            .map { AutocompletePrediction(it.placeId, it.primaryText, it.secondaryText) }
        return Tasks.forResult(FindAutocompletePredictionsResponse(predictions))
    }

    /** An unknown place id fails with an ApiException whose status is NOT_FOUND. */
    fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse> {
        val address = addresses.firstOrNull { it.placeId == request.placeId }
            ?: return Tasks.forException(ApiException(Status(NOT_FOUND, "No place ${request.placeId}")))
        val fields = request.placeFields
        val components = AddressComponents(listOf(
            AddressComponent(address.street, listOf("route")),
            AddressComponent(address.number, listOf("street_number")),
            AddressComponent(address.zip, listOf("postal_code")),
            AddressComponent(address.city, listOf("locality", "political")),
            AddressComponent("Switzerland", listOf("country", "political")),
        ))
        val place = Place(
            id = address.placeId.takeIf { Place.Field.ID in fields },
            address = address.fullText.takeIf { Place.Field.ADDRESS in fields },
            latLng = LatLng(address.lat, address.lng).takeIf { Place.Field.LAT_LNG in fields },
            addressComponents = components.takeIf { Place.Field.ADDRESS_COMPONENTS in fields },
        )
        return Tasks.forResult(FetchPlaceResponse(place))
    }

    private companion object {
        const val NOT_FOUND = 9011
    }
}

class FindAutocompletePredictionsRequest private constructor(
    val country: String?,
    val sessionToken: AutocompleteSessionToken?,
    val query: String?,
) {
    class Builder internal constructor() {
        private var country: String? = null
        private var sessionToken: AutocompleteSessionToken? = null
        private var query: String? = null

        fun setCountry(country: String?) = apply { this.country = country }
        /**
         * The token is kept, but no call here reads it; the SDK uses it to group a session's
         * requests for billing.
         */
        fun setSessionToken(sessionToken: AutocompleteSessionToken?) = apply { this.sessionToken = sessionToken }
        fun setQuery(query: String?) = apply { this.query = query }
        fun build() = FindAutocompletePredictionsRequest(country, sessionToken, query)
    }

    companion object {
        fun builder() = Builder()
    }
}

class FindAutocompletePredictionsResponse(val autocompletePredictions: List<AutocompletePrediction>)

class FetchPlaceRequest private constructor(
    val placeId: String,
    val placeFields: List<Place.Field>,
    val sessionToken: AutocompleteSessionToken?,
) {
    class Builder internal constructor(private val placeId: String, private val placeFields: List<Place.Field>) {
        private var sessionToken: AutocompleteSessionToken? = null

        fun setSessionToken(sessionToken: AutocompleteSessionToken?) = apply { this.sessionToken = sessionToken }
        fun build() = FetchPlaceRequest(placeId, placeFields, sessionToken)
    }

    companion object {
        fun builder(placeId: String, placeFields: List<Place.Field>) = Builder(placeId, placeFields)
    }
}

class FetchPlaceResponse(val place: Place)
