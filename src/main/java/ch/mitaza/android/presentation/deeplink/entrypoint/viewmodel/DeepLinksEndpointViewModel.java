package ch.mitaza.android.presentation.deeplink.entrypoint.viewmodel;

import android.content.res.Resources;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.mitaza.android.analytics.AdjustAnalyticsHelper;
import ch.mitaza.android.analytics.GoogleAnalyticsHelper;
import ch.mitaza.android.analytics.OneSignalHelper;
import ch.mitaza.android.domain.UrlInteractor;
import ch.mitaza.android.notificationcenter.domain.NotificationCenterInteractor;
import ch.mitaza.android.presentation.deeplink.entrypoint.data.DeepLinksData;
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModelImpl;
import ch.mystore.android.R;

import com.newrelic.agent.android.NewRelic;

import io.reactivex.Single;

import timber.log.Timber;

/**
 * Take a deep link url and creates a stack of activities to open.
 *
 * It expects two types of urls:
 * <ol>
 *     <li>website links</li>
 *     <li>wow: links, extract the deal link present in t query param</li>
 * </ol>
 */
public class DeepLinksEndpointViewModel extends HandledErrorViewModelImpl {

    @NonNull
    private final GoogleAnalyticsHelper googleAnalyticsHelper;

    @NonNull
    private final AdjustAnalyticsHelper adjustAnalyticsHelper;

    @NonNull
    private final OneSignalHelper oneSignalHelper;

    @NonNull
    private final DeepLinkParser deepLinkParser;

    @NonNull
    private final NotificationCenterInteractor notificationCenterInteractor;

    @NonNull
    private final String websiteRoot;

    @NonNull
    private final String wowRoot;

    public DeepLinksEndpointViewModel(@NonNull GoogleAnalyticsHelper googleAnalyticsHelper,
                    @NonNull AdjustAnalyticsHelper adjustAnalyticsHelper,
                    @NonNull OneSignalHelper oneSignalHelper,
                    @NonNull Resources resources,
                    @NonNull DeepLinkParser deepLinkParser,
                    @NonNull NotificationCenterInteractor notificationCenterInteractor) {

        this.googleAnalyticsHelper = googleAnalyticsHelper;
        this.adjustAnalyticsHelper = adjustAnalyticsHelper;
        this.oneSignalHelper = oneSignalHelper;
        this.deepLinkParser = deepLinkParser;
        this.notificationCenterInteractor = notificationCenterInteractor;
        // Read once here, so the root used for matching stays fixed for the life of this instance.
        this.websiteRoot = UrlInteractor.getBaseWebsiteUrl();
        this.wowRoot = resources.getString(R.string.wow_root);
    }

    /**
     * This is a substring match, not a prefix check. The root anywhere in the link, even inside a
     * query value, makes it match.
     */
    private boolean isWebSiteLink(@Nullable String link) {
        return link != null && link.contains(this.websiteRoot);
    }

    private boolean isWowLink(@Nullable String link) {
        return link != null && link.contains(this.wowRoot);
    }

    /**
     * Build the stack builder containing the stack of activities and fragments to be opened after
     * following the deep link.
     *
     * It calls all the required tracking code and builds all activities and fragment data.
     *
     * @param urlString url to be processed.
     * @return a stack builder for building an Intent for starting the activity for the
     *      constructed task
     */
    public Single<DeepLinksData> buildBackStack(@NonNull String urlString) {
        // Tracking runs before the link is classified, so every url is reported, including ones
        // that end in the fallback branch.
        googleAnalyticsHelper.trackCampaignUrl(urlString);

        adjustAnalyticsHelper.trackDeepLink(Uri.parse(urlString));
        oneSignalHelper.setDeeplinkTriggers(urlString);
        NewRelic.setAttribute("DeepLink", urlString);

        // a deep link always starts a fresh navigation, so forget the last channel
        notificationCenterInteractor.clearLastChannel();

        // The wow check comes first, so a url that contains both roots is handled as a wow link.
        if (isWowLink(urlString)) {
            Uri link = Uri.parse(urlString);
            // This is null when the url has no "t" parameter, and parseLink receives it unchanged.
            String dealLink = link.getQueryParameter("t");

            // doOnError reports the failure to the handled-error stream and the subscriber still
            // gets the error.
            return deepLinkParser.parseLink(dealLink)
                            .doOnError(this::handleError);
        } else if (isWebSiteLink(urlString)) {
            return deepLinkParser.parseLink(urlString)
                            .doOnError(this::handleError);
        } else {
            //only our urls
            Timber.e(new IllegalArgumentException("Unknown deep link url format"));

            // An unrecognised url never fails. It yields a stack holding only the main activity.
            DeepLinksData deepLinksData = new DeepLinksData();
            deepLinksData.add(DeepLinksData.ActivityData.buildMainActivity());
            return Single.just(deepLinksData);
        }
    }
}
