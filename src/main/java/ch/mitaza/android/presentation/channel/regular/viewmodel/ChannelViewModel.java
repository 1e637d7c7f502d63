/*
 * Declares what a channel screen asks of its view model: it takes resources, an error handler and
 * the channel to show, and gives back a stream of display data. It also takes item clicks and
 * records which items were shown. It drives city subscription, including a retry that carries a
 * one-time-password input and challenge context.
 */
package ch.mitaza.android.presentation.channel.regular.viewmodel;

import android.content.res.Resources;
import android.view.View;

import ch.mitaza.android.presentation.MitaZaActivity;
import ch.mitaza.android.presentation.channel.regular.data.DisplayData;
import ch.mitaza.android.presentation.channel.regular.view.ChannelViewListAdapter;
import ch.mitaza.android.presentation.common.ATOResponse;
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModel;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

public interface ChannelViewModel extends HandledErrorViewModel {

    void setResources(Resources resources);

    void setHandledErrorViewModel(HandledErrorViewModel handledErrorViewModel);

    void setChannel(String channelId, List<String> filterIds, String selectedSale, boolean isCityChannel);

    Observable<DisplayData> getData();

    void refreshData();

    void clearSelectedSale();

    void onItemClick(MitaZaActivity activity, ChannelViewListAdapter.Data data, String queueId, View v, String categoryName);

    void hideSubscribe();

    void trackDisplayedItems();

    Single<ATOResponse> subscribe();

    /**
     * Sends the user's one-time-password input together with the challenge context from an earlier
     * subscribe attempt.
     */
    Single<ATOResponse> retrySubscribe(String otpInput, JsonObject context);

}
