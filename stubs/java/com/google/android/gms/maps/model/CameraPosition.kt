// Stand-in for the Maps SDK's CameraPosition (com.google.android.gms.maps.model, play-services-maps;
// see ../SupportMapFragment.kt): the point the camera looks at, and its zoom.
package com.google.android.gms.maps.model

data class CameraPosition(@JvmField val target: LatLng, @JvmField val zoom: Float)
