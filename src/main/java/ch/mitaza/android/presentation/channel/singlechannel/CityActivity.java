/*
 * Opens the screen for one city channel. buildIntent stores the city id, optional filter ids and
 * selected sale id as extras, and onCreate reads them back under the same keys. It then reports
 * the channel to OneSignal and the notification center, and on first creation adds a
 * ChannelViewFragment of type CITY. Finally it loads reference data off the main thread to set the
 * toolbar title. The title stays empty until that lookup finds a matching city.
 */
package ch.mitaza.android.presentation.channel.singlechannel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import ch.mitaza.android.domain.channel.Channel;
import ch.mitaza.android.networking.models.ReferenceDataNMKt;
import ch.mitaza.android.networking.models.data.SubnavNM;
import ch.mitaza.android.presentation.BaseToolbarActivity;
import ch.mitaza.android.presentation.channel.regular.view.ChannelViewFragment;
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModel;
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModelImpl;
import ch.mystore.android.R;

import com.onesignal.OneSignal;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class CityActivity extends BaseToolbarActivity {

    public static Intent buildIntent(Context context, String channelId, List<String> filterIds, String selectedSaleChannelId) {
        Intent intent = new Intent(context, CityActivity.class);
        intent.putExtra("city_id", channelId);
        // A null filter list leaves the extra out, so onCreate reads it back as null. A list is
        // copied because putStringArrayListExtra only accepts an ArrayList.
        if (filterIds != null) {
            intent.putStringArrayListExtra("filter_id", new ArrayList<>(filterIds));
        }
        intent.putExtra("selected_sale", selectedSaleChannelId);
        return intent;
    }

    @Override
    public HandledErrorViewModel getHandleErrorViewModel() {
        // A fresh view model is built on every call, so nothing is shared between calls.
        return new HandledErrorViewModelImpl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);

        final String channelId = getIntent().getStringExtra("city_id");
        final ArrayList<String> filterIds = getIntent().getStringArrayListExtra("filter_id");
        final String selectedSaleChannelId = getIntent().getStringExtra("selected_sale");

        // Only the screen name and channel id are passed here; the remaining trigger arguments are
        // empty or null.
        setOneSignalTriggers("city", channelId, null, "", null, null, null, null, null, null, null, null, null, null);
        getApplicationComponent().provideNotificationCenterInteractor().onChannelChanged(channelId);

        initToolbar("");

        // After recreation the fragment manager restores the existing fragment, so adding one
        // again would stack a second copy in the container.
        if (savedInstanceState == null) {
            ChannelViewFragment channelViewFragment = ChannelViewFragment.newInstance(channelId, Channel.Type.CITY, filterIds, selectedSaleChannelId);
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            tx.add(R.id.fragment_container, channelViewFragment);
            tx.commit();
        }

        OneSignal.promptLocation();

        // The subscription is handed to addSubscription. A load error is only logged, and the
        // title then stays empty.
        addSubscription(
                getApplicationComponent().provideReferenceDataInteractor().getReferenceData()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                referenceDataNM -> {
                            for (SubnavNM city : ReferenceDataNMKt.getCities(referenceDataNM)) {
                                // The first city whose id equals channelId supplies the title. A
                                // null channelId matches nothing.
                                if (city.getId().equals(channelId)) {
                                    setToolbarTitle(city.getName());
                                    break;
                                }
                            }
                        }, Timber::e));
    }

    @Override
    protected String getScreenName() {
        return "city";
    }
}
