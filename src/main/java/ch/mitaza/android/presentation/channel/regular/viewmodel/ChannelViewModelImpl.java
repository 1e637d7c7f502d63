/*
 * Loads a channel through the channel interactor, turns it into rows for the list adapter (filter
 * row, free-shipping notice, subscribe banner, category cards) and pushes each result into a
 * BehaviorSubject that screens observe through getData. Each call that changes what should be
 * shown ends in a reload on the io scheduler: setResources, setChannel, clearing the sale, hiding
 * the banner or a successful subscription. Filter toggles instead rebuild rows from the channel
 * already held. State kept between loads includes the last channel model, the selected filter ids,
 * the row-to-category map used on clicks and the last challenge context from a subscription error.
 * getHandledErrorsObservable reads the handler directly, so setHandledErrorViewModel must be
 * called first.
 */
package ch.mitaza.android.presentation.channel.regular.viewmodel;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import ch.mitaza.android.analytics.AdjustAnalyticsHelper;
import ch.mitaza.android.analytics.GoogleAnalyticsHelper;
import ch.mitaza.android.domain.LoginInteractor;
import ch.mitaza.android.domain.channel.ChannelInteractor;
import ch.mitaza.android.domain.legacy.channel.ChannelUtils;
import ch.mitaza.android.domain.subscription.SubscriptionInteractor;
import ch.mitaza.android.domain.user.UserInteractor;
import ch.mitaza.android.networking.api.AuthenticationApi;
import ch.mitaza.android.networking.api.DataApi;
import ch.mitaza.android.networking.models.DetailedErrorNM;
import ch.mitaza.android.networking.models.DetailedErrorNMKt;
import ch.mitaza.android.networking.models.LabelValueTypeNM;
import ch.mitaza.android.networking.models.data.CategoryLightNM;
import ch.mitaza.android.networking.models.data.ChannelFullNM;
import ch.mitaza.android.networking.models.data.IncludesNM;
import ch.mitaza.android.networking.models.data.SaleType;
import ch.mitaza.android.networking.models.filtersort.FacetNM;
import ch.mitaza.android.presentation.MitaZaActivity;
import ch.mitaza.android.presentation.UtilsKt;
import ch.mitaza.android.presentation.channel.filters.adapterViews.ItemFiltersView.ItemFilter;
import ch.mitaza.android.presentation.channel.regular.data.DisplayData;
import ch.mitaza.android.presentation.channel.regular.view.ChannelViewListAdapter;
import ch.mitaza.android.presentation.collection.main.view.CollectionActivity;
import ch.mitaza.android.presentation.common.ATOResponse;
import ch.mitaza.android.presentation.dealproduct.view.CityDealActivity;
import ch.mitaza.android.presentation.dealproduct.view.DotdActivity;
import ch.mitaza.android.presentation.dealproduct.view.TravelDealActivity;
import ch.mitaza.android.presentation.handlederror.HandledError;
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModel;
import ch.mitaza.android.util.StringUtils;
import ch.mystore.android.R;

import com.google.gson.JsonObject;
import com.newrelic.agent.android.NewRelic;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;

import timber.log.Timber;

public class ChannelViewModelImpl implements ChannelViewModel {

    private UserInteractor userInteractor;
    private ChannelInteractor channelInteractor;
    private SubscriptionInteractor subscriptionInteractor;
    private LoginInteractor loginInteractor;
    private GoogleAnalyticsHelper googleAnalyticsHelper;
    private AdjustAnalyticsHelper adjustAnalyticsHelper;
    private AuthenticationApi authenticationApi;
    private DataApi dataApi;
    private String channelId;
    private String selectedSale;
    private boolean isCityChannel;
    private Resources resources;
    /**
     * Links each card row built by toAdapterData to its category so onItemClick can find the sale
     * to open; lookups depend on the Data object used as key.
     */
    private Map<ChannelViewListAdapter.Data, CategoryLightNM> dataToCategoryNDMap;
    /**
     * Rows of the last emitted DisplayData; onItemClick takes click positions from it and
     * trackDisplayedItems takes ids from it.
     */
    private List<ChannelViewListAdapter.Data> adapterData;
    private HandledErrorViewModel handledErrorViewModel;
    /**
     * Last channel loaded by getChannelData; read by the free-shipping check and by onItemClick
     * for the channel slug.
     */
    private ChannelFullNM channelNM;
    /**
     * Free-shipping message in effect when rows were last built; getData compares it with the
     * current message to decide whether a reload is needed.
     */
    private String currentFreeShippingMessage;
    /**
     * Whether the last build included the subscribe banner; getData compares it with the
     * interactor's current answer.
     */
    private boolean subscriptionBannerShown = false;

    /**
     * Ids of the filters the user has selected; each row build prunes it to the facets the channel
     * still offers.
     */
    private ArrayList<String> filterIds = new ArrayList<>();
    /**
     * Serialized BehaviorSubject: late subscribers get the latest DisplayData, and emissions from
     * loads and from the filter callback are delivered one at a time.
     */
    private Subject<DisplayData> subject;
    /**
     * Challenge context from the last CHALLENGE or WRONG_EXPIRED_OTP error; retrySubscribe uses it
     * when the caller passes no context.
     */
    private JsonObject otp;

    public ChannelViewModelImpl(UserInteractor userInteractor,
                                ChannelInteractor channelInteractor,
                                SubscriptionInteractor subscriptionInteractor,
                                LoginInteractor loginInteractor,
                                GoogleAnalyticsHelper googleAnalyticsHelper,
                                AdjustAnalyticsHelper adjustAnalyticsHelper,
                                DataApi dataApi,
                                AuthenticationApi authenticationApi) {
        this.channelInteractor = channelInteractor;
        this.userInteractor = userInteractor;
        this.subscriptionInteractor = subscriptionInteractor;
        this.loginInteractor = loginInteractor;
        this.googleAnalyticsHelper = googleAnalyticsHelper;
        this.adjustAnalyticsHelper = adjustAnalyticsHelper;
        this.authenticationApi = authenticationApi;
        this.dataApi = dataApi;
        dataToCategoryNDMap = new HashMap<>();
        subject = BehaviorSubject.<DisplayData>create().toSerialized();
    }

    @Override
    public void clearErrors() {
        if (handledErrorViewModel != null) {
            handledErrorViewModel.clearErrors();
        }
    }

    /**
     * Returns false when no handler is set, which makes refreshData fall back to emitting an empty
     * DisplayData.
     */
    @Override
    public boolean handleError(Throwable throwable) {
        if (handledErrorViewModel != null) {
            return handledErrorViewModel.handleError(throwable);
        }
        return false;
    }

    @Override
    public Observable<HandledError> getHandledErrorsObservable() {
        return handledErrorViewModel.getHandledErrorsObservable();
    }

    /**
     * Removes each selected id that matches none of the given filters, going through the iterator
     * so removal during the loop is allowed. Example: selected [a, b] with filters [b, c] leaves
     * [b]; an empty filter list clears every selection.
     */
    private void ensureSelectedFiltersAreValid(List<ItemFilter> filters) {

        Iterator<String> iter = filterIds.iterator();

        while (iter.hasNext()) {

            String id = iter.next();
            boolean remove = true;

            for (ItemFilter ft: filters
            ) {
                if (ft.getId().equals(id)) {
                    remove = false;
                    break;
                }
            }

            if (remove)
                iter.remove();
        }
    }

    /**
     * True when the message computed now differs from the one used in the last build, e.g. after
     * the user logs in or out; TextUtils.equals counts two nulls as equal.
     */
    private boolean freeShippingChanged() {
        return !TextUtils.equals(currentFreeShippingMessage, getFreeShippingMessage());
    }

    @Override
    public void setResources(Resources resources) {
        this.resources = resources;
        // Resources are needed to build the subscribe banner, so the rows are rebuilt through a
        // fresh load.
        refreshData(selectedSale);
    }

    @Override
    public void setHandledErrorViewModel(HandledErrorViewModel handledErrorViewModel) {
        this.handledErrorViewModel = handledErrorViewModel;
    }

    @Override
    public void setChannel(String channelId, List<String> filterIds, String selectedSale, boolean isCityChannel) {
        this.channelId = channelId;
        this.isCityChannel = isCityChannel;
        this.selectedSale = selectedSale;
        // Given ids are appended to those already held rather than replacing them; null or empty
        // input leaves the selection unchanged.
        if (filterIds != null && filterIds.size() > 0)
            this.filterIds.addAll(filterIds);
        refreshData(selectedSale);
    }

    @Override
    public Observable<DisplayData> getData() {
        Timber.d("ChannelId: %s", channelId);
        // The check runs when a subscriber subscribes, before the subject is attached. If the
        // free-shipping message, or on a city channel the banner decision, no longer matches the
        // last build, a reload starts. The subject then replays its latest value and delivers the
        // reloaded data when it arrives.
        return Completable.fromRunnable(
                () -> {
                    if (freeShippingChanged()
                            || (isCityChannel
                                    && subscriptionBannerShown != subscriptionInteractor.shouldShowSubscriptionFor(channelId))) {
                        Timber.d("ChannelId: " + channelId + " needs FreeShipping refresh");
                        refreshData();
                    }
                }
        ).andThen(subject);
    }

    @Override
    public void refreshData() {
        refreshData(selectedSale);
    }

    @Override
    public void clearSelectedSale() {
        // Reloads only when a sale was selected, so repeated calls after the first do nothing.
        if(selectedSale != null) {
            Timber.d("Cleared selectedSale. Refreshing...");
            selectedSale = null;
            refreshData();
        }
    }

    @Override
    public void trackDisplayedItems() {
        // Collects the id of every row in the last list, in order, not only category cards;
        // nothing is sent when the list is null or empty.
        if(adapterData != null && adapterData.size() > 0) {
            String[] ids = new String[adapterData.size()];
            int i = 0;
            for (ChannelViewListAdapter.Data dataItem : adapterData) {
                ids[i] = String.valueOf(dataItem.getId());
                i++;
            }

            adjustAnalyticsHelper.trackProductDealList(ids);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onItemClick(MitaZaActivity activity, ChannelViewListAdapter.Data data, String queueId, View v, String categoryName) {
        // On a homepage channel no slug is passed to the sale screens; any other channel passes
        // its own slug.
        String channelSlug = null;
        if (!ChannelUtils.INSTANCE.isForHomepage(channelNM)) {
            channelSlug = channelNM.getSlug();
        }
        // item types that open a sale
        switch (data.getType()) {
            // These are the card types toAdapterData assigns; clicks on any other row type are
            // ignored.
            case 1:
            case 2:
            case 4:
            case 6:
            case 7:
                NewRelic.setAttribute("Last clicked channel item", data.toString());
                // Rows not built by toAdapterData have no category, so the click ends here after
                // the crash-report attribute is set.
                CategoryLightNM nm = dataToCategoryNDMap.get(data);
                // indexOf gives -1 if the row is no longer in the current list.
                int fetchedPosition = adapterData.indexOf(data);
                if (nm == null)
                    return;
                googleAnalyticsHelper.trackCollectionClick(nm, fetchedPosition);
                googleAnalyticsHelper.trackCustomDimension(40, nm.getTag());
                adjustAnalyticsHelper.trackPromotionClick(String.valueOf(nm.getId()), "category");
                        
                // handleBannerClick is tried first; if it returns true it has handled the click,
                // and no sale screen is started. Its error callback hides the wait dialog and logs
                // the error.
                if(UtilsKt.handleBannerClick(activity, nm, authenticationApi, userInteractor, (error) -> {
                    onError(error, activity);
                    return null;
                }))
                {
                    break;
                }
                // Each sale type opens its own screen through the activity's deal queue, using the
                // category's queue id; city and travel screens also get the category name and 0L
                // as the last argument. Any type not listed throws.
                switch (nm.getSaleType()) {
                    case DEAL_OF_THE_DAY:
                        activity.startActivityAfterDealQueue(DotdActivity.buildIntent(activity, channelSlug, nm.getId()), nm.getQueueId());
                        break;
                    case PRODUCT:
                    case FOOD:
                        activity.startActivityAfterDealQueue(CollectionActivity.Companion.buildIntent(activity, channelSlug, nm.getId()), nm.getQueueId());
                        break;
                    case CITY:
                        activity.startActivityAfterDealQueue(CityDealActivity.buildIntent(activity, categoryName, channelSlug, nm.getId(), 0L), nm.getQueueId());
                        break;
                    case TRAVEL:
                        activity.startActivityAfterDealQueue(TravelDealActivity.buildIntent(activity, categoryName, channelSlug, nm.getId(), 0L), nm.getQueueId());
                        break;
                    default:
                        throw new IllegalStateException("Unknown sale type: " + nm.getSaleType());
                }
                break;
        }
    }

    /**
     * Protected, so a subclass may override it; here it hides the wait dialog and logs the error.
     */
    protected void onError(Throwable error, MitaZaActivity activity) {
        activity.hideWaitDialog();
        Timber.e(error);
    }

    @Override
    public void hideSubscribe() {
        // The interactor stores the choice for this channel, and the reload then leaves the banner
        // out.
        subscriptionInteractor.rememberToHideSubscriptionFor(channelId);
        refreshData();
    }

    @Override
    public Single<ATOResponse> subscribe() {

        // Subscribes without a challenge context on the io scheduler. Any error is turned into an
        // ATOResponse by handleATOErrorResponse, so the reload runs only on a real SUCCESS.
        return userInteractor.subscribeToCity(channelId, null)
                .andThen(Single.just(new ATOResponse(ATOResponse.Type.SUCCESS, null)))
                .subscribeOn(Schedulers.io()).onErrorReturn(error -> handleATOErrorResponse(error))
                .doOnSuccess(res -> {
                    if (ATOResponse.Type.SUCCESS == res.getType()) {
                        Timber.d("User subscription city changed to: %s", channelId);
                        refreshData();
                    }
                }).doOnError(Timber::e);
    }

    @Override
    public Single<ATOResponse> retrySubscribe(String otpInput, JsonObject ctx) {
        // A context passed by the caller takes priority over the stored otp; otp is used only when
        // ctx is null, and with neither an ERROR response comes back at once. Example: ctx null
        // and otp set gives the stored otp.
        JsonObject context = otp != null ? otp : ctx;
        if (ctx == null && otp == null) {
            return Single.just(new ATOResponse(ATOResponse.Type.ERROR, null));
        }
        if (ctx != null) {
            context = ctx;
        }
        // addProperty changes the chosen object itself, so the stored otp or the caller's ctx
        // keeps the otpInput property afterwards.
        context.addProperty("otpInput", otpInput);

        return userInteractor.subscribeToCity(channelId, context)
                .andThen(Single.just(new ATOResponse(ATOResponse.Type.SUCCESS, null)))
                .subscribeOn(Schedulers.io()).doOnSuccess(res -> {
                    Timber.d("User subscription city changed to: %s", channelId);
                    refreshData();
                })
                .onErrorReturn(error -> handleATOErrorResponse(error));
    }

    @SuppressLint("CheckResult")
    private void refreshData(String selectedSale) {
        getChannelData(channelId, selectedSale)
                .doOnNext(data -> {
                    adapterData = data.getAdapterData();
                })
                .subscribeOn(Schedulers.io())
                .subscribe(
                        data -> subject.onNext(data),
                        error -> {
                            Timber.e(error);
                            if (!handleError(error)) {
                                subject.onNext(new DisplayData());
                            }
                        }
        );
    }

    private Observable<DisplayData> getChannelData(String channelId, String selectedSale) {
        return channelInteractor.getChannel(channelId, selectedSale, isCityChannel)
                .map(channel -> {
                    // Stored before the rows are built, because the free-shipping check inside
                    // toDisplayData reads channelNM.
                    channelNM = channel;
                    return toDisplayData(channel);
                });
    }

    /**
     * Synchronized because a load and the filter callback can both reach it, and both change
     * filterIds, the banner flag and the category map. Final row order: filter row (inserted at
     * index 0), free-shipping notice, subscribe banner, then categories.
     */
    private synchronized DisplayData toDisplayData(ChannelFullNM channel) {
        List<ChannelViewListAdapter.Data> data = new ArrayList<>();

        // Recorded so getData can later tell whether the message has changed.
        currentFreeShippingMessage = getFreeShippingMessage();
        if (currentFreeShippingMessage != null) {
            data.add(ChannelViewListAdapter.Data.createFreeShipping(userInteractor.getFreeShippingMessage(), userInteractor.getFreeShippingDisclaimer()));
        }

        // Sets the flag on both branches so getData always compares against the latest build.
        if (isCityChannel && subscriptionInteractor.shouldShowSubscriptionFor(channel.getId())) {
            subscriptionBannerShown = true;
            data.add(ChannelViewListAdapter.Data.createSubscribe(resources));
        } else {
            subscriptionBannerShown = false;
        }

        List<ItemFilter> filters = new ArrayList<>();

        if (channel.getFacets() != null) {

            filters = toDisplayFilters(channel.getFacets());
            // The filter row is added only when there is at least one facet.
            if (filters.size() > 0)
                data.add(0, ChannelViewListAdapter.Data.createFilter(filters,
                        (filter, selected) -> {
                            synchronized (ChannelViewModelImpl.this) {
                                if (filter != null && selected) {
                                    filterIds.add(filter.getId());
                                } else {
                                    filterIds.remove(filter.getId());
                                }
                                DisplayData filtered = toDisplayData(channel);
                                adapterData = filtered.getAdapterData();
                                subject.onNext(filtered);
                            }
                        }));
        }

        // Also runs when the channel has no facets; filters is then empty, every selection is
        // cleared and all categories are shown.
        ensureSelectedFiltersAreValid(filters);

        if (channel.getCategories() != null) {

            for (CategoryLightNM category : channel.getCategories()) {

                // With selections, a category is shown if its themes contain any selected id;
                // without selections every category is shown. Example: selected [x, y], themes [y,
                // z] gives one card, and the break stops it from being added twice.
                if (filterIds.size() > 0) {
                    for (String filterId : filterIds) {
                        if (category.getMyThemes().contains(filterId)) {
                            data.add(toAdapterData(category));
                            break;
                        }
                    }
                } else {
                    data.add(toAdapterData(category));
                }
            }
        }

        // The flag tells the view whether a filter row is present.
        return new DisplayData(filters.size() > 0, data);
    }

    /**
     * Picks the card type in priority order: Christmas deal 4, flat without info 6, flat without
     * time 7, product or deal of the day 1, anything else 2. onItemClick handles exactly these
     * types.
     */
    private ChannelViewListAdapter.Data toAdapterData(CategoryLightNM category) {
        if (category == null)
            return null;
        int type;
        if (category.isChristmasDeal()) {
            type = 4;
        } else if (category.isFlatNoInfo()) {
            type = 6;
        } else if (category.isFlatNoTime()) {
            type = 7;
        } else if (category.getSaleType() == SaleType.PRODUCT
                   || category.getSaleType() == SaleType.DEAL_OF_THE_DAY) {
            type = 1;
        } else {
            type = 2;
        }
        String image = category.getImages().getCover();
        String title = category.getTitle();
        String subtitle = category.getSubtitle();
        LabelValueTypeNM pricing = category.getPricing();
        String newPriceLabel = pricing.getLabel();
        String newPrice = pricing.getValue();
        String oldPrice = pricing.getFull();
        // set oldPrice as null in cases when discount is 0 or newPrice = oldPrice
        if ((newPrice != null && newPrice.equals(oldPrice))
                || StringUtils.formatPrice(0f).equals(oldPrice)) {
            oldPrice = null;
        }
        IncludesNM extraInfo = category.getExtraInfo();
        String availableUntil = category.getAvailableUntil();
        ChannelViewListAdapter.Data forCategory = ChannelViewListAdapter.Data.create(
                type,
                category.getId(),
                image,
                title,
                subtitle,
                newPriceLabel,
                newPrice,
                oldPrice,
                extraInfo,
                availableUntil,
                category
        );
        // Registers the row so a later click can find its category.
        dataToCategoryNDMap.put(forCategory, category);
        return forCategory;
    }

    private List<ItemFilter> toDisplayFilters(List<FacetNM> facets) {
        // While nothing is selected locally, each facet keeps the server's selected flag; once any
        // id is selected, the local selection alone decides. A missing icon becomes an empty
        // string.
        if (facets != null) {
            List<ItemFilter> filters = new ArrayList<>();

            for (FacetNM filter: facets) {
                ItemFilter itemFilter = new ItemFilter(
                        filter.getId(),
                        filter.getLabel(),
                        filterIds.isEmpty() ?
                                filter.getSelected() :
                                filterIds.contains(filter.getId()) ,
                        filter.getCount(),
                        filter.isPopular(),
                        filter.getIcon() != null ? filter.getIcon() : ""
                );

                filters.add(itemFilter);
            }

            return filters;
        }
        return new ArrayList<>();
    }

    private String getFreeShippingMessage() {
        // A message is returned only when the user is logged in, a message exists, the channel is
        // loaded and the channel enables free shipping; null hides the row.
        if (userInteractor.isLoggedIn() && userInteractor.getFreeShippingMessage() != null && channelNM != null && channelNM.getShowFreeShipping()) {
            return userInteractor.getFreeShippingMessage();
        }
        return null;
    }

    @SuppressLint("CheckResult")
    private ATOResponse handleATOErrorResponse(Throwable e) {
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            if (httpException.code() == 401 || httpException.code() == 403) {
                DetailedErrorNM error = DetailedErrorNMKt.toDetailedError(httpException);

                if (DetailedErrorNM.ATO_CHALLENGE.equals(error.errorCode())) {
                    if (error.getContext() != null) {
                        otp = error.getContext();
                    }
                    return new ATOResponse(ATOResponse.Type.CHALLENGE, error.getMessage());
                } else if (DetailedErrorNM.ATO_WRONG_EXPIRED_OTP.equals(error.errorCode())) {
                    if (error.getContext() != null) {
                        otp = error.getContext();
                    }
                    return new ATOResponse(ATOResponse.Type.WRONG_EXPIRED_OTP, error.getMessage());
                } else if (DetailedErrorNM.ATO_DENY.equals(error.errorCode()) || DetailedErrorNM.ATO_DENY_UNTRUSTABLE.equals(error.errorCode())) {
                    // The logout runs in the background and is not awaited, so DENY returns at
                    // once; resources must have been set for the message lookup.
                    loginInteractor.logout().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(() -> Timber.d("Logged out"), Timber::e);
                    return new ATOResponse(ATOResponse.Type.DENY, resources.getString(R.string.dialog_msg_challenge_deny_suspicious));
                } else {
                    return new ATOResponse(ATOResponse.Type.ERROR, null);
                }
            }
        }
        return new ATOResponse(ATOResponse.Type.ERROR, null);
    }
}
