/*
 * Contract for the main screen's view model. Callers supply Resources, subscribe to the
 * MainDisplayData stream, trigger refreshes, and forward channel, drawer, language and
 * activity-result events. Error reporting comes from HandledErrorViewModel.
 */
package ch.mitaza.android.presentation.main.viewmodel;

import android.content.Intent;
import android.content.res.Resources;

import androidx.fragment.app.FragmentActivity;

import ch.mitaza.android.domain.channel.Channel;
import ch.mitaza.android.presentation.MitaZaActivity;
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModel;
import ch.mitaza.android.presentation.main.data.DrawerListItem;
import ch.mitaza.android.presentation.main.data.MainDisplayData;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.ArrayList;

public interface MainViewModel extends HandledErrorViewModel {
    void setResources(Resources resources);

    void refreshData();
    /**
     * The second argument narrows which same-id channel is matched. In MainViewModelBase a channel
     * main id is passed there. The last two arguments are the filters and sale type name stored on
     * that channel.
     */
    void refreshData(String currentSubChannelId, String selectedAppliedFiltersChannel,
                     ArrayList<String> appliedFilters, String selectedSaleTypeNameForAppliedFiltersChannel);

    Completable changeLanguage(int languageIndex);

    void changeSubChannel(Channel channel);
    Observable<MainDisplayData> getData(String currentSubChannelId, String mainId);
    void onChannelClick(MitaZaActivity activity, Channel channel);
    void onChannelSelected(Channel channel);
    void onDrawerItemClick(FragmentActivity activity, DrawerListItem item);
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
