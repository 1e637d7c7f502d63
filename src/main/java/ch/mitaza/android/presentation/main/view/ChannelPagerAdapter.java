/*
 * Pager adapter that turns a list of channels into pages, using each channel's label as its tab
 * title. getItem builds a new fragment for the channel: a web view for embedded channels, or a
 * native channel view for every other type. As a state adapter, it lets pages away from the
 * current one be destroyed and rebuilt through getItem, and only the current page is resumed.
 */
package ch.mitaza.android.presentation.main.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import ch.mitaza.android.domain.channel.Channel;
import ch.mitaza.android.presentation.channel.regular.view.ChannelViewFragment;
import ch.mitaza.android.presentation.channel.regular.view.ChannelWebViewFragment;

import java.util.List;

import timber.log.Timber;

class ChannelPagerAdapter extends FragmentStatePagerAdapter {
    private final List<Channel> channels;

    ChannelPagerAdapter(FragmentManager fragmentManager, List<Channel> channels) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.channels = channels;
        Timber.d("ChannelPagerAdapter constructor");

    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so getPageTitle and getItem, which index the list
        // directly, are not asked for any position.
        return channels != null ? channels.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return channels.get(position).getLabel();
    }

    @Override
    public Fragment getItem(int position) {
        Channel channel = channels.get(position);
        return getFragmentForChannel(channel);
    }

    private Fragment getFragmentForChannel(Channel channel) {
        Fragment fragmentToAdd;
        if (channel.getType() == Channel.Type.EMBEDDED) {
            Timber.i("Adding Embedded Channel...");
            fragmentToAdd = ChannelWebViewFragment.Companion.newInstance(channel.getEmbeddedUrl());
        } else {
            // Non-embedded channels pass their id, type, applied filters and selected sale, so the
            // page opens in the state the channel object holds.
            fragmentToAdd = ChannelViewFragment.newInstance(channel.getId(), channel.getType(), channel.getAppliedFilters(), channel.getSelectedSale());
        }
        return fragmentToAdd;
    }

}
