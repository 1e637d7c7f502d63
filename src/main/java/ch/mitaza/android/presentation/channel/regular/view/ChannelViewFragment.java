/*
 * Reads the channel id, type, filter ids and selected sale from the fragment arguments and hands
 * them to ChannelViewModel in onCreate. Between onStart and onStop it renders the view model's
 * data stream into ChannelViewListAdapter and passes the handled errors on to the host. The
 * subscribe row calls viewModel.subscribe(). If the ATOResponse asks for a PIN, the result comes
 * back through the launcher registered in onCreate, which retries with the code and the OTP
 * context. Impressions are tracked only between onResume and onPause.
 */
package ch.mitaza.android.presentation.channel.regular.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ch.mitaza.android.analytics.GoogleAnalyticsHelper;
import ch.mitaza.android.domain.channel.Channel;
import ch.mitaza.android.domain.channel.ChannelInteractor;
import ch.mitaza.android.presentation.MitaZaActivity;
import ch.mitaza.android.presentation.channel.regular.data.DisplayData;
import ch.mitaza.android.presentation.channel.regular.viewmodel.ChannelViewModel;
import ch.mitaza.android.presentation.common.ATOResponse;
import ch.mitaza.android.presentation.handlederror.HandledErrorType;
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModelImpl;
import ch.mitaza.android.presentation.loginregister.main.view.PinVerificationActivity;
import ch.mystore.android.R;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * One channel as a two-column grid of sales, with its filter bar, free shipping and subscribe
 * rows. Pull to refresh reloads it; the first pull after a deep link to one sale drops that sale,
 * so the whole channel shows. The host must be a MitaZaActivity: clicks, errors and the wait
 * dialog go through it.
 */
public class ChannelViewFragment extends Fragment implements ChannelFragment {

    /**
     * Argument keys, written by newInstance and read back in onCreate.
     */
    private static final String ARG_CHANNEL_ID = "channel_id";
    private static final String ARG_CHANNEL_TYPE = "channel_type";
    private static final String ARG_FILTER_IDS = "filter_ids";
    private static final String ARG_SELECTED_SALE = "selected_sale";

    /**
     * Set by the application component's inject(this) in onAttach, so viewModel is already there
     * when onCreate uses it.
     */
    ChannelInteractor channelInteractor;
    GoogleAnalyticsHelper googleAnalyticsHelper;
    ChannelViewModel viewModel;
    /**
     * Read by ChannelViewFragmentSpanSizeLookup; set in onCreateView, before the grid lays out.
     */
    ChannelViewListAdapter adapter;

    /**
     * Holds the view model subscriptions made in onStart and by subscribe and retrySubscribe. It
     * is cleared, not disposed, in onStop, so the next onStart can add to it again.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    /**
     * True while the deep-linked sale is still the one shown; onRefresh resets it on the first
     * pull.
     */
    private boolean hasSelectedSale;
    private ActivityResultLauncher<Intent> pinVerificationResultLauncher;

    /**
     * filterIds and selectedSale may be null.
     */
    public static ChannelViewFragment newInstance(String channelId, Channel.Type type, List<String> filterIds, String selectedSale) {
        ChannelViewFragment fragment = new ChannelViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CHANNEL_ID, channelId);
        args.putSerializable(ARG_CHANNEL_TYPE, type);
        // Without filter ids the key stays absent, and getStringArrayList in onCreate then returns
        // null.
        if (filterIds != null) {
            // Copied because a Bundle stores string lists only as ArrayList.
            args.putStringArrayList(ARG_FILTER_IDS, new ArrayList<>(filterIds));
        }
        // A null sale is stored as null, and onCreate reads that as no selected sale.
        args.putString(ARG_SELECTED_SALE, selectedSale);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Injection runs here, before onCreate needs the view model. A host that is not a
        // MitaZaActivity makes the cast in getMitaZaActivity throw ClassCastException.
        getMitaZaActivity().getApplicationComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = requireArguments();
        final String selectedSale = args.getString(ARG_SELECTED_SALE);
        // Only the presence of the sale is kept here; the id itself goes to the view model below.
        hasSelectedSale = selectedSale != null;

        // The channel's errors are kept apart from the host's and passed on to it in onStart.
        viewModel.setHandledErrorViewModel(new HandledErrorViewModelImpl());
        // The last argument is true only for Channel.Type.CITY; any other or missing type gives
        // false.
        viewModel.setChannel(args.getString(ARG_CHANNEL_ID),
                args.getStringArrayList(ARG_FILTER_IDS),
                selectedSale,
                args.getSerializable(ARG_CHANNEL_TYPE) == Channel.Type.CITY);
        viewModel.setResources(getResources());

        // A confirmed code retries the city subscription; leaving the PIN screen drops it.
        pinVerificationResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    Intent data = result.getData();
                    if (result.getResultCode() == android.app.Activity.RESULT_OK && data != null) {
                        // The OTP context arrives as JSON text and is parsed into a JsonObject.
                        // Without it, the retry gets null.
                        String otpContext = data.getStringExtra("new_otp_context");
                        retrySubscribe(data.getStringExtra("code"),
                                otpContext != null ? new Gson().fromJson(otpContext, JsonObject.class) : null);
                    }
                });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel_view, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = view.findViewById(R.id.recycler_view);

        // The adapter gets the click callbacks and, as its last argument, a lambda that reloads
        // the channel through refreshData.
        adapter = new ChannelViewListAdapter(requireContext(), googleAnalyticsHelper, new ChannelViewListAdapter.OnItemClick() {
            @Override
            public void onItemClick(ChannelViewListAdapter.Data data, View view, int position) {
                // The item's image is handed on as the deal screen's transition image.
                viewModel.onItemClick(getMitaZaActivity(), data, null, view, data.getImageUrl());
            }

            @Override
            public void onSubscribe() {
                subscribe();
            }

            @Override
            public void onHideSubscribe() {
                viewModel.hideSubscribe();
            }
        }, () -> viewModel.refreshData());

        // A two-column grid. The span lookup gets this fragment and reads adapter from it, so
        // adapter must already be set by the time the grid lays out.
        layoutManager = new GridLayoutManager(requireContext(), 2);
        layoutManager.setSpanSizeLookup(new ChannelViewFragmentSpanSizeLookup(this));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
        // The spinner shows until updateUi or a handled error turns it off.
        swipeRefreshLayout.setRefreshing(true);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribed anew on each start; onStop clears it, so the UI is updated only while the
        // fragment is started.
        disposable.add(viewModel.getData()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateUi, Timber::e));
        disposable.add(viewModel.getHandledErrorsObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handledError -> {
                    swipeRefreshLayout.setRefreshing(false);
                    // Every handled error goes to the host, NO_ERROR included, and the host
                    // decides what to show.
                    getMitaZaActivity().onHandledError(handledError);
                    // Handled once: the stream then holds NO_ERROR, so a later start does not
                    // show the same error again.
                    if (handledError.getType() != HandledErrorType.NO_ERROR) {
                        viewModel.clearErrors();
                    }
                }, Timber::e));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the page on screen is resumed, so impressions count only while the user sees them.
        adapter.setShouldTrack(true);
        viewModel.trackDisplayedItems();
    }

    @Override
    public void onPause() {
        // Switched off before the pause completes, matching the switch-on in onResume.
        adapter.setShouldTrack(false);
        super.onPause();
    }

    @Override
    public void onStop() {
        disposable.clear();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Detaching the adapter lets the RecyclerView release its views. The adapter field itself
        // stays until the next onCreateView replaces it.
        recyclerView.setAdapter(null);
        super.onDestroyView();
    }

    private MitaZaActivity getMitaZaActivity() {
        return (MitaZaActivity) requireActivity();
    }

    private void updateUi(DisplayData displayData) {
        swipeRefreshLayout.setRefreshing(false);
        // Null adapter data becomes an empty list, so the grid is emptied instead of keeping the
        // old items.
        adapter.setData(displayData.getAdapterData() != null ? displayData.getAdapterData() : new ArrayList<>());
    }

    private void onRefresh() {
        // On that first pull, clearSelectedSale is called in place of refreshData; each pull makes
        // only one of the two calls.
        if (hasSelectedSale) {
            hasSelectedSale = false;
            viewModel.clearSelectedSale();
        } else {
            viewModel.refreshData();
        }
    }

    private void subscribe() {
        // onSubscribeResponse hides the dialog again. A stream error is only logged.
        getMitaZaActivity().showWaitDialog();
        disposable.add(viewModel.subscribe()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSubscribeResponse, Timber::e));
    }

    /**
     * Takes the same path as subscribe, but passes the entered pin and the OTP context to the view
     * model.
     */
    private void retrySubscribe(String pin, JsonObject otpContext) {
        getMitaZaActivity().showWaitDialog();
        disposable.add(viewModel.retrySubscribe(pin, otpContext)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSubscribeResponse, Timber::e));
    }

    /**
     * A success needs nothing here: the view model reloads the channel without the subscribe row.
     */
    private void onSubscribeResponse(ATOResponse response) {
        final MitaZaActivity activity = getMitaZaActivity();
        activity.hideWaitDialog();
        switch (response.getType()) {
            // With no message, the PIN screen opens for the first request. Its answer comes back
            // through pinVerificationResultLauncher to retrySubscribe, which can end up here
            // again.
            case CHALLENGE:
                pinVerificationResultLauncher.launch(PinVerificationActivity.Companion.newIntent(activity, null));
                break;
            // The same PIN screen, this time showing the response's message. The user can keep
            // retrying until a code is accepted or the screen is left.
            case WRONG_EXPIRED_OTP:
                pinVerificationResultLauncher.launch(PinVerificationActivity.Companion.newIntent(activity, response.getMessage()));
                break;
            case DENY:
                activity.showErrorDialog(response.getMessage(), null);
                break;
            case ERROR:
                activity.showGenericErrorSnackbar();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isScrolledToTop() {
        // Before onCreateView the layout manager is null and counts as being at the top. Position
        // -1 (no item fully visible, such as an empty list) counts as the top too.
        return layoutManager == null || layoutManager.findFirstCompletelyVisibleItemPosition() <= 0;
    }

    @Override
    public void scrollToTop() {
        // Does nothing until onCreateView has set recyclerView.
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }
}
