/*
 * Pairs a zoom level, 0 when not given, with an optional geolocation.
 */
package ch.mitaza.android.networking.models.data

data class MapInfoNM (
  val zoom: Float = 0f,
  val geolocation: GeolocationNM?
)
