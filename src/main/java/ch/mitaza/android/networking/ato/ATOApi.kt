/*
 * Retrofit declarations for a code resend request and for listing, reporting and approving
 * devices, with device responses decoded into DevicesNM or DeviceNM.
 */
package ch.mitaza.android.networking.ato

import com.google.gson.JsonObject

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface ATOApi {

    @POST("v1/generator")
    fun resendCode(@Body requestParams: Map<String, String?>?): Single<JsonObject>

    @GET("v2/user/devices")
    fun getDevices(): Single<DevicesNM>

    /**
     * The device token is placed in the path; report and approve both use PUT with no request body
     * and return a single DeviceNM.
     */
    @PUT("v1/devices/{deviceToken}/report")
    fun reportDevice(
        @Path(value = "deviceToken") deviceToken: String
    ): Single<DeviceNM>

    @PUT("v1/devices/{deviceToken}/approve")
    fun approveDevice(
        @Path(value = "deviceToken") deviceToken: String
    ): Single<DeviceNM>
}
