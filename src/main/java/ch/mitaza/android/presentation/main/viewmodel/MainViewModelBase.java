/*
 * Builds what the main screen shows: drawer items, visible channels, the selected channel index
 * and app-version hints, combined into one MainDisplayData pushed into a BehaviorSubject that
 * getData returns. refreshData zips four observables (drawer, channels with filters applied,
 * selected index, reference data) into buildMainDisplayData. Failures emit a fallback holding only
 * a drawer. getData skips a refresh when the login state and reference data match what the last
 * build recorded. Click handlers turn drawer items and channel jumps into activity launches, and
 * login or logout results trigger a refresh. setResources must be called before any refresh,
 * because drawer building reads strings and arrays from it.
 */
package ch.mitaza.android.presentation.main.viewmodel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import ch.mitaza.android.analytics.GoogleAnalyticsHelper;
import ch.mitaza.android.analytics.OneSignalHelper;
import ch.mitaza.android.domain.channel.Channel;
import ch.mitaza.android.domain.channel.ChannelInteractor;
import ch.mitaza.android.domain.language.LanguageInteractor;
import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor;
import ch.mitaza.android.domain.user.UserInteractor;
import ch.mitaza.android.networking.api.AuthenticationApi;
import ch.mitaza.android.networking.api.MiscApi;
import ch.mitaza.android.networking.models.ReferenceDataNM;
import ch.mitaza.android.networking.models.data.SaleType;
import ch.mitaza.android.notificationcenter.domain.NotificationCenterInteractor;
import ch.mitaza.android.presentation.MitaZaActivity;
import ch.mitaza.android.presentation.collection.main.view.CollectionActivity;
import ch.mitaza.android.presentation.dealproduct.view.CityDealActivity;
import ch.mitaza.android.presentation.dealproduct.view.DotdActivity;
import ch.mitaza.android.presentation.dealproduct.view.ProductActivity;
import ch.mitaza.android.presentation.dealproduct.view.TravelDealActivity;
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModelImpl;
import ch.mitaza.android.presentation.information.InformationActivity;
import ch.mitaza.android.presentation.information.InformationWebViewActivity;
import ch.mitaza.android.presentation.loginregister.main.view.LoginRegisterActivity;
import ch.mitaza.android.presentation.logout.view.LogoutActivity;
import ch.mitaza.android.presentation.main.data.DrawerListItem;
import ch.mitaza.android.presentation.main.data.MainDisplayData;
import ch.mitaza.android.presentation.myaccount.main.MyAccountActivity;
import ch.mitaza.android.presentation.settings.SettingsActivity;
import ch.mitaza.android.util.ActivityUtils;
import ch.mystore.android.R;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public abstract class MainViewModelBase extends HandledErrorViewModelImpl implements MainViewModel {

    private GoogleAnalyticsHelper googleAnalyticsHelper;
    private MiscApi miscApi;
    private AuthenticationApi authenticationApi;
    private ChannelInteractor channelInteractor;
    private NotificationCenterInteractor notificationCenterInteractor;
    private ReferenceDataInteractor referenceDataInteractor;
    private LanguageInteractor languageInteractor;
    private UserInteractor userInteractor;

    private String currentChannel;
    private Resources resources;

    /**
     * Written by every builDrawer call and read by getData to detect a login or logout since the
     * last drawer build. It is volatile because the write may happen on the background refresh
     * chain.
     */
    private volatile boolean wasLoggedIn = false;

    // ReferenceData stuff
    private Subject<MainDisplayData> subject;
    /**
     * Reference data behind the last emitted display data, or null after a failed refresh. getData
     * compares freshly loaded reference data against it with equals.
     */
    private volatile ReferenceDataNM currentRD = null;

    public MainViewModelBase(GoogleAnalyticsHelper googleAnalyticsHelper,
                             MiscApi miscApi,
                             LanguageInteractor languageInteractor,
                             ChannelInteractor channelInteractor,
                             ReferenceDataInteractor referenceDataInteractor,
                             UserInteractor userInteractor,
                             AuthenticationApi authenticationApi,
                             NotificationCenterInteractor notificationCenterInteractor) {
        this.googleAnalyticsHelper = googleAnalyticsHelper;
        this.miscApi = miscApi;
        this.languageInteractor = languageInteractor;
        this.channelInteractor = channelInteractor;
        this.referenceDataInteractor = referenceDataInteractor;
        this.userInteractor = userInteractor;
        this.authenticationApi = authenticationApi;
        this.notificationCenterInteractor = notificationCenterInteractor;
        // A BehaviorSubject replays the latest MainDisplayData to each new subscriber, so a view
        // subscribing through getData gets the last result even when no refresh starts.
        this.subject = BehaviorSubject.create();
        // When a user is already logged in at construction time, their id is registered with
        // OneSignalHelper.
        if(userInteractor.isLoggedIn()){
            OneSignalHelper.INSTANCE.sendUserId(userInteractor.getUserId());
        }
    }

    private MainDisplayData buildMainDisplayData(List<DrawerListItem> drawerItems,
                                                 List<Channel> channels,
                                                 int selectedChannelIndex,
                                                 ReferenceDataNM rd) {
        // Recording rd here is what getData later compares against; the fallback path stores null.
        currentRD = rd;
        // currentChannel is always the first channel's id, not the selected one. A null or empty
        // list keeps the previous value. onDrawerItemClick passes it to the login screen.
        if(channels != null && channels.size() > 0){
            currentChannel = channels.get(0).getId();
        }


        // The version fields are null without reference data. The beamer flag is true only when rd
        // and its beamer exist and the beamer reports active.
        MainDisplayData data = new MainDisplayData(
                drawerItems,
                channels,
                selectedChannelIndex,
                rd != null ? rd.getMinAppVersion() : null,
                rd != null ? rd.getRecommendedAppVersion() : null,
                rd != null && rd.getBeamer() != null && rd.getBeamer().getActive()
        );
        return data;
    }

    /**
     * Returns a new list in the original order; the input list is not modified.
     */
    private List<Channel> filterOutHiddenChannels(List<Channel> channels){
        ArrayList<Channel> filteredChannels = new ArrayList<>();
        for(Channel c: channels){
            if(c.isVisible()){
                filteredChannels.add(c);
            }
        }

        return filteredChannels;
    }

    private DrawerListItem getLanguageSpinnerItem() {
        // The labels come from resources, while the selected index counts positions in
        // AVAILABLE_LANGUAGES; both must list languages in the same order.
        String[] labels = resources.getStringArray(R.array.language_labels);
        ArrayList<String> labelList = new ArrayList<>(labels.length);
        Collections.addAll(labelList, labels);
        String currentLanguage = languageInteractor.getAppLanguage().getLanguage();

        // Stays at the array length when no available language matches
        int selectedIndex = LanguageInteractor.AVAILABLE_LANGUAGES.length;
        // Only the language part of each Locale is compared. With three available languages and
        // the second matching, the index is 1; with none matching it stays 3.
        for (int i = 0; i < LanguageInteractor.AVAILABLE_LANGUAGES.length; i++) {
            String currentFileLanguage = LanguageInteractor.AVAILABLE_LANGUAGES[i].getLanguage();
            if (currentFileLanguage.equals(currentLanguage)) {
                selectedIndex = i;
                break;
            }
        }

        return DrawerListItem.createSpinner(labelList, selectedIndex);
    }

    /**
     * After logging and reporting the error, a fallback is emitted so the screen still gets a
     * drawer. That fallback has no customer care entry, null channels, index -1 and null reference
     * data. Storing null as currentRD makes the next getData comparison fail and refresh again.
     */
    private void handleRefreshError(Throwable throwable) throws Exception {
        Timber.e(throwable);
        handleError(throwable);

        final List<DrawerListItem> drawerItems = builDrawer(null);
        subject.onNext(buildMainDisplayData(drawerItems, null, -1, null));
    }

    /**
     * Mutates the first channel whose id matches and, when channelMainId is given, whose main id
     * also matches. It then returns the same list. A null channelId matches nothing, so no channel
     * is changed.
     */
    private List<Channel> setAppliedFilterAndSelectedSale(List<Channel> channels, String channelId, String channelMainId, ArrayList<String> appliedFilters, String saleTypeName) {
        for (Channel currentChannel : channels) {
            if (currentChannel.getId().equals(channelId)) {
                if (channelMainId == null || currentChannel.getMainId().equals(channelMainId)) {
                    currentChannel.setAppliedFilters(appliedFilters);
                    currentChannel.setSelectedSale(saleTypeName);
                    break;
                }
            }
        }
        return channels;
    }

    /**
     * The numeric ids given to createRegular are the keys onDrawerItemClick switches on, so an id
     * changed here must change there too. Logged-in users get account entries (0, 2, 3, 12, 4,
     * 11), settings and logout; others get only login (id 0) and settings.
     */
    protected List<DrawerListItem> builDrawer(ReferenceDataNM.CustomerCare customerCare) {
        List<DrawerListItem> drawerItems = new ArrayList<>();

        // Header
        drawerItems.add(DrawerListItem.createHeader(R.drawable.ic_logo));
        // My Account
        wasLoggedIn = userInteractor.isLoggedIn();
        if (userInteractor.isLoggedIn()) {
            drawerItems.add(DrawerListItem.createRegular(0, R.drawable.ic_my_account, resources.getString(R.string.overflow_my_account), userInteractor.getUserEmail()));
            drawerItems.add(DrawerListItem.createRegular(2, R.drawable.ic_my_orders, resources.getString(R.string.orders_tab_title), null));
            drawerItems.add(DrawerListItem.createRegular(3, R.drawable.ic_my_vouchers, resources.getString(R.string.coupons_tab_title), null));
            drawerItems.add(DrawerListItem.createRegular(12, R.drawable.ic_my_returns, resources.getString(R.string.returns_tab_title), null));
            drawerItems.add(DrawerListItem.createRegular(4, R.drawable.ic_my_gifts, resources.getString(R.string.gifts_tab_title), null));
            drawerItems.add(DrawerListItem.createRegular(11, R.drawable.ic_newsletter, resources.getString(R.string.newsletter), null));
            drawerItems.add(DrawerListItem.createRegular(5, R.drawable.ic_settings, resources.getString(R.string.overflow_settings), null));
            drawerItems.add(DrawerListItem.createRegular(6, R.drawable.ic_logout, resources.getString(R.string.logout), null));
        } else {
            drawerItems.add(DrawerListItem.createRegular(0, R.drawable.ic_my_account, resources.getString(R.string.overflow_login), null));
            drawerItems.add(DrawerListItem.createRegular(5, R.drawable.ic_settings, resources.getString(R.string.overflow_settings), null));
        }
        drawerItems.add(DrawerListItem.createDivider());
        // Language
        drawerItems.add(getLanguageSpinnerItem());
        drawerItems.add(DrawerListItem.createDivider());
        // Info Links
        drawerItems.add(DrawerListItem.createRegular(7, 0, resources.getString(R.string.help), null));
        drawerItems.add(DrawerListItem.createRegular(8, 0, resources.getString(R.string.overflow_information), null));
        drawerItems.add(DrawerListItem.createDivider());
        // Customer Care
        if (customerCare != null) {
            drawerItems.add(DrawerListItem.createCustomerCare(customerCare.getOpenHours(), customerCare.getPhone(), customerCare.getEmail()));
        }
        // Version
        drawerItems.add(DrawerListItem.createVersion());
        return drawerItems;
    }

    @Override
    public Completable changeLanguage(int languageIndex) {
        // The index is used directly in AVAILABLE_LANGUAGES, so a value outside the array throws
        // ArrayIndexOutOfBoundsException before any Completable exists.
        int languageCode = languageIndex;
        Locale languageLocale = LanguageInteractor.AVAILABLE_LANGUAGES[languageCode];
        return languageInteractor.updateLanguage(languageLocale);

    }

    @Override
    public void changeSubChannel(Channel channel) {
        // The choice is persisted first. Passing both id and main id then lets the index lookup in
        // refreshData pick the exact channel among those sharing an id.
        channelInteractor.setSelectedSubChannel(channel.getMainId(), channel.getId());
        refreshData(channel.getId(), channel.getMainId(), null, null);
    }

    @Override
    public Observable<MainDisplayData> getData(String newSelectedChannelId, String channelMainId) {
        // If the login state is unchanged and the reference data has not expired, refresh only
        // when the reference data differs from the current one
        if (wasLoggedIn == userInteractor.isLoggedIn() && !referenceDataInteractor.hasExpired()) {
            referenceDataInteractor.getReferenceData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(currentRD -> {
                    // The lambda parameter shadows the field, hence MainViewModelBase.this. When
                    // the two are equal nothing refreshes, and the subscriber sees only the
                    // subject's last value.
                    if (!currentRD.equals(MainViewModelBase.this.currentRD)) {
                        refreshData(newSelectedChannelId, channelMainId, null, null);
                    }
                }, this::handleRefreshError);
        } else {
            refreshData(newSelectedChannelId, channelMainId, null, null);
        }

        // The subject is returned at once; results of any refresh started above arrive on it
        // asynchronously.
        return subject;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // 8055 is the login request and 8056 the logout request started from drawer items 0 and 6.
        // Only RESULT_OK refreshes, so a cancelled login leaves the data unchanged.
        if (requestCode == 8055 && resultCode == Activity.RESULT_OK) {
            refreshData();
        } else if (requestCode == 8056 && resultCode == Activity.RESULT_OK) {
            refreshData();
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onChannelClick(MitaZaActivity activity, Channel channel) {
        // Channels without a jump type do nothing on click; jump types not handled below also fall
        // through with no action.
        if (channel.getJumpType() == null) {
            return;
        }
        switch (channel.getJumpType()) {
            case PERFECT_STAY:
                Uri channelUri = Uri.parse(channel.getJumpValue());
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                if (userInteractor.isLoggedIn()) {
                    activity.showWaitDialog();
                    // For logged-in users a hash is fetched before opening the link. The wait
                    // dialog is hidden either in the success path or by onError.
                    authenticationApi.getPsHash().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(psHash -> {
                        activity.hideWaitDialog();
                        // appendQueryParameter adds "hash" after any query the channel URL already
                        // has, rather than replacing it.
                        Uri uri = channelUri.buildUpon().appendQueryParameter("hash", psHash.mglh).build();
                        intent.setData(uri);
                        activity.startActivity(intent);
                    }, (e) -> {
                        onError(e, activity);
                    });
                } else {
                    intent.setData(channelUri);
                    activity.startActivity(intent);
                }
                break;
            case URL:
                activity.showWaitDialog();
                // The HTML response is not used. The URL opens only if the fetch succeeds; on
                // failure the dialog is hidden and nothing opens.
                miscApi.getHtmlString(channel.getJumpValue()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((htmlResponse) -> {
                    activity.hideWaitDialog();
                    final Intent urlIntent = new Intent(Intent.ACTION_VIEW);
                    urlIntent.setData(Uri.parse(channel.getJumpValue()));
                    activity.startActivity(urlIntent);
                }, (e) -> {
                    activity.hideWaitDialog();
                });
                break;
            case CATEGORY:
                // The jump value is parsed as a category id; a non-numeric value throws
                // NumberFormatException here.
                long mainCategoryId = Long.parseLong(channel.getJumpValue());
                SaleType currentSaleType = channel.getJumpToSaleType();
                // A category jump with no sale type opens a product collection.
                if (currentSaleType == null) {
                    currentSaleType = SaleType.PRODUCT;
                }
                switch (currentSaleType) {
                    case CITY:
                        Intent intentCity = CityDealActivity.buildIntent(activity, null, null, mainCategoryId, 0L);
                        activity.startActivityAfterDealQueue(intentCity, channel.getJumpQueueId());
                        break;
                    case TRAVEL:
                        Intent intentTravel = TravelDealActivity.buildIntent(activity, null, null, mainCategoryId, 0L);
                        activity.startActivityAfterDealQueue(intentTravel, channel.getJumpQueueId());
                        break;
                    case PRODUCT:
                        Intent intentProduct = CollectionActivity.Companion.buildIntent(activity, null, mainCategoryId);
                        activity.startActivityAfterDealQueue(intentProduct, channel.getJumpQueueId());
                        break;
                    case DEAL_OF_THE_DAY:
                        Intent intentDotd = DotdActivity.buildIntent(activity, null, mainCategoryId);
                        activity.startActivityAfterDealQueue(intentDotd, channel.getJumpQueueId());
                        break;
                    default:
                        // Any sale type other than the four handled ones throws.
                        throw new IllegalStateException("Unknown sale type: " + currentSaleType);
                }
                break;
            case PRODUCT:
                // For product jumps the value is an article id, parsed like the category id above.
                long articleId = Long.parseLong(channel.getJumpValue());
                Intent productIntent = ProductActivity.buildIntent(activity, null, articleId);
                ActivityUtils.startWithTransition(activity, productIntent);
                break;
        }
    }

    @Override
    public void onChannelSelected(Channel channel) {
        // Only the main id reaches the notification center, so switching between sub-channels of
        // one main channel reports the same value.
        notificationCenterInteractor.onChannelChanged(channel.getMainId());
    }

    @Override
    public void onDrawerItemClick(FragmentActivity activity, DrawerListItem item) {
        // Cases mirror the ids assigned in builDrawer. Items with other ids, such as header,
        // dividers or the spinner if their ids differ, do nothing.
        switch (item.getId()) {
            case 0:
                if (userInteractor.isLoggedIn()) {
                    activity.startActivity(MyAccountActivity.Companion.buildIntent(activity, MyAccountActivity.Tab.TAB_PROFILE));
                } else {
                    // Started for result with code 8055 so onActivityResult refreshes after login.
                    // currentChannel may still be null if no build has produced channels.
                    activity.startActivityForResult(LoginRegisterActivity.buildIntent(activity, currentChannel), 8055);
                }
                break;
            case 2:
                activity.startActivity(MyAccountActivity.Companion.buildIntent(activity, MyAccountActivity.Tab.TAB_ORDERS));
                break;
            case 3:
                activity.startActivity(MyAccountActivity.Companion.buildIntent(activity, MyAccountActivity.Tab.TAB_COUPONS));
                break;
            case 4:
                activity.startActivity(MyAccountActivity.Companion.buildIntent(activity, MyAccountActivity.Tab.TAB_GIFTS));
                break;
            case 5:
                activity.startActivity(SettingsActivity.buildIntent(activity));
                break;
            case 6:
                activity.startActivityForResult(LogoutActivity.buildIntent(activity), 8056);
                break;
            case 7:
                googleAnalyticsHelper.sendScreenName("help");
                activity.startActivity(InformationWebViewActivity.buildIntent(activity, "webview/faq"));
                break;
            case 8:
                activity.startActivity(InformationActivity.buildIntent(activity));
                break;
            case 12:
                activity.startActivity(MyAccountActivity.Companion.buildIntent(activity, MyAccountActivity.Tab.TAB_RETURNS));
                break;
            case 11:
                activity.startActivity(MyAccountActivity.Companion.buildIntent(activity, MyAccountActivity.Tab.TAB_NEWSLETTER));
                break;
        }
    }

    /**
     * Used as the error path of the Perfect Stay hash request. Subclasses may override it, but
     * must still hide the wait dialog.
     */
    protected void onError(Throwable e, MitaZaActivity activity) {
        activity.hideWaitDialog();
        Timber.e(e);
    }

    @Override
    public void refreshData() {
        // With no channel id the selected index is always -1 and no channel gets filters applied.
        refreshData(null, null, null, null);
    }

    @Override
    public void setResources(Resources resources) {
        this.resources = resources;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void refreshData(String newSelectedChannelId,
                            String selectedAppliedFiltersChannelId,
                            ArrayList<String> appliedFilters,
                            String selectedSaleTypeNameForAppliedFiltersChannel) {
        Timber.d("Refreshing data...");
        // When the filter id equals the new channel id it is dropped. For example refreshData("a",
        // "a", f, s) then matches channel "a" by id alone, whatever its main id.
        if (selectedAppliedFiltersChannelId != null && selectedAppliedFiltersChannelId.equals(newSelectedChannelId)) {
            selectedAppliedFiltersChannelId = null;
        }
        final String currentSelectedAppliedFiltersChannelId = selectedAppliedFiltersChannelId;

        // Hidden channels are removed before filtering and index lookup, so the emitted index
        // counts only visible channels.
        final Observable<List<Channel>> channelsObservable = channelInteractor.getChannels()
                .map(this::filterOutHiddenChannels);

        final Observable<List<DrawerListItem>> drawerListItemsObservable = referenceDataInteractor
                .getReferenceData()
                .map((referenceData) -> builDrawer(referenceData.getCustomerCare()));

        // Applies the given filters and selected sale to the matching channel.
        final Observable<List<Channel>> channelsObservableWithAppliedFilters = channelsObservable
                .map((channels)
                        -> setAppliedFilterAndSelectedSale(
                        channels,
                        newSelectedChannelId,
                        currentSelectedAppliedFiltersChannelId,
                        appliedFilters,
                        selectedSaleTypeNameForAppliedFiltersChannel
                ));


        // Index of the newly selected channel, or -1 when there is none.
        Observable<Integer> newSelectedIndexObservable;
        if(newSelectedChannelId != null) {
            newSelectedIndexObservable = channelsObservable
                    .map((channels) -> {
                        // Returns the first channel whose id matches and, if a main id is set,
                        // whose main id matches too. For channels [x/m1, x/m2] with id x and main
                        // id m2 the result is 1; with no match it is -1.
                        for (int i = 0; i < channels.size(); i++) {
                            Channel channel = channels.get(i);
                            if (channel.getId().equals(newSelectedChannelId)) {
                                if (currentSelectedAppliedFiltersChannelId == null || channel.getMainId().equals(currentSelectedAppliedFiltersChannelId)) {
                                    return i;
                                }
                            }
                        }
                        return -1;
                    });
        }else{
            newSelectedIndexObservable = Observable.just(-1);
        }

        Observable<ReferenceDataNM> curentReferenceDataObservable = referenceDataInteractor.getReferenceData();
        // zip pairs the nth item of each source, so one item from every source yields one
        // MainDisplayData. An error from any source goes to handleRefreshError. There is no
        // observeOn, so the subject emits on whatever thread the sources use.
        Observable.zip(
            drawerListItemsObservable,
            channelsObservableWithAppliedFilters,
            newSelectedIndexObservable,
            curentReferenceDataObservable,
            this::buildMainDisplayData
        )
        .subscribeOn(Schedulers.io())
        .subscribe(data -> {
            subject.onNext(data);
            // Earlier errors are cleared only after a successful result has been emitted.
            clearErrors();
        }, this::handleRefreshError);
    }
}
