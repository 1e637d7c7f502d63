/*
 * Runs the main screen: a ViewPager of channel pages under a tab strip, and a navigation drawer,
 * all fed by the MainDisplayData stream that subscribe opens through viewModel.getData. Each
 * emission replaces the drawer adapter and runs the one-time version check. It rebuilds the pages
 * only when the channel list changed or a rebuild was forced, and it starts the one refresh that
 * applies filters and a sale taken from the intent. Page changes update currentChannelId and
 * currentChannelMainId, which are saved across recreation and passed to every refresh. Language
 * change, the rating prompt, in-app updates and the store link are side flows started from here.
 */
package ch.mitaza.android.presentation.main.view;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ch.mitaza.android.analytics.AdjustAnalyticsHelper;
import ch.mitaza.android.domain.cart.CartInteractor;
import ch.mitaza.android.domain.channel.Channel;
import ch.mitaza.android.domain.language.LanguageInteractor;
import ch.mitaza.android.domain.rating.RatingInteractor;
import ch.mitaza.android.inappupdates.InAppUpdateManager;
import ch.mitaza.android.presentation.BaseToolbarActivity;
import ch.mitaza.android.presentation.NoInternetConnectionActivity;
import ch.mitaza.android.presentation.channel.regular.view.ChannelFragment;
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModel;
import ch.mitaza.android.presentation.information.InformationWebViewActivity;
import ch.mitaza.android.presentation.main.data.DrawerListItem;
import ch.mitaza.android.presentation.main.data.MainDisplayData;
import ch.mitaza.android.presentation.main.viewmodel.MainViewModel;
import ch.mitaza.android.util.ConnectionUtils;
import ch.mitaza.android.util.DialogUtilsKt;
import ch.mystore.android.R;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The launcher screen: one tab per channel, and a drawer with the account, language, help and
 * customer care entries. Everything shown comes from MainViewModel; clicks go back to it.
 */
public class MainActivity extends BaseToolbarActivity {

    /**
     * These keys serve both the intent extras and the saved state; the two channel ids use the
     * same key in each.
     */
    private static final String EXTRA_CHANNEL_ID = "channel_id";
    private static final String EXTRA_CHANNEL_MAIN_ID = "channel_main_id";
    private static final String EXTRA_FILTER_IDS = "filter_ids";
    private static final String EXTRA_SELECTED_SALE = "selected_sale";
    private static final String EXTRA_OPEN_FAQ = "open_faq";
    private static final String EXTRA_MESSAGE = "message";

    /**
     * None of these is assigned in this class. They are read only after the inject call in
     * onCreate.
     */
    RatingInteractor ratingInteractor;
    LanguageInteractor languageInteractor;
    AdjustAnalyticsHelper adjustAnalyticsHelper;
    MainViewModel viewModel;
    CartInteractor cartInteractor;

    private DrawerLayout drawerLayout;
    private RecyclerView drawerList;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private InAppUpdateManager inAppUpdateManager;

    /**
     * The channels the pager shows. A new list that is not equal to it rebuilds the pages.
     */
    private List<Channel> displayedChannels;
    /**
     * This is the channel on screen. It starts from the intent or the saved state and follows
     * every page change, so refreshes and recreation reopen the same channel.
     */
    private String currentChannelId;
    private String currentChannelMainId;
    /**
     * Filters and sale from the intent. They are applied by one refresh once the first data has
     * arrived, so the plain refresh that getData starts cannot clear them again.
     */
    private boolean hasPendingFilters;
    private ArrayList<String> pendingFilterIds;
    private String pendingSelectedSale;
    /**
     * Set when the next channel list must rebuild the pages even if it equals the shown one,
     * since filters and sales are left out of Channel.equals.
     */
    private boolean forceChannelsRebuild;
    /**
     * True while the pages are rebuilt, so the selection made in code opens no channel link.
     */
    private boolean rebuildingChannels;
    private boolean versionChecked;

    /**
     * Both drawer actions close the drawer before acting. A language pick goes through
     * changeLanguage; any other item goes to the view model with this activity as context.
     */
    private final DrawerAdapter.DrawerCallback drawerCallback = new DrawerAdapter.DrawerCallback() {
        @Override
        public void onDrawerItemClick(DrawerListItem item) {
            drawerLayout.closeDrawers();
            viewModel.onDrawerItemClick(MainActivity.this, item);
        }

        @Override
        public void onSpinnerItemSelected(int position) {
            drawerLayout.closeDrawers();
            changeLanguage(position);
        }
    };

    /**
     * This variant opens a channel only: no filters, sale, help page or message.
     */
    public static Intent buildIntent(Context context, String channelId, String channelMainId) {
        return buildIntent(context, channelId, channelMainId, null, null, false, false, null);
    }

    /**
     * The channel pair selects the tab to show. appliedFilterIds and selectedSale are applied to
     * that channel, openFaq opens the help page on top and a message is shown in a dialog.
     * hideBackButton has no effect here: this screen never shows a back button, its home button
     * opens the drawer.
     */
    public static Intent buildIntent(Context context,
                                     String channelId,
                                     String channelMainId,
                                     List<String> appliedFilterIds,
                                     String selectedSale,
                                     boolean openFaq,
                                     boolean hideBackButton,
                                     String message) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        intent.putExtra(EXTRA_CHANNEL_MAIN_ID, channelMainId);
        if (appliedFilterIds != null) {
            // The list is copied into an ArrayList because the extra needs that type. A null list
            // writes no extra, which onCreate reads back as no filters.
            intent.putStringArrayListExtra(EXTRA_FILTER_IDS, new ArrayList<>(appliedFilterIds));
        }
        intent.putExtra(EXTRA_SELECTED_SALE, selectedSale);
        intent.putExtra(EXTRA_OPEN_FAQ, openFaq);
        intent.putExtra(EXTRA_MESSAGE, message);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getApplicationComponent().inject(this);
        // Drawer labels are read from these resources, so this comes before any refresh.
        viewModel.setResources(getResources());

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerList = findViewById(R.id.drawer_list);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.view_pager);

        initToolbarWithTabs(getString(R.string.app_name));
        // The toggle ties the toolbar's home button to the drawer, and syncState draws its icon to
        // match whether the drawer is open.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                findViewById(R.id.toolbar), R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        drawerList.setLayoutManager(new LinearLayoutManager(this));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Every page change reports its channel, whether it comes from a swipe, a tab tap
                // or code. During a rebuild, withClick is false, so no channel link opens.
                onChannelSelected(position, !rebuildingChannels);
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Only reselecting the current tab acts here: it scrolls that channel page back to the
            // top.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                ChannelFragment fragment = getCurrentChannelFragment();
                if (fragment != null) {
                    fragment.scrollToTop();
                }
            }
        });

        inAppUpdateManager = new InAppUpdateManager(this);
        // When an update has downloaded, an indefinite snackbar waits for the user; its action
        // calls the install callback the manager handed over.
        inAppUpdateManager.setOnUpdateDownloaded(install ->
                Snackbar.make(drawerLayout, R.string.update_downloaded_message, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.update_install_action, view -> install.invoke())
                        .show());

        final Intent intent = getIntent();
        if (!ConnectionUtils.getInternetConnection(this)) {
            // That screen starts this one again with these extras once a connection is found, so
            // this copy closes without handling them.
            startActivity(new Intent(this, NoInternetConnectionActivity.class).putExtras(intent));
            finish();
            return;
        }
        // After recreation only the channel is restored. Filters, sale, help page, message and
        // rating prompt are handled on a fresh launch only, so a rotation does not repeat them.
        if (savedInstanceState != null) {
            currentChannelId = savedInstanceState.getString(EXTRA_CHANNEL_ID);
            currentChannelMainId = savedInstanceState.getString(EXTRA_CHANNEL_MAIN_ID);
        } else {
            currentChannelId = intent.getStringExtra(EXTRA_CHANNEL_ID);
            currentChannelMainId = intent.getStringExtra(EXTRA_CHANNEL_MAIN_ID);
            pendingFilterIds = intent.getStringArrayListExtra(EXTRA_FILTER_IDS);
            pendingSelectedSale = intent.getStringExtra(EXTRA_SELECTED_SALE);
            // Either a filter list or a sale is enough to schedule the filtered refresh in
            // updateUi.
            hasPendingFilters = pendingFilterIds != null || pendingSelectedSale != null;

            if (intent.getBooleanExtra(EXTRA_OPEN_FAQ, false)) {
                startActivity(InformationWebViewActivity.buildIntent(this, "webview/faq"));
            }
            final String message = intent.getStringExtra(EXTRA_MESSAGE);
            if (message != null) {
                DialogUtilsKt.showDialogWithLinks(this, message);
            }
            checkRatingPopup();
        }

        // This runs on both fresh and restored starts, unlike the block above.
        setOneSignalTriggers();
    }

    @Override
    protected void subscribe(CompositeDisposable disposable) {
        // Handled errors and screen data are delivered on the main thread; getData gets the
        // channel known when the subscription is made.
        disposable.add(viewModel.getHandledErrorsObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onHandledError, this::onError));
        disposable.add(viewModel.getData(currentChannelId, currentChannelMainId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateUi, this::onError));
        // Brings the cart icon up to date.
        disposable.add(cartInteractor.refreshCart()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::invalidateOptionsMenu, Timber::e));
    }

    @Override
    protected void refreshData() {
        // Rebuilds the pages too, so the channel fragments load again.
        forceChannelsRebuild = true;
        // With null filters and sale, this plain refresh keeps only the current channel.
        viewModel.refreshData(currentChannelId, currentChannelMainId, null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        inAppUpdateManager.onResume(this);
    }

    @Override
    protected void onStop() {
        inAppUpdateManager.onStop();
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_CHANNEL_ID, currentChannelId);
        outState.putString(EXTRA_CHANNEL_MAIN_ID, currentChannelMainId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to both the view model and the update manager.
        viewModel.onActivityResult(requestCode, resultCode, data);
        inAppUpdateManager.onActivityResult(this, requestCode, resultCode);
    }

    /**
     * Closes the drawer first, then scrolls the channel back to the top, and only then leaves.
     */
    @Override
    public void onBackPressed() {
        ChannelFragment fragment = getCurrentChannelFragment();
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (fragment != null && !fragment.isScrolledToTop()) {
            fragment.scrollToTop();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public HandledErrorViewModel getHandleErrorViewModel() {
        // The view model also serves as the handled-error view model that the base activity asks
        // for.
        return viewModel;
    }

    @Override
    protected String getScreenName() {
        return "home";
    }

    private void updateUi(MainDisplayData data) {
        // A new drawer adapter is set on every emission, so the drawer always shows the latest
        // items.
        DrawerAdapter drawerAdapter = new DrawerAdapter(data.getDrawerItems());
        drawerAdapter.setDrawerCallback(drawerCallback);
        drawerList.setAdapter(drawerAdapter);

        final List<Channel> channels = data.getChannels();
        // For example, the same channel list arriving again leaves the pager alone and keeps the
        // user's page. A list with a new channel, or any list after refreshData, builds a new
        // adapter and new tabs.
        if (channels != null && (forceChannelsRebuild || !channels.equals(displayedChannels))) {
            forceChannelsRebuild = false;
            displayedChannels = channels;
            // This flag is set around the adapter swap and setCurrentItem, so page-change
            // callbacks fired by them pass withClick false.
            rebuildingChannels = true;
            viewPager.setAdapter(new ChannelPagerAdapter(getSupportFragmentManager(), channels));
            tabLayout.setupWithViewPager(viewPager);
            // A negative index keeps whichever page the new adapter starts on.
            if (data.getSelectedChannelIndex() >= 0) {
                viewPager.setCurrentItem(data.getSelectedChannelIndex(), false);
            }
            rebuildingChannels = false;
            // The final page is reported once more with withClick false. This also covers the case
            // where no page-change event fired, such as staying on index 0.
            onChannelSelected(viewPager.getCurrentItem(), false);
        }

        checkVersion(data.getMinVersion(), data.getRecommendedVersion());

        if (hasPendingFilters) {
            // The flag is cleared first, so the emission this refresh produces does not start it
            // again. For example, an intent with a sale gives one plain load followed by exactly
            // one filtered load.
            hasPendingFilters = false;
            forceChannelsRebuild = true;
            viewModel.refreshData(currentChannelId, currentChannelMainId, pendingFilterIds, pendingSelectedSale);
        }
    }

    /**
     * withClick also lets a channel that is a link open it, which only a user's choice should do.
     */
    private void onChannelSelected(int position, boolean withClick) {
        // Out-of-range positions, and calls made before any channels have arrived, do nothing.
        if (displayedChannels == null || position < 0 || position >= displayedChannels.size()) {
            return;
        }
        final Channel channel = displayedChannels.get(position);
        currentChannelId = channel.getId();
        currentChannelMainId = channel.getMainId();
        viewModel.onChannelSelected(channel);
        // Both analytics helpers record a browse on every selection, including selections made in
        // code.
        getAnalyticsHelper().trackBrowse(channel.getLabel());
        adjustAnalyticsHelper.trackBrowse(channel.getLabel());
        if (withClick) {
            viewModel.onChannelClick(this, channel);
        }
    }

    private ChannelFragment getCurrentChannelFragment() {
        final PagerAdapter adapter = viewPager.getAdapter();
        // With no adapter, or an adapter with no pages, there is no current fragment.
        if (adapter == null || adapter.getCount() == 0) {
            return null;
        }
        // This asks the adapter for the item at the current position; anything other than a
        // ChannelFragment gives null.
        final Object fragment = adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        return fragment instanceof ChannelFragment ? (ChannelFragment) fragment : null;
    }

    private void changeLanguage(int languageIndex) {
        // The wait dialog stays up until the language change completes or fails; both paths hide
        // it.
        showWaitDialog();
        addSubscription(viewModel.changeLanguage(languageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    hideWaitDialog();
                    // Recreates the screen in the new language.
                    updateLocale(languageInteractor.getAppLanguage());
                }, error -> {
                    hideWaitDialog();
                    onError(error);
                }));
    }

    /**
     * Runs once per screen, on the first data that carries both versions.
     */
    private void checkVersion(String minVersion, String recommendedVersion) {
        // Both versions must be present. Data without them leaves the check for a later emission.
        if (!versionChecked && minVersion != null && recommendedVersion != null) {
            versionChecked = true;
            inAppUpdateManager.checkIsVersionUpdated(this, minVersion, recommendedVersion);
        }
    }

    private void checkRatingPopup() {
        addSubscription(ratingInteractor.shouldShowRatingPopup()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(show -> {
                    // isFinishing keeps the dialog from opening on a screen that is already
                    // closing when the answer arrives.
                    if (show && !isFinishing()) {
                        new AlertDialog.Builder(this)
                                .setMessage(R.string.rating_popup_message)
                                .setPositiveButton(R.string.rating_popup_rate, (dialog, which) -> openStorePage())
                                .setNegativeButton(R.string.rating_popup_later, null)
                                .show();
                    }
                }, Timber::e));
    }

    private void openStorePage() {
        try {
            // The store app link is tried first. If no app handles it, the same package's store
            // page opens as a web page instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }
}
