/*
 * Carries what the channel list shows: a filters flag and the adapter's rows.
 */
package ch.mitaza.android.presentation.channel.regular.data;

import ch.mitaza.android.presentation.channel.regular.view.ChannelViewListAdapter;

import java.util.List;

public class DisplayData {
    private boolean hasFilters;
    private List<ChannelViewListAdapter.Data> adapterData;

    /**
     * Means no filters and no rows, so getAdapterData then returns null.
     */
    public DisplayData() {
        this(false, null);
    }

    public DisplayData(boolean hasFilters, List<ChannelViewListAdapter.Data> adapterData) {
        this.hasFilters = hasFilters;
        this.adapterData = adapterData;
    }

    public List<ChannelViewListAdapter.Data> getAdapterData() {
        return adapterData;
    }
}
