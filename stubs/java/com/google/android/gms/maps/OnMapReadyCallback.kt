// Stand-in for the Maps SDK's OnMapReadyCallback (com.google.android.gms.maps, play-services-maps;
// see SupportMapFragment.kt for why the served library can't run here).
package com.google.android.gms.maps

fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}
