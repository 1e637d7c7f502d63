// Stand-in for the Maps SDK's UiSettings (com.google.android.gms.maps, play-services-maps; see
// SupportMapFragment.kt): the map's control switches.
package com.google.android.gms.maps

class UiSettings internal constructor() {
    var isMyLocationButtonEnabled = false
}
