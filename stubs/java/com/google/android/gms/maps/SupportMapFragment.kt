// Stand-in for the Maps SDK's SupportMapFragment (com.google.android.gms.maps, play-services-maps).
// The served library draws its map through the Play services app, which is missing here, so its
// fragment never calls back. This one shows a plain view in the map's place and, like the map once
// ready, hands its GoogleMap to getMapAsync callbacks on the main thread.
package com.google.android.gms.maps

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

class SupportMapFragment : Fragment() {

    private val map = GoogleMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        View(inflater.context)

    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }
}
