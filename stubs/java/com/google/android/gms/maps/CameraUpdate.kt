// Stand-in for the Maps SDK's CameraUpdate and CameraUpdateFactory (com.google.android.gms.maps,
// play-services-maps; see SupportMapFragment.kt): where a camera move goes.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.LatLng

class CameraUpdate internal constructor(internal val target: LatLng, internal val zoom: Float)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate(latLng, zoom)
}
