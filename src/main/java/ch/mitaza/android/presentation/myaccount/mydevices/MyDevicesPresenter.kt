/*
 * Fetches the account's devices from the ATO API and maps each network record to a UI Device with
 * a location line, a user-agent label, a last-seen date, approved and reported flags and a mobile
 * or desktop type. Approving or reporting a device calls the API first and then chains into the
 * device-list Single, so callers receive the list in the same result.
 */
package ch.mitaza.android.presentation.myaccount.mydevices

import ch.mitaza.android.networking.ato.ATOApi
import ch.mitaza.android.networking.ato.DeviceNM
import ch.mitaza.android.networking.ato.DevicesNM
import ch.mitaza.android.util.TimeUtils
import io.reactivex.Single

class MyDevicesPresenter(private val atoApi: ATOApi) {

    companion object {
        private val MOBILE_APP_BROWSER = listOf(
            "MitaZa Debug", "DebugDD", "DebugMS",
            "MitaZa", "MyStore Debug", "MyStore",
            "DevDD", "DD", "DevMS", "MS"
        )
    }

    val myDevices: Single<List<Device>> = atoApi.getDevices()
            .map { toUIData(it) }

    /**
     * For browser names in MOBILE_APP_BROWSER the label is device then OS; for any other browser
     * it is OS then browser, e.g. os "A" with browser "B" gives "A B".
     */
    private fun getUserAgentFor(nm: DeviceNM): String {
        return when (nm.context.userAgent.browser) {
            in MOBILE_APP_BROWSER ->
                "${nm.context.userAgent.device} ${nm.context.userAgent.os}"
            else ->
                "${nm.context.userAgent.os} ${nm.context.userAgent.browser}"
        }
    }

    private fun toDevice(nm: DeviceNM): Device {
        // A missing city or country becomes an empty part, so a record with no location shows ",
        // ".
        return Device(nm.token,
            "${nm.context.location?.city ?: ""}, ${nm.context.location?.country ?: ""}",
            getUserAgentFor(nm),
            TimeUtils.atoStringToDate(nm.lastSeenAt),
            nm.approvedAt != null,
            nm.reportedAt != null,
            if (nm.context.type == "mobile") DeviceType.MOBILE else DeviceType.DESKTOP)
    }

    private fun toUIData(nm: DevicesNM): List<Device> {
        return nm.data.map { toDevice(it) }
    }

    /**
     * The device list is fetched only after the approve call succeeds; if that call fails, the
     * error passes through and no list is loaded.
     */
    fun approveDevice(deviceToken: String): Single<List<Device>> {
        return atoApi.approveDevice(deviceToken)
                .flatMap { myDevices }
    }

    fun reportDevice(deviceToken: String): Single<List<Device>> {
        return atoApi.reportDevice(deviceToken)
                .flatMap { myDevices }
    }

}
