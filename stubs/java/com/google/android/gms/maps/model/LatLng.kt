// Stand-in for the Maps SDK's LatLng (com.google.android.gms.maps.model, play-services-maps; see
// ../SupportMapFragment.kt): a point in degrees.
package com.google.android.gms.maps.model

data class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)
