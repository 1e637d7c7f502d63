/*
 * Wraps ATOApi by forwarding each call to the delegate; the three device calls pass errors to
 * checkSSLPeerUnverifiedException first, while resendCode returns the delegate's Single unchanged.
 */
package ch.mitaza.android.networking.ato

import ch.mitaza.android.networking.api.checkSSLPeerUnverifiedException

import com.google.gson.JsonObject

import io.reactivex.Single

class ATOApiWrapper(private val atoApi: ATOApi) : ATOApi {

    /**
     * Unlike the other methods here, errors from this call reach subscribers without passing
     * through checkSSLPeerUnverifiedException.
     */
    override fun resendCode(requestParams: Map<String, String?>?): Single<JsonObject> =
        atoApi.resendCode(requestParams)

    override fun getDevices(): Single<DevicesNM> =
        atoApi.getDevices().doOnError { checkSSLPeerUnverifiedException(it) }

    override fun reportDevice(deviceToken: String): Single<DeviceNM> =
        atoApi.reportDevice(deviceToken).doOnError { checkSSLPeerUnverifiedException(it) }

    override fun approveDevice(deviceToken: String): Single<DeviceNM> =
        atoApi.approveDevice(deviceToken).doOnError { checkSSLPeerUnverifiedException(it) }
}
