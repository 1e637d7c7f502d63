/*
 * Shows the FAQ questions from FaqViewModel in a vertical RecyclerView with dividers, and hands
 * each tap back to the view model, which opens the details screen. onCreate has to run before
 * subscribe or refreshData, because it assigns recyclerView and faqViewModel, which both of them
 * use. Data is fetched on an io thread, delivered on the main thread to updateUi, and rebuilds the
 * adapter only when a different data object arrives. Handled errors reported by the view model go
 * to onHandledError.
 */
package ch.mitaza.android.presentation.faq.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.mitaza.android.presentation.BaseToolbarActivity;
import ch.mitaza.android.presentation.faq.data.FaqDisplayData;
import ch.mitaza.android.presentation.faq.viewmodel.FaqViewModel;
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModel;
import ch.mystore.android.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class FaqActivity extends BaseToolbarActivity {

    private FaqViewModel faqViewModel;
    private RecyclerView recyclerView;
    private FaqDisplayData currentlyDisplayedData;

    /**
     * The position is the adapter index, and the view model looks it up in its own cached list, so
     * the two only match while the adapter shows that same list.
     */
    private void onItemClick(int clickedPosition) {
        faqViewModel.onItemClick(this, clickedPosition);
    }

    /**
     * FaqDisplayData does not override equals, so this is an identity check; because FaqViewModel
     * returns its cached instance after the first load, a second delivery of that object keeps the
     * existing adapter instead of creating a new one.
     */
    private void updateUi(@NonNull FaqDisplayData faqDisplayData) {
        if (this.currentlyDisplayedData == null
                        || !this.currentlyDisplayedData.equals(faqDisplayData)) {
            FaqAdapter faqAdapter = new FaqAdapter(faqDisplayData.getFaqs(), this::onItemClick);
            recyclerView.setAdapter(faqAdapter);

            this.currentlyDisplayedData = faqDisplayData;
        }
    }

    /**
     * The base activity uses this to reach the view model's error handling; it stays null until
     * onCreate assigns it.
     */
    @Override
    public HandledErrorViewModel getHandleErrorViewModel() {
        return faqViewModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_faq);
        initToolbar(getString(R.string.help));

        recyclerView = findViewById(R.id.recycler_view);
        // Assigned here, before any subscription, so that subscribe and refreshData can call it.
        faqViewModel = getApplicationComponent().provideFaqViewModel();

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration =
                        new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    @Override
    protected void refreshData() {
        // Each call adds another subscription; a repeat of the cached object reaches updateUi and
        // leaves the screen as it is.
        addSubscription(faqViewModel.getData()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::updateUi, this::onError));
    }

    @Override
    protected void subscribe(CompositeDisposable compositeDisposable) {
        compositeDisposable.add(
                        faqViewModel.getData()
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(this::updateUi, this::onError)
        );

        compositeDisposable.add(
                        faqViewModel.getHandledErrorsObservable()
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(this::onHandledError, this::onError)
        );
    }
}
