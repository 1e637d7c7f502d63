/*
 * Tells a two-column grid how many columns each channel list item takes, based on its view type
 * from the fragment's adapter.
 */
package ch.mitaza.android.presentation.channel.regular.view;

import androidx.recyclerview.widget.GridLayoutManager;

class ChannelViewFragmentSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final ChannelViewFragment fragment;

    ChannelViewFragmentSpanSizeLookup(ChannelViewFragment channelViewFragment) {
        this.fragment = channelViewFragment;
    }

    /**
     * The adapter is read at call time, so it must be set on the fragment before the grid lays
     * out; for example, type 3 gives 2 columns and type 1 gives 1.
     */
    @Override public int getSpanSize(int position) {
        int viewType = fragment.adapter.getItemViewType(position);
        // view types 0, 3 and 5 span the full width of the two-column grid
        switch (viewType) {
            case 0:
            case 3:
            case 5:
                return 2;
            default:
                return 1;
        }
    }
}
