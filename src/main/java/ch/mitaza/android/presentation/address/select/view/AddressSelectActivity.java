/*
 * Shared address-list screen. onCreate reads the address type and has_food flag from the intent,
 * builds an AddressSelectViewModel on the interactor chosen for that type, wires the list, adapter
 * and add buttons, then asks the view model to load. subscribe feeds the view model's address list
 * into updateUi on the main thread and its handled errors into onHandledError. Subclasses decide
 * what a row tap and the row button do, while adding an address and activity results are passed to
 * the view model together with hasFood.
 */
package ch.mitaza.android.presentation.address.select.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.mitaza.android.dagger.components.ApplicationComponent;
import ch.mitaza.android.presentation.BaseToolbarActivity;
import ch.mitaza.android.presentation.address.AddressType;
import ch.mitaza.android.presentation.address.select.data.AddressDisplayData;
import ch.mitaza.android.presentation.address.select.viewmodel.AddressSelectViewModel;
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModel;
import ch.mystore.android.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public abstract class AddressSelectActivity extends BaseToolbarActivity  {

    private FloatingActionButton fabAddAddress;
    private Button btnAddFirstAddress;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private AddressSelectAdapter adapter;
    protected AddressSelectViewModel viewModel;
    protected int addressType;
    protected boolean hasFood;

    @Override
    public HandledErrorViewModel getHandleErrorViewModel() {
        return viewModel;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from screens the view model started come back here; it receives this activity
        // and hasFood to act on them.
        viewModel.onActivityResult(requestCode, resultCode, data, this, hasFood);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        initToolbar(getString(R.string.address_select_title));
        // Without the extra the type defaults to 1; the profile subclass passes 2.
        addressType = getIntent().getIntExtra("address_type", 1);
        hasFood = getIntent().getBooleanExtra("has_food", false);

        ApplicationComponent applicationComponent = getApplicationComponent();

        viewModel = new AddressSelectViewModel(
                AddressType.getInteractorForType(addressType, applicationComponent)
        );

        recyclerView = findViewById(R.id.recycler_view);
        progressBar = findViewById(R.id.progress_bar);
        fabAddAddress = findViewById(R.id.fab_add_address);
        btnAddFirstAddress = findViewById(R.id.btn_add_first_address);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AddressSelectAdapter(this::onAddressSelected, this::onRightButtonClick);
        // Both the floating button and the first-address button lead to the same add flow, which
        // subclasses may extend by overriding onAddAddress.
        fabAddAddress.setOnClickListener(this::onAddAddress);
        btnAddFirstAddress.setOnClickListener(this::onAddAddress);
        recyclerView.setAdapter(adapter);

        // Loading is requested only after the adapter is attached, so the first result has a list
        // to fill.
        viewModel.refreshData();
    }

    protected void onAddAddress(View view) {
        viewModel.addAddress(this, addressType, hasFood);
    }

    @Override
    protected void subscribe(CompositeDisposable disposable) {
        disposable.add(
                viewModel.getData()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::updateUi, this::onError)
        );
        disposable.add(
                viewModel.getHandledErrorsObservable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onHandledError, this::onError)
        );
    }

    protected abstract void onAddressSelected(AddressDisplayData displayData);

    protected abstract void onRightButtonClick(AddressDisplayData displayData);

    private void updateUi(List<AddressDisplayData> addresses) {
        // The wait dialog and the progress bar are cleared on every emission, whether or not the
        // list is empty.
        hideWaitDialog();
        progressBar.setVisibility(View.GONE);
        // An empty or missing list shows only the first-address button; the adapter is not updated
        // in that case, so it keeps its previous rows while hidden.
        if (addresses == null || addresses.size() == 0) {
            fabAddAddress.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            btnAddFirstAddress.setVisibility(View.VISIBLE);
        } else {
            fabAddAddress.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            btnAddFirstAddress.setVisibility(View.GONE);
            adapter.setAddresses(addresses);
        }
        setOneSignalTriggers();
    }

}
