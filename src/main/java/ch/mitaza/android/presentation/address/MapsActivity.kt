/*
 * Lets the user pick a place on a Google map and hands it back to the caller as a SelectedPlace
 * result. A caller starts it through buildIntent. If coordinates are passed, the map opens at that
 * point. Otherwise it shows a fixed fallback point, then tries the device location: the last known
 * fix, or else a single fresh fix. Each time the camera stops, the map centre becomes the
 * selection and is reverse-geocoded off the main thread to fill the address and postal-code
 * fields. Confirming geocodes that point again and, if a postal code is present, finishes with
 * RESULT_OK.
 */
package ch.mitaza.android.presentation.address

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import ch.mitaza.android.databinding.ActivityMapsBinding
import ch.mitaza.android.domain.address.SelectedPlace
import ch.mitaza.android.presentation.MitaZaActivity
import ch.mitaza.android.util.flash
import ch.mystore.android.R
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.Locale
import timber.log.Timber

class MapsActivity : MitaZaActivity(), OnMapReadyCallback {

    private lateinit var binding: ActivityMapsBinding
    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient
    private lateinit var geocoder: Geocoder
    private var lastKnownLocation: Location? = null
    private var locationCallback: LocationCallback? = null
    private var locationPermissionGranted: Boolean = false
    private lateinit var map: GoogleMap
    /**
     * 1000.0 lies outside any valid latitude or longitude and means no point is chosen yet.
     * updateLocationUI checks both values against it, and the camera-idle listener overwrites them
     * with the map centre.
     */
    private var selectedLocationLat: Double = 1000.0
    private var selectedLocationLon: Double = 1000.0

    /**
     * True when the activity was started without coordinates. Only then does updateLocationUI look
     * up the device location, so a point passed in is not replaced by the device location.
     */
    private var calledForMyLocation = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMapsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Read once here. getLocationPermission and onRequestPermissionsResult change it later.
        locationPermissionGranted = ContextCompat.checkSelfPermission(
            applicationContext,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        // The value counts, not only the key's presence. buildIntent always writes the key, even
        // when lat is null.
        calledForMyLocation = intent.extras?.get("extra_lat") == null

        // If the extra is missing, the 1000.0 default keeps the no-point sentinel.
        selectedLocationLat = intent.extras?.getDouble("extra_lat", 1000.0) ?: 1000.0
        selectedLocationLon = intent.extras?.getDouble("extra_lon", 1000.0) ?: 1000.0

        geocoder = Geocoder(this, Locale.getDefault())

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment
        // onMapReady runs later. The map field stays uninitialised until then, so nothing that
        // touches map may run before it.
        mapFragment.getMapAsync(this)

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)

        // Back button functionality
        binding.ivBack.setOnClickListener {
            onBackPressed()
        }

        binding.btnConfirm.setOnClickListener {
            onConfirm()
        }

        // The keyboard's Done action confirms just as the button does. Other actions return false
        // so their default handling still runs.
        binding.etPostalCode.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onConfirm()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    override fun onDestroy() {
        // Removes a pending fresh-fix request, so its callback cannot touch the map or views after
        // the activity is gone.
        locationCallback?.let { fusedLocationProviderClient.removeLocationUpdates(it) }
        locationCallback = null
        super.onDestroy()
    }


    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        // Must come after map is assigned, because updateLocationUI and everything it reaches uses
        // map.
        updateLocationUI() // Update the location UI

        // Fires after every camera stop, including the moveCamera calls in this class, so the
        // selection always follows the map centre. Each stop replaces the postal-code field,
        // dropping any manual edit.
        map.setOnCameraIdleListener {
            selectedLocationLat = map.cameraPosition.target.latitude
            selectedLocationLon = map.cameraPosition.target.longitude

            // Geocoder lookups block, so they run on the io scheduler, and views are updated on
            // the main thread. An empty Maybe (no address) calls neither lambda and leaves the
            // fields unchanged.
            addSubscription(getAddressByCoordinates(selectedLocationLat, selectedLocationLon)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { address ->
                        binding.tvAddress.setText(address?.getAddressLine(0))
                        binding.etPostalCode.setText(address?.postalCode)
                    }, { error ->
                        Timber.e(error)
                    }
                ))
        }
    }

    private fun getDeviceLocation() {
        try {
            if (locationPermissionGranted) {
                // Get last location
                fusedLocationProviderClient.lastLocation.addOnCompleteListener(this) { task ->
                    if (task.isSuccessful) {
                        // The result can be null when the provider has no cached fix, which leads
                        // to the fallback branch below.
                        lastKnownLocation = task.result
                        if (lastKnownLocation != null) {
                            map.moveCamera(
                                CameraUpdateFactory.newLatLngZoom(
                                    LatLng(
                                        lastKnownLocation!!.latitude,
                                        lastKnownLocation!!.longitude
                                    ), 18f
                                )
                            )
                        } else {
                            // Same fallback point and zoom 7 that updateLocationUI uses when no
                            // point is given.
                            map.moveCamera(
                                CameraUpdateFactory.newLatLngZoom(
                                    LatLng(
                                        46.917958, 8.256586
                                    ), 7f
                                )
                            )

                            // No last known location yet, so request a fresh one
                            requestLocation()
                        }
                    } else {
                        Timber.d("Current location is null. Using defaults.")
                        Timber.e(task.exception)
                        // When the lookup fails, the my-location button is hidden and the map
                        // stays where updateLocationUI put it.
                        map.uiSettings.isMyLocationButtonEnabled = false
                    }
                }
            }
        } catch (e: SecurityException) {
            // Thrown if the permission is missing when the call is made. It is only logged.
            Timber.e(e)
        }
    }

    /**
     * Only reached from getDeviceLocation, and only after locationPermissionGranted was checked.
     */
    @SuppressLint("MissingPermission")
    private fun requestLocation() {
        Timber.d("Requesting location...")
        // The spinner stays visible until the first result arrives in the callback below.
        binding.progressBar.visibility = View.VISIBLE

        // The 1000 ms interval matters only until the first result, because the callback then
        // unregisters itself.
        val locationRequest = LocationRequest().apply {
            interval = 1000
            fastestInterval = 1000
            priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        }
        fusedLocationProviderClient.requestLocationUpdates(
            locationRequest,
            object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    super.onLocationResult(locationResult)

                    if (locationResult.locations.isNotEmpty()) {
                        // last() is the newest fix in the batch.
                        lastKnownLocation = locationResult.locations.last()
                        map.moveCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                LatLng(
                                    lastKnownLocation!!.latitude,
                                    lastKnownLocation!!.longitude
                                ), 18f
                            )
                        )
                    }

                    Timber.d("Stop listening to location updates")
                    // Stop listening for location updates
                    fusedLocationProviderClient.removeLocationUpdates(this)
                    binding.progressBar.visibility = View.GONE
                }
            }.also { locationCallback = it },
            Looper.getMainLooper()
        )
    }

    /**
     * Runs from onMapReady, and again after the permission is granted. In that case the camera is
     * moved a second time and the device lookup runs a second time.
     */
    private fun updateLocationUI() {
        try {
            if (locationPermissionGranted) {
                map.isMyLocationEnabled = true
                map.uiSettings.isMyLocationButtonEnabled = true
            } else {
                map.isMyLocationEnabled = false
                map.uiSettings.isMyLocationButtonEnabled = false
                lastKnownLocation = null
                // The user's answer arrives in onRequestPermissionsResult, which calls this method
                // again if the permission was granted.
                getLocationPermission()
            }
        } catch (e: SecurityException) {
            Timber.e("Exception: %s", e.message)
        }

        // in case we already have a location selected we move there
        if (selectedLocationLat != 1000.0 && selectedLocationLon != 1000.0) {
            map.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        selectedLocationLat,
                        selectedLocationLon
                    ), 18f
                )
            )
        } else {
            // move to Switzerland
            map.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        46.917958, 8.256586
                    ), 7f
                )
            )
        }

        // Only call for getting device location if there is no location already given as a parameter
        if (calledForMyLocation) {
            // Without the permission, getDeviceLocation does nothing, so the fallback view
            // remains.
            getDeviceLocation()
        }
    }

    private fun getLocationPermission() {
        if (ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Only the flag is set here. The map UI is not refreshed in this branch.
            locationPermissionGranted = true
        } else {
            // 8055 must match the request code checked in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                8055
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Reset first, so a denial or an empty result (for example, a cancelled dialog) leaves it
        // false.
        locationPermissionGranted = false

        when (requestCode) {
            8055 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationPermissionGranted = true
                    updateLocationUI()
                }
            }
        }
    }

    /**
     * Geocodes the current selection again instead of reusing the camera-idle result. The wait
     * dialog is hidden on every outcome.
     */
    private fun onConfirm() {
        showWaitDialog()
        addSubscription(getAddressByCoordinates(selectedLocationLat, selectedLocationLon)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { address ->
                    hideWaitDialog()

                    // The postal code comes from the edit field, which the user may have typed
                    // into, not from the geocoded address.
                    val postalCode = binding.etPostalCode.text.toString()
                    if (postalCode.isNotEmpty() && address != null) {
                        // get back to the previous screen with the selected options
                        val returnIntent = Intent()
                        // The street is the address line cut at its first comma, e.g.
                        // "Bahnhofstrasse 1, 8001 Zürich" gives "Bahnhofstrasse 1"; a line
                        // without a comma is the whole street.
                        returnIntent.putExtra(
                            "selected_place",
                            SelectedPlace(
                                null,
                                null,
                                address.getAddressLine(0),
                                address.getAddressLine(0).substringBefore(','),
                                address.locality,
                                null,
                                null,
                                selectedLocationLat,
                                selectedLocationLon,
                                postalCode
                            )
                        )
                        setResult(RESULT_OK, returnIntent)
                        finish()
                    } else {
                        // With an empty postal code, the field flashes and the activity stays
                        // open.
                        binding.etPostalCode.flash()
                    }
                }, { error ->
                    hideWaitDialog()
                    Timber.e(error)
                    showGenericErrorSnackbar()
                }, {
                    // Completion without a value means the geocoder found no address or threw an
                    // IOException.
                    hideWaitDialog()
                    showGenericErrorSnackbar()
                }
            ))
    }

    /**
     * Yields the first address, or completes empty when there is none or an IOException occurs.
     * Other exceptions reach onError. The callable runs on subscription, so subscribeOn decides
     * the thread.
     */
    private fun getAddressByCoordinates(lat: Double, lon: Double) =
        Maybe.fromCallable {
            return@fromCallable try {
                val addresses = geocoder.getFromLocation(lat, lon, 1)
                if (addresses != null && addresses.isNotEmpty()) addresses[0]
                else null
            } catch (e: IOException) {
                null
            }
        }

    companion object {
        /**
         * Null coordinates are still written under both keys. onCreate treats a null "extra_lat"
         * as no point given and then looks up the device location.
         */
        fun buildIntent(context: Context, lat: Double?, lon: Double?): Intent {
            return Intent(context, MapsActivity::class.java).apply {
                putExtra("extra_lat", lat)
                putExtra("extra_lon", lon)
            }
        }
    }
}
