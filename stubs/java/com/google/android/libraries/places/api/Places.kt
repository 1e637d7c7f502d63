// Stand-in for the Google Places SDK entry point (com.google.android.libraries.places.api.Places),
// which is not served in a version with the API PlacesInteractor calls. It hands out a PlacesClient
// that answers from a small built-in list of Swiss addresses (see net/PlacesClient.kt).
package com.google.android.libraries.places.api

import android.content.Context
import com.google.android.libraries.places.api.net.PlacesClient

object Places {

    private var apiKey: String? = null

    fun initialize(context: Context, apiKey: String) {
        this.apiKey = apiKey
    }

    fun isInitialized(): Boolean = apiKey != null

    fun createClient(context: Context): PlacesClient {
        check(isInitialized()) { "Places must be initialized first" }
        return PlacesClient()
    }
}
