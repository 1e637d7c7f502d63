// Stand-in for the Google Places SDK model types (com.google.android.libraries.places.api.model):
// only the members PlacesInteractor reads. Filled by the stand-in PlacesClient.
package com.google.android.libraries.places.api.model

import android.text.SpannableString
import android.text.style.CharacterStyle
import com.google.android.gms.maps.model.LatLng
import java.util.UUID

class AutocompleteSessionToken private constructor(private val id: String) {
    override fun toString() = id

    companion object {
        fun newInstance() = AutocompleteSessionToken(UUID.randomUUID().toString())
    }
}

/** A place with only the fields its request asked for; the others are null. */
class Place(
    val id: String?,
    val address: String?,
    val latLng: LatLng?,
    val addressComponents: AddressComponents?,
) {
    enum class Field { ID, ADDRESS, LAT_LNG, ADDRESS_COMPONENTS }
}

class AddressComponents(private val components: List<AddressComponent>) {
    fun asList(): List<AddressComponent> = components
}

/** One part of an address, such as "8001" with the type "postal_code". */
class AddressComponent(val name: String, val types: List<String>)

/** A suggested place; the style, when given, is not applied (the texts come back plain). */
class AutocompletePrediction(
    val placeId: String,
    private val primaryText: String,
    private val secondaryText: String,
) {
    fun getPrimaryText(style: CharacterStyle?) = SpannableString(primaryText)

    fun getSecondaryText(style: CharacterStyle?) = SpannableString(secondaryText)

    fun getFullText(style: CharacterStyle?) = SpannableString("$primaryText, $secondaryText")
}
