/*
 * Bundles what the change-address screen renders from one emission: a zip-code map, the address to
 * show and the latest network event. It has only a constructor and getters.
 * ChangeAddressActivity.updateUi checks the event type first and uses the zip codes and the
 * address only when that type is not SUCCESS or one of the error types.
 */
package ch.mitaza.android.presentation.address.change.data;

import ch.mitaza.android.presentation.customviews.address.AddressDisplayData;

import java.util.Map;

public class ChangeAddressDisplayData {

    private Map<String, String> zipCodes;

    private AddressDisplayData address;

    private NetworkEvent latestNetworkEvent;

    public ChangeAddressDisplayData(Map<String, String> zipCodes, AddressDisplayData address, NetworkEvent latestNetworkEvent) {
        this.zipCodes = zipCodes;
        this.address = address;
        this.latestNetworkEvent = latestNetworkEvent;
    }

    public AddressDisplayData getAddress() {
        return address;
    }

    public NetworkEvent getLatestNetworkEvent() {
        return latestNetworkEvent;
    }

    public Map<String, String> getZipCodes() {
        return zipCodes;
    }
}
