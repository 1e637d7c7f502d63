// Stand-in for the Maps SDK's GoogleMap (com.google.android.gms.maps, play-services-maps; see
// SupportMapFragment.kt): a map without tiles that keeps its camera position. As on a device, each
// camera move ends with the camera-idle callback, posted to the main thread once the move settles.
package com.google.android.gms.maps

import android.os.Handler
import android.os.Looper
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

class GoogleMap internal constructor() {

    fun interface OnCameraIdleListener {
        fun onCameraIdle()
    }

    var cameraPosition: CameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f)
        private set

    val uiSettings = UiSettings()

    var isMyLocationEnabled = false

    private var onCameraIdleListener: OnCameraIdleListener? = null

    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) {
        onCameraIdleListener = listener
    }

    fun moveCamera(update: CameraUpdate) {
        cameraPosition = CameraPosition(update.target, update.zoom)
        Handler(Looper.getMainLooper()).post { onCameraIdleListener?.onCameraIdle() }
    }
}
