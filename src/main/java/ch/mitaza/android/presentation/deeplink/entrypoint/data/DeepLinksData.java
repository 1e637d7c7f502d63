/*
 * Turns a parsed deep link into the screens to open. Each ActivityData records a numeric screen
 * index plus the parameters that screen's intent builder needs, and a DeepLinksData instance holds
 * the entries in back-stack order, bottom first. toIntent maps one entry's index to a concrete
 * Intent, and toTaskStackBuilder stacks those intents in list order so that the last entry ends up
 * on top. The instance accessors all read that same list: the last entry decides the single-screen
 * and cart-message cases, and the first entry carrying a deal queue id decides which queue the
 * caller waits in. The indices set by the factories must match the cases in toIntent, because an
 * index with no case throws.
 */
package ch.mitaza.android.presentation.deeplink.entrypoint.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.TaskStackBuilder;

import ch.mitaza.android.presentation.address.select.view.AccountAddressSelectActivity;
import ch.mitaza.android.presentation.cart.view.CartActivity;
import ch.mitaza.android.presentation.channel.singlechannel.CityActivity;
import ch.mitaza.android.presentation.channel.singlechannel.EmbeddedActivity;
import ch.mitaza.android.presentation.collection.main.view.CollectionActivity;
import ch.mitaza.android.presentation.dealproduct.view.CityDealActivity;
import ch.mitaza.android.presentation.dealproduct.view.DotdActivity;
import ch.mitaza.android.presentation.dealproduct.view.ProductActivity;
import ch.mitaza.android.presentation.dealproduct.view.TravelDealActivity;
import ch.mitaza.android.presentation.information.AboutAndTermsActivity;
import ch.mitaza.android.presentation.information.InformationActivity;
import ch.mitaza.android.presentation.information.InformationWebViewActivity;
import ch.mitaza.android.presentation.loginregister.main.view.LoginRegisterActivity;
import ch.mitaza.android.presentation.loginregister.reset.ForgotPasswordActivity;
import ch.mitaza.android.presentation.main.view.MainActivity;
import ch.mitaza.android.presentation.myaccount.main.MyAccountActivity;
import ch.mitaza.android.presentation.myaccount.mydevices.MyDevicesActivity;
import ch.mitaza.android.search.presentation.view.SearchV2Activity;

import java.util.ArrayList;
import java.util.List;

public class DeepLinksData {
    /**
     * Entries in back-stack order, bottom first. The list is created here and never reassigned,
     * and getActivities hands out this same list, so changes made through it show up in every
     * later call.
     */
    private List<ActivityData> activities = new ArrayList<>();

    /**
     * Data class that can be used to contain parameters that
     * are used by an Activity's intent-building method
     */
    public static class ActivityData {
        // Index of the target screen, resolved in toIntent()
        private int activity;
        private String channelId;
        private String cityId;
        private String channelMainId;
        private String selectedSale;
        private long categoryId;
        private String sortCriteria;
        private String sortDirection;
        private List<String> sizeFilters;
        private List<String> brandFilters;
        /**
         * Not passed to any intent builder; extractDealQueueId reads it to choose the line the
         * user waits in before the screens start.
         */
        private String dealQueueId;
        private long productId;
        private long optionId;
        /**
         * Forwarded as given, null included, to MyAccountActivity for index 7.
         */
        private MyAccountActivity.Tab tab;
        private String url;
        private String query;
        /**
         * The original link Uri, handed on to the search screen for index 13.
         */
        private Uri deepLink;
        private String screenName;
        private List<String> appliedFilterIds;
        private boolean openFaq;
        /**
         * For index 11, true picks the terms page and false picks the confidentiality page.
         */
        private boolean isForTerms;
        private String message;
        /**
         * Non-null only for entries built by buildAppleAnswer; isAppleAnswer and case 14 of
         * toIntent both test it.
         */
        private String appleToken;

        /**
         * Main screen with no channel, filters, sale or message. It goes down the overload chain,
         * which fills openFaq with false and message with null.
         */
        public static ActivityData buildMainActivity() {
            return buildMainActivity(null, null, null, null);
        }

        /**
         * Main screen that carries only a message; every channel argument is null and openFaq is
         * false.
         */
        public static ActivityData buildMainActivity(String message) {
            return buildMainActivity(null, null, null, null, false, message);
        }

        /**
         * The index toIntent switches on. In this file only the factories below assign it.
         */
        public int getActivity() {
            return activity;
        }

        /**
         * Public form of the main-screen builder; openFaq is fixed to false.
         */
        public static ActivityData buildMainActivity(String channelId, String channelMainId, List<String> appliedFilterIds, String selectedSale) {
            return buildMainActivity(channelId, channelMainId, appliedFilterIds, selectedSale, false);
        }

        /**
         * Without an access modifier, this overload and the next can only be called from within
         * this package. This one passes a null message.
         */
        static ActivityData buildMainActivity(String channelId, String channelMainId, List<String> appliedFilterIds, String selectedSale, boolean openFaq) {
            return buildMainActivity(channelId, channelMainId, appliedFilterIds, selectedSale, openFaq, null);
        }

        /**
         * Every other buildMainActivity ends here. Index 0 makes toIntent call
         * MainActivity.buildIntent, the only target that also receives the hideBackButton flag.
         */
        static ActivityData buildMainActivity(String channelId, String channelMainId, List<String> appliedFilterIds, String selectedSale, boolean openFaq, String message) {
            ActivityData activityData = new ActivityData();
            activityData.activity = 0;
            activityData.channelId = channelId;
            activityData.channelMainId = channelMainId;
            activityData.appliedFilterIds = appliedFilterIds;
            activityData.selectedSale = selectedSale;
            activityData.openFaq = openFaq;
            activityData.message = message;
            return activityData;
        }

        /**
         * Index 1. toIntent passes categoryId, both sort fields and both filter lists to
         * CollectionActivity; dealQueueId only affects which queue is used.
         */
        public static ActivityData buildCollectionActivity(String channelId, String cityId, long categoryId, String sortCriteria, String sortDirection, List<String> sizeFilters, List<String> brandFilters,String dealQueueId) {
            ActivityData activityData = new ActivityData();
            activityData.activity = 1;
            activityData.channelId = channelId;
            activityData.cityId = cityId;
            activityData.categoryId = categoryId;
            activityData.sortCriteria = sortCriteria;
            activityData.sortDirection = sortDirection;
            activityData.sizeFilters = sizeFilters;
            activityData.brandFilters = brandFilters;
            activityData.dealQueueId = dealQueueId;
            return activityData;
        }

        /**
         * Index 2. channelId, the applied filter ids and the selected sale all go to
         * CityActivity.buildIntent.
         */
        public static ActivityData buildCityActivity(String channelId, List<String> appliedFilterIds, String selectedSale) {
            ActivityData activityData = new ActivityData();
            activityData.activity = 2;
            activityData.channelId = channelId;
            activityData.appliedFilterIds = appliedFilterIds;
            activityData.selectedSale = selectedSale;
            return activityData;
        }

        /**
         * Index 3. toIntent forwards categoryId and productId to CityDealActivity.
         */
        public static ActivityData buildCityDealActivity(String channelId, String cityId, long categoryId, long productId, String dealQueueId) {
            ActivityData activityData = new ActivityData();
            activityData.activity = 3;
            activityData.channelId = channelId;
            activityData.cityId = cityId;
            activityData.categoryId = categoryId;
            activityData.productId = productId;
            activityData.dealQueueId = dealQueueId;
            return activityData;
        }

        /**
         * Index 4. It has the same fields as the city deal, so only the index sends it to
         * TravelDealActivity instead.
         */
        public static ActivityData buildTravelDealActivity(String channelId, String cityId, long categoryId, long productId, String dealQueueId) {
            ActivityData activityData = new ActivityData();
            activityData.activity = 4;
            activityData.channelId = channelId;
            activityData.cityId = cityId;
            activityData.categoryId = categoryId;
            activityData.productId = productId;
            activityData.dealQueueId = dealQueueId;
            return activityData;
        }

        /**
         * Short form for a product link. categoryId and optionId are set to 0L, so ProductActivity
         * receives 0 for both.
         */
        public static ActivityData buildProductActivity(String channelId, String cityId, long productId, String dealQueueId) {
            return buildProductActivity(channelId, cityId, 0L, productId, 0L, dealQueueId);
        }

        /**
         * Index 6, even though it is declared before index 5. toIntent forwards categoryId,
         * productId and optionId.
         */
        public static ActivityData buildProductActivity(String channelId, String cityId, long categoryId, long productId, long optionId, String dealQueueId) {
            ActivityData activityData = new ActivityData();
            activityData.activity = 6;
            activityData.channelId = channelId;
            activityData.cityId = cityId;
            activityData.categoryId = categoryId;
            activityData.productId = productId;
            activityData.optionId = optionId;
            activityData.dealQueueId = dealQueueId;
            return activityData;
        }

        /**
         * Index 5. DotdActivity receives categoryId, productId and optionId.
         */
        public static ActivityData buildDotdActivity(String channelId, String cityId, long categoryId, long productId, long optionId, String dealQueueId) {
            ActivityData activityData = new ActivityData();
            activityData.activity = 5;
            activityData.channelId = channelId;
            activityData.cityId = cityId;
            activityData.categoryId = categoryId;
            activityData.productId = productId;
            activityData.optionId = optionId;
            activityData.dealQueueId = dealQueueId;
            return activityData;
        }

        /**
         * Index 7, opening the account screen on the given tab.
         */
        public static ActivityData buildMyAccountActivity(MyAccountActivity.Tab tab) {
            ActivityData activityData = new ActivityData();
            activityData.activity = 7;
            activityData.tab = tab;
            return activityData;
        }

        /**
         * Index 8; the address selection screen takes no parameters.
         */
        public static ActivityData buildAccountAddressSelectActivity() {
            ActivityData activityData = new ActivityData();
            activityData.activity = 8;
            return activityData;
        }

        /**
         * Index 15; in toIntent its case sits between 8 and 9, and it takes no parameters.
         */
        public static ActivityData buildAccountDevicesActivity() {
            ActivityData activityData = new ActivityData();
            activityData.activity = 15;
            return activityData;
        }

        /**
         * Index 9. CartActivity does not receive the message. getMultipleAddToCartMessage returns
         * it when this entry is last, and the endpoint then shows it in a dialog before starting
         * the screens.
         */
        public static ActivityData buildCartActivity(String message) {
            ActivityData activityData = new ActivityData();
            activityData.activity = 9;
            activityData.message = message;
            return activityData;
        }

        /**
         * Index 10, with no parameters.
         */
        public static ActivityData buildInformationActivity() {
            ActivityData activityData = new ActivityData();
            activityData.activity = 10;
            return activityData;
        }

        /**
         * Index 11; isForTerms selects which of the two pages toIntent builds.
         */
        public static ActivityData buildAboutAndTermsActivity(boolean isForTerms) {
            ActivityData activityData = new ActivityData();
            activityData.activity = 11;
            activityData.isForTerms = isForTerms;
            return activityData;
        }

        /**
         * Index 12; the url is handed unchanged to the web view screen.
         */
        public static ActivityData buildInformationWebViewActivity(String url) {
            ActivityData activityData = new ActivityData();
            activityData.activity = 12;
            activityData.url = url;
            return activityData;
        }

        /**
         * Index 13; both the query and the original link go to the search screen.
         */
        public static ActivityData buildSearchActivity(String query, Uri deepLink) {
            ActivityData activityData = new ActivityData();
            activityData.activity = 13;
            activityData.query = query;
            activityData.deepLink = deepLink;
            return activityData;
        }

        /**
         * Index 16; the message goes to ForgotPasswordActivity.
         */
        public static ActivityData buildResetPassword(String message) {
            ActivityData activityData = new ActivityData();
            activityData.activity = 16;
            activityData.message = message;
            return activityData;
        }

        /**
         * Index 14 with Sign in with Apple's answer: toIntent brings the open login screen back to
         * the top, and its open tab takes the id token.
         */
        public static ActivityData buildAppleAnswer(String appleToken) {
            ActivityData activityData = new ActivityData();
            activityData.activity = 14;
            activityData.appleToken = appleToken;
            return activityData;
        }

        /**
         * Index 17; channelId and channelMainId go to EmbeddedActivity.
         */
        public static ActivityData buildEmbeddedActivity(String channelId, String channelMainId) {
            ActivityData activityData = new ActivityData();
            activityData.activity = 17;
            activityData.channelId = channelId;
            activityData.channelMainId = channelMainId;
            return activityData;
        }
    }

    /**
     * Scans in list order and returns the first non-null dealQueueId. For [main, product with
     * "q1"] the result is "q1", and an empty list or a list with no id yields null. An empty
     * string counts as found here; the endpoint then treats it like no id because it checks with
     * TextUtils.isEmpty.
     */
    public static String extractDealQueueId(List<ActivityData> activities) {
        for (DeepLinksData.ActivityData activityData: activities) {
            if (activityData.dealQueueId != null) {
                return activityData.dealQueueId;
            }
        }
        return null;
    }

    /**
     * Builds one entry's Intent from its index, calling each target's own builder. Only case 0
     * uses hideBackButton. An index without a case, for example one a new factory sets but this
     * switch lacks, ends in IllegalStateException.
     */
    public static Intent toIntent(Context context, ActivityData activityData, boolean hideBackButton) {
        switch (activityData.activity) {
            case 6:
                return ProductActivity.buildIntent(context,
                        null,
                        null,
                        activityData.categoryId,
                        activityData.productId,
                        activityData.optionId);
            case 3:
                return CityDealActivity.buildIntent(
                        context,
                        null,
                        null,
                        activityData.categoryId,
                        activityData.productId);
            case 4:
                return TravelDealActivity.buildIntent(
                        context,
                        null,
                        null,
                        activityData.categoryId,
                        activityData.productId);
            case 1:
                return CollectionActivity.Companion.buildIntent(context,
                        null,
                        activityData.categoryId,
                        activityData.sortCriteria,
                        activityData.sortDirection,
                        activityData.sizeFilters,
                        activityData.brandFilters);
            case 5:
                return DotdActivity.buildIntent(context,
                        null,
                        activityData.categoryId,
                        activityData.productId,
                        activityData.optionId);
            case 2:
                return CityActivity.buildIntent(context,
                        activityData.channelId,
                        activityData.appliedFilterIds,
                        activityData.selectedSale);
            case 0:
                return MainActivity.buildIntent(context,
                        activityData.channelId,
                        activityData.channelMainId,
                        activityData.appliedFilterIds,
                        activityData.selectedSale,
                        activityData.openFaq,
                        hideBackButton,
                        activityData.message);
            case 7:
                return MyAccountActivity.Companion.buildIntent(context, activityData.tab);
            case 8:
                return AccountAddressSelectActivity.newIntent(context);
            case 15:
                return MyDevicesActivity.Companion.buildIntent(context);
            case 9:
                return CartActivity.Companion.buildIntent(context);
            case 10:
                return InformationActivity.buildIntent(context);
            case 11:
                return activityData.isForTerms ?
                        AboutAndTermsActivity.buildIntentTerms(context) :
                        AboutAndTermsActivity.buildIntentConfidentiality(context);
            case 12:
                return InformationWebViewActivity.buildIntent(context, activityData.url);
            case 13:
                return SearchV2Activity.Companion.buildIntent(context, activityData.query, activityData.deepLink);
            // A Sign in with Apple answer goes to the login screen with its token; any other
            // index-14 entry builds the login intent from screenName.
            case 14:
                return activityData.appleToken != null ?
                        LoginRegisterActivity.buildAppleAnswerIntent(context, activityData.appleToken) :
                        LoginRegisterActivity.buildIntent(context, activityData.screenName);
            case 16:
                return ForgotPasswordActivity.Companion.buildIntent(context, activityData.message);
            case 17:
                return EmbeddedActivity.buildIntent(context, activityData.channelId, activityData.channelMainId);
        }

        // Reached only when no case returned, that is, for an index none of the cases handles.
        throw new IllegalStateException("Unknown Activity class");
    }

    /**
     * Adds one intent per entry in list order. The last entry becomes the visible screen and
     * earlier ones sit beneath it in the back stack; the caller starts them with startActivities.
     */
    public static TaskStackBuilder toTaskStackBuilder(Context context, List<ActivityData> activities) {
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);

        for (ActivityData activityData : activities) {
            // The value is the same on every pass. With two or more entries every intent gets
            // true, so [main, product] builds main with its back button hidden; a single entry
            // gets false.
            boolean hideBackButton = activities.size() > 1;
            Intent intent = toIntent(context, activityData, hideBackButton);
            taskStackBuilder.addNextIntent(intent);
        }

        return taskStackBuilder;
    }

    public void add(ActivityData activityData) {
        activities.add(activityData);
    }

    public void addAll(List<ActivityData> activities) {
        this.activities.addAll(activities);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<ActivityData> getActivities() {
        return activities;
    }

    /**
     * Returns the top-of-stack entry, or null when the list is empty; for [main, cart] that is the
     * cart entry.
     */
    public ActivityData getLastActivity() {
        if (activities == null || activities.size() == 0) { return null; }
        return activities.get(activities.size() - 1);
    }

    /**
     * True when the link is Sign in with Apple's answer: it goes alone to the open login screen, as
     * a new task stack would clear that screen.
     */
    public boolean isAppleAnswer() {
        ActivityData last = getLastActivity();
        return last != null && last.appleToken != null;
    }

    /**
     * Returns a message only when the last entry has index 9, the cart. [main, cart("m")] gives
     * "m", while a cart entry lower in the list or an empty list gives null.
     */
    public String getMultipleAddToCartMessage() {
        if (activities == null || activities.size() <= 0 ||
                activities.get(activities.size() - 1).activity != 9) {
            return null;
        }
        return activities.get(activities.size() - 1).message;
    }
}
